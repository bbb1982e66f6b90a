package com.uf.beanlibrary.my;

public class TradeDetailBean {
    private String time;
    private int status;
    private String amount;
    /**
     * An int here, unlike the string tradeType of TradeBean. Both int codes read 0 when unset.
     */
    private int tradeType;
    private String tradeMemo;

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public int getTradeType() {
        return tradeType;
    }

    public String getTradeMemo() {
        return tradeMemo;
    }
}
