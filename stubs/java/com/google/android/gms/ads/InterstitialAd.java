/*
 * Stand-in for Google Mobile Ads' interstitial advert, which no registry here serves: every load
 * succeeds, and show() only counts the showing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded;
	private int mShownCount;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		mLoaded = true;
		if (mAdListener != null) mAdListener.onAdLoaded();
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/**
	 * Unlike Google Mobile Ads, this never calls onAdClosed.
	 */
	public void show() {
		mShownCount++;
		Log.i("InterstitialAd", "shown " + mAdUnitId);
	}

	public int getShownCount() {
		return mShownCount;
	}
}
