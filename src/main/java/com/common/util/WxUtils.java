/*
 * Returns true only when the given API object is non-null and reports the app as installed.
 */
package com.common.util;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class WxUtils {
    public static boolean isWxAppInstalled(IWXAPI wxAPI) {
        return wxAPI != null && wxAPI.isWXAppInstalled();
    }
}
