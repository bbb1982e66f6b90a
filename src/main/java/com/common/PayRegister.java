/*
 * One process-wide map from payment type to signing settings; registering a type again replaces
 * its entry, and an unregistered type looks up as null.
 */
package com.common;

import com.common.entity.BaseSign;
import com.common.entity.PayType;

import java.util.HashMap;
import java.util.Map;

public class PayRegister {
    private static Map<PayType, BaseSign> map = new HashMap<>();

    public static void registerPay(PayType type,BaseSign sign){
        map.put(type,sign);
    }

    public static BaseSign getRegisterMap(PayType type) {
        return map.get(type);
    }
}
