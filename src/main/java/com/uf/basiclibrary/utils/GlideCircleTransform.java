/*
 * Adds nothing to CircleTransform; the constructor only passes the context up.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;

/**
 * Circle crop for Glide; it is {@link CircleTransform}.
 */
public class GlideCircleTransform extends CircleTransform {

    public GlideCircleTransform(Context context) {
        super(context);
    }
}
