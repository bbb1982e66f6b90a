/*
 * Holds login platform settings keyed by platform, in the same map that PlatformRegistry exposes;
 * registering a platform twice keeps only the latest config.
 */
package com.common.api;

import com.common.login.PlatformRegistry;
import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.entity.PlatformConfig;
import com.common.loginlibrary.exception.LoginException;

import java.util.Map;

public class RegisterConfig {
    // One registry with PlatformRegistry, so a platform registered on either side serves both.
    private static Map<Platform, PlatformConfig> registerPlatform = PlatformRegistry.getRegistry();

    /**
     * 注册平台
     *
     * @param config
     */
    public static void registerPlatform(PlatformConfig config) {
        registerPlatform.put(config.getPlatform(), config);
    }

    public static Map<Platform,PlatformConfig> getRegisterPlatform(){
        return registerPlatform;
    }

    /**
     * Returns the config or null; a missing platform only prints a stack trace, so callers must
     * check for null, as the Sina and Tencent helpers do.
     */
    public static PlatformConfig checkIsRegister(Platform platform) {
        PlatformConfig config = null;
        try {
            config = getRegisterPlatform().get(platform);
            if(config==null){
                throw new LoginException("please register " + platform + " first");
            }
        } catch (LoginException e) {
            e.printStackTrace();
        }
        return config;
    }
}
