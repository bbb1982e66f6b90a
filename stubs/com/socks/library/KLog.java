/* Stand-in for KLog (com.github.zhaokaiqiang.klog:library, not served): static logger that prints
 * to android.util.Log. Forms: X(), X(Object msg), X(String tag, Object... objects) for
 * X = v/d/i/w/e/a, and json(String) / json(String tag, String json). Without a tag the caller's
 * simple class name is the tag; the message starts with the caller's method and line. */
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KLog {

    private static final int V = Log.VERBOSE;
    private static final int D = Log.DEBUG;
    private static final int I = Log.INFO;
    private static final int W = Log.WARN;
    private static final int E = Log.ERROR;
    private static final int A = Log.ASSERT;

    private static final String DEFAULT_MESSAGE = "execute";
    private static final String NULL = "null";

    private KLog() {
    }

    public static void v() { print(V, null, DEFAULT_MESSAGE); }
    public static void v(Object msg) { print(V, null, msg); }
    public static void v(String tag, Object... objects) { printAll(V, tag, objects); }

    public static void d() { print(D, null, DEFAULT_MESSAGE); }
    public static void d(Object msg) { print(D, null, msg); }
    public static void d(String tag, Object... objects) { printAll(D, tag, objects); }

    public static void i() { print(I, null, DEFAULT_MESSAGE); }
    public static void i(Object msg) { print(I, null, msg); }
    public static void i(String tag, Object... objects) { printAll(I, tag, objects); }

    public static void w() { print(W, null, DEFAULT_MESSAGE); }
    public static void w(Object msg) { print(W, null, msg); }
    public static void w(String tag, Object... objects) { printAll(W, tag, objects); }

    public static void e() { print(E, null, DEFAULT_MESSAGE); }
    public static void e(Object msg) { print(E, null, msg); }
    public static void e(String tag, Object... objects) { printAll(E, tag, objects); }

    public static void a() { print(A, null, DEFAULT_MESSAGE); }
    public static void a(Object msg) { print(A, null, msg); }
    public static void a(String tag, Object... objects) { printAll(A, tag, objects); }

    public static void json(String jsonFormat) { printJson(null, jsonFormat); }
    public static void json(String tag, String jsonFormat) { printJson(tag, jsonFormat); }

    private static void printAll(int priority, String tag, Object[] objects) {
        String message;
        if (objects == null) {
            message = NULL;
        } else if (objects.length == 1) {
            message = toText(objects[0]);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < objects.length; i++) {
                sb.append("Param[").append(i).append("] = ").append(toText(objects[i])).append('\n');
            }
            message = sb.toString();
        }
        log(priority, tag, message);
    }

    private static void print(int priority, String tag, Object msg) {
        log(priority, tag, toText(msg));
    }

    private static void printJson(String tag, String json) {
        String message;
        if (json == null) {
            message = NULL;
        } else {
            try {
                String trimmed = json.trim();
                if (trimmed.startsWith("{")) {
                    message = new JSONObject(trimmed).toString(4);
                } else if (trimmed.startsWith("[")) {
                    message = new JSONArray(trimmed).toString(4);
                } else {
                    message = json;
                }
            } catch (JSONException e) {
                message = json;
            }
        }
        log(D, tag, message);
    }

    private static String toText(Object o) {
        if (o == null) {
            return NULL;
        }
        if (o instanceof Throwable) {
            return Log.getStackTraceString((Throwable) o);
        }
        return o.toString();
    }

    private static void log(int priority, String tag, String message) {
        StackTraceElement caller = caller();
        String where = "";
        if (caller != null) {
            where = "[ (" + caller.getFileName() + ":" + caller.getLineNumber() + ")#" + caller.getMethodName() + " ] ";
            if (tag == null || tag.length() == 0) {
                String cls = caller.getClassName();
                int dot = cls.lastIndexOf('.');
                tag = dot >= 0 ? cls.substring(dot + 1) : cls;
            }
        }
        if (tag == null || tag.length() == 0) {
            tag = "KLog";
        }
        // The whole message goes to android.util.Log in one call, so logcat cuts off a very long
        // message. The real KLog instead splits long messages into chunks of about 4000
        // characters.
        Log.println(priority, tag, where + message);
    }

    private static StackTraceElement caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement el : trace) {
            if (!KLog.class.getName().equals(el.getClassName())) {
                return el;
            }
        }
        return null;
    }
}
