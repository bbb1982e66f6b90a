/*
 * Lazily creates, registers and caches the WeChat API object from the registered WX app id, and
 * passes incoming intents to it once it exists.
 */
package com.common.login;

import android.app.Activity;
import android.content.Intent;

import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.entity.PlatformConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatApiProvider {
	
	private static IWXAPI api;

	public static IWXAPI getApi(Activity activity) {
		if (api == null) {
			PlatformConfig config = PlatformRegistry.getConfig(Platform.WX);
			String id = config.getAppId();
			api = WXAPIFactory.createWXAPI(activity, id, false);
			api.registerApp(id);
		}
		return api;
	}
	
	public static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		// Intents that arrive before getApi has run are ignored.
		if (api != null) {
			api.handleIntent(intent, handler);
 		}
	}
}
