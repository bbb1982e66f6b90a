/*
 * Static helpers that read the context's DisplayMetrics on every call, so they follow the current
 * configuration.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;

/**
 * Screen measures: dp to pixels and the screen width. DensityUtils, ScreenUtils and
 * DisplayUtils are the same under other names.
 */
public class Util {

    /**
     * Pixels for a length in dp on this screen, rounded: 5 dp at density 2 gives 10.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 1.3 dp at
        // density 1.5 is 1.95, plus 0.5 gives 2.45, which becomes 2.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
