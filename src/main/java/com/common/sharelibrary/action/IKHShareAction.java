/*
 * Collects share content through setters on one shared instance, then `share` registers the
 * caller's listener with the handler for the chosen platform and calls `setConfiguration`. That
 * method copies every field into a new `Message` and passes it to that handler's `setShare`. The
 * instance is reused, so a value set for one share stays for later shares until it is overwritten.
 * For the two WeChat codes, `share` stops early with a toast when WeChat is not installed, so no
 * `Message` is built and no callback fires.
 */
package com.common.sharelibrary.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.common.api.WXApiInstance;
import com.common.sharelibrary.bean.Message;
import com.common.sharelibrary.qqshare.QQShareSdk;
import com.common.sharelibrary.sinashare.SinaShare;
import com.common.sharelibrary.utils.Constants;
import com.common.sharelibrary.wx.WXShare;
import com.common.utils.InstallUtil;

/**
 * 调用方法
 * IKHShareAction.getInstance().share(this, listener);
 */

public class IKHShareAction {
    private Context mContext;
    private static IKHShareAction shareInstance = null;
    private static IKHShareListener mListener;
    private int platform;
    private String text;
    private String title;
    private String description;
    private String imgUrl;
    private Bitmap imgBmp;
    private String iconUrl;
    private Bitmap iconBmp;
    private String musicUrl;
    private String videoUrl;
    private String type;
    private String webpageUrl;

    /**
     * Lazily creates the single shared instance. Every caller gets the same object, which is why
     * setter values carry over between shares.
     */
    public static IKHShareAction getInstance(){
        if (shareInstance == null)
            shareInstance = new IKHShareAction();
        return shareInstance;
    }

    /**
     * 指定分享渠道 (必填)
     * Constants.WX_PY,
     * Constants.QQ,
     * Constants.SINA,
     * Constants.WEIXIN
     * @param platform
     */
    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * 设置文本（必填）
     * @param text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 设置标题（选填）
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置描述（选填）
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 设置分享类型
     * Constants.SHARE_TEXT
     * Constants.SHARE_IMG
     * Constants.SHARE_WEBPAGE
     * Constants.SHARE_MUSIC
     * Constants.SHARE_VIDEO
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 设置图片链接 (选填)
     * @param imgUrl
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 设置图片 (选填)
     * @param imgBmp
     */
    public void setImgBmp(Bitmap imgBmp) {
        this.imgBmp = imgBmp;
    }

    /**
     * 根据链接设置网页或分享音乐图标 (选填)
     * @param iconUrl
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * 根据图片设置网页,视频 或 分享音乐图标 (选填)
     * @param iconBmp
     */
    public void setIconBmp(Bitmap iconBmp) {
        this.iconBmp = iconBmp;
    }

    /**
     * 设置音乐链接 (选填)
     * @param musicUrl
     */
    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    /**
     * 设置网页链接 (选填)
     * @param webpageUrl
     */
    public void setWebpage(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    /**
     * 设置视频链接 (选填)
     * @param videoUrl
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * 调用分享
     * 监听 IKHShareListener
     *
     * @param cxt
     */
    public void share(Context cxt, IKHShareListener lst) {
        // An unset platform is 0, not -1, so it passes this check. It then matches no case in
        // either switch, so no listener is registered and nothing is sent.
        if (platform == -1) {
            Log.e("TAG","设置分享渠道");
        } else {
            switch (platform){
                case Constants.QQ:
                    QQShareSdk.getInstance(cxt).setListener(lst);
                    break;
                case Constants.SINA:
                    SinaShare.getInstance(cxt).setListener(lst);
                    break;
                case Constants.WX_PY:
                case Constants.WEIXIN:
                    //判断是否安装微信
                    if(InstallUtil.isWeChatInstall(WXApiInstance.getWXAPIInstance((Activity) cxt))){
                        WXShare.getInstance(cxt).setListener(lst);
                    }else{
                        Toast.makeText(cxt,"请先安装微信客户端",Toast.LENGTH_LONG).show();
                        // Returning here skips `setConfiguration`, so nothing is sent and the
                        // listener is never told.
                        return;
                    }

                    break;
            }

            // Runs after the listener has been registered, so callbacks raised during `setShare`
            // can reach `lst`.
            setConfiguration(cxt);
        }
    }

    /**
     * Builds a fresh `Message` on each call, so a handler that keeps the message is not affected
     * by later setter calls. `WX_PY` and `WEIXIN` both go to `WXShare`, which tells them apart by
     * `msg.platform`.
     */
    private void setConfiguration(Context mContext) {
        Message msg = new Message();
        msg.platform = platform;
        msg.text = text;
        msg.title = title;
        msg.description = description;
        msg.type = type;
        msg.imgUrl = imgUrl;
        msg.imgBmp = imgBmp;
        msg.iconUrl = iconUrl;
        msg.iconBmp = iconBmp;
        msg.musicUrl = musicUrl;
        msg.webpageUrl = webpageUrl;
        msg.videoUrl = videoUrl;
        switch (platform){
            case Constants.WX_PY:
                WXShare.getInstance(mContext).setShare(msg);
                break;
            case Constants.QQ:
                QQShareSdk.getInstance(mContext).setShare(msg);
                break;
            case Constants.SINA:
                SinaShare.getInstance(mContext).setShare(msg);
                break;
            case Constants.WEIXIN:
                WXShare.getInstance(mContext).setShare(msg);
                break;
        }

    }
}
