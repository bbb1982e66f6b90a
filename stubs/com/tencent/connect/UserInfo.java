/* Stand-in for the QQ open SDK's UserInfo (com.tencent.connect, not served): asks for the signed-in
 * user's profile. Without the QQ app no session exists, so getUserInfo ends in onError. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import android.os.Handler;
import android.os.Looper;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Unlike the QQ SDK, which fetches the profile over the network with the token,
                // this stub never reads the token.
                listener.onError(new UiError(Tencent.ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "no QQ session"));
            }
        });
    }
}
