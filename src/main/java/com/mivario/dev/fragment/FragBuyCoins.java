/*
 * Shows the coin packs the user can buy and runs the purchase round trip. onCreateView reads the
 * user from the fragment arguments and the settings from shared preferences, then requests the
 * pack list. onSuccess fills mIABArray and builds the list through initUI. A tap starts
 * PurchaseItemActivity with request code 1, and its result sends the order id to the server. The
 * later "setPurchasedCoins" reply adds the pack's coins, saves the user and shows a reward dialog.
 */
package com.mivario.dev.fragment;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivario.dev.R;
import com.mivario.dev.adapter.BuyCoinsAdapter;
import com.mivario.dev.model.InAppObj;
import com.mivario.dev.model.SettingObj;
import com.mivario.dev.model.UserObj;
import com.mivario.dev.service.WebService;
import com.mivario.dev.service.WebServiceResponse;
import com.mivario.dev.service.inappbilling.PurchaseItemActivity;
import com.mivario.dev.util.Constant;
import com.mivario.dev.util.RootUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragBuyCoins extends Fragment implements WebServiceResponse {
	private View mRootView;
	private ListView mListView;
	private TextView mCoinNumTextView;
	private List<String> mIABArray;
	private UserObj mUserObj;
	private SettingObj mSettingObj;
	private String inAppCode;
	private InAppObj mInAppObj;

	public FragBuyCoins() {
		// Empty constructor required for fragment subclasses
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any earlier root view is detached from its parent before a fresh one is inflated in its
		// place.
		if(mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if(parent != null) {
                parent.removeView(mRootView);
            }
        }
		try {
			mRootView = inflater.inflate(R.layout.fragment_buycoins, container, false);

			// Starts empty; packs arrive only through onSuccess, and until initUI runs the coin
			// text and list stay unset.
			mIABArray = new ArrayList<String>();
				
			// get user object
			String strUserObj = getArguments().getString("userInfo");		
			mUserObj = UserObj.initWithJSONString(strUserObj);		
				
			SharedPreferences pref = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
			String strSettingObj = pref.getString("SettingInfo", null);	
			
			// A missing "SettingInfo" entry leaves mSettingObj null, so every tap then shows the
			// network error instead of starting a purchase.
			mSettingObj = (strSettingObj != null ? SettingObj
					.initWithJSONString(strSettingObj) : null);
			
			// request interface
			WebService webService = new WebService(getActivity(), this);
			webService.requestGetPurchasePoints();
			// event handler
			eventHandler();
		} catch (InflateException e) {
			Log.e("FragBuyCoins", "error", e);
		}
		return mRootView;
	}
	
	private void initUI(){
		
		mCoinNumTextView = (TextView)mRootView.findViewById(R.id.txt_buycoins_coin_num);
		mCoinNumTextView.setText("You have "+mUserObj.user_coins.toString() + " coins");
		
		BuyCoinsAdapter adapter = new BuyCoinsAdapter(getActivity(), mIABArray);
		
		mListView = (ListView)mRootView.findViewById(R.id.list_buycoins_items);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		eventHandler();		
	}
	
	private void eventHandler(){
		// Skips wiring until initUI has located the list view.
		if(mListView != null){
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (mSettingObj != null && mSettingObj.setting_google_license_key != null) {
						// If the device is rooted
						if (RootUtil.isRootedPhone()) {
							Toast.makeText(getActivity(),
									R.string.error_by_root, Toast.LENGTH_LONG)
									.show();
						} else {
							String strItem = mIABArray.get(position);																
							InAppObj inAppObj = InAppObj.initWithJSONString(strItem);
							
							// The pack and its code go into fields because onActivityResult and
							// the later server reply need to know which pack was chosen.
							mInAppObj = inAppObj;
							inAppCode = inAppObj.inapp_code;
							
							Intent intent = new Intent(getActivity(), PurchaseItemActivity.class);
							intent.putExtra("itemId", inAppObj.inapp_code);
							intent.putExtra("base64", mSettingObj.setting_google_license_key);
							intent.putExtra("activityName", FragBuyCoins.this.getClass().getSimpleName());
							// Request code 1 is the value onActivityResult checks for.
							startActivityForResult(intent, 1);
						}
					} else {
						Toast.makeText(getActivity(), R.string.error_by_network,
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// The result code is not examined. Any returned Intent triggers the reward request,
			// with ORDER_ID null if that extra is absent.
			if (data != null) {
				String orderId = data.getStringExtra("ORDER_ID");
				// Send request to server for reward
				WebService webService = new WebService(getActivity(), this);
				webService.requestSetPurchasedPoints(mUserObj.user_id, inAppCode, orderId, Constant.KEY_DEVICE_TYPE);
			}
		}
	}
	
	private void showRewardDialog(int income) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle("");
		alertDialog.setMessage("You have earned " + income + " reward!");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onSuccess(String response, String action) {
		if(action.equals("getPurchasePoints")){
			try {
				JSONObject purchasePointsJSON = new JSONObject(response);
				
				JSONArray purchasePointsArrayJSON = purchasePointsJSON.getJSONArray("purchase_points");
				
				// An empty array keeps the current entries and skips initUI.
				if(purchasePointsArrayJSON.length() != 0){
					mIABArray.clear();
					for (int i = 0; i<purchasePointsArrayJSON.length(); i++){
						mIABArray.add(purchasePointsArrayJSON.getString(i));
					}
					
					initUI();
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		else if(action.equals("setPurchasedCoins")){
			// The total is raised locally from the pack chosen at tap time, without reading the
			// response. For example, 50 coins plus a 100-coin pack gives 150, which is saved under
			// "UserInfo".
			mUserObj.user_coins += mInAppObj.inapp_coins;
			
			SharedPreferences pref = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);		
			pref.edit()
			.putString("UserInfo",mUserObj.toString())
			.apply();
			
			showRewardDialog(mInAppObj
					.inapp_coins);
					
			// Rebuilds the adapter and refreshes the "You have N coins" text with the new total.
			initUI();
		}
	}

	@Override
	public void onFailure(String errorMsg) {
		// A failure of either request only shows its message; the list, coin count and saved user
		// stay as they were.
		Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();		
	}
}
