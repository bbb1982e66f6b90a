/*
 * Sends a `Message` to QQ through the Tencent SDK. `setShare` stores the message; if `imgUrl` is
 * set, it first loads that image asynchronously, saves it to storage and records the file path.
 * `sendShare` then dispatches on `msg.type` to a builder that fills a `Bundle` and calls
 * `shareToQQ`, passing this object as the `IUiListener`. The SDK's callbacks are forwarded to the
 * `IKHShareListener` given to `setListener`. `msg`, `path` and the listener are fields of the
 * single instance, so a `path` saved for an earlier share is still set when a later message has no
 * `imgUrl`.
 */
package com.common.sharelibrary.qqshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.common.api.TencentInstance;
import com.common.imageLoader.EasyImageLoader;
import com.common.imageLoader.MD5Utils;
import com.common.loginsharelibrary.R;
import com.common.sharelibrary.action.IKHShareListener;
import com.common.sharelibrary.bean.Message;
import com.common.sharelibrary.utils.SaveBitmap;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import static com.common.sharelibrary.utils.Constants.SHARE_IMG;
import static com.common.sharelibrary.utils.Constants.SHARE_MUSIC;
import static com.common.sharelibrary.utils.Constants.SHARE_TEXT;
import static com.common.sharelibrary.utils.Constants.SHARE_VIDEO;
import static com.common.sharelibrary.utils.Constants.SHARE_WEBPAGE;

/**
 * This is a single instance. The Context from the latest getInstance call replaces the one
 * kept before.
 */
public class QQShareSdk implements IUiListener {
    private static QQShareSdk instance;
    private Context mContext;
    private Tencent mTencent;

    private String path;

    private QQShareSdk(Context mContext) {
        this.mContext = mContext;
        // The context must be an `Activity`; it is cast both here and in every `shareToQQ` call.
        mTencent = TencentInstance.getTencentInstance((Activity) mContext);
    }

    public static QQShareSdk getInstance(Context mContext) {
        if (instance == null)
            instance = new QQShareSdk(mContext);
        else if (instance.mContext != mContext) {
            instance.mContext = mContext;
            instance.mTencent = TencentInstance.getTencentInstance((Activity) mContext);
        }
        return instance;
    }

    private Message msg;

    public void setShare(Message msg) {
        this.msg = msg;
        if (msg.type == null) {
            // Only logs: nothing is sent and the listener receives no callback.
            Log.e("TAG", "设置QQ分享类型");
        } else {
            if (!TextUtils.isEmpty(msg.imgUrl)) {
                //加载网络图片
                EasyImageLoader.getInstance(mContext).getBitmap(msg.imgUrl, new EasyImageLoader.BitmapCallback() {
                    @Override
                    public void onResponse(Bitmap bitmap) {

                        // A null result falls back to the launcher icon, so `shareImg` still has a
                        // bitmap to save.
                        if (bitmap != null) {
                            // With `resize` set to 1 the copy keeps the source size; for example,
                            // 640x480 divided by 1 stays 640x480.
                            int resize = 1;
                            msg.imgBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / resize, bitmap.getHeight() / resize, true);
                        } else {
                            msg.imgBmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                        }

                        // The URL's hash is used as the file name, so sharing the same URL again
                        // writes to the same file. `savePath` returns null when storage is not
                        // mounted, and `shareImg` then only logs.
                        String hashKey = MD5Utils.hashKeyFromUrl(msg.imgUrl);

                        path = SaveBitmap.savePath(mContext, msg.imgBmp, hashKey);
                        sendShare();
                    }
                });
            } else {
                // Without `imgUrl`, `path` is not updated and keeps whatever an earlier share
                // left.
                sendShare();
            }
        }
    }

    private void sendShare() {
        // The string switch compares with `equals`. Any type not listed, and `SHARE_VIDEO`, sends
        // nothing and fires no callback.
        switch (msg.type) {
            case SHARE_TEXT:
                shareText();
                break;
            case SHARE_IMG:
                shareImg();
                break;
            case SHARE_MUSIC:
                shareMusic();
                break;
            case SHARE_VIDEO:
                break;
            case SHARE_WEBPAGE:
                // Webpage shares use `iconUrl` as the image, not `imgUrl`.
                shareWebpage(msg.title, msg.description, msg.webpageUrl, msg.iconUrl);
                break;
        }
    }

    /**
     * Both `text` and `webpageUrl` are required. `text` becomes the title and, when non-empty, the
     * summary too. An empty `text` passes the null check but adds no summary.
     */
    private void shareText() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (msg.text != null) {
            params.putString("title", msg.text);

            //分享的点击链接
            if (msg.webpageUrl != null) {
                params.putString("targetUrl", msg.webpageUrl);

                //文字描述
                if (!TextUtils.isEmpty(msg.text))
                    params.putString("summary", msg.text);

                if (!TextUtils.isEmpty(msg.imgUrl))
                    params.putString("imageUrl", msg.imgUrl);

                params.putString("appName", "");
                mTencent.shareToQQ((Activity) mContext, params, this);
            } else {
                Log.e("TAG", "QQ分享没设置webpageUrl");
            }

        } else {
            Log.e("TAG", "QQ分享没设置text");
        }

    }

    /**
     * Shares the local file at `path`, not `imgBmp` itself. A bitmap given through `setImgBmp`
     * without `imgUrl` still needs a `path` from an earlier share to be sent.
     */
    private void shareImg() {
        Bundle params = new Bundle();
        if (msg.imgBmp != null && path != null) {
            params.putString("imageLocalUrl", path);
            params.putString("appName", "");
            params.putInt("req_type", 5);
            mTencent.shareToQQ((Activity) mContext, params, this);
        } else {
            Log.e("TAG", "QQ分享没设置img");
        }
    }

    private void shareVideo(String title, String description, String videoUrl, Bitmap bmp) {


    }

    /**
     * Unlike `shareText`, no field is checked, so a missing title, target or audio URL is put into
     * the bundle as null.
     */
    private void shareMusic() {
        Bundle params = new Bundle();
        params.putInt("req_type", 2);
        params.putString("title", msg.title);
        //分享描述
        if (!TextUtils.isEmpty(msg.text))
            params.putString("summary", msg.text);

        if (!TextUtils.isEmpty(msg.imgUrl))
            params.putString("imageUrl", msg.imgUrl);

        params.putString("targetUrl", msg.webpageUrl);
        params.putString("audio_url", msg.musicUrl);

        //QQ客户端会将该字段作为跳回第三方应用时显示的名称
        params.putString("appName", "");
        //QZone 分享附加标志位
        params.putInt("cflag", 1);

        mTencent.shareToQQ((Activity) mContext, params, this);
    }

    /**
     * Sets no `req_type`, unlike the other builders, and passes fields straight through even when
     * null.
     */
    private void shareWebpage(String title, String description, String webpageUrl, String iconUrl) {
        //分享图文消息
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", webpageUrl);
        bundle.putString("title", title);
        bundle.putString("imageUrl", iconUrl);
        bundle.putString("summary", description);
        mTencent.shareToQQ((Activity) mContext, bundle, this);

    }

    private IKHShareListener mListener;

    public void setListener(IKHShareListener lst) {
        mListener = lst;
    }

    /**
     * All three callbacks require `setListener` to have been called; they forward the SDK outcome
     * with its argument dropped.
     */
    @Override
    public void onComplete(Object o) {
        mListener.onResult();
    }

    @Override
    public void onError(UiError uiError) {
        mListener.onError();
    }

    @Override
    public void onCancel() {
        mListener.onCancel();
    }
}
