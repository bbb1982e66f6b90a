/*
 * OkHttp interceptor that rewrites each request's URL through BaseApplication.onHost and sets two
 * identifying headers before passing it on.
 */
package com.uf.basiclibrary.http.interceptor;

import com.uf.basiclibrary.BaseApplication;
import com.uf.ufball.BuildConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's id and version to every request as headers; InsertWebView puts the same two
 * values into the web views' user agent. A call to a fixed address (the WeChat prepay) goes to
 * the server of the host setting too (BaseApplication.onHost).
 */
public class AppInfo implements Interceptor {

    /**
     * Read on every request, so assigning a new value changes the headers of later calls.
     */
    public static String appId = BuildConfig.APPLICATION_ID;
    public static String appVersion = BuildConfig.VERSION_NAME;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already set under the same name instead of adding a second
        // one.
        Request request = chain.request().newBuilder()
                .url(BaseApplication.onHost(chain.request().url().toString()))
                .header("appId", appId)
                .header("appVersion", appVersion)
                .build();
        return chain.proceed(request);
    }
}
