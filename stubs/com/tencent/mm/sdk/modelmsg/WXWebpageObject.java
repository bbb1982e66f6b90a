/* Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg, not served). */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    @Override
    public int type() {
        return TYPE_URL;
    }
}
