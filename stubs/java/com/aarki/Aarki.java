/*
 * Stand-in for the Aarki SDK (offer wall and interstitials), which no registry here serves. It
 * registers any non-empty key and has no interstitials.
 */
package com.aarki;

import android.app.Activity;
import android.text.TextUtils;

public class Aarki {
	public enum Status {
		OK, NotAvailable, AppNotRegistered
	}

	public interface AarkiListener {
		void onFinished(Status status);
	}

	public interface RewardListener {
		void onFinished(String placementId, int reward);
	}

	private static boolean sRegistered;
	private static RewardListener sRewardListener;

	public static void registerApp(Activity activity, String clientSecurityKey, String userId, AarkiListener listener) {
		sRegistered = !TextUtils.isEmpty(clientSecurityKey);
		listener.onFinished(sRegistered ? Status.OK : Status.AppNotRegistered);
	}

	public static void setRewardListener(RewardListener listener) {
		sRewardListener = listener;
	}

	public static void fetchInterstitialAd(String placementId, AarkiListener listener) {
		listener.onFinished(sRegistered ? Status.NotAvailable : Status.AppNotRegistered);
	}
}
