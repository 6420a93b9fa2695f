/*
 * Stand-in for the Supersonic mediation SDK's agent (the Supersonic offer wall), which no registry
 * here serves. It has no offers: an opened wall closes again at once.
 */
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.supersonic.mediationsdk.logger.SupersonicError;

public class Supersonic {
	private static final String TAG = "Supersonic";

	private OfferwallListener mListener;
	private String mUserId;

	public void setOfferwallListener(OfferwallListener listener) {
		mListener = listener;
	}

	public void initOfferwall(Activity activity, String appKey, String userId) {
		mUserId = userId;
		Log.i(TAG, "initOfferwall " + appKey + " for " + userId);
		if (mListener != null) mListener.onOfferwallInitSuccess();
	}

	/** Reports later on the main thread, as the real wall does. */
	public void showOfferwall() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) return;
				if (mUserId == null) {
					mListener.onOfferwallShowFail(new SupersonicError("Offerwall is not initialized"));
					return;
				}
				mListener.onOfferwallOpened();
				mListener.onOfferwallClosed();
			}
		});
	}

	public void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}
}
