/*
 * Posts a share message to Weibo. It optionally loads the image first through ImageLoader, then
 * assembles text, link and image into one request that is sent from the current Activity. A single
 * shared instance holds the context, the message and the listener between the asynchronous load
 * and send. Only failures detected here are reported to the listener; success and cancel come back
 * through the Activity.
 */
package com.common.sharelibrary.sinashare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.common.image.ImageLoader;
import com.common.login.SinaLoginManager;
import com.common.sharelibrary.action.IKHShareListener;
import com.common.sharelibrary.bean.Message;
import com.common.sharelibrary.core.ShareListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * Weibo share for both IKHShareAction and ShareController: a post of the message's text, with its
 * link when one is set and its image when there is one (loaded first when imgUrl is set). The app
 * key is the registered Sina platform's. A request the Weibo SDK does not send is reported as a
 * failure; Weibo's own answer goes to the sending Activity.
 */
public class SinaShare {

    /**
     * One shared instance for the whole process, so each share overwrites the previous message and
     * context.
     */
    private static SinaShare instance;

    private Context context;
    private Message message;

    /**
     * Receives failure calls from this class; it may be null, which onFailure allows for.
     */
    private ShareListener listener;

    /**
     * The context must be an Activity (the request is sent from it); the latest one is kept.
     */
    public static SinaShare getInstance(Context context) {
        if (instance == null) {
            instance = new SinaShare();
        }
        // The context is replaced on every call, so send uses the latest caller's context even for
        // an earlier pending image load.
        instance.context = context;
        return instance;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void setListener(final IKHShareListener listener) {
        // Adapts the IKH listener: success maps to onResult, failure to onError, and cancel to
        // onCancel.
        this.listener = new ShareListener() {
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
        };
    }

    public void setShare(Message message) {
        share(message);
    }

    public void share(Message message) {
        // Stored in the field because send reads the message from there, including after the
        // asynchronous image load.
        this.message = message;

        // A missing type stops here after logging, and the listener is not called.
        if (message.type == null) {
            Log.e("TAG", "设置微博分享类型");
            return;
        }

        if (!TextUtils.isEmpty(message.imgUrl)) {
            // send runs whether or not the image loaded; a null bitmap leaves any imgBmp already
            // set on the message in place.
            ImageLoader.getInstance(context).display(message.imgUrl, new ImageLoader.OnBitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        // Writes into the message currently held, which is the field and not this
                        // call's parameter.
                        SinaShare.this.message.imgBmp = bitmap;
                    }
                    send();
                }
            });
        } else {
            send();
        }
    }

    private void send() {
        String appKey = SinaLoginManager.getInstance().getAppId();
        // Without a registered Sina app key, nothing is sent and the listener gets a failure.
        if (appKey == null) {
            Log.e("TAG", "please register Sina first");
            onFailure();
            return;
        }

        String text = message.text == null ? "" : message.text;
        if (!TextUtils.isEmpty(message.webpageUrl)) {
            // Text "Hi" with link L gives "Hi L"; with no text the leading space is trimmed away,
            // leaving "L".
            text = (text + " " + message.webpageUrl).trim();
        }
        TextObject textObject = new TextObject();
        textObject.text = text;
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = textObject;
        if (message.imgBmp != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(message.imgBmp);
            weiboMessage.imageObject = imageObject;
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current millisecond time serves as the transaction id of this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(context, appKey);
        // The app is registered with the SDK before the request is sent.
        api.registerApp();
        // The cast throws a ClassCastException if the stored context is not an Activity. A false
        // return from sendRequest is the only failure detected after sending starts.
        if (!api.sendRequest((Activity) context, request)) {
            onFailure();
        }
    }

    /**
     * Calls onFailure on the current listener if one is set, otherwise does nothing.
     */
    private void onFailure() {
        if (listener != null) {
            listener.onFailure();
        }
    }
}
