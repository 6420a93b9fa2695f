/*
 * Stand-in for the MobileAppTracker (MAT) SDK, which no registry here serves: it logs what it is
 * told under the tag MobileAppTracker.
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
	private static final String TAG = "MobileAppTracker";
	private static MobileAppTracker sInstance;

	private String mUserName;
	private String mUserId;

	public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
		if (sInstance == null) sInstance = new MobileAppTracker();
		Log.i(TAG, "init " + advertiserId);
		return sInstance;
	}

	public static synchronized MobileAppTracker getInstance() {
		if (sInstance == null) sInstance = new MobileAppTracker();
		return sInstance;
	}

	public void setReferralSources(Activity activity) {
		Log.i(TAG, "referral " + activity.getClass().getSimpleName());
	}

	public void measureSession() {
		Log.i(TAG, "session");
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	/**
	 * Like measureSession, this only logs, while the real SDK sends each measurement to its
	 * servers.
	 */
	public void measureEvent(String eventName) {
		Log.i(TAG, "event " + eventName + " user " + mUserName + " id " + mUserId);
	}
}
