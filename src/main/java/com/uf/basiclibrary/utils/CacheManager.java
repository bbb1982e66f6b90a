/*
 * Singleton subclass of ImageCacheUtils that renames the disk-cache clear and the size formatting
 * calls.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;

/**
 * {@link ImageCacheUtils} under the names the other screens use.
 */
public class CacheManager extends ImageCacheUtils {

    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * Clears the picture cache that getCacheSize measures.
     */
    public void clearInternalCache(Context context) {
        // Passes the given context on to clearImageDiskCache.
        clearImageDiskCache(context);
    }

    /**
     * Static pass-through to getFormatSize.
     */
    public static String formatSize(double size) {
        return getFormatSize(size);
    }
}
