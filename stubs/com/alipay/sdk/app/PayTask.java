/* Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app; a billing service, not used here). No
 * Alipay app pays: payV2 answers as Alipay does when the user cancels (resultStatus 6001), unless a
 * test's own call (payNext) has said that the user pays the next order. That payment is made as
 * Alipay makes it: the order string's notify_url is told (a form POST: out_trade_no, total_amount,
 * trade_status TRADE_SUCCESS) and, once it answers "success", payV2 answers 9000; a refusal gives
 * 4000 (not paid), no answer 6002 (network error). */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class PayTask {

    private static boolean payNext;

    /**
     * The activity is ignored and nothing is launched, whereas the real PayTask uses it to open
     * the Alipay app or its web checkout.
     */
    public PayTask(Activity activity) {
    }

    /** For a test: the user pays the next order in Alipay (once). */
    public static synchronized void payNext() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean pays = payNext;
        payNext = false;
        return pays;
    }

    /**
     * The showLoading flag is ignored: no loading dialog is shown.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (!takePayNext()) {
            return result("6001", "用户中途取消", "");
        }
        try {
            Map<String, String> order = parse(orderInfo);
            JSONObject biz = new JSONObject(order.get("biz_content"));
            String form = "notify_type=trade_status_sync&trade_status=TRADE_SUCCESS"
                    + "&out_trade_no=" + URLEncoder.encode(biz.getString("out_trade_no"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(biz.getString("total_amount"), "UTF-8");
            // The answer here hangs on the notify_url reply, which the real Alipay does not wait
            // for: the real SDK reports payment regardless, and its server retries a refused
            // notification later. In this stub a single refusal is final and gives 4000.
            if (!"success".equals(post(order.get("notify_url"), form))) {
                return result("4000", "订单支付失败", "");
            }
            // The result carries only out_trade_no and total_amount, with no sign, sign_type or
            // trade_no, unlike a real Alipay response, so any check of its signature cannot pass.
            JSONObject response = new JSONObject().put("out_trade_no", biz.getString("out_trade_no"))
                    .put("total_amount", biz.getString("total_amount"));
            return result("9000", "", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
        } catch (IOException e) {
            return result("6002", "网络连接出错", "");
        } catch (JSONException | RuntimeException e) {
            return result("4000", "订单支付失败", "");
        }
    }

    private static Map<String, String> result(String status, String memo, String result) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("memo", memo);
        map.put("result", result);
        return map;
    }

    /** The order string's key=value pairs (values URL-encoded). */
    private static Map<String, String> parse(String orderInfo) throws UnsupportedEncodingException {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pairs.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return pairs;
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next().trim() : "";
        } finally {
            connection.disconnect();
        }
    }
}
