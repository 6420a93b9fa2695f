/*
 * Stand-in for the Fyber SDK's start-up (the Fyber offer wall), which no registry here serves.
 */
package com.fyber;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class Fyber {
	private final String mAppId;
	private String mSecurityToken;
	private String mUserId;

	private Fyber(String appId) {
		mAppId = appId;
	}

	public static Fyber with(String appId, Activity activity) {
		if (TextUtils.isEmpty(appId)) throw new IllegalArgumentException("App id cannot be empty");
		return new Fyber(appId);
	}

	public Fyber withSecurityToken(String securityToken) {
		mSecurityToken = securityToken;
		return this;
	}

	public Fyber withUserId(String userId) {
		mUserId = userId;
		return this;
	}

	/**
	 * This only logs, while the Fyber SDK's start contacts Fyber's servers.
	 */
	public void start() {
		Log.i("Fyber", "started " + mAppId + (mUserId == null ? "" : " for " + mUserId));
	}
}
