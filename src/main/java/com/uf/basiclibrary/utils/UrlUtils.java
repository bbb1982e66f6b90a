/*
 * formatUrl passes the address to ImageSubUtils.getUrl and returns its result.
 */
package com.uf.basiclibrary.utils;

/**
 * The full-size address of a picture: {@link ImageSubUtils#getUrl} drops the size part.
 */
public class UrlUtils extends ImageSubUtils {

    public static String formatUrl(String url) {
        return getUrl(url);
    }
}
