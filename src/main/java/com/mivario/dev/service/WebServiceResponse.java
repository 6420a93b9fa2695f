package com.mivario.dev.service;

public interface WebServiceResponse {

	void onSuccess(String strJSON, String strMethod);
	void onFailure(String strJSON);
}
