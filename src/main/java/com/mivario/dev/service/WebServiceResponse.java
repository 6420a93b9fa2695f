/*
 * Callback contract that a WebService uses to hand back either the reply's values string with its
 * action name, or an error message.
 */
package com.mivario.dev.service;

public interface WebServiceResponse {

	void onSuccess(String response, String action);
	void onFailure(String errorMsg);
}
