/*
 * Stand-in for Google Cloud Messaging, which no registry here serves: it hands out a new
 * registration id for the sender.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) throw new IOException("INVALID_SENDER");
		return senderIds[0] + ":" + UUID.randomUUID();
	}
}
