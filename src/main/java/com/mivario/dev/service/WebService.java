/*
 * Client for a single HTTP endpoint. Each request is a POST that carries an "action" name plus the
 * shared key and timestamp. Every request method builds its parameters, creates a fresh client
 * with a 100-second timeout, and hands the reply to one shared handler, which shows a progress
 * dialog while waiting. That handler unwraps the JSON envelope and calls onSuccess with the
 * "values" string and the echoed "action". A caller that issues several requests therefore tells
 * the replies apart by their action.
 */
package com.mivario.dev.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mivario.dev.util.AlertDialogHelper;
import com.mivario.dev.util.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class WebService {

	/**
	 * When the "followapp.url" system property is set, it replaces the default endpoint for the
	 * whole process.
	 */
	public final static String FOLLOWAPP_BASE_URL = System.getProperty("followapp.url", "http://203.0.113.10/followbomb/app/index.php");
	/**
	 * These values are sent in the "action" parameter and come back in the reply's "action" field,
	 * where the caller matches them.
	 */
	public final static String FOLLOWAPP_API_SIGNIN = "signin";
	public final static String FOLLOWAPP_API_SETPURCHASEDFROMADS = "setPurchasedFromAdvert";
	public final static String FOLLOWAPP_API_GETMYCOINS = "getMyCoins";
	public final static String FOLLOWAPP_API_GETITEMS = "getItems";
	public final static String FOLLOWAPP_API_EXECUTEORDER = "executeOrder";
	public final static String FOLLOWAPP_API_GETPURCHASEPOINTS = "getPurchasePoints";
	public final static String FOLLOWAPP_API_SETPURCHASEDCOINS = "setPurchasedCoins";
	public final static String FOLLOWAPP_API_GETINSTAGRAMAPI = "getInstagramAPI";
	public final static String FOLLOWAPP_API_GETFOLLOW = "getfollow5";
	public final static String FOLLOWAPP_API_FOLLOW = "follow5";
	public final static String FOLLOWAPP_API_GETCURRENTVERSION = "getCurrentVersion";

	private Context mContext;
	private WebServiceResponse mResponse;
	/**
	 * Replaced each time a request starts; the handler dismisses whichever dialog was stored last.
	 */
	private ProgressDialog mProgressDialog;

	public WebService(Context context, WebServiceResponse response) {
		mContext = context;
		mResponse = response;
	}

	private AsyncHttpClient getHttpInstance() {

		AsyncHttpClient asyClient = new AsyncHttpClient();
		// setTimeout takes milliseconds, so 100 * 1000 is 100 seconds.
		int timeout = 100 * 1000;// 100 sec
		asyClient.setTimeout(timeout);
		return asyClient;
	}

	public void requestSignin(String userName, String device_id) {
		// The device token stored under "DeviceToken" is sent if present; otherwise an empty
		// string goes to the server.
		SharedPreferences sharedPref = mContext.getSharedPreferences("DeviceToken",
				Context.MODE_PRIVATE);
		String data = sharedPref.getString("DeviceToken", "");
		RequestParams params = new RequestParams();
		params.put("action", FOLLOWAPP_API_SIGNIN);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("username", userName);
		// From here, profile_photo is always sent empty.
		params.put("profile_photo", "");
		params.put("app_id", "1");
		params.put("device_token", data);
		params.put("device_id", device_id);
		params.put("device_type", Constant.KEY_DEVICE_TYPE);

		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);

		Log.i("****************", "url" + FOLLOWAPP_BASE_URL);

	}

	public void requestCurrentVersion() {
		RequestParams params = new RequestParams();
		params.put("action", FOLLOWAPP_API_GETCURRENTVERSION);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("setting_id", "3");

		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);

		Log.i("****************", "url" + FOLLOWAPP_BASE_URL);

	}
	
	public void requestSetPurchased(String strAdsType, String strUserName, int reward) {

		RequestParams params = new RequestParams();
		params.put("action", FOLLOWAPP_API_SETPURCHASEDFROMADS);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("username", strUserName);
		params.put("type", strAdsType);
		// The reward is sent as decimal text, so 25 becomes "25".
		params.put("rewards", Integer.toString(reward));
		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
	}
	

	public void requestGetMyCoins(String strUserId) {
		RequestParams params = new RequestParams();
		params.put("action", FOLLOWAPP_API_GETMYCOINS);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("userid", strUserId);
		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
	}
	
	public void requestGetItems() {
		RequestParams params = new RequestParams();
		params.put("action", FOLLOWAPP_API_GETITEMS);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("device_type", Constant.KEY_DEVICE_TYPE);
		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
	}


	public void requestExecuteOrder(String strUserId, String strItemId, String strUserName, String strItemType){
		RequestParams params = new RequestParams();
		params.put("action", FOLLOWAPP_API_EXECUTEORDER);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("userid", strUserId);
		params.put("itemid", strItemId);
		// The strUserName argument is what the server receives as postid.
		params.put("postid", strUserName);
		params.put("item_type", strItemType);

		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
	}
	public void requestGetPurchasePoints() {
		RequestParams params = new RequestParams();
		params.put("action", FOLLOWAPP_API_GETPURCHASEPOINTS);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("device_type", Constant.KEY_DEVICE_TYPE);

		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
	}
	
	public void requestSetPurchasedPoints(String strUserId, String strInAppCode, String strTransactionId, String strType){
		RequestParams params = new RequestParams();
		params.put("action", FOLLOWAPP_API_SETPURCHASEDCOINS);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("userid", strUserId);
		params.put("inapp_code", strInAppCode);
		params.put("transcationid", strTransactionId);
		params.put("type", strType);

		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
	}

	public void requestGetInstagramAPI(){
		RequestParams params = new RequestParams();
		params.put("action", FOLLOWAPP_API_GETINSTAGRAMAPI);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("api_id", "2");

		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
	}
	
	public void requestGetFollowUsers(String userId){
		RequestParams params = new RequestParams();
		params.put("action", FOLLOWAPP_API_GETFOLLOW);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("userid", userId);

		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
	}
	
	public void requestGetFollowUserOnServer(String userId, String followId){
		RequestParams params = new RequestParams();
		params.put("action", FOLLOWAPP_API_FOLLOW);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("userid", userId);
		params.put("followid", followId);

		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
	}

	/**
	 * Every request method uses this handler, so one WebService instance reports all its replies
	 * through the same mResponse.
	 */
	private AsyncHttpResponseHandler asyHttpResponseHandler = new AsyncHttpResponseHandler() {

		public void onStart() {
			// Runs as the request starts and replaces mProgressDialog with a new indeterminate
			// dialog.
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				// The dialog is dismissed before parsing, so it closes even when the body turns
				// out to be invalid.
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();

				System.out.println("Print the Response :" + content);
				JSONObject jsonObj = new JSONObject(content);
				// Any result other than exactly "SUCCEED" is treated as a server-side failure, and
				// its "message" is passed on. For example, {"result":"FAILED","message":"No
				// coins"} gives onFailure("No coins").
				if (jsonObj.getString("result").equals("SUCCEED")) {
					mResponse.onSuccess(jsonObj.getString("values"),
							jsonObj.getString("action"));
				} else {
					mResponse.onFailure(jsonObj.getString("message"));
				}

			} catch (Exception ex) {
				// Invalid JSON or a missing key ends up here: the error is only printed, and
				// neither callback of mResponse is invoked.
				ex.printStackTrace();
				System.out.println("Print the Message :"
						+ ex.getLocalizedMessage());
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			System.out.println("Print the Error :" + error);
			System.out.println("Print the Error Context :" + content);
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			// Uses the throwable's message when there is a throwable, otherwise the body. For
			// example, an error with message "refused" yields "Network error: refused".
			mResponse.onFailure("Network error: " + (error != null ? error.getMessage() : content));
		}
	};

	private void showProgressBar() {
		mProgressDialog = AlertDialogHelper.loadingProgressDialog(mContext);

		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("please wait...");
		mProgressDialog.show();
	}

	private AsyncHttpResponseHandler asyHttpResponseHandlerWithoutProgressbar = new AsyncHttpResponseHandler() {

		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				System.out.println("Print the Response :" + content);
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("Print the Message :"
						+ ex.getLocalizedMessage());
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			System.out.println("Print the Error :" + error);
			System.out.println("Print the Error Context :" + content);
		}
	};
}
