/*
 * Manages a single interstitial ad held by one process-wide instance. init builds the ad, and
 * showAdvertise requests content, which the listener displays as soon as it arrives. Requests are
 * made only while the device reports a connected or connecting network. Two static helpers keep a
 * launch flag in shared preferences.
 */
package com.mivario.dev.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAdvertise {
	private static final String ADVER_ID = "ca-app-pub-0000000000000000/0000000000";
	private static GoogleAdvertise instance;

	private AdRequest adRequest;
	private InterstitialAd ad = null;

	/**
	 * adRequest is still null here; the request object is built later, in load.
	 */
	GoogleAdvertise(Context context) {
		ad = create(context, ADVER_ID, adRequest);
	}

	public static void init(Context context) {
		instance = new GoogleAdvertise(context);
	}

	/**
	 * Returns null until init has been called.
	 */
	public static GoogleAdvertise getInstance() {
		return instance;
	}

	public void showAdvertise(Context context) {
		// The request built on the first online load is stored back into the field and reused by
		// later calls.
		adRequest = load(context, ad, adRequest);
	}

	private InterstitialAd create(Context context, String adverId,
			AdRequest adRequest) {

		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(adverId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Shows the ad the moment it finishes loading, so loading and showing happen
				// together.
				interstitialAd.show();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});

		return interstitialAd;
	}

	private AdRequest load(Context context, InterstitialAd ad,
			AdRequest adRequest) {

		// Nothing is requested when ad is null or an ad is already loaded.
		if (ad != null && !ad.isLoaded()) {
			boolean isOnline = isNetworkConnectionAvailable(context);
			if (isOnline) {
				if (adRequest == null) {
					adRequest = new AdRequest.Builder().build();
				}
				ad.loadAd(adRequest);
			}
		}

		return adRequest;
	}

	private static boolean isNetworkConnectionAvailable(Context context) {
		boolean isConnected = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null) {
				NetworkInfo.State network = activeNetwork.getState();
				// CONNECTING also counts as online; a null context or no active network gives
				// false.
				isConnected = network == NetworkInfo.State.CONNECTED
						|| network == NetworkInfo.State.CONNECTING;
			}
		}
		return isConnected;
	}

	public static boolean notFirstLaunch(Context context) {
		SharedPreferences pref = context.getSharedPreferences("adver",
				Context.MODE_PRIVATE);
		// Returns false until setFirstLaunch has stored true in the "adver" preferences file.
		return pref.getBoolean("adver", false);
	}

	public static void setFirstLaunch(Context context) {
		SharedPreferences pref = context.getSharedPreferences("adver",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("adver", true);
		// commit writes synchronously, so the flag is saved before this method returns.
		editor.commit();
	}
}
