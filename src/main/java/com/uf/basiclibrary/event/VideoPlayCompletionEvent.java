/*
 * Carries a reference to a VideoPlayer, stored by the constructor and readable or replaceable
 * through getmPlayer and setmPlayer.
 */
package com.uf.basiclibrary.event;

import com.uf.basiclibrary.customview.VideoPlayer;

/**
 * 视频播放完毕发的消息
 */
public class VideoPlayCompletionEvent {

    private VideoPlayer mPlayer;

    public VideoPlayCompletionEvent(VideoPlayer player) {
        this.mPlayer = player;
    }

    public VideoPlayer getmPlayer() {
        return mPlayer;
    }

    public void setmPlayer(VideoPlayer mPlayer) {
        this.mPlayer = mPlayer;
    }
}
