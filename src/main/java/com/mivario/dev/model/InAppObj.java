/*
 * Parses one in-app purchase record from a JSON string into public fields. initWithJSONString
 * returns null when the text is not valid JSON or any of its five keys is missing or has the wrong
 * type.
 */
package com.mivario.dev.model;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppObj {

	public String inapp_id = "";
	public Integer inapp_coins = 0;
	public Double inapp_price = 0.0;
	public String inapp_code = "";
	public String inapp_name = "";

	/**
	 * Overwritten by every initWithJSONString call, even one that fails and returns null.
	 */
	public static InAppObj mInAppObj;


	public static InAppObj initWithJSONString(String strJSON) {
		mInAppObj = new InAppObj();

		try {
			JSONObject jsonObj = new JSONObject(strJSON);

		  mInAppObj.inapp_id = jsonObj.getString("inappid");
		  mInAppObj.inapp_coins = jsonObj.getInt("coins");
		  mInAppObj.inapp_price = jsonObj.getDouble("price");
		  mInAppObj.inapp_code = jsonObj.getString("inapp_code_android");
		  mInAppObj.inapp_name = jsonObj.getString("inapp_name_ios");

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mInAppObj;
	}

	
}
