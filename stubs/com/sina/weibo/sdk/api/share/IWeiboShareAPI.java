/* Stand-in for the old Sina Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share, not served):
 * the channel to the Weibo app for posts (see WeiboShareSDK for how the stand-in answers). */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean sendRequest(Activity activity, BaseRequest request);
}
