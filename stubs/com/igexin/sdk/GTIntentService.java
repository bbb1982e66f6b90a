/* Stand-in for the GeTui push SDK's GTIntentService (com.getui:sdk, not served): the service the
 * app subclasses for push callbacks. The PushManager stand-in starts it with what the push service
 * has for the app (the client id, or a pass-through message); each start is handed to its callback
 * and the service then stops. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    static final String ACTION_CLIENT_ID = "com.igexin.sdk.CLIENT_ID";
    static final String ACTION_MESSAGE = "com.igexin.sdk.MESSAGE";
    static final String EXTRA_CLIENT_ID = "clientId";
    static final String EXTRA_TASK_ID = "taskId";
    static final String EXTRA_MESSAGE_ID = "messageId";
    static final String EXTRA_PAYLOAD = "payload";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Hands the start's client id or message to the callback for it. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CLIENT_ID.equals(intent.getAction())) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            GTTransmitMessage message = new GTTransmitMessage();
            message.setTaskId(intent.getStringExtra(EXTRA_TASK_ID));
            message.setMessageId(intent.getStringExtra(EXTRA_MESSAGE_ID));
            message.setPayload(intent.getByteArrayExtra(EXTRA_PAYLOAD));
            message.setPkgName(getPackageName());
            message.setClientId(intent.getStringExtra(EXTRA_CLIENT_ID));
            onReceiveMessageData(this, message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * No start here ever calls this, onReceiveOnlineState or onReceiveCommandResult; the SDK calls
     * them as its own push service reports its pid, connection state and command results.
     */
    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
