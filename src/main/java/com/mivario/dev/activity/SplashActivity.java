/*
 * Runs the splash screen. It downloads the current settings, stores them, and then hands over to
 * EarnCoinActivity. onCreate starts GCM registration in the background, sets up app tracking,
 * requests the current version through WebService, which replies through onSuccess or onFailure,
 * and records this activity in the static instance. onSuccess keeps the settings entry for this
 * device type, saves it under "SettingInfo" in the "Setting" preferences, may show an update
 * dialog, and then posts MESSAGE_ID to the static handler, which starts EarnCoinActivity and
 * finishes instance. onFailure retries the request, and the static m_nFailedCnt limits the
 * retries.
 */
package com.mivario.dev.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivario.dev.R;
import com.mivario.dev.model.SettingObj;
import com.mivario.dev.service.GoogleAdvertise;
import com.mivario.dev.service.WebService;
import com.mivario.dev.service.WebServiceResponse;
import com.mivario.dev.util.Constant;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends FragmentActivity implements
		WebServiceResponse {
	/**
	 * Static, so the count is shared by every SplashActivity instance in the process; onFailure
	 * resets it to 0 on the third failure.
	 */
	public static int m_nFailedCnt = 0;
	public final static int MESSAGE_ID = 1;
	
	SettingObj mSettingObj;

	private GoogleCloudMessaging gcm;
	private String regId;
	/**
	 * Read by the static mHandler to start the next screen and finish the splash, so it must be
	 * set before a message arrives.
	 */
	public static SplashActivity instance;
	// --------------------------------------------------------------------------------
	//MAT
	public MobileAppTracker mobileAppTracker = null;
	// Lifecycle Methods
	// --------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		// Registration runs on a background thread, so the version request below is not blocked by
		// it.
		registerInBackground();
		
		/*
		 * Mobile App Tracking
		 */
		mobileAppTracker = MobileAppTracker.init(getApplicationContext(), "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
		
		new WebService(this, this).requestCurrentVersion();

		if (savedInstanceState == null) {
			
			getSupportFragmentManager().beginTransaction()
					.add(R.id.cntnr_activity_splash, new PlaceholderFragment())
					.commit();
		}
		instance = this;
		
		/* 
		 * google advertiser add
		 */
		GoogleAdvertise.init(this);
		// The first launch is only recorded, and the advertisement is shown from the second launch
		// on.
		if (GoogleAdvertise.notFirstLaunch(this)) {
			GoogleAdvertise.getInstance().showAdvertise(this);
		} else {
			GoogleAdvertise.setFirstLaunch(this);
			
		}
		
	
	}
	/*
	 * MAT
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mobileAppTracker.setReferralSources(this); 
		mobileAppTracker.measureSession();
	}
	
	/**
	 * A message with what == MESSAGE_ID starts EarnCoinActivity before finishing instance; any
	 * other message only finishes it.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_ID) {
				Intent intent = new Intent(instance, 
						EarnCoinActivity.class);
				instance.startActivity(intent);

			}
			instance.finish();
		}
	};
	@Override
	public void onSuccess(String result, String flag) {
		// Responses with any other flag are ignored.
		if (flag.equals("getCurrentVersion")) {
			SharedPreferences preference = getSharedPreferences("Setting",
					MODE_PRIVATE);
			String strSettingInfo = preference.getString("SettingInfo", null);
			// The previously stored settings are read before they are overwritten below, so the
			// version comparison uses the old value.
			SettingObj oldSettingObj = strSettingInfo == null ? null : SettingObj
					.initWithJSONString(strSettingInfo);

			JSONObject settingJsonObj = null;
			try {
				JSONObject jsonData = new JSONObject(result);
				// Takes the first entry whose type equals KEY_DEVICE_TYPE. A parse error before a
				// match is found leaves settingJsonObj null.
				for (int i = 0; i < jsonData.getJSONArray("settings").length(); i++) {
					JSONObject jsonObj = jsonData.getJSONArray("settings").getJSONObject(i);
					String type = jsonObj.getString("type");
					if (type.equals(Constant.KEY_DEVICE_TYPE)) {
						settingJsonObj = jsonObj;
						break;
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Without a readable, matching entry the splash stays open and nothing is stored.
			if (settingJsonObj == null) {
				Toast.makeText(this, "network error, try again",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				mSettingObj = SettingObj.initWithJSONString(
						settingJsonObj.toString());
			}
			// Store setting information.
			preference.edit().putString("SettingInfo", settingJsonObj.toString()).apply();
			
			// For example, a stored version of 3 and a new version of 4 with the update box set
			// show the dialog. On the first run there are no stored settings, so no dialog
			// appears.
			if (mSettingObj.setting_update_box && oldSettingObj != null) {
				if (mSettingObj.setting_current_version > oldSettingObj.setting_current_version) {
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Update new version!");
					alertDialog.setMessage("This version is old one, please update now.");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									
								}
							});
					alertDialog.show();
					// Alert message to users.
					
				}
			}
			
			
			// Sent whether or not the dialog was shown, so moving to EarnCoinActivity does not
			// wait for the dialog.
			mHandler.sendEmptyMessageDelayed(MESSAGE_ID, 1);
		}
	}

	@Override
	public void onFailure(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		// Failures 1 and 2 retry the same request, and failure 3 finishes the activity and starts
		// the count again for the next launch.
		m_nFailedCnt++;
		if (m_nFailedCnt == 3) {
			m_nFailedCnt = 0;
			Toast.makeText(this, "Please open app after check your network status.", Toast.LENGTH_LONG).show();
			finish();
		} else {
			new WebService(this, this).requestCurrentVersion();
		}
			
	}
	
	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID in the application's shared preferences.
	 */
	private void registerInBackground() {

		// The GoogleCloudMessaging instance is created on first use, and a registration id is
		// stored only when register returns without an IOException.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
					}
					regId = gcm.register(Constant.Google_DeviceRegId);

					
					Log.d("RegisterActivity", "registerInBackground - regId: "
							+ regId);
					msg = "Device registered, registration ID=" + regId;

					storeRegistrationId(regId);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
					Log.d("RegisterActivity", "Error: " + msg);
				}
				Log.d("RegisterActivity", "AsyncTask completed: " + msg);
				return msg;
			}

			// Writes the id under the key "DeviceToken" in the "DeviceToken" preferences; commit
			// writes synchronously, which runs on the background thread here.
			private void storeRegistrationId(String regId) {
				SharedPreferences sp = getSharedPreferences(
						"DeviceToken", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();

				editor.putString("DeviceToken", regId);
				editor.commit();
			}

			@Override
			protected void onPostExecute(String msg) {
				
			}

		}.execute(null, null, null);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * The fragment framework recreates fragments through a public no-argument constructor.
		 */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Passing false leaves attaching the view to the container to the fragment manager.
			View rootView = inflater.inflate(R.layout.fragment_splash,
					container, false);
			return rootView;
		}
	}

}
