/*
 * Adapts IKHShareAction's listener and share calls to the single WeChatShare instance. No state is
 * kept apart from the context of the first call, and the listener is wrapped so WeChatShare's
 * ShareListener events reach the IKH callbacks.
 */
package com.common.sharelibrary.wx;

import android.content.Context;

import com.common.sharelibrary.action.IKHShareListener;
import com.common.sharelibrary.bean.Message;
import com.common.sharelibrary.core.ShareListener;
import com.common.sharelibrary.wechat.WeChatShare;

/**
 * The IKHShareAction side of WeChat sharing. WeChatShare sends, and gets WeChat's answer from
 * WXAPIActivity, so the listener is handed on to it.
 */
public class WXShare {

    private static WXShare instance;

    private Context context;

    /**
     * Created once with the first context; later contexts are ignored, and that first context is
     * the one passed to WeChatShare.
     */
    public static WXShare getInstance(Context context) {
        if (instance == null) {
            instance = new WXShare(context);
        }
        return instance;
    }

    private WXShare(Context context) {
        this.context = context;
    }

    public void setListener(final IKHShareListener listener) {
        // Each call hands WeChatShare a fresh wrapper around the given listener: success maps to
        // onResult, failure to onError and cancel to onCancel.
        WeChatShare.getInstance(context).setListener(new ShareListener() {
            @Override
            public void onSuccess() {
                listener.onResult();
            }

            @Override
            public void onFailure() {
                listener.onError();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    public void setShare(Message msg) {
        WeChatShare.getInstance(context).share(msg);
    }
}
