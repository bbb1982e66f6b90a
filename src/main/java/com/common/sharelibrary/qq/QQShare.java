/*
 * Sends a Message to QQ through the Tencent SDK and forwards the SDK's complete, error and cancel
 * callbacks to the registered ShareListener. share stores the message. When imgUrl is set, it
 * first loads the image asynchronously and saves a local copy before continuing. dispatch then
 * picks a Bundle builder by message type. Each builder fills request keys and calls shareToQQ with
 * this object as the IUiListener, which is how the callbacks below reach the listener.
 */
package com.common.sharelibrary.qq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.common.image.HashUtils;
import com.common.image.ImageLoader;
import com.common.login.TencentProvider;
import com.common.res.Res;
import com.common.sharelibrary.bean.Message;
import com.common.sharelibrary.core.ShareListener;
import com.common.sharelibrary.util.ImageUtils;
import com.common.sharelibrary.utils.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * One instance per process, holding the Context from its latest getInstance call, so later calls
 * use the Activity they pass in.
 */
public class QQShare implements IUiListener {

    private static QQShare instance;

    private Context context;
    private Tencent tencent;
    private Message message;

    /**
     * Local file path written by the image-load callback in share; shareImage sends nothing while
     * it is null.
     */
    private String imagePath;

    /**
     * Must be set before the SDK reports back, because the three callbacks call it without a null
     * check.
     */
    private ShareListener listener;


    /**
     * Passing a different Context replaces both the stored context and the Tencent instance, so
     * builders launch from the latest Activity; the cast means the context must be an Activity.
     */
    public static QQShare getInstance(Context context) {
        if (instance == null) {
            instance = new QQShare(context);
        } else if (instance.context != context) {
            instance.context = context;
            instance.tencent = TencentProvider.getTencent((Activity) context);
        }
        return instance;
    }


    private QQShare(Context context) {
        this.context = context;
        tencent = TencentProvider.getTencent((Activity) context);
    }


    public void share(Message message) {
        this.message = message;

        // Without a type nothing is sent and the listener is not called.
        if (message.type == null) {
            Log.e("TAG", "设置QQ分享类型");
            return;
        }


        // When an image URL is present, dispatch runs only from the load callback, so the share
        // happens asynchronously after the load finishes.
        if (!TextUtils.isEmpty(message.imgUrl)) {
            ImageLoader.getInstance(context).display(message.imgUrl, new ImageLoader.OnBitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        // Scaling to the bitmap's own width and height leaves its size unchanged.
                        message.imgBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                    } else {
                        message.imgBmp = BitmapFactory.decodeResource(context.getResources(), Res.Drawable.ic_launcher);
                    }
                    // This saves message.imgBmp, so the fallback icon is used when loading
                    // fails. imagePath is null when storage is not mounted.
                    imagePath = ImageUtils.saveBitmap(context, message.imgBmp, HashUtils.hash(message.imgUrl));
                    dispatch();
                }
            });
        } else {
            dispatch();
        }
    }


    private void dispatch() {
        // type is non-null here because share returns on null; a type matching no case, or
        // SHARE_VIDEO, sends nothing.
        switch (message.type) {
            case Constants.SHARE_TEXT:
                shareText();
                break;
            case Constants.SHARE_IMG:
                shareImage();
                break;
            case Constants.SHARE_WEBPAGE:
                shareWebpage(message.title, message.description, message.webpageUrl, message.iconUrl);
                break;
            case Constants.SHARE_MUSIC:
                shareMusic();
                break;
            case Constants.SHARE_VIDEO:

                break;
        }
    }


    private void shareText() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        // Text shares need both text and webpageUrl; text fills the title and also the summary
        // when it is non-empty.
        if (message.text != null) {
            bundle.putString("title", message.text);
            if (message.webpageUrl != null) {
                bundle.putString("targetUrl", message.webpageUrl);
                if (!TextUtils.isEmpty(message.text)) {
                    bundle.putString("summary", message.text);
                }
                if (!TextUtils.isEmpty(message.imgUrl)) {
                    bundle.putString("imageUrl", message.imgUrl);
                }
                bundle.putString("appName", "");
                tencent.shareToQQ((Activity) context, bundle, this);
            } else {
                Log.e("TAG", "QQ分享没设置webpageUrl");
            }
        } else {
            Log.e("TAG", "QQ分享没设置text");
        }

    }


    private void shareImage() {
        Bundle bundle = new Bundle();
        // Image shares send the locally saved file path rather than imgUrl, so both the bitmap and
        // the saved path are required.
        if (message.imgBmp != null && imagePath != null) {
            bundle.putString("imageLocalUrl", imagePath);
            bundle.putString("appName", "");
            bundle.putInt("req_type", 5);
            tencent.shareToQQ((Activity) context, bundle, this);
        } else {
            Log.e("TAG", "QQ分享没设置img");
        }
    }


    private void shareMusic() {

        // Unlike shareText, this builder checks nothing: title, targetUrl and audio_url are put
        // even when null.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 2);
        bundle.putString("title", message.title);
        if (!TextUtils.isEmpty(message.text)) {
            bundle.putString("summary", message.text);
        }
        if (!TextUtils.isEmpty(message.imgUrl)) {
            bundle.putString("imageUrl", message.imgUrl);
        }
        bundle.putString("targetUrl", message.webpageUrl);
        bundle.putString("audio_url", message.musicUrl);
        bundle.putString("appName", "");
        bundle.putInt("cflag", 0x01);
        tencent.shareToQQ((Activity) context, bundle, this);

    }


    /**
     * The image shown comes from the icon URL, not imgUrl, and unlike the other builders no
     * req_type key is set.
     */
    private void shareWebpage(String title, String desc, String url, String imgUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", url); //目标Url
        bundle.putString("title", title);//分享标题
        bundle.putString("imageUrl", imgUrl);//分享图片的URL或者本地路径
        bundle.putString("summary", desc);//分享的消息摘要
        tencent.shareToQQ((Activity) context, bundle, this);
    }


    public void setListener(ShareListener listener) {
        this.listener = listener;
    }


    @Override
    public void onComplete(Object arg0) {
        listener.onSuccess();
    }


    @Override
    public void onError(UiError arg0) {
        listener.onFailure();
    }


    @Override
    public void onCancel() {
        listener.onCancel();

    }
}
