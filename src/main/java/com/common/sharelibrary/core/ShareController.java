/*
 * Collects share content through setters on one shared instance and routes it to the QQ, Sina or
 * WeChat sharer selected by platform. share first registers the caller's listener on that sharer's
 * singleton. dispatch then copies every field into a new Message and hands it over, so the
 * listener is in place before the sharer can report back. Fields keep their values between shares,
 * so anything not set again is reused by the next call. For the two WeChat platforms the WeChat
 * app must be installed; otherwise a toast is shown and nothing is sent.
 */
package com.common.sharelibrary.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.common.login.WechatApiProvider;
import com.common.sharelibrary.bean.Message;
import com.common.sharelibrary.qq.QQShare;
import com.common.sharelibrary.sinashare.SinaShare;
import com.common.sharelibrary.utils.Constants;
import com.common.sharelibrary.wechat.WeChatShare;
import com.common.util.WxUtils;

public class ShareController {

    /**
     * Created on the first getInstance call and never cleared, so setter state lives for the whole
     * process.
     */
    private static ShareController instance;

    // Platforms: 1 WeChat timeline, 2 QQ, 3 Sina, 4 WeChat session
    private int platform;
    private String title;
    private String type;
    private String text;
    private String description;
    private String imgUrl;
    private Bitmap imgBmp;
    private String iconUrl;
    private Bitmap iconBmp;
    private String webpageUrl;
    private String musicUrl;
    private String videoUrl;

    public static ShareController getInstance() {
        if (instance == null) {
            instance = new ShareController();
        }
        return instance;
    }


    public void setPlatform(int platform) {
        this.platform = platform;
    }


    public void setText(String text) {
        this.text = text;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public void setType(String type) {
        this.type = type;

    }


    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public void setImgBmp(Bitmap imgBmp) {
        this.imgBmp = imgBmp;
    }


    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public void setIconBmp(Bitmap iconBmp) {
        this.iconBmp = iconBmp;
    }


    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }


    /**
     * Registers the listener on the chosen platform's singleton, then builds and sends the
     * message.
     */
    public void share(Context context, ShareListener listener) {
        if (platform == -1) {
            Log.e("TAG", "设置分享渠道");
            return;
        }
        // A platform value matching no case registers no listener but still reaches dispatch,
        // whose switch also matches nothing, so nothing is sent.
        switch (platform) {
            case Constants.QQ:
                QQShare.getInstance(context).setListener(listener);
                break;
            case Constants.SINA:
                SinaShare.getInstance(context).setListener(listener);
                break;
            case Constants.WX_PY:
            case Constants.WEIXIN:
                // The cast requires the context to be an Activity for platforms 1 and 4.
                if (WxUtils.isWxAppInstalled(WechatApiProvider.getApi((Activity) context))) {
                    WeChatShare.getInstance(context).setListener(listener);
                } else {
                    Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_LONG).show();
                    return;
                }
                break;
        }
        dispatch(context);

    }


    /**
     * The new Message holds the same Bitmap references as this controller, and WeChatShare may
     * recycle imgBmp when sending, so a bitmap passed to setImgBmp cannot be reused for a later
     * share.
     */
    private void dispatch(Context context) {
        Message message = new Message();
        message.platform = platform;
        message.text = text;
        message.title = title;
        message.description = description;
        message.type = type;
        message.imgUrl = imgUrl;
        message.imgBmp = imgBmp;
        message.iconUrl = iconUrl;
        message.iconBmp = iconBmp;
        message.musicUrl = musicUrl;
        message.webpageUrl = webpageUrl;
        message.videoUrl = videoUrl;
        // This switch must list the same platforms as the one in share; otherwise a listener is
        // registered for a share that is never sent.
        switch (platform) {
            case Constants.QQ:
                QQShare.getInstance(context).share(message);
                break;
            case Constants.SINA:
                SinaShare.getInstance(context).share(message);
                break;
            case Constants.WEIXIN:
            case Constants.WX_PY:
                WeChatShare.getInstance(context).share(message);
                break;
        }

    }

}
