/*
 * Thin singleton in front of UpdateApk that stores only an activity. configure passes the manual
 * flag and callback to UpdateApk, and checkUpdate runs the check, so configure must come first and
 * applies to that one check.
 */
package com.uf.basiclibrary.http.down;

import android.app.Activity;

import com.uf.basiclibrary.http.down.listener.UpdateCallback;

/**
 * The update check under the other callers' names; UpdateApk does the work:
 * getInstance(activity).configure(manual, callback) then checkUpdate().
 */
public class UpdateManager {
    private static UpdateManager instance;
    private Activity activity;

    public static synchronized UpdateManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new UpdateManager();
        }
        // Replaced on every getInstance call, as UpdateApk's own activity is.
        instance.activity = activity;
        return instance;
    }

    public UpdateManager configure(boolean manualUpdate, UpdateCallback callback) {
        UpdateApk.init(activity).setmManualUpdate(manualUpdate, callback);
        return this;
    }

    public void checkUpdate() {
        UpdateApk.init(activity).checkVersion();
    }
}
