/*
 * A recharge as a trade id and an amount, both kept as text.
 */
package com.uf.beanlibrary.my;

public class RechargeBean {
    private String tradeId;
    private String amount;

    public String getTradeId() {
        return tradeId;
    }

    public String getAmount() {
        return amount;
    }
}
