/*
 * Single-method callback through which a Platform object is handed to the implementer.
 */
package com.uf.basiclibrary.callback;

import com.common.loginlibrary.entity.Platform;

public interface PlatformCallback {

    /**
     * 平台信息。
     */
    void onPlatform(Platform plat);
}
