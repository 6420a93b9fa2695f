/*
 * Stand-in for Google's in-app billing helper and the Play Store behind it, which are not here.
 * Setup succeeds; a purchase answers unpaid unless a test's own call to setTestPurchase has set
 * one for the item.
 */
package com.mivario.dev.service.inappbilling;

import android.app.Activity;
import android.content.Context;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private static Purchase sTestPurchase;

	private boolean mDisposed;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the purchase that the next purchase flow of its item hands back. */
	public static void setTestPurchase(Purchase purchase) {
		sTestPurchase = purchase;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * Answers at once, where Google's helper answers later through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		if (mDisposed) throw new IllegalStateException("IabHelper was disposed of.");
		Purchase purchase = sTestPurchase;
		if (purchase == null || !purchase.getSku().equals(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), null);
			return;
		}
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
	}

	public void dispose() {
		mDisposed = true;
	}
}
