/*
 * Routes a payment request to the Alipay or WeChat handler according to the runtime type of the
 * body, passing the activity and callback through unchanged; any other body type does nothing.
 */
package com.common;

import android.app.Activity;

import com.common.alipay.AliPayHandler;
import com.common.callback.PayCallBack;
import com.common.entity.AlipayBody;
import com.common.entity.BaseBody;
import com.common.entity.WeChatPayBody;
import com.common.wechatpay.WeChatPayHandler;

public class PayHandler {
    public static void pay(Activity activity, BaseBody body, PayCallBack callBack) {
        if(body instanceof AlipayBody){
            AliPayHandler.aliPay(activity,(AlipayBody)body,callBack);
        }else if(body instanceof WeChatPayBody){
            WeChatPayHandler.weChatPay(activity,(WeChatPayBody)body,callBack);
        }
    }

}
