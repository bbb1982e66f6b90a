package com.common.callback;

/**
 * 支付结果回调, called on the main thread.
 */
public interface PayCallBack {

	/** 支付成功 */
	void success(String msg);

	/** 支付结果确认中 */
	void processing(String msg);

	/** 支付失败 or cancelled, with the platform's result code */
	void error(String code, String msg);
}
