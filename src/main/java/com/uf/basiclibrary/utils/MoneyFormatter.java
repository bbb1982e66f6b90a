/*
 * formatCurrency passes the amount string unchanged to FormatNumberUtil.format and returns that
 * text.
 */
package com.uf.basiclibrary.utils;

/**
 * {@link FormatNumberUtil} ("¥" and two decimals) under the names the other screens use.
 */
public class MoneyFormatter extends FormatNumberUtil {

    public static String formatCurrency(String money) {
        return format(money);
    }
}
