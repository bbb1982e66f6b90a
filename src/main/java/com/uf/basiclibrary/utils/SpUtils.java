/*
 * SPUtil with a single put that chooses the typed setter from the value's runtime class.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;

/**
 * Another name for SPUtil (one caller) that stores a value of any of the kept types by put.
 */
public class SpUtils extends SPUtil {

    public SpUtils(Context context, String name) {
        super(context, name);
    }

    public void put(String key, Object value) {
        if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else {
            // Any other type, such as Float or Double, is stored as its text, and null becomes the
            // string "null".
            putString(key, String.valueOf(value));
        }
    }
}
