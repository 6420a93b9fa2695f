/*
 * Stand-in for the Instagram client library's API request, which no registry here serves. It sends
 * the request to the address in the system property instagram.url (Instagram's own by default) off
 * the main thread and reports the reply's body on the main thread.
 */
package com.android.instagram;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class InstagramRequest {
	public interface InstagramRequestListener {
		void onSuccess(String response);

		void onError(String error);
	}

	private final String mAccessToken;

	public InstagramRequest(String accessToken) {
		mAccessToken = accessToken;
	}

	static String baseUrl() {
		return System.getProperty("instagram.url", "https://api.instagram.com");
	}

	public void createRequest(final String method, final String path, List<NameValuePair> params,
			final InstagramRequestListener listener) {
		final List<NameValuePair> all = new ArrayList<NameValuePair>();
		all.add(new BasicNameValuePair("access_token", mAccessToken == null ? "" : mAccessToken));
		if (params != null) all.addAll(params);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = null, error = null;
				try {
					response = send(method, baseUrl() + "/v1" + path, all);
				} catch (IOException e) {
					error = "Can't reach Instagram: " + e.getMessage();
				}
				final String body = response, message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (message != null) listener.onError(message);
						else listener.onSuccess(body);
					}
				});
			}
		}).start();
	}

	/** Sends the params as a query (GET) or a form body (other methods); returns the body, errors included. */
	static String send(String method, String url, List<NameValuePair> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			if (form.length() > 0) form.append('&');
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		boolean get = method.equals("GET");
		HttpURLConnection connection = (HttpURLConnection) new URL(get ? url + "?" + form : url).openConnection();
		connection.setRequestMethod(method);
		if (!get) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > 0;) body.write(buffer, 0, n);
		if (in != null) in.close();
		connection.disconnect();
		return body.toString("UTF-8");
	}
}
