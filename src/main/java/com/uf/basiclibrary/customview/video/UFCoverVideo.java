/*
 * A list video player with a cover image and a start button that is hidden while playing. A double
 * tap on the surface replays a spark animation and notifies a DoubleClickListener. init looks up
 * the views from video_layout_cover and wires two listeners. The spark button is made
 * non-clickable and shows itself only for the length of its animation. The surface container gets
 * single-tap pause or resume and double-tap handling. The cover is hidden only by
 * onSurfaceUpdated, because setViewShowState refuses to hide it. The cover URL and position are
 * carried over to the full-screen player through loadCover.
 */
package com.uf.basiclibrary.customview.video;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.uf.basiclibrary.R;
import com.uf.basiclibrary.customview.sparkbutton.SparkButton;
import com.uf.basiclibrary.customview.sparkbutton.SparkEventListener;
import com.uf.basiclibrary.utils.DoubleClickTouchListener;

public class UFCoverVideo extends ListGSYVideoPlayer {
    ImageView startButton;
    ImageView thumbImage;
    RelativeLayout surfaceContainer;
    /**
     * Kept by loadCover so startWindowFullscreen can load the same cover into the new player.
     */
    String url;
    int position;
    private DoubleClickListener doubleClickListener;
    private  SparkButton sparkButton;
    public UFCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public UFCoverVideo(Context context) {
        super(context);
    }

    public UFCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        startButton = (ImageView) findViewById(R.id.start);
        thumbImage = (ImageView) findViewById(R.id.thumbImage);
        surfaceContainer= (RelativeLayout) findViewById(R.id.surface_container);
        sparkButton= (SparkButton) findViewById(R.id.spark_button);
        // The cover is forced visible when the state is -1, normal or error, so it shows until a
        // surface is ready.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        // The spark button does not take taps itself; it is driven only from onDoubleClick below.
        sparkButton.setClickable(false);
        sparkButton.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {

            }

            @Override
            public void onAnimationEnd(ImageView button, boolean buttonState) {
                // Hidden after each animation and shown again when the next one starts, so it
                // appears only during a double-tap effect.
                sparkButton.setVisibility(GONE);

            }

            @Override
            public void onAnimationStart(ImageView button, boolean buttonState) {
                sparkButton.setVisibility(View.VISIBLE);
            }
        });

        startButton.setImageResource(R.drawable.video_btn_recommend_play);
        surfaceContainer.setOnTouchListener(new DoubleClickTouchListener(new DoubleClickTouchListener.Callback() {
            @Override
            public void onSingleClick() {
                // A single tap only toggles between playing and paused; in any other state it is
                // ignored.
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                }else if (mCurrentState == CURRENT_STATE_PAUSE)
                {
                    onVideoResume();
                }
            }
            @Override
            public void onDoubleClick(MotionEvent event) {
                // Setting unchecked and then checked makes every double tap end in the checked
                // state, whatever the state was before.
                sparkButton.setChecked(false);
                sparkButton.setChecked(true);
                sparkButton.playAnimation();
                if (doubleClickListener != null){
                    doubleClickListener.onDoubleClick();
                }
            }
        }));
    }

    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        // Playing shows the suspend image, an error shows the library's error selector, and every
        // other state shows the play image.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            startButton.setImageResource(R.drawable.video_btn_recommend_suspend);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            startButton.setImageResource(com.shuyu.gsyvideoplayer.R.drawable.video_click_error_selector);
        } else {
            startButton.setImageResource(R.drawable.video_btn_recommend_play);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    public void loadCover(String url,int position) {
        this.url = url;
        this.position= position;
        // Loaded with the application context. The default image is the placeholder while loading
        // and the fallback if the load fails.
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .placeholder(R.drawable.default_w_img)
                .error(R.drawable.default_w_img)
                .into(thumbImage);
    }

    @Override
    protected void onClickUiToggle() {
        super.onClickUiToggle();
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // Hides the library's start button after the playing UI is applied, so the super call
        // cannot leave it visible.
        setViewShowState(mStartButton, INVISIBLE);

    }

    /**
     全屏时加载封面
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast assumes the full-screen player is an instance of this class; otherwise a
        // ClassCastException is thrown. The stored URL and position are reapplied so the copy
        // shows the same cover.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        UFCoverVideo ufCoverVideo = (UFCoverVideo) gsyBaseVideoPlayer;
        ufCoverVideo.loadCover(url,position);
        return gsyBaseVideoPlayer;
    }

    /**
     * 小屏时移除开始按键
     */
    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.showSmallVideo(size, actionBar, statusBar);
        UFCoverVideo gsySampleCoverVideo = (UFCoverVideo) gsyBaseVideoPlayer;
        // Hides the small window's start button and then drops the reference, so that player has
        // no start button afterwards.
        gsySampleCoverVideo.mStartButton.setVisibility(GONE);
        gsySampleCoverVideo.mStartButton = null;
        return gsyBaseVideoPlayer;
    }
    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // The cover is hidden here with a direct setVisibility call, because setViewShowState
        // blocks hiding it.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Any request to hide the cover layout returns early. A request to make it VISIBLE still
        // reaches the library.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // Bottom controls are visible during preparation and hidden again by startAfterPrepared.
        setViewShowState(mBottomContainer, VISIBLE);
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        setViewShowState(mBottomContainer, INVISIBLE);
    }
    public void setDoubleClickListener(DoubleClickListener doubleClickListener) {
        // Passing null leaves the current listener unchanged.
        if (doubleClickListener != null){
            this.doubleClickListener= doubleClickListener;
        }
    }

    /**
     * Called after the spark animation starts on each double tap of the video surface.
     * UFCoverMyVideo uses it too.
     */
    public interface DoubleClickListener{
      public   void onDoubleClick();
    }
}
