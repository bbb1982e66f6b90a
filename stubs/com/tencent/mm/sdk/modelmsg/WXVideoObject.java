/* Stand-in for the old WeChat SDK's WXVideoObject (com.tencent.mm.sdk.modelmsg, not served). */
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

    public String videoUrl;
    public String videoLowBandUrl;

    @Override
    public int type() {
        return TYPE_VIDEO;
    }
}
