/*
 * Stand-in for the Supersonic mediation SDK's error.
 */
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
	private final String mErrorMessage;

	public SupersonicError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
