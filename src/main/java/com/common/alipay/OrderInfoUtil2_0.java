/*
 * Builds and signs the parameter string of an Alipay app payment. buildOrderParamMap collects the
 * fixed and caller-supplied parameters into one map, and that same map is passed to both
 * buildOrderParam and getSign. Both go through join, which sorts the keys and drops empty values.
 * The two results differ only in whether values are URL-encoded. The caller joins the encoded
 * parameters and the "sign=" part to form the final order string.
 */
package com.common.alipay;

import com.common.crypto.RsaSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the order string of an Alipay app payment (alipay.trade.app.pay, version 1.0).
 */
public class OrderInfoUtil2_0 {

    /**
     * The order's parameters; rsa2 picks the RSA2 (SHA256WithRSA) signature type, else RSA.
     */
    public static Map<String, String> buildOrderParamMap(String app_id, String biz_content, boolean rsa2, String notify_url) {
        // A HashMap is enough here because join sorts the keys itself, so insertion order never
        // reaches the output.
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", app_id);
        keyValues.put("biz_content", biz_content);
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The time is formatted in the device's default time zone; the locale only fixes the
        // digits and separators of the pattern.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        keyValues.put("version", "1.0");
        // A null or empty notify_url is dropped by join, so the parameter then simply does not
        // appear.
        keyValues.put("notify_url", notify_url);
        return keyValues;
    }

    /**
     * The parameters as key=value pairs, values URL-encoded, joined with "&"; empty values are
     * left out.
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * "sign=" and the URL-encoded signature of the pairs sorted by key, values as they are. The
     * signature is empty when the key cannot sign.
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        // The signature is computed over the plain, unencoded pairs; only the finished signature
        // is URL-encoded afterwards.
        String oriSign = RsaSigner.sign(join(map, false), rsaKey, rsa2);
        String encodedSign = "";
        if (oriSign != null) {
            encodedSign = encode(oriSign);
        }
        return "sign=" + encodedSign;
    }

    private static String join(Map<String, String> map, boolean encodeValues) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Sorting gives the same order whether values are encoded or not, so the signed text and
        // the sent parameters list their pairs alike.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = map.get(key);
            // Example: {b="x y", a="1", c=""} gives "a=1&b=x+y" when encoding, since URLEncoder
            // writes a space as "+", and "a=1&b=x y" otherwise; c is skipped.
            if (value == null || value.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(encodeValues ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback only satisfies the checked exception.
            return value;
        }
    }
}
