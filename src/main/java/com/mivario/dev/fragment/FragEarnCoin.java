/*
 * Shows the user's coin balance and a set of buttons that lead to ways of earning or buying coins:
 * other fragments, two offer walls, or an email chooser. On view creation it reads the cached
 * settings and user JSON from the "Setting" preferences. When a user is cached it asks the web
 * service for the current coin count, and otherwise it draws the screen at once. Web service
 * replies arrive in onSuccess, which saves the refreshed user and redraws through initUI, or
 * blocks an inactive account. Buttons that need an account first check the logged-in flag and hand
 * off to the login screen when it is unset.
 */
package com.mivario.dev.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivario.dev.R;
import com.mivario.dev.activity.EarnCoinActivity;
import com.mivario.dev.activity.LoginActivity;
import com.mivario.dev.model.SettingObj;
import com.mivario.dev.model.UserObj;
import com.mivario.dev.service.WebService;
import com.mivario.dev.service.WebServiceResponse;
import com.mivario.dev.util.Constant;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own WebServiceResponse, so every WebService it creates reports back to onSuccess or
 * onFailure here.
 */
public class FragEarnCoin extends Fragment implements WebServiceResponse{
	private final static String TAG = "FragEarnCoin";
	private View mRootView;
	
	/**
	 * Created once per view in onCreateView and handed to FragGetFollower, so both screens work on
	 * the same agent instance.
	 */
	public Supersonic mMediationAgent;
    /**
     * Tags the offer wall activity started from the "more free coins" button, so that
     * onActivityResult can tell its result apart from others.
     */
    protected static final int OFFERWALL_REQUEST_CODE = 8795;
    /**
     * Loaded from the "UserInfo" preference only while still null. It stays null when no user is
     * cached, and its coin count is overwritten by each "getMyCoins" reply.
     */
    private UserObj		mUserObj;
    /**
     * Read only in onSuccess for the "setPurchasedFromAdvert" reply, where it is added to the
     * cached coin count and shown in the reward dialog.
     */
    public int mRewards;
    
