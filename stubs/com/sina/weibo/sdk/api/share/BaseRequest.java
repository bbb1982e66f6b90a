/* Stand-in for the old Sina Weibo SDK's BaseRequest (com.sina.weibo.sdk.api.share, not served): a
 * request to the Weibo app. */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
