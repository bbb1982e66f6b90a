/* Stand-in for the old Sina Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share, not served).
 * The Weibo app is never there: registerApp and sendRequest send nothing and return false (no
 * answer comes back to the activity). */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new NoWeiboApi();
    }

    private static final class NoWeiboApi implements IWeiboShareAPI {
        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            return false;
        }
    }
}
