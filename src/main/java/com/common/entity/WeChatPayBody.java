/*
 * Immutable holder of the four values the server prepares for a WeChat payment. WeChatPayHandler
 * copies each value into the PayReq.
 */
package com.common.entity;

/**
 * A WeChat pay order as the server prepares it: prepay id, nonce, time stamp and signature.
 */
public class WeChatPayBody extends BaseBody {

	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	/**
	 * Copied into PayReq.sign as it is; it is never checked or recomputed on the client.
	 */
	private String paySign;

	public WeChatPayBody(String prepayId, String nonceStr, String timeStamp, String paySign) {
		this.prepayId = prepayId;
		this.nonceStr = nonceStr;
		this.timeStamp = timeStamp;
		this.paySign = paySign;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getPaySign() {
		return paySign;
	}
}
