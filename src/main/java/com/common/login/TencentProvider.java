/*
 * Lazily creates and caches one Tencent instance from the registered QQ app id, also setting that
 * id as the statistics app key; returns null while no QQ config is registered.
 */
package com.common.login;

import android.app.Activity;

import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.entity.PlatformConfig;
import com.tencent.stat.StatConfig;
import com.tencent.tauth.Tencent;

public class TencentProvider {
	
	private static Tencent tencent;
	
	public static Tencent getTencent(Activity activity) {
		if (tencent == null) {
			PlatformConfig config = PlatformRegistry.getConfig(Platform.QQ);
			if (config == null) {
				return null;
			}
			String id = config.getAppId();
			StatConfig.setAppKey(id);
			tencent = Tencent.createInstance(id, activity);
		}
		return tencent;
	}

}
