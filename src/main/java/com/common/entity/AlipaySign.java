/*
 * Immutable holder of an Alipay app id and notify URL, registered once per platform.
 */
package com.common.entity;

/**
 * Alipay's registration: the app id and the server's notify URL.
 */
public class AlipaySign extends BaseSign {

	private String app_id;
	private String notify_url;

	public AlipaySign(String app_id, String notify_url) {
		this.app_id = app_id;
		this.notify_url = notify_url;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getNotify_url() {
		return notify_url;
	}
}
