/* Stand-in for the old Sina Weibo SDK's WeiboAuthListener (com.sina.weibo.sdk.auth, not served):
 * result of SsoHandler.authorize. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
