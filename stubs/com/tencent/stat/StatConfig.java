/* Stand-in for Tencent MTA's StatConfig (com.tencent.stat, vendor jar, not served): keeps the app
 * key; no statistics are sent. */
package com.tencent.stat;

public class StatConfig {

    private static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }
}
