/* Stand-in for the GeTui push SDK's GTCmdMessage (com.getui:sdk, not served): the result of a
 * command, as handed to GTIntentService.onReceiveCommandResult; getAction() tells the subclass
 * (10009 SetTagCmdMessage, 10006 FeedbackCmdMessage). */
package com.igexin.sdk.message;

public class GTCmdMessage {

    private int action;

    public GTCmdMessage() {
    }

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
}
