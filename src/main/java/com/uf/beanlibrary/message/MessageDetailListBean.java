/*
 * One message in a thread: source id, type title, headline, body, picture and send time, all
 * read-only strings.
 */
package com.uf.beanlibrary.message;

public class MessageDetailListBean {
    private String messageOrgid;
    private String typeTitle;
    private String messageTitle;
    private String message;
    private String messagePic;
    /**
     * sendDate is not parsed here, so its format is whatever was supplied.
     */
    private String sendDate;

    public String getMessageOrgid() {
        return messageOrgid;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public String getMessageTitle() {
        return messageTitle;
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
}
