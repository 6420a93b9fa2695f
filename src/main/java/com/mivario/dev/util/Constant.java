/*
 * Fixed strings shared across the app: ids and keys for outside services, the key and timestamp
 * for backend requests, and the device and item type values.
 */
package com.mivario.dev.util;

public class Constant {
	// Ids of outside services.
	public final static String SSA_APP_KEY = "YOUR_SSA_APP_KEY";
	/**
	 * MainScreenTest expects this id in the Fyber start log line, as in "started <id> for zoe".
	 */
	public final static String FYBER_APPID = "YOUR_FYBER_APP_ID";
	public final static String FYBER_SECRET_KEY = "YOUR_FYBER_SECURITY_TOKEN";
	public final static String AARKI_SECRET_KEY = "YOUR_AARKI_CLIENT_SECURITY_KEY";
	public final static String Google_DeviceRegId = "YOUR_GCM_SENDER_ID";

	// Sent as key and timestamp with every backend request.
	public final static String APP_SECRET_KEY = "YOUR_APP_SECRET_KEY";
	public final static String APP_TIMESTAMP = "YOUR_APP_TIMESTAMP";

	/**
	 * Same value as the "type" that SplashTest expects in the stored settings; a settings entry of
	 * another type is not stored.
	 */
	public final static String KEY_DEVICE_TYPE = "android";
	public final static String KEY_ITEM_TYPE_FOLLOWERS = "followers";
}
