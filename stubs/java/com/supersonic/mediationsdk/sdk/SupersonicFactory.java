/*
 * Stand-in for the Supersonic mediation SDK's factory: one agent for the whole app.
 */
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {
	private static Supersonic sInstance;

	public static synchronized Supersonic getInstance() {
		if (sInstance == null) sInstance = new Supersonic();
		return sInstance;
	}
}
