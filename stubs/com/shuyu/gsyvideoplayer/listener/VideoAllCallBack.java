/* Stand-in for GSYVideoPlayer (com.shuyu:GSYVideoPlayer, not served): VideoAllCallBack, the
 * player events an app listens to (here the ones the app uses): the video is prepared, the start
 * icon was clicked, playback ended. Arguments: url, then title and the player. */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onClickStartIcon(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);
}
