/*
 * Installs StrictMode thread and VM policies that turn on every check the builders offer and only
 * log violations.
 */
package com.uf.basiclibrary.utils;

import android.os.StrictMode;

/**
 * Debug-build checks (run only when BasicLibrary.debugMode is set): logs disk and network work on
 * the main thread and leaked objects (StrictMode, penalty log). Turned on once.
 */
public class DebugHelper {

    private static boolean checking;

    /**
     * The flag is read and set under the class lock, so a second call from any thread does
     * nothing.
     */
    public static synchronized void check() {
        if (checking) {
            return;
        }
        checking = true;
        // A thread policy covers only the thread that sets it, so check must be called on the main
        // thread to watch main-thread work.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }
}
