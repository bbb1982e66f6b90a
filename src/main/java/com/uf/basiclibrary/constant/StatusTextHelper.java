/*
 * Adds no logic: each method forwards its arguments unchanged to one BaseConstant lookup, so both
 * names always give the same text.
 */
package com.uf.basiclibrary.constant;

/**
 * {@link BaseConstant}'s trade and order status texts under the names the other screens use.
 */
public class StatusTextHelper extends BaseConstant {

    public static String getTypeText(int trade) {
        return tradeType(trade);
    }

    /**
     * Event type comes first and status second, the same order as eventType.
     */
    public static String getOrderStatusText(int eventType, int status) {
        return eventType(eventType, status);
    }

    public static String getOrderDetailStatusText(int eventType, int status) {
        return eventDetailType(eventType, status);
    }

    public static String getSignUpFeeStatusText(int status) {
        return enrollType(status);
    }

    public static String getRegistrationStatusText(int status) {
        return enrollDetailType(status);
    }

    public static String getGoodsStatusText(int status) {
        return shopType(status);
    }
}
