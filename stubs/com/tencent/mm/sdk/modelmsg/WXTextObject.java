/* Stand-in for the old WeChat SDK's WXTextObject (com.tencent.mm.sdk.modelmsg, not served). */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;

    @Override
    public int type() {
        return TYPE_TEXT;
    }
}