    /**
     * Parsed from the "SettingInfo" preference; when null, initUI leaves every button at the
     * visibility set by the layout.
     */
    private SettingObj		mSettingObj;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view kept from an earlier onCreateView may still be attached to its old parent, so it
		// is detached before a new one is inflated.
		if (mRootView != null) {
            ViewGroup parentView = (ViewGroup) mRootView.getParent();
            if (parentView != null) {
                parentView.removeView(mRootView);
            }
        }
        // Only InflateException is caught; on that failure mRootView keeps its previous value,
        // which may be null, and that value is returned.
        try {
	        mRootView = inflater.inflate(R.layout.fragment_earncoin, container, false);
	        // With no cached user this calls initUI synchronously, before the agent below is
	        // assigned; initUI touches the agent only when a user exists, so that path does not
	        // use it.
	        requestCurrentCoins();
	        eventHandler();
	        mMediationAgent = SupersonicFactory.getInstance();
	        SupersonicConfig.getConfigObj().setClientSideCallbacks(false);
	     
        } catch (InflateException e) {
            Log.e(TAG, "error", e);
        }
        return mRootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only a successful close of the offer wall started with OFFERWALL_REQUEST_CODE triggers a
        // refresh; its reply is handled by the "getMyCoins" branch of onSuccess.
        if (requestCode == OFFERWALL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Refresh the coin balance after the offer wall closes
            	  new WebService(getActivity(), FragEarnCoin.this).requestGetMyCoins(mUserObj.user_id);
            }
        }
    }

    /**
     * Runs after every coin refresh and reward, so the balance text and button visibility always
     * reflect the latest fields, and the offer wall is initialised again on each call that has a
     * user.
     */
    private void initUI(){
    	TextView coinsCountView = (TextView) mRootView.findViewById(R.id.txt_earncoin_coin_num);
    	View getFollowersView = mRootView.findViewById(R.id.btn_earncoin_getfollowers);
    	View freeCoinsView = mRootView.findViewById(R.id.btn_earncoin_freecoins);
    	View moreFreeCoinsView = mRootView.findViewById(R.id.btn_earncoin_morefreecoins);
    	View exploreView = mRootView.findViewById(R.id.btn_earncoin_explore);
    	View buyCoinsView = mRootView.findViewById(R.id.btn_earncoin_buycoins);
    	View addBonusCoinsView = mRootView.findViewById(R.id.btn_earncoin_bonus);
    	
    	
    	// Without a user the balance text keeps its layout default and the offer wall is not
    	// initialised.
    	if (null != mUserObj) {
    		coinsCountView.setText(mUserObj.user_coins.toString());
    		mMediationAgent.initOfferwall(getActivity(), Constant.SSA_APP_KEY,
                    mUserObj.user_name);
    	}
    	
    	// Each setting flag maps true to VISIBLE and false to GONE, so a disabled option takes no
    	// space in the layout.
    	if (null != mSettingObj) {
    		getFollowersView.setVisibility(mSettingObj.setting_get_more_followers ? View.VISIBLE:View.GONE);
    		freeCoinsView.setVisibility(mSettingObj.setting_freecoins ? View.VISIBLE: View.GONE);
    		moreFreeCoinsView.setVisibility(mSettingObj.setting_more_freecoins ? View.VISIBLE: View.GONE);
    		exploreView.setVisibility(mSettingObj.setting_explore ? View.VISIBLE: View.GONE);
    		buyCoinsView.setVisibility(mSettingObj.setting_buy_coins? View.VISIBLE: View.GONE);
    		addBonusCoinsView.setVisibility(mSettingObj.setting_bonus ? View.VISIBLE: View.GONE);
    	}
    	
    }
    
    /**
     * Wires every click listener once per created view; it repeats the view lookups of initUI
     * rather than sharing fields with it.
     */
    private void eventHandler() {
    	View getFollowersView = mRootView.findViewById(R.id.btn_earncoin_getfollowers);
    	View freeCoinsView = mRootView.findViewById(R.id.btn_earncoin_freecoins);
    	View moreFreeCoinsView = mRootView.findViewById(R.id.btn_earncoin_morefreecoins);
    	View exploreView = mRootView.findViewById(R.id.btn_earncoin_explore);
    	View buyCoinsView = mRootView.findViewById(R.id.btn_earncoin_buycoins);
    	View addBonusCoinsView = mRootView.findViewById(R.id.btn_earncoin_bonus);
    	View contactUsView = mRootView.findViewById(R.id.rel_contact_us);
    	
    	// Opens a chooser for any app that accepts a plain-text ACTION_SEND, with the recipient
    	// and body prefilled.
    	contactUsView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		  Intent email = new Intent(Intent.ACTION_SEND);
		  email.setType("text/plain");
		  email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
		  email.putExtra(Intent.EXTRA_TEXT, "See a bug? Have feedback? Want to say hello? We look forward to hearing from you!");
		  startActivity(Intent.createChooser(email, ""));
		   }
     	});
    	// Passes the user in the same string form that is stored under "UserInfo", and shares this
    	// fragment's mediation agent with the new screen.
    	getFollowersView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the user is logged out, needLogin has already started the login screen and
				// finished the activity, so the handler stops here.
				if (needLogin()) return;
				
				FragGetFollower fragGetFollower = new FragGetFollower();
				Bundle bundle = new Bundle();
				bundle.putString("userInfo", mUserObj.toString());
				fragGetFollower.mMediationAgent = mMediationAgent;
				fragGetFollower.setArguments(bundle);
				((EarnCoinActivity)getActivity()).pushFragment(fragGetFollower, true, true);
			}
		});
    	
    	
    	// This offer wall is launched only from onAdAvailable, with OFFERWALL_REQUEST_CODE, so the
    	// balance refresh happens in onActivityResult; the other two outcomes only log.
    	moreFreeCoinsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (needLogin()) return;
				
				RequestCallback requestCallback = new RequestCallback() {
		            @Override
		            public void onAdAvailable(Intent intent) {
		                Log.d(TAG, "Offers are available");
		                startActivityForResult(intent, OFFERWALL_REQUEST_CODE);
		            }

		            @Override
		            public void onAdNotAvailable(AdFormat adFormat) {
		                Log.d(TAG, "No ad available");
		            }

		            @Override
		            public void onRequestError(RequestError requestError) {
		                Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription());
		            }
		        };

		        OfferWallRequester.create(requestCallback).request(getActivity());
			}
		});
    	
    	// The Supersonic listener is set again on every click before showOfferwall. Here the
    	// balance refresh happens in onOfferwallClosed rather than through onActivityResult.
    	freeCoinsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (needLogin()) return;
				
				mMediationAgent.setOfferwallListener(new OfferwallListener() { 
					@Override
					public void onOfferwallShowFail(SupersonicError error) {
						Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
					}
					
					@Override
		            public void onOfferwallOpened() { 
		            	Log.d(TAG, "onOfferwallOpened");
		            }


					@Override
					public void onOfferwallInitSuccess() {
						Log.d(TAG, "onOfferwallInitSuccess");
					}
					
					@Override
					public void onOfferwallInitFail(SupersonicError error) {
						Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
					}
					
					@Override
		            public void onOfferwallClosed() {
						new WebService(getActivity(), FragEarnCoin.this).requestGetMyCoins(mUserObj.user_id);
		            	Log.i(TAG, "onOfferwallClosed");
		            }
					
					// Only logs the credited amount; the shown balance changes only when the
					// server refresh in onOfferwallClosed returns.
					@Override
					public boolean onOfferwallAdCredited(int credits, int totalCredits,
							boolean totalCreditsFlag) {
						   Log.i("CREDITS", "credits = " + credits);
						return false;
					}
					
					
					@Override
					public void onGetOfferwallCreditsFail(SupersonicError error) {
						Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
					}
		            
		        });
				mMediationAgent.showOfferwall();
			}
		});
    	
    	// Unlike the other earning buttons, this one opens its screen without a login check.
    	exploreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragExplore fragExplore = new FragExplore();
				((EarnCoinActivity)getActivity()).pushFragment(fragExplore, true, true);
			}
		});
    	
    	buyCoinsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (needLogin()) return;
				
				FragBuyCoins fragBuyCoins = new FragBuyCoins();
				Bundle bundle = new Bundle();
				bundle.putString("userInfo", mUserObj.toString());
				fragBuyCoins.setArguments(bundle);
				((EarnCoinActivity)getActivity()).pushFragment(fragBuyCoins, true, true);
			}
		});
    	
    	// Hands the user object itself to FragFollow through setItem rather than through an
    	// arguments bundle, because FragFollow reads the user id from that field.
    	addBonusCoinsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if (needLogin()) return;
            	FragFollow fragFollow = new FragFollow();
            	fragFollow.setItem(mUserObj);
            	((EarnCoinActivity)getActivity()).pushFragment(fragFollow, true, true);
            }
            
        });
    }
    
    /**
     * Each object is parsed from preferences only while its field is null, so repeat calls on the
     * same instance reuse the cached objects. With a user, the screen is drawn when the
     * "getMyCoins" reply arrives; without one, it is drawn immediately.
     */
    public void requestCurrentCoins(){
    	SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
   	 
		//Get Setting Object From Preference.
		if (null == this.mSettingObj) {
			String strSetting = preference.getString("SettingInfo", null);
			if (null != strSetting) {
				this.mSettingObj = SettingObj.initWithJSONString(strSetting);
			}
		}
		
		//Get User Object from Preference.
		if (null == this.mUserObj) {
			String strUserObj = preference.getString("UserInfo", null);
			if (null != strUserObj) {
				this.mUserObj = UserObj.initWithJSONString(strUserObj);
			}
		}
    	
    	if (null != this.mUserObj) {
    		//Get My Coins from Webserver
    		new WebService(getActivity(), FragEarnCoin.this).requestGetMyCoins(this.mUserObj.user_id);
    	} else {
    		initUI();
    	}
    }
    
    /**
     * Identifies the user by user name rather than by id, unlike the coin refresh requests.
     */
    public void requestSetPurchasedFromAds(String strAdsType, int reward){
    	new WebService(getActivity(), FragEarnCoin.this).requestSetPurchased(strAdsType, this.mUserObj.user_name, reward);
    }
    
    /**
     * A one-button dialog; OK only cancels it and leaves the screen as it is.
     */
    void showRewardDialog(int reward){
    	AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
    	 
        // Setting Dialog Title
        alertDialog.setTitle("Congratulations");
 
        // Setting Dialog Message
        alertDialog.setMessage("You have earned "+ reward + " reward!");

        // Setting OK Button
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
    }
    
    /**
     * A missing "USER_LOGGEDIN" key counts as logged out. Returns true after sending the user to
     * LoginActivity and finishing this activity, which callers treat as a signal to abort.
     */
    private boolean needLogin() {
    	boolean result = false;
    	SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
    	Boolean bIsLoggedIn = preference.getBoolean("USER_LOGGEDIN", false);
    	if (!bIsLoggedIn) {
    		/* Go back to Login page */
    		Intent intent = new Intent(getActivity(), LoginActivity.class);
    		getActivity().startActivity(intent);
    		getActivity().finish();
    		result = true;
    	}
    	return result;
    }

	@Override
	public void onSuccess(String response, String action) {
		// Actions other than the two handled here are ignored.
		if (action.equals("setPurchasedFromAdvert")) {
			// The balance is raised locally by mRewards without asking the server; for example, 40
			// coins plus 10 shows 50.
			this.mUserObj.user_coins += this.mRewards; 
			showRewardDialog(this.mRewards);
			
			initUI();
		} else if (action.equals("getMyCoins")){
			try {
				JSONObject jsonObj = new JSONObject(response);
				// If "is_active" is missing, getString throws and the catch below leaves
				// everything unchanged. The value "N" shows the blocking dialog, and any other
				// value updates the coins.
				String active = jsonObj.getString("is_active");
				if(active.equals("N"))
				{
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			    	 
			        // Setting Dialog Title
			        alertDialog.setTitle("Information");
			 
			        // Setting Dialog Message
			        alertDialog.setMessage("You are blocked user!");

			        // Setting OK Button
			        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                dialog.cancel();
			                // Dismissing the blocked-user dialog ends the whole activity, not just
			                // this fragment.
			                getActivity().finish();
			            }
			        });
			 
			        // Showing Alert Message
			        alertDialog.show();
				}
				else
				{
				// The new count is written back to "UserInfo" so that a later instance reading
				// preferences starts from it.
				this.mUserObj.user_coins = jsonObj.getInt("coins");
				SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
				preference.edit().putString("UserInfo", this.mUserObj.toString()).apply();
				
				initUI();
				}
			} catch (JSONException e) {
    			// On a malformed reply the error is logged and the screen is not redrawn.
    			Log.e(TAG, "error", e);
                return;
			}
		} 
		
	}

	@Override
	public void onFailure(String errorMsg) {
		// Failures only show the message; the screen keeps whatever state it already had.
		Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
	}
}
