/* Stand-in for the old WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay, not served): a payment
 * request to WeChat. With the stand-in IWXAPI it is never sent (see WXAPIFactory). */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public static final int TYPE = 5;

    public String appId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return TYPE;
    }
}
