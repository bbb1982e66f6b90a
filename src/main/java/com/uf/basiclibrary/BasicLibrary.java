/*
 * Keeps a static Context that init stores and a debug flag that BaseFragment reads in onCreate.
 */
package com.uf.basiclibrary;

import android.content.Context;

public class BasicLibrary {
    public static Context context;
    /**
     * Starts false; while it is true, every BaseFragment runs DebugHelper.check in onCreate.
     */
    public static boolean debugMode = false;

    public static void init(Context context) {
        BasicLibrary.context = context;
    }
}
