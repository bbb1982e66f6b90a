/* Stand-in for the GeTui push SDK's FeedbackCmdMessage (com.getui:sdk, not served): result of a
 * feedback command (action 10006). */
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {

    public static final int ACTION = 10006;

    private String appid;
    private String taskId;
    private String actionId;
    private String result;
    private long timeStamp;
    private String clientId;

    public FeedbackCmdMessage() {
        super(ACTION);
    }

    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }

    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }

    public String getActionId() { return actionId; }
    public void setActionId(String actionId) { this.actionId = actionId; }

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }

    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }

    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
}
