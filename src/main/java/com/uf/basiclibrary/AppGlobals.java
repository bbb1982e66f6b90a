/*
 * Static fields that the application sets to itself once at startup.
 */
package com.uf.basiclibrary;

import android.app.Application;
import android.content.Context;

/**
 * Application-wide holders read by library code; set once by BaseApplication.
 */
public class AppGlobals {
    /**
     * All three fields point to the same Application object once it is created; before that they
     * are null.
     */
    public static Application app;
    public static Context appContext;
    public static Context context;
}
