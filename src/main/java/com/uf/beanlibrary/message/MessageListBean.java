/*
 * One row of the message tab, keyed by sender and type and showing the latest message. Only
 * messageStatus can be changed locally.
 */
package com.uf.beanlibrary.message;

/**
 * One message type (sender + type) on the message tab, with its latest message.
 * messageStatus 2 = unread, 1 = read.
 */
public class MessageListBean {
    private String senderId;
    /**
     * type is a primitive int, so it reads 0 when not supplied.
     */
    private int type;
    private String typeTitle;
    private String message;
    private String messagePic;
    private String sendDate;
    /**
     * A primitive int, so an unset status reads 0, which is neither the read nor the unread value.
     * Calling setMessageStatus(1) marks the row read on this object only.
     */
    private int messageStatus;

    public String getSenderId() {
        return senderId;
    }

    public int getType() {
        return type;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public String getMessage() {
        return message;
    }

    public String getMessagePic() {
        return messagePic;
    }

    public String getSendDate() {
        return sendDate;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }
}
