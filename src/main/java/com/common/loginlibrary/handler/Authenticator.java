/*
 * Contract for starting authorization from an Activity and reporting the outcome to an
 * AuthListener.
 */
package com.common.loginlibrary.handler;

import android.app.Activity;

public interface Authenticator {
    public void authorize(Activity activity, AuthListener callback);
}
