/*
 * Only forwards its four values to AlipayBody, adding no state.
 */
package com.common.entity;

/**
 * The name the cashier (PayPresenter) uses for an Alipay order (subject, body, price, order id).
 */
public class PayOrder extends AlipayBody {

	public PayOrder(String subject, String body, String price, String orderId) {
		super(subject, body, price, orderId);
	}
}
