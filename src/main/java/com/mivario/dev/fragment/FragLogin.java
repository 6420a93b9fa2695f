/*
 * Signs the user in through Instagram in two server round trips. The login button asks the web
 * service for Instagram client settings; the "getInstagramAPI" reply starts Instagram
 * authorization with them, and a successful authorization sends the username and device ID to
 * "signin". The signin reply is merged with locally known profile data, checked for a blocked
 * account, reported to the tracker and saved to the "Setting" preferences, after which
 * EarnCoinActivity replaces this activity.
 */
package com.mivario.dev.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.instagram.Instagram;
import com.android.instagram.InstagramUser;
import com.mivario.dev.R;
import com.mivario.dev.activity.EarnCoinActivity;
import com.mivario.dev.service.WebService;
import com.mivario.dev.service.WebServiceResponse;
import com.mivario.dev.util.Constant;
import com.mobileapptracker.MobileAppTracker;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FragLogin extends Fragment implements WebServiceResponse{
	
	private View mRootView;
	private Instagram mInstagram;
	private String mUserName;
	/**
	 * Device identifier sent with the signin request.
	 */
	private String android_id;
	/**
	 * Placeholder kept until authorization supplies the user's picture; it is saved with the user
	 * info.
	 */
	private String mProfilePicture = "profile_photo";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (mRootView != null)
		{
			ViewGroup parentView = (ViewGroup) mRootView.getParent();
	        if(parentView != null)
	        {
	            parentView.removeView(mRootView);
	        }
		}
		
		try {
			
			mRootView = inflater.inflate(R.layout.fragment_login, container, false);
	    	initUI();
	    	eventHandler();
		
		} catch (InflateException e) {
			Log.e("FragLogin", "error", e);
		}
		
		// ANDROID_ID is read after the listener is set, but a click only leads to signin after two
		// asynchronous replies.
		android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

    	return mRootView;
    }
	
	private void initUI(){
		
	}
	
	private void eventHandler()
	{
		mRootView.findViewById(R.id.btn_login_userid).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new WebService(getActivity(), FragLogin.this).requestGetInstagramAPI();
					}
				}); 
	}
	
	private void loginInstagram(String clientID, String clientSecret, String redirectURI){
		mInstagram = new Instagram(getActivity(), clientID, clientSecret, redirectURI);
		// Instagram permission scopes requested during authorization.
		mInstagram.setPermission(Arrays.asList("basic", "comments","relationships","likes"));
		mInstagram.authorize(new Instagram.InstagramAuthListener() {
			@Override
			public void onSuccess(InstagramUser user) {
				// Kept in fields because the signin branch merges them into the saved user object.
				mUserName = user.username;
				mProfilePicture = user.profilPicture;
				new WebService(getActivity(), FragLogin.this).requestSignin(user.username, android_id);
				
			}
			
			@Override
			public void onError(String error) {
				Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			}
			
			// Cancelling does nothing, leaving the user on the login screen.
			@Override
			public void onCancel() {
				
			}

		});
	}

	@Override
	public void onSuccess(String response, String action) {
		Log.i(action, response);
		
		if(action.equals("getInstagramAPI")){
			try {
				JSONObject jsonObj = new JSONObject(response);
				JSONObject infoJsonObj = jsonObj.getJSONObject("instagram_info");
				// optString yields an empty string for a missing key instead of throwing, so only
				// a missing "instagram_info" object reaches the toast.
				String clientID = infoJsonObj.optString("clientID");
				String clientSecret = infoJsonObj.optString("clientSecret");
				String redirectURI = infoJsonObj.optString("redirectURI");
				loginInstagram(clientID, clientSecret, redirectURI);
			} catch (JSONException e) {
				Toast.makeText(getActivity(), "network error, try again", Toast.LENGTH_SHORT).show();
			}
		}
		else if(action.equals("signin")){
			try {
				JSONObject jsonObj = new JSONObject(response);
				
				JSONObject userJsonObj = jsonObj.getJSONObject("user");
				
				// The server's user object is enriched with local fields, so screens reading
				// "UserInfo" get the username and photo.
				userJsonObj.put("username", mUserName);	
				userJsonObj.put("device_type", Constant.KEY_DEVICE_TYPE);
				userJsonObj.put("device_token", "device_token");
				userJsonObj.put("profile_photo", mProfilePicture);
				
				// "N" marks a blocked account; the dialog finishes the activity and nothing is
				// saved. A missing "is_active" throws and shows the network toast.
				if(userJsonObj.getString("is_active").equals("N")){
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("Information");
					alertDialog.setMessage("You are blocked user!");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							getActivity().finish();
						}
					});	

					alertDialog.show();
					return;
				}
				
				// Tracking happens only for active accounts.
				MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
				mobileAppTracker.setUserName(mUserName);
		        mobileAppTracker.setUserId(userJsonObj.getString("userid"));
		        mobileAppTracker.measureEvent("login");
				
				// save user info to local.
				SharedPreferences preference = getActivity().getSharedPreferences("Setting",Activity.MODE_PRIVATE);
				// Two separate edits, each applied asynchronously.
				preference.edit().putString("UserInfo", userJsonObj.toString()).apply();
				preference.edit().putBoolean("USER_LOGGEDIN", true).apply();
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "network error, try again", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Reached only when parsing succeeded and the account is active.
			Intent intent = new Intent(getActivity(), EarnCoinActivity.class);
			getActivity().startActivity(intent);
			getActivity().finish();
		}
	}

	@Override
	public void onFailure(String errorMsg) {
		// Failures of both requests surface as a toast.
		Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
	}
}
