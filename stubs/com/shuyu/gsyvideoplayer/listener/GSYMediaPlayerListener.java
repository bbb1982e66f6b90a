/* Stand-in for GSYVideoPlayer (com.shuyu:GSYVideoPlayer, not served): GSYMediaPlayerListener,
 * what GSYVideoManager tells the player that holds it; here only the end of playback. */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onAutoCompletion();

    void onCompletion();
}
