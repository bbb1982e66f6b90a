/*
 * Builds WeChat SDK send requests from a Message and sends them through the IWXAPI from
 * WechatApiProvider, targeting either the timeline or a chat session. share checks the type and
 * picks the scene, then dispatch calls one builder by type. Image and webpage shares first load
 * imgUrl asynchronously and continue in the load callback. Each builder wraps a media object in a
 * WXMediaMessage, attaches PNG thumbnail bytes where needed, and sends a SendMessageToWX.Req
 * tagged with a time-based transaction string. The listener is notified only when handleResponse
 * is called with WeChat's response code.
 */
package com.common.sharelibrary.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.common.image.ImageLoader;
import com.common.login.WechatApiProvider;
import com.common.res.Res;
import com.common.sharelibrary.bean.Message;
import com.common.sharelibrary.core.ShareListener;
import com.common.sharelibrary.util.BitmapUtils;
import com.common.sharelibrary.utils.Constants;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WeChatShare {

    /**
     * Created with the first caller's Context, which is kept for image loading and resources;
     * contexts passed to later getInstance calls are not stored.
     */
    private static WeChatShare instance;

    private Context context;
    private Message message;
    /**
     * Set in share from message.platform; any other platform value keeps the previous value, which
     * starts as false, meaning a chat session.
     */
    private boolean toTimeline;
    private IWXAPI api;

    private ShareListener listener;

    public static WeChatShare getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShare(context);
        }
        return instance;
    }

    private WeChatShare(Context context) {
        this.context = context;
        // The cast means the first context passed in must be an Activity.
        api = WechatApiProvider.getApi((Activity) context);
    }


    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    // Maps a WeChat response code to the listener callbacks
    public void handleResponse(int errCode) {

        // Without a listener the response is dropped, and codes other than the three handled here
        // notify nothing.
        if (listener != null) {
            switch (errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    listener.onSuccess();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    listener.onFailure();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    listener.onCancel();
                    break;
            }
        }
    }


    public void share(Message message) {
        this.message = message;


        // A missing type stops here, before the scene is chosen, so nothing is sent.
        if (message.type == null) {
            Log.e("TAG", "设置微信分享类型");
            return;
        }


        if (message.platform == Constants.WEIXIN) {
            toTimeline = false;
        } else if (message.platform == Constants.WX_PY) {
            toTimeline = true;
        }


        dispatch();


    }


    private void dispatch() {

        // SHARE_IMG and SHARE_WEBPAGE take the URL-loading paths, while music and video use
        // message.imgBmp as it stands, so it must be non-null before compressToPng reads it.
        switch (message.type) {
            case Constants.SHARE_TEXT:
                shareText();
                break;
            case Constants.SHARE_IMG:
                shareImageFromUrl();
                break;
            case Constants.SHARE_WEBPAGE:
                shareWebpageFromUrl();
                break;
            case Constants.SHARE_MUSIC:
                shareMusic(message.title, message.description, message.musicUrl, message.imgBmp);
                break;
            case Constants.SHARE_VIDEO:
                shareVideo(message.title, message.description, message.videoUrl, message.imgBmp);
                break;
        }
    }

    private void shareText() {

        // This only logs when text is null; it does not return, so the request is still sent.
        if (message.text == null && !"".equals(message.text)) {
            Log.e("TAG", "设置微信分享text");
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = message.text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = message.text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    private void shareImage() {
        // The full bitmap goes into the image object and is scaled below before the recycle call,
        // so both uses must stay above it.
        WXImageObject imgObj = new WXImageObject(message.imgBmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is a THUMB_SIZE square whatever the source shape, so an 800 by 600 image
        // is squeezed rather than cropped.
        Bitmap bmp = Bitmap.createScaledBitmap(message.imgBmp, Constants.THUMB_SIZE, Constants.THUMB_SIZE, true);
        // After this, message.imgBmp is recycled and cannot be shared again.
        message.imgBmp.recycle();

        msg.thumbData = BitmapUtils.compressToPng(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }

    private void shareImageFromUrl() {

        // Only null counts as no URL here, so an empty string still goes to the image loader; with
        // no URL, message.imgBmp must already be set.
        if (message.imgUrl == null) {
            shareImage();
        } else {
            ImageLoader.getInstance(context).display(message.imgUrl, new ImageLoader.OnBitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        message.imgBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                    } else {
                        // A failed load falls back to the launcher icon, so the image share still
                        // goes ahead.
                        message.imgBmp = BitmapFactory.decodeResource(context.getResources(), Res.Drawable.ic_launcher);
                    }
                    shareImage();
                }
            });
        }
    }


    private void shareVideo(String title, String desc, String url, Bitmap thumb) {


        // These checks only log and never stop the request, so the caller must set imgBmp before
        // this point.
        if (message.title == null && !"".equals(message.title)) {
            Log.e("TAG", "设置微信分享title");
        }
        if (message.imgBmp == null) Log.e("TAG", "设置微信分享图片");
        if (message.description == null && !"".equals(message.description)) {
            Log.e("TAG", "设置微信分享description");
        }
        if (message.videoUrl == null && !"".equals(message.videoUrl)) {
            Log.e("TAG", "设置微信分享webpageUrl");
        }

        WXVideoObject video = new WXVideoObject();
        video.videoUrl = message.videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = message.title;
        msg.description = message.description;
        // Passing true recycles message.imgBmp after encoding, so it cannot be reused.
        msg.thumbData = BitmapUtils.compressToPng(message.imgBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void shareMusic(String title, String desc, String url, Bitmap thumb) {

        // As in shareVideo, the checks only log and the request is sent regardless.
        if (message.title == null && !"".equals(message.title)) {
            Log.e("TAG", "设置微信分享title");
        }
        if (message.imgBmp == null) Log.e("TAG", "设置微信分享图片");
        if (message.description == null && !"".equals(message.description)) {
            Log.e("TAG", "设置微信分享description");
        }
        if (message.musicUrl == null && !"".equals(message.musicUrl)) {
            Log.e("TAG", "设置微信分享webpageUrl");
        }

        WXMusicObject music = new WXMusicObject();
        music.musicLowBandUrl = message.musicUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = message.title;
        msg.description = message.description;
        msg.thumbData = BitmapUtils.compressToPng(message.imgBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }

    private void shareWebpage() {

        // The checks form one else-if chain: the first failing check is logged and nothing is
        // sent, so a null title, for example, returns without checking imgBmp.
        if (message.title == null && !"".equals(message.title)) {
            Log.e("TAG", "设置微信分享title");
        } else if (message.imgBmp == null) {
            Log.e("TAG", "设置微信分享图片");
        } else if (message.description == null && !"".equals(message.description)) {
            Log.e("TAG", "设置微信分享description");
        } else if (message.webpageUrl == null && !"".equals(message.webpageUrl)) {
            Log.e("TAG", "设置微信分享webpageUrl");
        } else {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = message.webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = message.title;
            msg.description = message.description;
            // Encoding recycles message.imgBmp, so the same Message cannot produce a second
            // webpage share without reloading.
            msg.thumbData = BitmapUtils.compressToPng(message.imgBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }


    private void shareWebpageFromUrl() {
        // With no URL, message.imgBmp must already be set; otherwise shareWebpage only logs and
        // sends nothing.
        if (message.imgUrl == null) {
            shareWebpage();
        } else {
            ImageLoader.getInstance(context).display(message.imgUrl, new ImageLoader.OnBitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        // Unlike the image path, the loaded bitmap is scaled straight to the
                        // THUMB_SIZE square, because here it serves only as the thumbnail.
                        final Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Constants.THUMB_SIZE, Constants.THUMB_SIZE, true);
                        message.imgBmp = thumb;
                    } else {

                        message.imgBmp = BitmapFactory.decodeResource(context.getResources(), Res.Drawable.ic_launcher);
                        Log.e("------------->", "------?");
                    }
                    shareWebpage();
                }
            });
        }
    }


    /**
     * Appends the current time in milliseconds to the type, so "img" becomes "img" followed by
     * that count; two requests of one type in the same millisecond get equal strings.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
