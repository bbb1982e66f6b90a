/*
 * onBind returns null, so the service can be started but not bound.
 */
package com.uf.ufball.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own push service that MainActivity hands to PushManager.initialize.
 */
public class GeTuiPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
