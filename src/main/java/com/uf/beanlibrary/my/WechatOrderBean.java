/*
 * A WeChat order's prepay id, nonce string, timestamp and pay signature, all kept as strings; the
 * timestamp too is text and is returned unparsed.
 */
package com.uf.beanlibrary.my;

public class WechatOrderBean {
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String paySign;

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
