/* Stand-in for the old WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg, not served): a
 * shared message: title, description, thumbnail bytes and one media object. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** The content of a message: text, image, music, video or web page. */
    public interface IMediaObject {
        int TYPE_UNKNOWN = 0;
        int TYPE_TEXT = 1;
        int TYPE_IMAGE = 2;
        int TYPE_MUSIC = 3;
        int TYPE_VIDEO = 4;
        int TYPE_URL = 5;

        int type();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
