/* Stand-in for the old WeChat SDK's WXMusicObject (com.tencent.mm.sdk.modelmsg, not served). */
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {

    public String musicUrl;
    public String musicLowBandUrl;
    public String musicDataUrl;
    public String musicLowBandDataUrl;

    @Override
    public int type() {
        return TYPE_MUSIC;
    }
}
