/*
 * Hosts the earn-coin screen and the offer-wall and billing services used while it is open.
 * onCreate puts FragEarnCoin into the container on a fresh start, reads the user and setting JSON
 * saved in the "Setting" preferences, prepares the Supersonic offerwall for the stored user name,
 * and starts asynchronous in-app billing setup with the license key from those settings. onResume
 * starts the Fyber offer wall, resumes the fragment's mediation agent and registers with Aarki.
 * onPause pauses that agent and onDestroy releases the billing helper. popUpFragment and
 * pushFragment swap fragments in the same container with different animations.
 */
package com.mivario.dev.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.aarki.Aarki;
import com.mivario.dev.R;
import com.mivario.dev.fragment.FragEarnCoin;
import com.mivario.dev.model.SettingObj;
import com.mivario.dev.model.UserObj;
import com.mivario.dev.service.inappbilling.IabHelper;
import com.mivario.dev.service.inappbilling.IabResult;
import com.mivario.dev.util.Constant;
import com.fyber.Fyber;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

public class EarnCoinActivity extends FragmentActivity{
	/**
	 * Created in onCreate and released and nulled in onDestroy, so it holds a helper only between
	 * those two calls.
	 */
	public IabHelper mHelper;
	private UserObj mUserObj;
	
	private static final String TAG = "EarnCoinActivity";

	/**
	 * Set only when onCreate runs without saved state; after the activity is recreated it stays
	 * null, so onResume and onPause then skip the fragment's mediation agent.
	 */
	private FragEarnCoin mFragEarnCoin = null;
	
	private SettingObj mSettingObj;
	
	private static final String LOG_BILLING_TAG = "InAppBilling";
	private static final String LOG_TAG = "Aarki";
	
    //Supersonic Agent for interacting with the SDK
    public Supersonic mMediationAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earncoin);
		
		mMediationAgent = SupersonicFactory.getInstance();
				// Applied to the shared config object before initOfferwall runs further down.
				SupersonicConfig.getConfigObj().setClientSideCallbacks(false);
		

		// After recreation the fragment manager restores the fragment it already holds, so a new
		// FragEarnCoin is created only on a fresh start.
		if (savedInstanceState == null) {
			mFragEarnCoin = new FragEarnCoin();
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.cntnr_activity_earncoin,
					mFragEarnCoin).commit();
		}
		SharedPreferences preference = getSharedPreferences("Setting", MODE_PRIVATE);
		String strUserInfo = preference.getString("UserInfo", null);
		String strSettingInfo = preference.getString("SettingInfo", null);
		// Each stored JSON string is decoded only if present, so a missing key leaves the matching
		// object null.
		mUserObj = strUserInfo == null ? null : UserObj.initWithJSONString(strUserInfo);
		mSettingObj = strSettingInfo == null ? null : SettingObj.initWithJSONString(strSettingInfo);
		// The Supersonic offerwall is set up only when a stored user exists, and it uses the user
		// name as the user id.
		if(mUserObj!= null)
			mMediationAgent.initOfferwall(this, Constant.SSA_APP_KEY, mUserObj.user_name);
		
		
		mHelper = new IabHelper(this, mSettingObj.setting_google_license_key);		
		Log.d("settttttttttttttttttttingggggggggggggggggg",""+mSettingObj);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				
				if (!result.isSuccess()) {
					// There was a problem.
					Log.d(LOG_BILLING_TAG, "Problem setting up In-app Billing: " + result);
				}
				Log.i(LOG_BILLING_TAG, "succeed!");
			}
		});		
	}
	@Override
	protected void onResume() {

		/**
		 * Fyber Offer Wall
		 */
		try {
			// A non-empty user name is passed as the Fyber user id; otherwise the wall starts
			// without one.
			if((mUserObj != null) && !TextUtils.isEmpty(mUserObj.user_name))
				Fyber.with(Constant.FYBER_APPID, this).withSecurityToken(Constant.FYBER_SECRET_KEY).withUserId(mUserObj.user_name).start();
			else
				Fyber.with(Constant.FYBER_APPID, this).withSecurityToken(Constant.FYBER_SECRET_KEY).start();
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException from the Fyber builder is logged so the rest of onResume
			// still runs.
			Log.e(TAG, "error", e);
		}

		// Both checks are needed because the fragment may be absent and its agent may not be set
		// yet.
		if (mFragEarnCoin != null && mFragEarnCoin.mMediationAgent != null)
			mFragEarnCoin.mMediationAgent.onResume(this);

		/**
		 * Aarki Offer Wall
		 */
		
		if (mUserObj != null) {


	        String userName = mUserObj != null? mUserObj.user_name: "user_name";

	        // The reward listener and the interstitial fetch are set up only inside the OK branch,
	        // that is, after Aarki reports that registration succeeded.
	        Aarki.registerApp(this, Constant.AARKI_SECRET_KEY, userName, new Aarki.AarkiListener() {
	            @Override
	            public void onFinished(Aarki.Status status) {
	                if (status == Aarki.Status.OK) {
	                    Log.i(LOG_TAG, "App registered");

	                    // Handle on reward listener
	                    Aarki.setRewardListener(new Aarki.RewardListener() {
	                        @Override
	                        public void onFinished(String placementId, int reward) {
	                            
	                        }
	                    });

	                    // Fetch interstitial
	                    Aarki.fetchInterstitialAd("<PLACEMENT_ID>", new Aarki.AarkiListener() {
	                        @Override
	                        public void onFinished(Aarki.Status status) {
	                            if (status == Aarki.Status.OK) {
	                                Log.i(LOG_TAG, "Interstitial is cached");
	                            } else if (status == Aarki.Status.NotAvailable) {
	                                Log.i(LOG_TAG, "Interstitial is not available");
	                            } else if (status == Aarki.Status.AppNotRegistered) {
	                                Log.i(LOG_TAG, "This app was not registered in Aarki. Call registerApp to register in Aarki.");
	                            }
	                        }
	                    });
	                } else {
	                    Log.e(LOG_TAG, "This app was not registered in Aarki. Check your network connection and the client security key (clientSecretKey parameter).");
	                }
	            }
	        });
			
			
		}

		super.onResume();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		// The guard covers a helper that is already null.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mFragEarnCoin != null && mFragEarnCoin.mMediationAgent != null)
			mFragEarnCoin.mMediationAgent.onPause(this);

	}

	/**
	 * Shows the fragment sliding in from the bottom, and it slides back out when popped. With bAdd
	 * true the transaction goes on the back stack, so Back returns to the previous fragment.
	 */
	public void popUpFragment(Fragment frg, boolean bAdd) {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.stay_there,
				R.anim.stay_there, R.anim.slide_out_to_bottom);
		ft.replace(R.id.cntnr_activity_earncoin, frg);
		if (bAdd) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * Same replacement as popUpFragment but with horizontal enter and exit animations, which are
	 * used only when bAnimation is true.
	 */
	public void pushFragment(Fragment frg, boolean bAdd, boolean bAnimation) {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (bAnimation) {
			ft.setCustomAnimations(R.anim.enter_from_right,
					R.anim.exit_to_left, R.anim.enter_from_left,
					R.anim.exit_to_right);
		}
		ft.replace(R.id.cntnr_activity_earncoin, frg);
		if (bAdd) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}
}
