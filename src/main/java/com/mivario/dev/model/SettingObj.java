/*
 * Turns the server's settings JSON into one SettingObj, made up mostly of feature switches that
 * the server sends as "Y" strings and that are converted here to booleans. initWithJSONString
 * returns null if the text is not JSON or any required key is missing. add_bonus_coins is the only
 * optional key. The last object built is also kept in the static mSettingObj.
 */
package com.mivario.dev.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingObj {
	public String setting_id = "";
	public Integer setting_current_version = 0;
	public boolean setting_update_box = false;
	public String setting_redirect_url = "";
	public String setting_type = "";
	public boolean setting_snaptrap = false;
	public String setting_snaptrap_url = "";
	public String setting_snaptrap_image_url = "";
	public boolean setting_freecoins = false;
	public boolean setting_more_freecoins = false;
	public boolean setting_daily_freecoins = false;
	public boolean setting_get_more_likes = false;
	public boolean setting_share = false;
	public boolean setting_get_more_followers = false;
	public boolean setting_explore = false;
	public String setting_follow_userids = "";
	public boolean setting_buy_coins = false;
	public boolean setting_bonus = false;
	public String setting_google_license_key = "";

	/**
	 * Assigned before parsing starts, so after a failed call it points to a partly filled object
	 * even though null is returned.
	 */
	public static SettingObj mSettingObj;

	public static SettingObj initWithJSONString(String strJSON) {
		mSettingObj = new SettingObj();

		try {
			JSONObject jsonObj = new JSONObject(strJSON);

			mSettingObj.setting_id = jsonObj.getString("setting_id");
			// getInt also accepts a numeric string, so "12" gives 12.
			mSettingObj.setting_current_version = jsonObj.getInt("current_version");
			mSettingObj.setting_update_box = jsonObj.getString("update_box").equals("Y");
			mSettingObj.setting_redirect_url = jsonObj.getString("redirect_url");
			mSettingObj.setting_type = jsonObj.getString("type");
			mSettingObj.setting_snaptrap = jsonObj.getString("snap_trap").equals("Y");
			mSettingObj.setting_snaptrap_url = jsonObj.getString("snap_trap_url");
			mSettingObj.setting_snaptrap_image_url = jsonObj.getString("snap_trap_image_url");
			mSettingObj.setting_freecoins = jsonObj.getString("freecoins_popup").equals("Y");
			mSettingObj.setting_more_freecoins = jsonObj.getString("even_more_coins").equals("Y");
			mSettingObj.setting_daily_freecoins = jsonObj.getString("daily_free_coins").equals("Y");
			mSettingObj.setting_get_more_likes = jsonObj.getString("get_more_likes").equals("Y");
			mSettingObj.setting_share = jsonObj.getString("enable_share").equals("Y");
			mSettingObj.setting_get_more_followers = jsonObj.getString("get_more_followers").equals("Y");
			mSettingObj.setting_explore = jsonObj.getString("explore").equals("Y");
			// Kept as one raw string; it is not split here.
			mSettingObj.setting_follow_userids = jsonObj.getString("follow_userid");
			mSettingObj.setting_buy_coins = jsonObj.getString("buy_coins").equals("Y");
			// optString returns an empty string when the key is absent, so a missing
			// add_bonus_coins leaves setting_bonus false instead of failing the whole parse.
			mSettingObj.setting_bonus = jsonObj.optString("add_bonus_coins").equals("Y");
			mSettingObj.setting_google_license_key = jsonObj.getString("google_license_key");
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mSettingObj;
	}
}
