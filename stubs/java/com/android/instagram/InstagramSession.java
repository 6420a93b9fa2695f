/*
 * Stand-in for the Instagram client library's session: the signed-in account and its access token,
 * kept in shared preferences.
 */
package com.android.instagram;

import android.content.Context;
import android.content.SharedPreferences;

public class InstagramSession {
	private final SharedPreferences mPreferences;

	public InstagramSession(Context context) {
		mPreferences = context.getSharedPreferences("Instagram_Preferences", Context.MODE_PRIVATE);
	}

	public void store(InstagramUser user) {
		mPreferences.edit()
		.putString("access_token", user.accessToken)
		.putString("id", user.id)
		.putString("username", user.username)
		.apply();
	}

	public String getAccessToken() {
		return mPreferences.getString("access_token", null);
	}
}
