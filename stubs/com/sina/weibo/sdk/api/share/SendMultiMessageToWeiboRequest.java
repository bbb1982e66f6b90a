/* Stand-in for the old Sina Weibo SDK's SendMultiMessageToWeiboRequest (com.sina.weibo.sdk.api.share,
 * not served): the request to post a WeiboMultiMessage. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {

    public WeiboMultiMessage multiMessage;
}
