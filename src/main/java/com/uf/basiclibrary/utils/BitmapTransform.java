/*
 * CircleTransform subclass whose only difference is its class name, which getId uses as its Glide
 * cache key.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;

/**
 * Circle crop for Glide; it is {@link CircleTransform}.
 */
public class BitmapTransform extends CircleTransform {

    public BitmapTransform(Context context) {
        super(context);
    }
}
