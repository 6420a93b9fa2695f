package com.mivario.dev.service.inappbilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

/**
 * Buys the item in the extra itemId through IabHelper, set up with the licence key in the extra
 * base64. A purchase hands back RESULT_OK with its order id in ORDER_ID; a failure finishes with no
 * data.
 */
public class PurchaseItemActivity extends Activity {
	private static final String TAG = "PurchaseItemActivity";
	/**
	 * Request code the purchase flow's result comes back under.
	 */
	private static final int RC_REQUEST = 10001;

	private IabHelper mHelper;
	private String mItemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mItemId = getIntent().getStringExtra("itemId");
		mHelper = new IabHelper(this, getIntent().getStringExtra("base64"));
		// The purchase is launched only once setup reports success. A failed setup ends the screen
		// without setResult, so the caller gets RESULT_CANCELED and no data.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					failed(result);
					return;
				}
				mHelper.launchPurchaseFlow(PurchaseItemActivity.this, mItemId, RC_REQUEST, mPurchaseFinishedListener);
			}
		});
	}

	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// purchase is read only after a success.
			if (result.isFailure()) {
				failed(result);
				return;
			}
			Intent data = new Intent();
			data.putExtra("ORDER_ID", purchase.getOrderId());
			setResult(RESULT_OK, data);
			finish();
		}
	};

	/**
	 * Every failure ends here. It finishes without setResult, so the caller sees RESULT_CANCELED
	 * with a null intent.
	 */
	private void failed(IabResult result) {
		Log.d(TAG, "Purchase failed: " + result);
		Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulled after dispose so that dispose runs at most once.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}
}
