/* Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi, not served). The
 * WeChat app is never there: isWXAppInstalled() is false, sendReq sends nothing and returns false
 * (no answer comes back, as with the real SDK when WeChat is missing), and handleIntent finds no
 * WeChat answer in any intent (false, handler not called). registerApp keeps the app id and
 * returns false (nothing to register with). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * The context and checkSignature arguments are ignored here, whereas the WeChat SDK uses the
     * context to reach the WeChat app and checks its signature when checkSignature is true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChatApi(appId);
    }

    private static final class NoWeChatApi implements IWXAPI {
        private String appId;

        NoWeChatApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
