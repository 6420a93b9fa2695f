/*
 * Converts a user record between JSON text and fields in both directions. initWithJSONString reads
 * the same keys that toString writes, and "Y"/"N" strings stand for the two flags.
 */
package com.mivario.dev.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserObj {
	public String user_id = "";
	public String user_name = "";
	public String user_device_type = "";
	public String user_profile_photo = "";
	public String user_device_token = "";
	public Integer user_coins = 0;
	public boolean user_active = false;
	public boolean user_followed = false;

	public static UserObj mUserObj;

	/**
	 * Unlike the other parsers, a failure still returns the object, holding the fields set before
	 * the error plus defaults for the rest. For example, a missing "coins" keeps the id, name,
	 * device data and photo, but leaves coins at 0 and both flags false.
	 */
	public static UserObj initWithJSONString(String strJSON) {
		mUserObj = new UserObj();

		try {
			JSONObject jsonObj = new JSONObject(strJSON);

			mUserObj.user_id = jsonObj.getString("userid");
			mUserObj.user_name = jsonObj.getString("username");
			mUserObj.user_device_type = jsonObj.getString("device_type");
			mUserObj.user_profile_photo = jsonObj.getString("profile_photo");
			mUserObj.user_device_token = jsonObj.getString("device_token");
			mUserObj.user_coins = jsonObj.getInt("coins");
			mUserObj.user_active = jsonObj.getString("is_active").equals("Y");
			mUserObj.user_followed = jsonObj.getString("is_followed").equals("Y");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUserObj;
	}

	@Override
	public String toString() {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("userid", user_id);
			jsonObj.put("username", user_name);
			jsonObj.put("device_type", user_device_type);
			jsonObj.put("profile_photo", user_profile_photo);
			jsonObj.put("device_token", user_device_token);
			jsonObj.put("coins", user_coins);
			jsonObj.put("is_active", user_active ? "Y" : "N");
			jsonObj.put("is_followed", user_followed ? "Y" : "N");

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// Returns the JSON text, or null if a put fails.
		return jsonObj.toString();
	}
}
