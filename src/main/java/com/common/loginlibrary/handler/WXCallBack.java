/*
 * Receives a WeChat authorization outcome: code with activity, cancellation, or error.
 */
package com.common.loginlibrary.handler;

import android.app.Activity;

public abstract class WXCallBack {

	public abstract void complete(Activity activity, String data);

	public abstract void cancel();

	public abstract void error(String errMsg);
}
