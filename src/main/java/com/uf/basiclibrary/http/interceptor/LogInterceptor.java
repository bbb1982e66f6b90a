/*
 * OkHttp interceptor that writes each call to logcat at a chosen detail level and measures how
 * long the rest of the chain took.
 */
package com.uf.basiclibrary.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each call through android.util.Log: BASIC the request line and the answer's status, HEADERS
 * also the headers, BODY also the request and answer bodies; NONE logs nothing.
 */
public class LogInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final String TAG = "HttpLog";

    /**
     * volatile so a setLevel call from any thread is seen by calls running on OkHttp's threads.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read once per call, so a level change mid-call cannot log the request at one level and
        // the answer at another.
        Level current = level;
        if (current == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        // compareTo follows enum declaration order, so both HEADERS and BODY pass this test.
        if (current.compareTo(Level.HEADERS) >= 0) {
            Log.d(TAG, request.headers().toString());
        }
        if (current == Level.BODY && request.body() != null) {
            // writeTo serialises the body into a memory buffer only for logging; readUtf8 decodes
            // it as UTF-8 text.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Nanoseconds divided by 1,000,000 gives whole milliseconds, truncated: 2,499,999 ns logs
        // as 2ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        if (current.compareTo(Level.HEADERS) >= 0) {
            Log.d(TAG, response.headers().toString());
        }
        if (current == Level.BODY && response.body() != null) {
            // peekBody copies the body without consuming it, so the caller can still read the
            // response; Long.MAX_VALUE sets no size limit.
            Log.d(TAG, response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }
}
