/*
 * Receives an HTTP request's outcome: the response text, or the failure's exception.
 */
package com.common.loginlibrary.http;

public interface HttpCallbackStringListener {

	void onFinish(String response);

	void onError(Exception e);

}
