/*
 * Adds no members; all behavior is inherited from the wechatpay library's WXPayEntryActivity of
 * the same name.
 */
package com.uf.ufball.wxapi;

public class WXPayEntryActivity extends com.common.wechatpay.WXPayEntryActivity {
}
