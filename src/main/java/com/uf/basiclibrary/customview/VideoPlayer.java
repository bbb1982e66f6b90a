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

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        com.c.a.a_2.c("初始化videoPlayer");
    }

    @Override
    public void a() {
        super.a();
        // The value 2 is the state in which the image becomes the shrink icon and this player is
        // posted on the bus; every other state counts as leaving fullscreen.
        if (k == 2) {
            RxBus.getInstance().post(new VideoPlayerHolder(this));
            r.setImageResource(R.drawable.jc_shrink);
        } else {
            if(fullscreenListener != null){
                fullscreenListener.onExitFullscreen();
            }
            r.setImageResource(R.drawable.jc_enlarge);
        }

    }



    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        // Disabled after super.setUp so the parent's setup cannot turn it back on.
        q.setEnabled(false);
    }

    /**
     * Sets the fullscreen exit callback despite the method name.
     */
    public void setComletionListener(FullscreenListener completionListener){
        this.fullscreenListener = completionListener;
    }
}
