/*
 * A standard video player using the video_play_long layout, with its own play/pause image in the
 * bottom bar. After the library's init, that image is looked up and wired to pause while playing
 * or resume while paused. updateStartImage then swaps its drawable on each state change, depending
 * on whether the player is currently playing.
 */
package com.uf.basiclibrary.customview.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.uf.basiclibrary.R;

public class UFPlayLongVideo extends StandardGSYVideoPlayer {

    private ImageView bottomPlay;

    public UFPlayLongVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public UFPlayLongVideo(Context context) {
        super(context);
    }

    public UFPlayLongVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Runs after super.init so findViewById can find bottom_play in the layout from
        // getLayoutId.
        initBottomPlay();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_play_long;
    }

    private void initBottomPlay() {
        bottomPlay = (ImageView) findViewById(R.id.bottom_play);
        bottomPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap in a state other than playing or paused is ignored.
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                }else if (mCurrentState == CURRENT_STATE_PAUSE)
                {
                    onVideoResume();
                }
            }
        });
    }

    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        // Playing selects compile_btn_play, and every other state, including error and paused,
        // selects compile_btn_pause.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            bottomPlay.setImageResource(R.drawable.compile_btn_play);
        } else {
            bottomPlay.setImageResource(R.drawable.compile_btn_pause);
        }
    }
}
