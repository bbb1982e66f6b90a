/*
 * Adapts HttpClient's asynchronous request to HttpCallbackStringListener, changing only the
 * callback's shape.
 */
package com.common.loginlibrary.http;

import android.content.Context;

import java.util.HashMap;

/**
 * The HttpCallbackStringListener form of HttpClient.request: an asynchronous GET whose outcome
 * arrives on the main thread.
 */
public class HttpUtils extends HttpClient {

	public static void doGet(Context context, String url, HashMap<String, String> params, final HttpCallbackStringListener listener) {
		request(context, url, params, new HttpCallback() {
			@Override
			public void onResponse(String result) {
				// The success case is delivered as onFinish with the raw response string.
				listener.onFinish(result);
			}

			@Override
			public void onError(Exception exception) {
				listener.onError(exception);
			}
		});
	}
}
