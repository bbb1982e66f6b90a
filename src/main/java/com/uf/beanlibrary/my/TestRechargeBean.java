/*
 * Mutable holder for a recharge result: an int pay type, a trade info id, an int result type and a
 * return info string, each read and written through its own getter and setter.
 */
package com.uf.beanlibrary.my;

public class TestRechargeBean {
    private int payType;
    private String baTradeInfoId;
    /**
     * Kept as a raw int; the class places no limit on its range.
     */
    private int resultType;
    private String returnInfo;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getBaTradeInfoId() {
        return baTradeInfoId;
    }

    public void setBaTradeInfoId(String baTradeInfoId) {
        this.baTradeInfoId = baTradeInfoId;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getReturnInfo() {
        return returnInfo;
    }

    public void setReturnInfo(String returnInfo) {
        this.returnInfo = returnInfo;
    }
}
