/*
 * Static logger that tags each message with the caller's simple class name, method and line, taken
 * from the current thread's stack. Output goes to logListener when one is set, otherwise to
 * Android Log at error, info or debug level. Each method is gated by a public static flag.
 */
package com.common.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    public static interface LogListener {
        public void onLog(String tag, String msg);
    }

    /**
     * Only false has an effect, switching every flag off; passing true leaves the flags as they
     * are.
     */
    public static void setAllEnabled(boolean enabled) {
        if (!enabled) {
            Logger.printEnabled = enabled;
            Logger.logEnabled = enabled;
            Logger.infoEnabled = enabled;
            Logger.warnEnabled = enabled;
            Logger.errorEnabled = enabled;
            Logger.debugEnabled = enabled;
        }
    }


    public static String tag = "";

    public static boolean printEnabled = true;
    public static boolean logEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean debugEnabled = true;

    public static LogListener logListener;

    private static String formatCaller(StackTraceElement caller) {
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);
        String desc = String.format("%s.%s(L:%d)", className, caller.getMethodName(),
                caller.getLineNumber());
        return !TextUtils.isEmpty(Logger.tag) ? Logger.tag + ":" + desc : desc;
    }

    /**
     * Gated by logEnabled, not errorEnabled, and written at error level.
     */
    public static void logError(String msg) {
        if (logEnabled) {

            StackTraceElement caller = Logger.getCaller();
            String desc = formatCaller(caller);
            // A listener replaces Android Log entirely and receives no level.
            if (Logger.logListener != null) {
                Logger.logListener.onLog(desc, msg);
            } else {
                Log.e(desc, msg);
            }

        }
    }

    /**
     * Like logError, gated by logEnabled, at info level.
     */
    public static void log(Object msg) {
        if (logEnabled) {

            StackTraceElement caller = Logger.getCaller();
            String desc = formatCaller(caller);
            if (Logger.logListener != null) {
                Logger.logListener.onLog(desc, String.valueOf(msg));
            } else {
                Log.i(desc, String.valueOf(msg));
            }

        }
    }

    /**
     * Like logError, gated by debugEnabled, at debug level.
     */
    public static void debug(Object msg) {
        if (debugEnabled) {

            StackTraceElement caller = Logger.getCaller();
            String desc = formatCaller(caller);
            if (Logger.logListener != null) {
                Logger.logListener.onLog(desc, String.valueOf(msg));
            } else {
                Log.d(desc, String.valueOf(msg));
            }

        }
    }

    /**
     * Index 4 skips the stack-trace frames, getCaller itself and the logging method, landing on
     * that method's caller; called directly, it returns one frame higher.
     */
    public static StackTraceElement getCaller() {
        return Thread.currentThread().getStackTrace()[4];
    }
}
