/*
 * Sends a WeChat pay request and holds the caller's callback in one static slot until WeChat
 * answers. A send that fails at once reports through the callback directly and leaves no pending
 * state. handleResponse takes the pending callback and clears it, so each payment's outcome is
 * reported only once.
 */
package com.common.wechatpay;

import android.app.Activity;

import com.common.callback.PayCallBack;
import com.common.entity.WeChatPayBody;
import com.common.login.PlatformRegistry;
import com.common.login.WechatApiProvider;
import com.common.loginlibrary.entity.Platform;
import com.common.util.WxUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * WeChat pay through the registered WeChat app (Platform.WX). WeChat answers through
 * WXPayEntryActivity, which hands the result to handleResponse.
 */
public class WeChatPayHandler {

    /**
     * The callback of the payment waiting for WeChat's answer; one at a time.
     */
    private static PayCallBack payCallBack;

    public static void weChatPay(Activity activity, WeChatPayBody body, PayCallBack callBack) {
        IWXAPI api = WechatApiProvider.getApi(activity);
        if (!WxUtils.isWxAppInstalled(api)) {
            // A missing WeChat app is reported straight away with ERR_COMM, and nothing is left
            // pending.
            callBack.error(String.valueOf(BaseResp.ErrCode.ERR_COMM), "请先安装微信客户端");
            return;
        }
        PayReq req = new PayReq();
        req.appId = PlatformRegistry.getConfig(Platform.WX).getAppId();
        req.prepayId = body.getPrepayId();
        req.nonceStr = body.getNonceStr();
        req.timeStamp = body.getTimeStamp();
        // A fixed package value; only the four server-prepared values vary between requests.
        req.packageValue = "Sign=WXPay";
        req.sign = body.getPaySign();
        // Stored before sendReq so the answer is found even if it comes back quickly. A new
        // payment overwrites any callback still pending, and that earlier callback is never
        // called.
        payCallBack = callBack;
        if (!api.sendReq(req)) {
            // Cleared on a failed send so a later stray answer cannot reach this callback.
            payCallBack = null;
            callBack.error(String.valueOf(BaseResp.ErrCode.ERR_SENT_FAILED), "支付失败");
        }
    }

    /**
     * WeChat's answer to the pending payment: ERR_OK is paid, anything else is not.
     */
    public static void handleResponse(int errCode) {
        PayCallBack callBack = payCallBack;
        // Read and clear first, so a second answer for the same payment finds nothing and is
        // ignored.
        payCallBack = null;
        if (callBack == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            callBack.success("支付成功");
        } else {
            // Every non-OK code, including a user cancel, is reported as an error that carries the
            // numeric code as text.
            callBack.error(String.valueOf(errCode), "支付失败");
        }
    }
}
