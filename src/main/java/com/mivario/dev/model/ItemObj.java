/*
 * Builds an ItemObj from one JSON object string. Every key is required, so a missing or mistyped
 * key makes initWithJSONString print the trace and return null.
 */
package com.mivario.dev.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemObj {

	public String item_id = "";
	public String item_count = "";
	public Integer item_coins = 0;
	public String item_type = "";
	public Boolean item_active = false;
	public Integer item_version = 0;
	public String item_title = "";
	public String item_created = "";
	public String item_device_type = "";
	
	/**
	 * Replaced on every parse call, including calls that end in null, so it always refers to the
	 * last object created.
	 */
	public static ItemObj mItemObj;


	public static ItemObj initWithJSONString(String strJSON) {
		mItemObj = new ItemObj();

		try {
			JSONObject jsonObj = new JSONObject(strJSON);

		  mItemObj.item_id = jsonObj.getString("itemid");
		  mItemObj.item_count = jsonObj.getString("item_count");
		  mItemObj.item_coins = jsonObj.getInt("item_coins");
		  mItemObj.item_type = jsonObj.getString("item_type");
		  // Only the exact string "Y" makes the item active; "y", "N" or any other text gives
		  // false.
		  mItemObj.item_active = jsonObj.getString("active").equals("Y");
		  mItemObj.item_version = jsonObj.getInt("version");
		  mItemObj.item_title = jsonObj.getString("title");
		  mItemObj.item_created = jsonObj.getString("created");
		  mItemObj.item_device_type = jsonObj.getString("device_type");

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mItemObj;
	}
}
