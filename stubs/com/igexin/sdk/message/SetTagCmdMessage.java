/* Stand-in for the GeTui push SDK's SetTagCmdMessage (com.getui:sdk, not served): result of a
 * set-tag command (action 10009): serial number and result code. */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {

    public static final int ACTION = 10009;

    private String sn;
    private String code;

    public SetTagCmdMessage() {
        super(ACTION);
    }

    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
