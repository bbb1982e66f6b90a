/*
 * Two more names for Util.dip2px: dp2px and dpToPx both pass on the context and the dp value and
 * return its pixel result.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;

/**
 * The names other screens use for {@link Util}'s measures.
 */
public class DensityUtils extends Util {

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
