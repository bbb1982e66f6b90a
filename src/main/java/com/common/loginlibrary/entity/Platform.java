/*
 * Names the supported social platforms; WxLoginManager looks up its PlatformConfig by one of these
 * values.
 */
package com.common.loginlibrary.entity;

/**
 * 平台枚举值
 *
 */
public enum Platform {
    QQ(1),
    WX(2),
    Sina(3),
    WXCIRCLE(4),
    ;

    Platform(int i) {
    }
}
