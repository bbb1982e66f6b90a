/*
 * A CircleTransform subclass that adds nothing; the context goes straight to it.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;

/**
 * Circle crop for Glide; it is {@link CircleTransform}.
 */
public class IconTransformation extends CircleTransform {

    public IconTransformation(Context context) {
        super(context);
    }
}
