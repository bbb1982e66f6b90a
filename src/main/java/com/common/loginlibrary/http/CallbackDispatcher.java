/*
 * Hands a background result or error to an HttpCallback on the main thread by posting Messages to
 * a Handler on the context's main looper. A message with what 0 carries a result, and what 1
 * carries an exception.
 */
package com.common.loginlibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * dispatch result from thread
 */
public class CallbackDispatcher<T> {

    Handler handler;

    public CallbackDispatcher(Context context, final HttpCallback callback) {

        Looper main = context.getMainLooper();
        this.handler = new Handler(main) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // The result object is passed on as its toString value, so whatever T is, the
                    // callback receives a String.
                    callback.onResponse(msg.obj.toString());
                } else if (msg.what == 1) {
                    callback.onError((Exception) msg.obj);
                }
            }
        };
    }

    public void dispatchResult(T t) {
        Message msg = Message.obtain();
        msg.obj = t;
        msg.what = 0;
        handler.sendMessage(msg);
    }

    public void dispatchError(Exception exception) {
        Message msg = Message.obtain();
        msg.obj = exception;
        msg.what = 1;
        handler.sendMessage(msg);
    }
}
