/* Stand-in for the old Sina Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api, not served): a
 * post made of a text and a picture. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
