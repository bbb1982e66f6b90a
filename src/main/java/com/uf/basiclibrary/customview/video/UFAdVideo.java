/*
 * Extends the library's ad video player so that one player finishing hands off cleanly to the
 * next. Before preparing, it reads the manager's current listener and tells it playback
 * auto-completed. A player that is no longer the manager's listener then reports its completion to
 * the user callback itself.
 */
package com.uf.basiclibrary.customview.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.GSYADVideoPlayer;

public class UFAdVideo extends GSYADVideoPlayer {
    public UFAdVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public UFAdVideo(Context context) {
        super(context);
    }

    public UFAdVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void startPrepare() {
        // 先取出之前的监听，准备完成后通知其播放结束
        GSYMediaPlayerListener listener = getGSYVideoManager().listener();

        super.startPrepare();

        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // The extra callback fires only when this player is not the manager's current listener,
        // such as when it is notified from another player's startPrepare.
        if (!isCurrentMediaListener() && mVideoAllCallBack != null) {
            Debuger.printfLog("onAutoComplete");
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }
}
