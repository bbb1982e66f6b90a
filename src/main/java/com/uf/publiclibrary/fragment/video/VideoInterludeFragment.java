/*
 * Previews and chooses an interlude clip, with an optional caption, on an NvsStreamingContext
 * timeline. The arguments decide the mode: type 1 previews the first interlude and hides delete,
 * any other type edits the interlude found by interludeId. The text and textStyle arguments become
 * a caption, and timeLong is the length of the existing video, used for the duration cap. Picking
 * from the horizontal list replaces the track's clip and caption, then resets the seek bar and
 * plays. Tapping the caption opens TextInputFragment under request 1000 to edit it. OK returns the
 * bean under "interlude", and delete returns "delete"=1.
 */
package com.uf.publiclibrary.fragment.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.publiclibrary.VideoInterludeBean;
import com.uf.publiclibrary.VideoResources;
import com.uf.publiclibrary.adapter.InterludeAdapter;
import com.uf.publiclibrary.videoeditview.DrawRect;
import com.uf.publiclibrary.videoeditview.LiveWindow;

public class VideoInterludeFragment extends BaseFragment implements NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2 {

    private LiveWindow liveWindow;
    private TextView currentTimeText;
    private SeekBar playSeekBar;
    private TextView totalDurationText;
    private ImageView playButton;
    /**
     * At most one caption is kept; a new selection removes the old one before adding another.
     */
    private NvsTimelineCaption caption = null;
    private LinearLayout editSeekBarLayout;
    private NvsStreamingContext streamingContext;
    private NvsTimeline timeline = null;
    private NvsVideoTrack videoTrack;
    private DrawRect drawRectView;
    /**
     * The bean OK returns. For type 1 it stays null until the user picks an item, so OK does
     * nothing before that.
     */
    private VideoInterludeBean interlude = null;
    /**
     * 1 means a new interlude; any other value takes the editing path in initViews.
     */
    private int type = 1;
    private String interludeId;
    private ImageView backButton;
    /**
     * Length of the video this interlude joins, in the same microsecond units as the interlude's
     * own timeLong.
     */
    private long timeLong = 0;
    private String text;
    private String textStyle;

    public static VideoInterludeFragment newInstance(Bundle bundle) {
        VideoInterludeFragment fragment = new VideoInterludeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        streamingContext = NvsStreamingContext.getInstance();
        // getArguments is expected to be non-null, which newInstance ensures by setting the
        // bundle.
        type = getArguments().getInt("type");
        if (type == 2) {
            interludeId = getArguments().getString("interludeId");
        }
        text = getArguments().getString("text");
        textStyle = getArguments().getString("textStyle");
        timeLong = getArguments().getLong("timeLong");
    }

    @Override
    public void onResume() {
        // getInstance returns a shared context, so the callbacks are pointed at this fragment
        // again on every resume.
        streamingContext.setPlaybackCallback(this);
        streamingContext.setPlaybackCallback2(this);
        super.onResume();
    }

    @Override
    protected int getLayoutResId() {
        return com.uf.publiclibrary.AppResources.LayoutIds.fragment_video_add_interlude;
    }

