/*
 * A static alias that only delegates to isWxAppInstalled.
 */
package com.common.utils;

import com.common.util.WxUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * The name AuthorizeLogin and IKHShareAction use for WxUtils' install check.
 */
public class InstallUtil extends WxUtils {

	public static boolean isWeChatInstall(IWXAPI api) {
		return isWxAppInstalled(api);
	}
}
