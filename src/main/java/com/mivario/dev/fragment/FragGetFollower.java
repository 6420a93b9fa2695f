/*
 * Shows the user's coin balance and a list of purchasable items fetched from the web service, and
 * lets the user spend coins on an item or earn more through two offerwall SDKs. onCreateView
 * requests the item list, and the "getItems" reply fills mItemArray and calls initUI, which binds
 * the list, wires item clicks and may show a one-time hint. A click opens a "need more coins"
 * dialog when the balance is short, places a followers order directly, or pushes FragMyPosts for
 * other item types. Every request reports back to onSuccess keyed by action name, and the
 * executeOrder and getMyCoins branches save mUserObj under "UserInfo" before rebuilding the UI.
 */
package com.mivario.dev.fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivario.dev.R;
import com.mivario.dev.activity.EarnCoinActivity;
import com.mivario.dev.adapter.GetFollowersAdapter;
import com.mivario.dev.model.ItemObj;
import com.mivario.dev.model.UserObj;
import com.mivario.dev.service.WebService;
import com.mivario.dev.service.WebServiceResponse;
import com.mivario.dev.util.Constant;
import com.mivario.dev.web.ImageViewer;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragGetFollower extends Fragment implements WebServiceResponse {
	private static final String TAG = "FragGetFollower";
	private View mRootView;
	private ImageView mImageView;
	private UserObj mUserObj;
	private ListView mListView;
	private List<String> mItemArray;
	/**
	 * Nothing in this class assigns it; initUI only sets up the offerwall while it is non-null.
	 */
	public Supersonic mMediationAgent;
	/**
	 * Cost of the followers order in flight, kept so the executeOrder reply can deduct it and then
	 * reset it to 0.
	 */
	private int mItemCost;
	/**
	 * Matched in onActivityResult to recognise the return from the Fyber offer wall started by the
	 * MORE FREE COINS button.
	 */
	protected static final int OFFERWALL_REQUEST_CODE = 8795;
	/**
	 * Amount the setPurchasedFromAdvert reply credits and displays; nothing in this class changes
	 * it from 0.
	 */
	public  int mRewards = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A root view kept from an earlier onCreateView is detached from its old parent before a
		// new one is inflated.
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null)
				parent.removeView(mRootView);
		}
		try {
			mRootView = inflater.inflate(R.layout.fragment_getfollowers, container, false);
			mItemArray = new ArrayList<String>();
			// The "userInfo" argument is parsed only the first time; later recreations keep the
			// in-memory object, whose coins may have changed since.
			if(mUserObj == null){
				mUserObj = UserObj.initWithJSONString(getArguments().getString("userInfo"));
			}
			// Items arrive asynchronously in onSuccess("getItems"); until initUI runs mListView is
			// null, so the eventHandler call below attaches nothing.
			new WebService(getActivity(), this).requestGetItems();
			eventHandler();
		} catch (InflateException e) {
			Log.e(TAG, "error", e);
		}

		return mRootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the Fyber offer wall triggers a coin refresh, handled in
		// the getMyCoins branch.
		if (requestCode == OFFERWALL_REQUEST_CODE && resultCode == Activity.RESULT_OK)
			new WebService(getActivity(), this).requestGetMyCoins(mUserObj.user_id);
	}

	/**
	 * Rebuilds the screen from current state; it runs after each reply that changes items or
	 * coins, so it creates a fresh adapter and re-attaches the click listener every time.
	 */
	private void initUI(){
		mImageView = (ImageView)mRootView.findViewById(R.id.imgProfile);
		ImageViewer.showImageWithURL(mImageView, mUserObj.user_profile_photo);
		
		if(mUserObj != null){
			TextView numView = (TextView)mRootView.findViewById(R.id.txt_coin_num);
			numView.setText(String.valueOf(mUserObj.user_coins));
		}
		if (mMediationAgent != null){
			
			mMediationAgent.initOfferwall(getActivity(), Constant.SSA_APP_KEY, mUserObj.user_name);
		}
		GetFollowersAdapter adapter = new GetFollowersAdapter(getActivity(), mItemArray);
		mListView = (ListView)mRootView.findViewById(R.id.list_getfollowers_items);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		eventHandler();
		
		// Safe to reach repeatedly because showScrollDialog only shows its hint while the "scroll"
		// flag is unset.
		showScrollDialog();
	}
	
	private void eventHandler(){
		if(mListView != null){
			mListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List entries are raw JSON strings, parsed into ItemObj only when clicked.
					String strItem = mItemArray.get(position);
					
					ItemObj itemObj = ItemObj.initWithJSONString(strItem);
					
					// With 50 coins and a 100-coin item the dialog is shown and nothing is
					// ordered; an exactly equal balance goes on to order.
					if (mUserObj.user_coins < itemObj.item_coins)
					{
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setTitle(R.string.app_name);
						alertDialog.setMessage("You need more coins! Get some coins for free");
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "FREE COINS", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									mMediationAgent.showOfferwall();
									
									// The listener is registered right after showOfferwall; its
									// onOfferwallClosed refreshes the balance from the server.
									mMediationAgent.setOfferwallListener(new OfferwallListener()
									{

										@Override
										public void onGetOfferwallCreditsFail(
												SupersonicError error) {
											Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
										}

										@Override
										public boolean onOfferwallAdCredited(int credits,
												int totalCredits, boolean totalCreditsFlag) {
											Log.i("CREDITS","credits = " + Integer.toString(credits));
											return false;
										}

										@Override
										public void onOfferwallClosed()
										{
											// Closing the offerwall refetches the balance rather
											// than adding the credited amount locally.
											new WebService(getActivity(), FragGetFollower.this).requestGetMyCoins(mUserObj.user_id);
										}

										@Override
										public void onOfferwallInitFail(
												SupersonicError error) {
											Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onOfferwallInitSuccess() {
										}

										@Override
										public void onOfferwallOpened() {
										}

										@Override
										public void onOfferwallShowFail(
												SupersonicError error) {
											Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
										}
									});
									
									dialog.cancel();
								}
							});

						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "MORE FREE COINS", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								RequestCallback requestCallback = new RequestCallback() {
								    @Override
								    public void onRequestError(RequestError error) {
								        Log.d(TAG, "Something went wrong with the request: " + error.getDescription());
								    }

								    @Override
								    public void onAdAvailable(final Intent intent) {
								        Log.d(TAG, "Offers are available");
								        // Starting for result with OFFERWALL_REQUEST_CODE lets
								        // onActivityResult refresh coins when the user returns.
								        startActivityForResult(intent, OFFERWALL_REQUEST_CODE);
								    }

								    @Override
								    public void onAdNotAvailable(final AdFormat adFormat) {
								        Log.d(TAG, "No ad available");
								    }
								};
								OfferWallRequester.create(requestCallback).request(getActivity());
								dialog.cancel();
							}
						});

						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
				    			public void onClick(DialogInterface dialog, int which) {
				    				dialog.cancel();
				    			}
				    	});	
						alertDialog.show();
						return;
					}
					
					// Stored before the asynchronous order so the executeOrder reply knows how
					// much to deduct.
					mItemCost = itemObj.item_coins;
					// Followers orders go straight to the server with the user name as target;
					// other types need a post chosen in FragMyPosts, which sends the post link
					// instead.
					if (itemObj.item_type.equals(Constant.KEY_ITEM_TYPE_FOLLOWERS))
					{
						new WebService(getActivity(), FragGetFollower.this).requestExecuteOrder(mUserObj.user_id, 
								itemObj.item_id, mUserObj.user_name, itemObj.item_type);
					}
					else
					{
						gotoMyPosts(itemObj);
					}
					
				}
        	});
		}
	}
	
	/**
	 * The reply lands in the setPurchasedFromAdvert branch, which credits mRewards rather than the
	 * reward passed here, so mRewards must hold the amount before that reply arrives.
	 */
	public void requestSetPurchasedFromAds(String strAdsType, int reward){
		new WebService(getActivity(), this).requestSetPurchased(strAdsType, mUserObj.user_name, reward);
	}
	
	void showRewardDialog(int reward)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle("Congratulations");
		alertDialog.setMessage("You have earned " + reward + " reward!");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});	

		alertDialog.show();
	}
	
	void showScrollDialog()
	{
				
		final SharedPreferences preference = getActivity().getSharedPreferences("scroll",Activity.MODE_PRIVATE);
		
		// The flag is written before the dialog is shown, so the hint appears at most once even if
		// the dialog is dismissed some other way.
		if(!preference.getBoolean("scroll", false)){
			
			preference.edit().putBoolean("scroll", true).apply();
			
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.setTitle(R.string.app_name);
			alertDialog.setMessage("Scroll down for Likes");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});	

			alertDialog.show();
			
		}
	}
	
	@Override
	public void onSuccess(String response, String action) {
		// All requests share this callback, so the action name selects the branch.
		if(action.equals("getItems")){
			try {
				JSONObject jsonObj = new JSONObject(response);
				JSONArray jsonArray = jsonObj.getJSONArray("items");
				// An empty list returns early, keeping any previous items and skipping initUI
				// entirely.
				if(jsonArray.length() == 0){
					return;
				}
				mItemArray.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					mItemArray.add(jsonArray.getString(i));
				}
				
				initUI();
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "network error, try again", Toast.LENGTH_SHORT).show();
			}
		}
		else if (action.equals("executeOrder")){
			// Deducted locally instead of refetched; 120 coins and a 100-coin item leave 20.
			mUserObj.user_coins -= mItemCost;
			mItemCost = 0;
			// The deduction above still applies when the fragment is detached; only saving and UI
			// work is skipped.
			if (getActivity() == null) return;
			SharedPreferences preference = getActivity().getSharedPreferences("Setting",Activity.MODE_PRIVATE);
			preference.edit().putString("UserInfo", mUserObj.toString()).apply();
			
			initUI();
			
			Toast.makeText(getActivity(), "You will receive your followers within 24 hours!", Toast.LENGTH_SHORT).show();
		}
		else if (action.equals("getMyCoins")){
			try {
				// The server's balance replaces the local one.
				mUserObj.user_coins = new JSONObject(response).getInt("coins");
			} catch (JSONException e) {
				Log.e(TAG, "error", e);
				return;
			}
			SharedPreferences preference = getActivity().getSharedPreferences("Setting",Activity.MODE_PRIVATE);
			preference.edit().putString("UserInfo", mUserObj.toString()).apply();
			initUI();
		}
		else if (action.equals("setPurchasedFromAdvert")){
			// Credited in memory only; unlike the other coin branches this one does not save
			// "UserInfo".
			mUserObj.user_coins += mRewards;
			showRewardDialog(mRewards);
			initUI();
		}
	}

	@Override
	public void onFailure(String errorMsg) {
		// The reply may arrive after the fragment has left its activity.
		if (getActivity() != null)
			Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * FragMyPosts receives the same UserObj instance, so its deduction after an order is visible
	 * here too; the host must be an EarnCoinActivity for the cast.
	 */
	private void gotoMyPosts(ItemObj itemObj){
		FragMyPosts fragment = new FragMyPosts();
		fragment.setItem(mUserObj, itemObj);
		((EarnCoinActivity)getActivity()).pushFragment(fragment,true,true);
	}
}
