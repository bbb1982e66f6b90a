/*
 * Extends the standard JC video player so that the progress bar is disabled after each setUp and
 * completed playback is handled. When playback completes in fullscreen, the player posts itself on
 * the RxBus inside a VideoPlayerHolder. On any other screen it calls the FullscreenListener set
 * through setComletionListener. The two nested sub-interfaces let a caller implement onComplete or
 * onAutoCompletion instead of onExitFullscreen.
 */
package com.uf.basiclibrary.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.uf.basiclibrary.R;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.event.VideoPlayerHolder;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPlayer extends JCVideoPlayerStandard {
    private FullscreenListener fullscreenListener;

    public interface FullscreenListener{
        void onExitFullscreen();
    }

    public interface CompletionListener extends FullscreenListener {
        void onComplete();

        @Override
        default void onExitFullscreen() {
            onComplete();
        }
    }

    public interface onComletionListener extends FullscreenListener {
        void onAutoCompletion();

        @Override
        default void onExitFullscreen() {
            onAutoCompletion();
        }
    }

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        com.socks.library.KLog.e("初始化videoPlayer");
    }

    @Override
    public void onAutoCompletion() {
        // The base completion handling runs first, so the icon chosen below is the one left
        // showing.
        super.onAutoCompletion();
        // In fullscreen the image becomes the shrink icon and this player is posted on the bus;
        // every other screen counts as leaving fullscreen.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            RxBus.getInstance().post(new VideoPlayerHolder(this));
            fullscreenButton.setImageResource(R.drawable.jc_shrink);
        } else {
            if(fullscreenListener != null){
                fullscreenListener.onExitFullscreen();
            }
            fullscreenButton.setImageResource(R.drawable.jc_enlarge);
        }

    }



    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        // Runs after the base setUp, so the bar is disabled again for every new source.
        progressBar.setEnabled(false);
    }

    /**
     * Sets the callback for a playback that completes outside fullscreen.
     */
    public void setComletionListener(FullscreenListener completionListener){
        this.fullscreenListener = completionListener;
    }
}
