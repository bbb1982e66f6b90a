/*
 * Holds one check that asks ActivityManager which activity is on top of the most recent task and
 * compares its class name.
 */
package com.uf.basiclibrary.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * View and screen state helpers.
 */
public class ViewUtils {

    /**
     * Whether the activity with this class name is the one on top of the app's task.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || className == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // getRunningTasks(1) returns at most one entry, the most recent task, so its topActivity
        // is the activity on top of that task.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        // getClassName is the fully qualified name, so callers must pass a name such as the one
        // getClass().getName() returns.
        return top != null && className.equals(top.getClassName());
    }
}
