/*
 * A list video player with a cover image, a custom start button and a double-tap gesture on the
 * video surface. init looks up the views from video_layout_cover and installs a touch listener on
 * the surface container. A single tap pauses or resumes; a double tap plays the spark animation
 * and calls the registered DoubleClickListener. The cover layout is shown before playback and
 * hidden directly once a surface is ready. setViewShowState refuses any request to hide it, so
 * only onSurfaceUpdated hides it. The cover URL and position are kept so the full-screen copy can
 * load the same cover.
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
import com.uf.basiclibrary.utils.DoubleClickTouchListener;

public class UFCoverMyVideo extends ListGSYVideoPlayer {
    ImageView startButton;
    ImageView thumbImage;
    RelativeLayout surfaceContainer;
    /**
     * Cover image URL from the last loadCover call, copied into the full-screen player.
     */
    String url;
    /**
     * Stored with the URL and passed on to the full-screen player, but not otherwise read here.
     */
    int position;
    /**
     * Stays null until a non-null listener is set, in which case double taps only animate.
     */
    private UFCoverVideo.DoubleClickListener doubleClickListener;
    private  SparkButton sparkButton;
    public UFCoverMyVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public UFCoverMyVideo(Context context) {
        super(context);
    }

    public UFCoverMyVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        startButton = (ImageView) findViewById(R.id.start);
        thumbImage = (ImageView) findViewById(R.id.thumbImage);
        sparkButton= (SparkButton) findViewById(R.id.spark_button);
        surfaceContainer= (RelativeLayout) findViewById(R.id.surface_container);
        // The cover stays visible when the state is -1, normal or error, so nothing but the cover
        // shows before playback.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        startButton.setImageResource(R.drawable.video_btn_recommend_play);
        surfaceContainer.setOnTouchListener(new DoubleClickTouchListener(new DoubleClickTouchListener.Callback() {
            @Override
            public void onSingleClick() {
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                }else if (mCurrentState == CURRENT_STATE_PAUSE)
                {
                    onVideoResume();
                }
            }
            @Override
            public void onDoubleClick(MotionEvent event) {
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

    /**
     * Glide is bound to the application context, so the load is not tied to the activity's
     * lifecycle. The default image fills the view while loading and again if the load fails.
     */
    public void loadCover(String url,int position) {
        this.url = url;
        this.position= position;
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .placeholder(R.drawable.default_w_img)
                .error(R.drawable.default_w_img)
                .into(thumbImage);
    }
    /**
     全屏时加载封面
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The full-screen player is a new view, and the cast assumes it is of this class. If it is
        // not, a ClassCastException is thrown. The stored URL and position are reapplied so it
        // shows the same cover.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        UFCoverMyVideo ufCoverVideo = (UFCoverMyVideo) gsyBaseVideoPlayer;
        ufCoverVideo.loadCover(url,position);
        return gsyBaseVideoPlayer;
    }

    /**
     * 小屏时移除开始按键
     */
    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.showSmallVideo(size, actionBar, statusBar);
        UFCoverMyVideo gsySampleCoverVideo = (UFCoverMyVideo) gsyBaseVideoPlayer;
        // The small window's start button is hidden and its reference set to null, so later code
        // on that player finds no start button.
        gsySampleCoverVideo.mStartButton.setVisibility(GONE);
        gsySampleCoverVideo.mStartButton = null;
        return gsyBaseVideoPlayer;
    }
    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Hides the cover directly with setVisibility, because setViewShowState below blocks
        // hiding it.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // A request to make the cover layout INVISIBLE or GONE returns early. A request to make it
        // VISIBLE goes through.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // The bottom controls are shown while preparing and hidden again in startAfterPrepared
        // once playback starts.
        setViewShowState(mBottomContainer, VISIBLE);
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        setViewShowState(mBottomContainer, INVISIBLE);
    }
    public void setDoubleClickListener(UFCoverVideo.DoubleClickListener doubleClickListener) {
        // A null argument is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if (doubleClickListener != null){
            this.doubleClickListener= doubleClickListener;
        }
    }
}
