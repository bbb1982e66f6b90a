/*
 * Carries an int type plus a name string and a picture string, all set together by the constructor
 * and each replaceable afterwards; this class does not define what the type values mean.
 */
package com.uf.basiclibrary.event;

public class ModifyWeChatBindStatusEvent {
    private int type;
    private String mWeChatName;
    private String mWeChatPic;

    public ModifyWeChatBindStatusEvent(int type, String name, String pic){
        this.type = type;
        this.mWeChatName = name;
        this.mWeChatPic = pic;
    }

    public String getmWeChatName() {
        return mWeChatName;
    }

    public void setmWeChatName(String mWeChatName) {
        this.mWeChatName = mWeChatName;
    }

    public String getmWeChatPic() {
        return mWeChatPic;
    }

    public void setmWeChatPic(String mWeChatPic) {
        this.mWeChatPic = mWeChatPic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
