/*
 * Mutable static strings for the phone IMEI and a client id, both empty until assigned.
 */
package com.uf.basiclibrary;

public class ApplicationConstant {
    /**
     * 手机imei
     */
    public static String IMEI = "";

    /**
     * GetuiClientId
     */
    public static String GETUIClientId = "";
}
