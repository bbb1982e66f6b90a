/*
 * Receives callbacks from the push SDK's intent service and mostly logs them. Pass-through
 * messages are acknowledged with sendFeedbackMessage. Their payload is decoded to a string and
 * handed to handleMessage, which posts it on RxBus as a TextHolderQ. The client id reported by the
 * SDK is stored in ApplicationConstant.GETUIClientId. Command results are routed by action code to
 * handlers that only log them.
 */
package com.uf.ufball.getui;

import android.content.Context;

import com.socks.library.KLog;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.uf.basiclibrary.AppConfig;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.event.TextHolderQ;

public class GeTuiIntentService extends GTIntentService {

    /**
     * Static, so the count outlives a single service instance. It grows only when the payload
     * equals the fixed string checked in onReceiveMessageData.
     */
    private static int messageCount;
    private Context context;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        KLog.d("GetuiSdkDemo", "onReceiveServicePid -> " + pid);
        this.context = context;
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        String appid = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String cid = msg.getClientId();

        //第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);


        KLog.d("GetuiSdkDemo", "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        KLog.d("GetuiSdkDemo", "onReceiveMessageData -> "
                + "appid = " + appid
                + "\ntaskid = " + taskId
                + "\nmessageid = " + messageId
                + "\npkg = " + pkgName
                + "\ncid = " + cid);

        if (payload == null) {
            KLog.e("GetuiSdkDemo", "receiver payload = null");
        } else {
            // Decoded with the platform default charset. A null payload is logged and not
            // forwarded.
            String data = new String(payload);
            KLog.d("GetuiSdkDemo", "receiver payload = " + data);

            // A payload equal to this fixed string gets a dash and the running count appended
            // before dispatch. For example, the first such message gets "-0" appended, and
            // messageCount becomes 1.
            if (data.equals("收到一条透传测试消息")) {
                data = data + "-" + messageCount;
                messageCount++;
            }
            handleMessage(data, 0);
        }
        KLog.d("GetuiSdkDemo", "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        KLog.e("GetuiSdkDemo", "onReceiveClientId -> " + "clientid = " + clientid);
        // Kept in a static field so other code can read the client id without a reference to this
        // service. It is overwritten on each callback.
        com.uf.basiclibrary.ApplicationConstant.GETUIClientId = clientid;
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        KLog.d("GetuiSdkDemo", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        KLog.d("GetuiSdkDemo", "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();
        // Action 10009 goes to the set-tag handler and 10006 to the feedback handler, each by
        // casting. Any other action is only logged above.
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void handleSetTagResult(SetTagCmdMessage cmdMessage) {
        String sn = cmdMessage.getSn();
        String code = cmdMessage.getCode();
        String msg = "设置标签失败, 未知异常";
        // Integer.valueOf throws NumberFormatException if the code is null or not a decimal
        // integer. Codes not listed keep the default text set just above.
        switch (Integer.valueOf(code)) {
            case 0:
                msg = "设置标签成功";
                break;
            case 20001:
                msg = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                msg = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                msg = "设置标签失败, 标签重复";
                break;
            case 20004:
                msg = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                msg = "设置标签失败, 未知异常";
                break;
            case 20006:
                msg = "设置标签失败, tag 为空";
                break;
            case 20008:
                msg = "还未登陆成功";
                break;
            case 20009:
                msg = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                msg = "已存 tag 超过限制";
                break;
            default:
                break;
        }
        KLog.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code + ", text = " + msg);
    }

    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appId = feedbackCmdMsg.getAppid();
        String taskId = feedbackCmdMsg.getTaskId();
        String actionId = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        KLog.d("GetuiSdkDemo", "onReceiveCommandResult -> " + "appid = " + appId + "\ntaskid = " + taskId + "\nactionid = " + actionId + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * 处理透传消息
     */
    private void handleMessage(String msg, int type) {
        KLog.e("getui----->" + msg);
        // Any RxBus subscriber for TextHolderQ receives the payload text.
        RxBus.getInstance().post(new TextHolderQ(msg));
    }
}
