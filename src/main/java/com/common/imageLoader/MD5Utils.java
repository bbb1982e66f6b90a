/*
 * A static alias that only delegates to hash.
 */
package com.common.imageLoader;

import com.common.image.HashUtils;

/**
 * The name QQShareSdk uses for HashUtils' URL hash.
 */
public class MD5Utils extends HashUtils {

	public static String hashKeyFromUrl(String url) {
		return hash(url);
	}
}
