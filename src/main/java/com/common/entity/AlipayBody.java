/*
 * Immutable holder of the four order values an Alipay payment needs; every value is set in the
 * constructor and only read afterwards.
 */
package com.common.entity;

/**
 * An Alipay order: subject, body (description), price in yuan and the merchant's order id.
 */
public class AlipayBody extends BaseBody {

	private String subject;
	private String body;
	/**
	 * Kept as text and passed on unchanged, so its formatting is the caller's responsibility.
	 */
	private String price;
	private String orderId;

	public AlipayBody(String subject, String body, String price, String orderId) {
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.orderId = orderId;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getPrice() {
		return price;
	}

	public String getOrderId() {
		return orderId;
	}
}