    @Override
    protected void initViews() {
        backButton = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.back);
        liveWindow = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.live_window);
        currentTimeText = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.curPlayTime);
        playSeekBar = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.playSeekBar);
        totalDurationText = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.totalDuaration);
        playButton = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.play_button);
        editSeekBarLayout = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.edit_seekbar);
        drawRectView = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.draw_rect_view);
        ImageView deleteButton = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.delete);
        ImageView backIcon = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.back);
        TextView okText = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.interlude_item_ok);

        RecyclerView interludeRecycler = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.interlude_recycler);
        if (type == 1) {
            deleteButton.setVisibility(View.GONE);
        } else {
            // In edit mode an interlude already exists, so OK is highlighted at once; in new mode
            // it turns red on the first selection.
            okText.setTextColor(ContextCompat.getColor(getThisContext(), com.uf.publiclibrary.AppResources.ColorRes.common_red));
            deleteButton.setVisibility(View.VISIBLE);
            interlude = VideoResources.findInterludeByPath(interludeId);
        }
        // The adapter is given interludeId, which is null for type 1.
        InterludeAdapter interludeAdapter = new InterludeAdapter(getThisContext(), VideoResources.getInterludes(), interludeId);
        LinearLayoutManager manager = new LinearLayoutManager(getThisContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        interludeRecycler.setLayoutManager(manager);
        interludeRecycler.setAdapter(interludeAdapter);
        interludeAdapter.setListener(new InterludeAdapter.OnInterludeSelectListener() {
            @Override
            public boolean onInterludeSelected(VideoInterludeBean bean) {
                okText.setTextColor(ContextCompat.getColor(getThisContext(), com.uf.publiclibrary.AppResources.ColorRes.common_red));
                // Clearing the track first leaves only the newly selected clip on it.
                videoTrack.removeAllClips();
                // The old caption is removed before the new selection, so only one caption is on
                // the timeline at a time.
                if (caption != null) {
                    timeline.removeCaption(caption);
                    caption = null;
                    drawRectView.setVisibility(View.GONE);
                }
                interlude = bean;
                NvsVideoClip clip = videoTrack.appendClip(bean.getPath());
                // The clip's length is its out point minus its in point, stored on the bean for
                // the duration check on OK.
                interlude.setTimeLong(clip.getOutPoint() - clip.getInPoint());
                // Only the interlude with id 6 gets a caption, made from the bean's own text and
                // style and spanning the whole timeline.
                if (bean.getId() == 6) {
                    addCaption(bean.getText(), 0, timeline.getDuration(), bean.getTextStyle());
                }
                // Resetting seeks to 0, so playTimeline starts the new clip from the beginning.
                resetTimeline();
                playTimeline();
                return false;
            }
        });
        drawRectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no caption, a tap on the rectangle is ignored.
                if (caption != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("input", caption.getText());
                    startForResult(TextInputFragment.newInstance(bundle), 1000);
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        // initTimeline creates videoTrack, so it must run before any appendClip.
        initTimeline();
        if (type == 1) {
            // Type 1 only previews the first interlude; interlude stays null, so OK needs a
            // selection from the list.
            videoTrack.appendClip(VideoResources.getInterludes().get(0).getPath());
        } else {
            NvsVideoClip clip = videoTrack.appendClip(interlude.getPath());
            interlude.setTimeLong(clip.getOutPoint() - clip.getInPoint());
        }
        // The caption is added after the clip, because timeline.getDuration is 0 until the track
        // has a clip.
        if (!TextUtils.isEmpty(text)) {
            addCaption(text, 0, timeline.getDuration(), textStyle);
        }
        resetTimeline();
        playTimeline();

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing is selected, OK is ignored.
                if (interlude != null) {
                    // Durations are in microseconds: the whole video must stay under 200 seconds
                    if (timeLong + interlude.getTimeLong() >= 200000000) {
                        ToastUtils.showToast(getContext(), "视频总时长不能超过200秒");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("interlude", interlude);
                        setFragmentResult(RESULT_OK, bundle);
                        pop();
                    }
                }
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    private void confirmDelete() {
        // Deletion asks for confirmation first; only OK sends the delete result and pops.
        TwoButtonDialog dialog = new TwoButtonDialog(_mActivity);
        dialog.setTitleText("确定删除此过场吗?");
        dialog.setCancelText("取消");
        dialog.setOkText("确定");
        dialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("delete", 1);
                setFragmentResult(RESULT_OK, bundle);
                pop();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void initDataBind() {

    }

    private void togglePlayback() {
        int engineState = getEngineState();
        // Any state other than playback starts playing; during playback a tap stops it.
        if (engineState != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            long timelineCurrentPosition = this.streamingContext.getTimelineCurrentPosition(timeline);
            // Playback resumes from the current position to the end at normal speed.
            this.streamingContext.playbackTimeline(timeline, timelineCurrentPosition, timeline.getDuration(), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
            playButton.setImageResource(com.uf.publiclibrary.AppResources.DrawableRes.compile_btn_play);
        } else {
            stopPlayback();
        }
    }

    private void stopPlayback() {
        // Stopping shows the pause drawable, while playback shows the play drawable, as in
        // playTimeline.
        playButton.setImageResource(com.uf.publiclibrary.AppResources.DrawableRes.compile_btn_pause);
        if (streamingContext != null) {
            streamingContext.stop();
        }
    }

    private int getEngineState() {
        return streamingContext.getStreamingEngineState();
    }

    private void addCaption(String text, long start, long end, String textStyle) {
        // The caption field is overwritten, so the caller must remove any earlier caption first,
        // as onInterludeSelected does.
        caption = timeline.addCaption(text, start, end, null);
        caption.applyCaptionStyle(textStyle);
        drawRectView.setVisibility(View.VISIBLE);
        long timelineCurrentPosition = streamingContext.getTimelineCurrentPosition(timeline);
        // Seeking in place with the caption-poster flag redraws the preview so the new caption
        // shows without playing.
        seekTo(timelineCurrentPosition, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        playButton.setImageResource(com.uf.publiclibrary.AppResources.DrawableRes.compile_btn_pause);
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        // When playback reaches the end, message 102 is posted to handler, whose case 102 calls
        // resetTimeline to return the seek bar and preview to the start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 102;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    resetTimeline();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long l) {
        // The seek bar counts in timeline positions cast to int, matching the maximum that
        // resetTimeline sets from the duration.
        playSeekBar.setProgress((int) l);
        updateCurrentTime(l);
    }

    private void resetTimeline() {
        playSeekBar.setProgress(0);
        // The maximum is set to the current duration, which changes whenever a different clip is
        // appended.
        playSeekBar.setMax((int) timeline.getDuration());
        updateCurrentTime(0);
        updateTotalDuration(timeline.getDuration());
        seekTo(0, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }

    private void updateTotalDuration(long timestamp) {
        totalDurationText.setText(StringUtils.formatTime(timestamp));
    }

    private void updateCurrentTime(long timestamp) {
        currentTimeText.setText(StringUtils.formatTime(timestamp));
    }

    private void playTimeline() {
        long timelineCurrentPosition = streamingContext.getTimelineCurrentPosition(timeline);
        // Plays from the current position to the end at live-window size, with the same arguments
        // as togglePlayback.
        streamingContext.playbackTimeline(timeline, timelineCurrentPosition, timeline.getDuration(), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
        playButton.setImageResource(com.uf.publiclibrary.AppResources.DrawableRes.compile_btn_play);
    }

    private void seekTo(long startTime, int seekShowMode) {
        streamingContext.seekTimeline(timeline, startTime, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, seekShowMode);
    }

    private void initTimeline() {
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // The timeline is fixed at 1280x720 with square pixels and 25 fps, and its audio at 44100
        // Hz stereo.
        videoEditRes.imageWidth = 1280;
        videoEditRes.imageHeight = 720;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        // Connecting to liveWindow lets seeks and playback render into the preview view.
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
        videoTrack = timeline.appendVideoTrack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment pauses, and the pause icon is restored.
        stopPlayback();
    }

    @Override
    public void onDestroyView() {
        // The timeline is removed from the shared context when the view is destroyed, since
        // initViews creates a new one each time.
        if (streamingContext != null && timeline != null) {
            streamingContext.removeTimeline(timeline);
        }
        super.onDestroyView();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                // The edited caption text comes back from TextInputFragment under "input".
                String input = data.getString("input");
                // Wrap text longer than 10 characters onto a second line
                if (input.length() > 10) {
                    // For example, a 12-character input becomes its first 10 characters, a newline
                    // and the last 2. Only one break is ever added, so 25 characters become 10, a
                    // newline and 15.
                    input = input.substring(0, 10)
                            + "\n"
                            + input.substring(10, input.length());
                }
                // caption is non-null here, because request 1000 is only started when a caption
                // exists.
                caption.setText(input);
                // The bean's text is updated as well, so the returned interlude carries the edited
                // caption.
                interlude.setText(input);
                long timelineCurrentPosition = streamingContext.getTimelineCurrentPosition(timeline);
                // Seeks in place so the preview redraws with the new caption text.
                seekTo(timelineCurrentPosition, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
            }
        }
    }
}
