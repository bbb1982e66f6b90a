/*
 * Only forwards its four values to WeChatPayBody, adding no state.
 */
package com.common.entity;

/**
 * The name the cashier (PayPresenter) uses for a WeChat pay order.
 */
public class WechatPayOrder extends WeChatPayBody {

	public WechatPayOrder(String prepayId, String nonceStr, String timeStamp, String paySign) {
		super(prepayId, nonceStr, timeStamp, paySign);
	}
}
