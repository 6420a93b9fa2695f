/*
 * Stand-in for Google's in-app billing helper (Purchase): one purchase of an item.
 */
package com.mivario.dev.service.inappbilling;

public class Purchase {
	private final String mSku;
	private final String mOrderId;

	public Purchase(String sku, String orderId) {
		mSku = sku;
		mOrderId = orderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getOrderId() {
		return mOrderId;
	}
}
