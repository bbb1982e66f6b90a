/*
 * Starts a WeChat payment for the cashier and adapts the LoginListener to the PayCallBack that
 * WeChatPayHandler reports through. A new adapter is built for each payment.
 */
package com.common.wechatpay;

import android.app.Activity;

import com.common.callback.PayCallBack;
import com.common.entity.WechatPayOrder;
import com.common.listener.LoginListener;

/**
 * The cashier's WeChat payment: WeChatPayHandler pays, and its result reaches the LoginListener.
 */
public class WechatPayHelper {

	public static void pay(Activity activity, WechatPayOrder order, LoginListener listener) {
		// WechatPayOrder is a WeChatPayBody, so the order is passed to WeChatPayHandler as it is.
		WeChatPayHandler.weChatPay(activity, order, toPayCallBack(listener));
	}

	/**
	 * Paid -> onResult(msg); being confirmed -> onError(msg); not paid -> onResult(code, msg).
	 */
	private static PayCallBack toPayCallBack(final LoginListener listener) {
		return new PayCallBack() {
			@Override
			public void success(String msg) {
				listener.onResult(msg);
			}

			@Override
			public void processing(String msg) {
				// The confirming-state result is routed to onError with only the message.
				listener.onError(msg);
			}

			@Override
			public void error(String code, String msg) {
				listener.onResult(code, msg);
			}
		};
	}
}
