/*
 * Stand-in for the Instagram client library's sign-in. In place of Instagram's login page a dialog
 * asks for the account name; OK asks the address in instagram.url for an access token.
 */
package com.android.instagram;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Instagram {
	public interface InstagramAuthListener {
		void onSuccess(InstagramUser user);

		void onError(String error);

		void onCancel();
	}

	private final Context mContext;
	private final String mClientId, mClientSecret, mRedirectUri;
	private List<String> mPermissions;

	public Instagram(Context context, String clientId, String clientSecret, String redirectUri) {
		mContext = context;
		mClientId = clientId;
		mClientSecret = clientSecret;
		mRedirectUri = redirectUri;
	}

	public void setPermission(List<String> permissions) {
		mPermissions = permissions;
	}

	public void authorize(final InstagramAuthListener listener) {
		final EditText nameView = new EditText(mContext);
		nameView.setHint("Instagram account");
		new AlertDialog.Builder(mContext)
		.setTitle("Instagram")
		.setView(nameView)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				requestAccessToken(nameView.getText().toString(), listener);
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel();
			}
		})
		.show();
	}

	private void requestAccessToken(final String userName, final InstagramAuthListener listener) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client_id", mClientId));
		params.add(new BasicNameValuePair("client_secret", mClientSecret));
		params.add(new BasicNameValuePair("redirect_uri", mRedirectUri));
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));
		// Instagram's own token endpoint wants the code that its login page sends back to the
		// redirect URI, but this stub posts the typed account name as username and sends no code
		// parameter.
		params.add(new BasicNameValuePair("username", userName));
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				InstagramUser user = null;
				String error;
				try {
					JSONObject reply = new JSONObject(InstagramRequest.send("POST",
							InstagramRequest.baseUrl() + "/oauth/access_token", params));
					error = reply.optString("error_message", "Instagram refused the sign-in");
					if (reply.has("access_token")) {
						JSONObject userJson = reply.getJSONObject("user");
						user = new InstagramUser();
						user.accessToken = reply.getString("access_token");
						user.id = userJson.optString("id");
						user.username = userJson.optString("username");
						user.fullName = userJson.optString("full_name");
						user.profilPicture = userJson.optString("profile_picture");
						new InstagramSession(mContext).store(user);
					}
				} catch (Exception e) {
					error = "Can't reach Instagram: " + e.getMessage();
				}
				final InstagramUser result = user;
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) listener.onSuccess(result);
						else listener.onError(message);
					}
				});
			}
		}).start();
	}
}
