/*
 * Stand-in for the Fyber SDK's offer wall requester: the wall is always available, as an Intent
 * for the caller to start.
 */
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

public class OfferWallRequester {
	public static final String ACTION_OFFER_WALL = "com.fyber.action.OFFER_WALL";

	private final RequestCallback mCallback;

	private OfferWallRequester(RequestCallback callback) {
		mCallback = callback;
	}

	public static OfferWallRequester create(RequestCallback callback) {
		return new OfferWallRequester(callback);
	}

	public void request(Context context) {
		mCallback.onAdAvailable(new Intent(ACTION_OFFER_WALL));
	}
}
