/*
 * Receives either a response body string or an exception from an HTTP request.
 */
package com.common.loginlibrary.http;

public interface HttpCallback {
    public void onResponse(String result);

    public void onError(Exception exception);
}
