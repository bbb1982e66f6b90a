/*
 * Enum of two payment kinds, each declared with an integer argument.
 */
package com.common.entity;

public enum PayType {
    WeChatPay(1),
    AliPay(2);

    PayType(int Index) {
    }
}
