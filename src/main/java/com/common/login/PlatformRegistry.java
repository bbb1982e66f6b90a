/*
 * Holds one configuration per platform in a static map, keyed by the platform each configuration
 * reports; registering the same platform again replaces the earlier entry.
 */
package com.common.login;

import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.entity.PlatformConfig;
import com.common.loginlibrary.exception.LoginException;

import java.util.HashMap;
import java.util.Map;

public class PlatformRegistry {
	

	private static Map<Platform, PlatformConfig> registry = new HashMap<Platform, PlatformConfig>();
	
	public static void register(PlatformConfig entity) {
		registry.put(entity.getPlatform(), entity);
	}
	
	public static Map<Platform, PlatformConfig> getRegistry() {
		return registry;
	}
	
	/**
	 * Returns null for an unregistered platform after printing a stack trace, so callers must
	 * check for null.
	 */
	public static PlatformConfig getConfig(Platform platform) {
			PlatformConfig result = null;
			try {
				result = getRegistry().get(platform);
				if (result == null) {
					throw new LoginException("please register " + platform + " first");
				}
			} catch (LoginException e) {
				e.printStackTrace();
			}
		return result;
	}

}
