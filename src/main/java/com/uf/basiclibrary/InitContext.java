/*
 * Stores the Context passed to init for global use; it is null until init runs.
 */
package com.uf.basiclibrary;

import android.content.Context;

public class InitContext {
    public static boolean mIsDebug = false;
    public static Context context;
    public static void init(Context _context) {
        context = _context;
    }
}
