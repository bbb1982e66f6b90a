/*
 * Plays one video in a full-page player and releases every player when the page pauses. The
 * arguments are read in init, the views are built in initViews, and playback starts only when a
 * non-empty url is given; otherwise only the cover is shown. Back presses go to the player first.
 */
package com.uf.publiclibrary.fragment.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.VideoPlayer;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * 视频播放 (uf://videoplay): plays one video, a downloaded file, with its picture as the cover.
 * Arguments "url" (the file or address) and "img" (the cover picture); either may be null.
 */
public class VideoPlayFragment extends BaseFragment {
    private String url;
    private String img;
    private VideoPlayer videoPlayer;

    /**
     * The bundle given here is what init reads later, so it must not be null.
     */
    public static VideoPlayFragment newInstance(Bundle args) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        // getArguments is assumed non-null, which holds only for fragments made with newInstance
        // and a bundle.
        url = getArguments().getString("url");
        img = getArguments().getString("img");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_play;
    }

    @Override
    protected void initViews() {
        rootView.findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        videoPlayer = (VideoPlayer) rootView.findViewById(R.id.video_player);
        // A null or failing cover falls back to the default picture.
        Glide.with(getContext()).load(img).placeholder(R.drawable.default_w_img).error(R.drawable.default_w_img)
                .into(videoPlayer.thumbImageView);
        // The player is set up and started only when there is a url; an empty or missing url
        // leaves just the cover on screen.
        if (!TextUtils.isEmpty(url)) {
            JCVideoPlayer.clearSavedProgress(getContext(), "");
            videoPlayer.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_LIST, "", 0, new VideoDetailBean());
            // Performing a click on the start button starts playback the same way a user's tap
            // would.
            videoPlayer.startButton.performClick();
        }
    }

    @Override
    protected void initDataBind() {
    }

    @Override
    public boolean onBackPressedSupport() {
        // When the player takes the back press itself, the page stays open.
        if (JCVideoPlayer.backPress()) {
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page always stops playback, so audio never keeps running behind another
        // screen.
        JCVideoPlayer.releaseAllVideos();
    }
}
