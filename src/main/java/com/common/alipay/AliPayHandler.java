/*
 * Builds a signed Alipay order string from the registered settings and an order body, then runs
 * the SDK payment on a background thread and reports the outcome on the UI thread. getOrderInfo
 * reads the AliPay entry from PayRegister, so registration must happen before aliPay is called;
 * without it the callback gets an error straight away. The Alipay runnable carries the activity,
 * order string and callback into the worker thread and maps the SDK status to success, processing
 * or error.
 */
package com.common.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.common.PayRegister;
import com.common.callback.PayCallBack;
import com.common.entity.AlipayBody;
import com.common.entity.AlipaySign;
import com.common.entity.PayType;
import com.common.exception.ErrorMessageException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AliPayHandler {
    /**
     * Overwritten from the registered settings every time an order string is built.
     */
    private static String app_id;
    // 商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

    public static final String RSA2_PRIVATE = "";


    public static void aliPay(Activity activity, AlipayBody body, final PayCallBack callback) {
        final String orderInfo = getOrderInfo(body);
        // Null means no AliPay settings were registered; the error code passed to the callback is
        // empty.
        if (orderInfo == null) {
            callback.error("", "请先注册支付平台");
            return;
        }
        Runnable alipayRunnable = new Alipay(activity, orderInfo, callback);

        // The SDK call in run() waits for the payment result, so it is kept off the calling
        // thread.
        Thread alipayThread = new Thread(alipayRunnable);
        alipayThread.start();
    }

    private static class Alipay implements Runnable {
        private String payInfo;
        private Activity activity;
        private PayCallBack callBack;

        public Alipay(Activity activity, String payInfo,PayCallBack callBack) {
            this.activity = activity;
            this.payInfo = payInfo;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(payInfo, true);
            //回调支付结果

            PayResult payResult = new PayResult(result);

            final String resultStatus = payResult.getResultStatus();

            // Results are handed back on the UI thread, so callback implementations may update
            // views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        callBack.success("支付成功");
                    } else if(TextUtils.equals(resultStatus,"8000")){
                        //支付结果确认中
                        callBack.processing("支付结果确认中");
                    } else{
                        // 判断resultStatus 为非9000则代表可能支付失败
                        callBack.error(resultStatus,"支付失败");
                    }
                }
            });
        }
    }

    private static String getOrderInfo(AlipayBody body) {
        AlipaySign sign = (AlipaySign) PayRegister.getRegisterMap(PayType.AliPay);
        if (sign == null) {
            try {
                throw new ErrorMessageException("请先注册支付平台");
            } catch (ErrorMessageException e) {
                e.printStackTrace();
            }
            return null;
        }
        app_id = sign.getApp_id();
        String notify_url = sign.getNotify_url();

        // These fields become a JSON string inside the signed parameters; every order gets a fixed
        // 30-minute timeout and the same product code.
        Map<String, String> biz_content = new HashMap<>();
        biz_content.put("body",body.getBody());
        biz_content.put("subject",body.getSubject());
        biz_content.put("out_trade_no",body.getOrderId());
        biz_content.put("timeout_express","30m");
        biz_content.put("total_amount",body.getPrice());
        biz_content.put("product_code","QUICK_MSECURITY_PAY");

        JSONObject biz_json = new JSONObject(biz_content);

        // The boolean selects RSA2 when an RSA2 key is set, and must match the key choice passed
        // to getSign below so the declared and actual signature types agree.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(app_id, biz_json.toString(),
                RSA2_PRIVATE.length() > 0,notify_url);

        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String sign2 = OrderInfoUtil2_0.getSign(params, RSA2_PRIVATE.length() > 0 ? RSA2_PRIVATE : RSA_PRIVATE,
                RSA2_PRIVATE.length() > 0);

        // Encoded parameters followed by the signature part, joined with an ampersand, form the
        // string payV2 receives.
        return orderParam+"&"+sign2;
    }
}
