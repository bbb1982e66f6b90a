/* Stand-in for the GeTui push SDK's PushManager (com.getui:sdk, not served; vendor's own repo).
 * No push server can be reached: initialize and registerPushIntentService only record the classes
 * handed to them; no client id is given, no message arrives, feedback is never sent. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Records the app's push service class; nothing is started (no push server). */
    public void initialize(Context context, Class userServiceClass) {
        pushServiceClass = userServiceClass;
    }

    /** Records the app's GTIntentService subclass; no callback will ever be made. */
    public void registerPushIntentService(Context context, Class userIntentServiceClass) {
        intentServiceClass = userIntentServiceClass;
    }

    /** Feedback for a received message: none can be sent, so false. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
