/* Stand-in for the GeTui push SDK's PushManager (com.getui:sdk, not served; vendor's own repo).
 * No push server can be reached: the device's client id is made here at the first initialize.
 * Once the app has initialized and registered its GTIntentService, that service is started with
 * the client id; deliver(...) is a push arriving on the phone: it starts the service with the
 * pass-through message. Feedback is never sent. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;
    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the app's push service; the client id goes to the registered intent service. */
    public void initialize(Context context, Class userServiceClass) {
        pushServiceClass = userServiceClass;
        if (clientId == null) {
            // The client id is a random 32-character hex string made on the device and kept only
            // for this process, unlike the SDK's, which its push server assigns.
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        context.startService(new Intent(context, userServiceClass));
        sendClientId(context);
    }

    /** Records the app's GTIntentService subclass; after initialize it gets the client id. */
    public void registerPushIntentService(Context context, Class userIntentServiceClass) {
        intentServiceClass = userIntentServiceClass;
        sendClientId(context);
    }

    /**
     * A pass-through message pushed to this device, handed to the registered intent service's
     * onReceiveMessageData. False (nothing delivered) before initialize and the registration.
     */
    public boolean deliver(Context context, byte[] payload) {
        if (clientId == null || intentServiceClass == null) {
            return false;
        }
        context.startService(new Intent(context, intentServiceClass).setAction(GTIntentService.ACTION_MESSAGE)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId)
                .putExtra(GTIntentService.EXTRA_TASK_ID, UUID.randomUUID().toString())
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString())
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        return true;
    }

    /** Feedback for a received message: none can be sent, so false. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    private void sendClientId(Context context) {
        if (clientId != null && intentServiceClass != null) {
            context.startService(new Intent(context, intentServiceClass).setAction(GTIntentService.ACTION_CLIENT_ID)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }
}
