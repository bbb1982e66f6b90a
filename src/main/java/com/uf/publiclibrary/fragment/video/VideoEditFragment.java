/*
 * Runs a single-video editing screen on the Meicam streaming SDK. It builds one timeline with one
 * video track holding one clip, then edits that clip's trim points, packaged filter, speed, volume
 * gain, reverse flag and split point. The edits for each video live in the VideoEditeStatus list
 * passed under "edit". Each panel's load method pushes the status into the clip, and its save
 * method writes the working fields back into the entry at currentIndex. Because setClipSource
 * replaces the clip, the load methods must run again after it. Playback callbacks drive the seek
 * bar, time text and cut thumbnails, and the edited list returns through setFragmentResult.
 */
package com.uf.publiclibrary.fragment.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.socks.library.KLog;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsThumbnailSequenceView;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.dialog.CircleProgressDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.videoedit.VideoEditeStatus;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.MaterialItem;
import com.uf.publiclibrary.SpeedOption;
import com.uf.publiclibrary.VideoResources;
import com.uf.publiclibrary.adapter.SpeedAdapter;
import com.uf.publiclibrary.adapter.VideoImageAdapter;
import com.uf.publiclibrary.videoeditview.DragView;
import com.uf.publiclibrary.videoeditview.LiveWindow;
import com.uf.publiclibrary.videoeditview.NvsTimelineEditor;
import com.uf.publiclibrary.videoeditview.NvsTimelineTimeSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The fragment is itself the SDK's compile and playback callback. initStreamingContext registers
 * the two playback callbacks, and prepareReverseCompile registers the compile callback just before
 * a reverse compile starts.
 */
public class VideoEditFragment extends SwipeBackBaseFragment implements View.OnClickListener,
        NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2
{
    private LiveWindow liveWindow;
    private ImageView playButton;
    private TextView currentTimeText, totalDurationText, splitTimeText, trimTimeText, cutTimeText,bottomText;
    private SeekBar playSeekBar;
    private LinearLayout bottomContainer, seekbarLayout;

    private View bottomView, titleView, cutBottom, splitBottom;

    private ImageView bottomLeftButton, bottomRightButton, cutPlayButton, splitPlayButton;
    private TextView bottomOkText;

    /**
     * Shared SDK singleton from getInstance. Every timeline, seek, playback and compile call in
     * this class goes through it.
     */
    private NvsStreamingContext streamingContext;
    /**
     * Created in createTimeline and handed back to the context in releaseTimeline. Nearly every
     * method reads its duration or position.
     */
    private NvsTimeline timeline = null;
    /**
     * The only track on the timeline. The edit methods all address its clip at index 0, so they
     * need setClipSource to have appended a clip first.
     */
    private NvsVideoTrack videoTrack;
    /**
     * Working trim start in timeline time units, which the formatters treat as microseconds. Time
     * span drags change it and trimOut live, but only saveTrimToStatus copies them into the
     * current status.
     */
    private long trimIn;
    private long trimOut;
    private ImageView backImage, deleteImage;

    /**
     * Per-video edit state, changed in place by every save method. The same list is put into each
     * result bundle, so inserts from splitClip and removals on delete reach the caller.
     */
    private ArrayList<VideoEditeStatus> videoStatusList;
    /**
     * Index of the video being edited. init sets it by matching the id, and updateArrows moves and
     * clamps it when the user switches videos.
     */
    private int currentIndex;
    private NvsTimelineEditor timelineEditor;
    private NvsMultiThumbnailSequenceView thumbnailView = null;
    private ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailDescs;
    private long timelineDuration;
    private NvsTimelineTimeSpan timeSpan;

    private TextView cutText;
    private TextView cutCancel, cutOk;

    private View styleBottom;
    private TextView styleText;
    private TextView styleCancel, styleOk;
    private RecyclerView filterRecyclerView;
    private VideoImageAdapter filterAdapter;
    private ArrayList<MaterialItem> filterItems;

    private TextView speedText;
    private View speedBottom;
    private TextView speedCancel, speedOk;
    private RecyclerView speedRecyclerView;
    private SpeedAdapter speedAdapter;
    private List<SpeedOption> speedItems;
    /**
     * Working clip speed. A speed selection sets it, saveSpeed stores it, and the cut panel's
     * cancel and ok reapply it after the panel forced speed 1.0.
     */
    private double speed;

    private TextView volumeText;
    private View volumeBottom;
    private TextView volumeCancel, volumeOk;
    private SeekBar volumeSeekBar;
    /**
     * Gain and seek bar progress stay paired. applyVolume derives the gain from the progress, and
     * saveVolume stores both values.
     */
    private float volumeGain = 1f;
    private int volumeProgress = 50;//默认为中值

    private TextView backwardText;
    /**
     * Target file of the reverse compile. onCompileFinished writes it into the current status as
     * the new source path.
     */
    private String compiledPath;
    /**
     * Reverse playback flag for the current clip. loadReverse reads it from the status, and
     * onReverseDone flips it and saves it back.
     */
    private boolean reverse;
    private CircleProgressDialog progressDialog;

    private TextView splitText;
    private TextView splitCancel, splitOk;
    private NvsThumbnailSequenceView splitTimeline;
    private DragView splitDrag;
    /**
     * Split point measured as an offset from trimIn, not as an absolute source time. splitClip
     * adds it to the stored trim start.
     */
    private long splitTime;

    /**
     * The bundle must carry a serializable ArrayList of VideoEditeStatus under "edit" and a long
     * under "videoId". init reads both values.
     */
    public static VideoEditFragment newInstance(Bundle bundle) {
        VideoEditFragment fragment = new VideoEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Selects the entry whose id equals "videoId". The loop does not stop at a match, so with
     * duplicate ids the last match wins. With no match, currentIndex keeps its default of 0. The
     * callbacks must be registered here because createTimeline, called from initViews, already
     * uses streamingContext.
     */
    @Override
    protected void init() {
        KLog.i();
        videoStatusList = (ArrayList<VideoEditeStatus>) getArguments().getSerializable("edit");
        long videoId = getArguments().getLong("videoId");
        for (int i = 0; i < videoStatusList.size(); i++) {
            if (videoStatusList.get(i).getId() == videoId) {
                currentIndex = i;

            }
        }
        KLog.i();
        initStreamingContext();


    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_video_edit;
    }

    /**
     * The order of these calls matters. The timeline must exist before a clip is appended, and the
     * clip before restoreTrim reads it. The panel init methods create the cut and split play
     * buttons, the filter adapter, the speed adapter and the volume bar. The later refresh and
     * load calls, and updatePlayIcons, depend on all of those.
     */
    @Override
    protected void initViews() {
        titleView = rootView.findViewById(AppResources.IdRes.title);
        bottomView = rootView.findViewById(AppResources.IdRes.video_edit_bottom);
        bottomView = rootView.findViewById(AppResources.IdRes.video_edit_bottom);
        backImage = rootView.findViewById(AppResources.IdRes.video_back);
        deleteImage = rootView.findViewById(AppResources.IdRes.video_delete);
        liveWindow = rootView.findViewById(AppResources.IdRes.live_window);
        playButton = rootView.findViewById(AppResources.IdRes.play_button);
        currentTimeText = rootView.findViewById(AppResources.IdRes.curPlayTime);
        playSeekBar = rootView.findViewById(AppResources.IdRes.playSeekBar);
        totalDurationText = rootView.findViewById(AppResources.IdRes.totalDuaration);
        bottomContainer = rootView.findViewById(AppResources.IdRes.video_bottom_view);
        seekbarLayout = rootView.findViewById(AppResources.IdRes.edit_seekbar);
        bottomLeftButton = rootView.findViewById(AppResources.IdRes.video_bottom_left);
        bottomText = rootView.findViewById(AppResources.IdRes.video_bottom_tv);

        bottomRightButton = rootView.findViewById(AppResources.IdRes.video_bottom_right);
        bottomOkText = rootView.findViewById(AppResources.IdRes.video_bottom_ok);

        cutText = rootView.findViewById(AppResources.IdRes.video_cut);
        styleText = rootView.findViewById(AppResources.IdRes.video_style);
        speedText = rootView.findViewById(AppResources.IdRes.video_speed);
        splitText = rootView.findViewById(AppResources.IdRes.video_split);
        backwardText = rootView.findViewById(AppResources.IdRes.video_backward);
        volumeText = rootView.findViewById(AppResources.IdRes.video_volume);

        // The main seek bar seeks only on user drags. Playback updates it through
        // onPlaybackTimelinePosition.
        playSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        backImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
        cutText.setOnClickListener(this);
        styleText.setOnClickListener(this);
        speedText.setOnClickListener(this);
        splitText.setOnClickListener(this);
        backwardText.setOnClickListener(this);
        volumeText.setOnClickListener(this);
        bottomLeftButton.setOnClickListener(this);
        bottomRightButton.setOnClickListener(this);
        bottomOkText.setOnClickListener(this);
        createTimeline();

        KLog.i();
        //插入视频片段
        setClipSource(videoStatusList.get(currentIndex).getPath());
        KLog.i();
        restoreTrim();

        //更新左右切换箭头
        updateArrows(currentIndex);

        initCutPanel();

        initStylePanel();

        initSpeedPanel();

        initVolumePanel();

        initSplitPanel();

        refreshFilter();

        loadSpeed();

        loadVolume();

        loadReverse();

        // Runs last, after all edits are on the clip, so the seek bar maximum and total time use
        // the final timeline duration.
        resetPlayback();
    }

    /**
     * Starts playback from the current position to the end. The label shows a 1-based position, so
     * currentIndex 0 of three videos reads "1/3".
     */
    @Override
    protected void initDataBind() {
        playRange(0, 0);
        int position=currentIndex+1;
        bottomText.setText("编辑视频"+position+"/"+videoStatusList.size());
    }

    private void initStreamingContext() {
        streamingContext = NvsStreamingContext.getInstance();
        streamingContext.setPlaybackCallback(this);
        streamingContext.setPlaybackCallback2(this);
    }

    /**
     * Builds a 1280x720 timeline with square pixels at 25 fps, plus 44100 Hz stereo audio. It
     * binds the timeline to the live window and appends the single video track. liveWindow must
     * already be found in initViews.
     */
    private void createTimeline() {
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 1280;
        videoEditRes.imageHeight = 720;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
        videoTrack = timeline.appendVideoTrack();
    }

    /**
     * A stored trimOut of 0 marks an untrimmed video. In that case the full timeline duration is
     * written back as trimOut and the clip keeps its whole range. For example, a new 10 s video
     * gets trimOut 10,000,000, so on the next visit the first branch applies the stored trims to
     * the clip.
     */
    private void restoreTrim() {
        VideoEditeStatus trimStatus = getCurrentStatus();
        if (trimStatus.getTrimOut() != 0) {
            NvsVideoClip clip = timeline.getVideoTrackByIndex(0).getClipByIndex(0);
            clip.changeTrimInPoint(trimStatus.getTrimIn(), true);
            clip.changeTrimOutPoint(trimStatus.getTrimOut(), true);
            trimIn = trimStatus.getTrimIn();
            trimOut = trimStatus.getTrimOut();
        } else {
            trimIn = trimStatus.getTrimIn();
            trimOut = timeline.getDuration();
            trimStatus.setTrimOut(trimOut);
        }
    }

    /**
     * Always removes every clip, so a new clip starts without trim, filter, speed, volume or
     * reverse settings. A non-empty path is needed, because the clip index 0 lookups that follow
     * assume a clip exists.
     */
    private void setClipSource(String filePath) {
        videoTrack.removeAllClips();
        if (!TextUtils.isEmpty(filePath)) {
            videoTrack.appendClip(filePath);
        }
    }

    /**
     * Passing 0 for both start and end means "from the current position to the end of the
     * timeline". For example, at 3 s on a 10 s timeline it plays 3 s to 10 s. The icons switch to
     * the playing state whatever playbackTimeline returns.
     */
    private void playRange(long start, long end) {
        if (start == 0 && end == 0) {
            start = streamingContext.getTimelineCurrentPosition(timeline);
            end = timeline.getDuration();
        }
        boolean result = streamingContext.playbackTimeline(timeline,
                start, end,
                NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
        KLog.e(result);
        updatePlayIcons(true);
    }

    /**
     * The seek bar maximum equals the duration in timeline units, so each progress value is a
     * timeline position. An int holds up to 2,147,483,647 µs, about 35.8 minutes. The preview is
     * then seeked back to 0.
     */
    private void resetPlayback() {
        playSeekBar.setProgress(0);
        playSeekBar.setMax((int) timeline.getDuration());
        showCurrentTime(0);
        showTotalDuration((long) (int) timeline.getDuration());
        seekTo(0, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }

    private void showTotalDuration(long duration) {
        String durationText = formatTimeHms(duration);
        totalDurationText.setText(durationText);
    }

    private void showCurrentTime(long time) {
        String timeText = formatTimeHms(time);
        currentTimeText.setText(timeText);
    }

    private void setSeekProgress(long progress) {
        playSeekBar.setProgress((int) progress);
    }

    /**
     * Every seek in this class renders at live window size. Only the seek flag varies between
     * calls.
     */
    private void seekTo(long time, int seekMode) {
        streamingContext.seekTimeline(timeline, time, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, seekMode);
    }

    /**
     * Does nothing when the position is already current. updateArrows sets currentIndex, so
     * getCurrentStatus in the later load calls reads the new entry. The clip is replaced before
     * those loads, and resetPlayback runs after them so it sees the new duration.
     */
    private void switchVideo(int position) {
        if (currentIndex != position) {
            updateArrows(position);
            // displayNumber is taken after updateArrows, so the label shows the new index.
            int displayNumber=currentIndex+1;
            bottomText.setText("编辑视频"+displayNumber+"/"+videoStatusList.size());
            setClipSource(videoStatusList.get(position).getPath());
            VideoEditeStatus info = getCurrentStatus();

            loadReverse();

            restoreTrim();

            initCutPanel();

            refreshFilter();

            loadSpeed();

            loadVolume();

            //响应数据变化
            resetPlayback();
            playRange(0, 0);
        }
    }

    /**
     * Sets the arrow images, and as a side effect moves currentIndex to the clamped position,
     * except for a one-item list, where the index is left unchanged. For three videos: position 0
     * disables left, position 2 disables right, and position 1 enables both.
     */
    private void updateArrows(int position) {
        if (videoStatusList.size() == 1) {
            bottomLeftButton.setImageResource(AppResources.DrawableRes.tab_arrow_left_no);
            bottomRightButton.setImageResource(AppResources.DrawableRes.tab_arrow_right_no);
        } else if (position <= 0) {
            currentIndex = 0;
            bottomLeftButton.setImageResource(AppResources.DrawableRes.tab_arrow_left_no);
            bottomRightButton.setImageResource(AppResources.DrawableRes.tab_arrow_right);
        } else if (position >= (videoStatusList.size() - 1)) {
            currentIndex = videoStatusList.size() - 1;
            bottomLeftButton.setImageResource(AppResources.DrawableRes.tab_arrow_left);
            bottomRightButton.setImageResource(AppResources.DrawableRes.tab_arrow_right_no);
        } else if ((videoStatusList.size() == 1)) {
            bottomLeftButton.setImageResource(AppResources.DrawableRes.tab_arrow_left_no);
            bottomRightButton.setImageResource(AppResources.DrawableRes.tab_arrow_right_no);

        } else {
            currentIndex = position;
            bottomLeftButton.setImageResource(AppResources.DrawableRes.tab_arrow_left);
            bottomRightButton.setImageResource(AppResources.DrawableRes.tab_arrow_right);

        }
    }

    /**
     * Rounds to the nearest whole second and omits hours when there are none. For example,
     * 65,600,000 becomes 66 s and "01:06", and 3,725,000,000 becomes "01:02:05".
     */
    private String formatTimeHms(long duration) {
        int totalSeconds = (int) ((duration / 1000000.0) + 0.5);
        int hours = (totalSeconds / 3600);
        int minutes = ((totalSeconds % 3600) / 60);
        int seconds = (totalSeconds % 60);
        if (hours > 0)
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else
            return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Half a second is added before the minutes are split off, and seconds print with one decimal
     * and no zero padding. For example, 1,200,000 gives 1.7 and prints "00:1.7", and 90,000,000
     * gives 90.5 and prints "01:30.5".
     */
    private String formatTimeSeconds(long time) {
        double totalSeconds = time * 1.0 / 1000000 + 0.5;
        int minute = (int) (totalSeconds / 60);
        if (minute > 0) {
            double seconds = totalSeconds - minute * 60;
            return String.format("%02d:%.1f", minute, seconds);
        } else {
            return String.format("00:%.1f", totalSeconds);
        }
    }

    /**
     * The ".0" pattern prints no leading zero for values under one second. For example, 500,000
     * prints ".5" and 2,340,000 prints "2.3".
     */
    private String formatOneDecimal(long time) {
        float seconds = (float) (time / 1000000.0);
        DecimalFormat decimalFormat = new DecimalFormat(".0");
        String p = decimalFormat.format(seconds);//format 返回的是字符串
        return p;
    }

    private int getEngineState() {
        return streamingContext.getStreamingEngineState();
    }

    /**
     * The icons switch to paused even when the context is null. The engine then reports the stop
     * through onPlaybackStopped.
     */
    private void stopPlayback() {
        updatePlayIcons(false);
        if (streamingContext != null) {
            streamingContext.stop();

        }
    }

    /**
     * While true, thumbnail scroll events do not seek. Playback and seek bar drags set it, so
     * their own scrolling of the thumbnails cannot seek the timeline back. Touching the thumbnails
     * clears it.
     */
    private boolean userSeeking = false;
    /**
     * Message 102 is the end-of-playback signal that onPlaybackEOF sends. It rewinds the bar, the
     * time text and the preview through resetPlayback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    resetPlayback();
                    break;
            }
        }
    };

    /**
     * Keeps the cut panel thumbnails in step with playback by scrolling to the same fraction of
     * the sequence width. For example, position 5 s of 10 s on an 800-pixel sequence scrolls to
     * offset 400. userSeeking is raised first so that scroll does not seek.
     */
    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long position) {
        if (thumbnailView != null) {
            userSeeking = true;
            float ratio = (float) position / timeline.getDuration();
            int offset = Math.round(timelineEditor.getSequenceWidth() * ratio);
            thumbnailView.smoothScrollTo(offset, 0);
        }
        playSeekBar.setProgress((int) position);
        showCurrentTime((int) position);
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
        updatePlayIcons(false);

    }

    /**
     * The reset does not run inside the callback. A new thread posts a runnable to the handler,
     * and that runnable sends message 102, so resetPlayback finally runs on the handler's thread.
     */
    @Override
    public void onPlaybackEOF(final NvsTimeline timeline) {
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

    /**
     * Forwards the engine's progress value to the dialog bar and text. It does nothing if the
     * dialog was never created.
     */
    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
        if (progressDialog != null) {
            progressDialog.setProgress(i);
            progressDialog.setProgressText(i);

        }
    }

    /**
     * Clears the compile configurations and bitrate multiplier that startReverseCompile set, so
     * later compiles use the defaults. The current status then points at the compiled file before
     * onReverseDone reloads the clip from that path.
     */
    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        streamingContext.setCompileConfigurations(null);
        streamingContext.setCompileVideoBitrateMultiplier(1.0f);
        getCurrentStatus().setPath(compiledPath);
        KLog.e("转码结束");
        onReverseDone();
    }

    /**
     * Only closes the dialog. The status path and reverse flag stay unchanged, so the clip keeps
     * its earlier source.
     */
    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Resets the compile settings and removes the timeline from the shared context. The fragment's
     * exit paths call it: destroy view, back press, ok, back and delete.
     */
    public void releaseTimeline() {
        streamingContext.setCompileConfigurations(null);
        streamingContext.setCompileVideoBitrateMultiplier(1.0f);

        streamingContext.removeTimeline(timeline);
    }

    /**
     * Resumes playback from the current position to the end each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        playRange(0, 0);
    }


    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseTimeline();
    }

    @Override
    public boolean onBackPressedSupport() {
        releaseTimeline();

        return super.onBackPressedSupport();
    }


    /**
     * Dispatches on view id. Each branch either toggles playback, switches videos, opens one panel
     * (hiding the title and main bottom bar) or leaves the fragment with a result.
     */
    @Override
    public void onClick(View v) {
        // The main play button and the split panel's play button share one toggle. It plays from
        // the current position unless the engine is already in the playback state, in which case
        // it stops.
        if (v.getId() == AppResources.IdRes.play_button || v.getId() == AppResources.IdRes.video_split_play) {
            int state = getEngineState();
            if (state != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                playRange(0, 0);
                updatePlayIcons(true);
            } else {
                stopPlayback();
            }
        }
        else if (v.getId() == AppResources.IdRes.video_cut_play) {
            // Cut panel playback stays within the trim range and resumes from the current position
            // when that lies past trimIn. For example, trimIn 2 s, trimOut 8 s and position 5 s
            // play 5 s to 8 s. Otherwise it plays 2 s to 8 s.
            int state = getEngineState();
            if (state != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                if (streamingContext.getTimelineCurrentPosition(timeline) > trimIn) {
                    playRange(streamingContext.getTimelineCurrentPosition(timeline), trimOut);
                } else {
                    playRange(trimIn, trimOut);

                }
                updatePlayIcons(true);
            } else {
                stopPlayback();
            }
        } else if (v.getId() == AppResources.IdRes.video_bottom_left)
        {
            // The index is clamped to 0. At the first video the target equals currentIndex, so
            // switchVideo does nothing.
            int targetIndex = currentIndex - 1;
            if (targetIndex <= 0) {
                targetIndex = 0;
            }

            switchVideo(targetIndex);
        }
        else if (v.getId() == AppResources.IdRes.video_bottom_right)
        {
            // The index is clamped to the last entry. At the last video switchVideo does nothing
            // for the same reason.
            int targetIndex = currentIndex + 1;
            if (targetIndex >= videoStatusList.size() - 1) {
                targetIndex = videoStatusList.size() - 1;
            }
            switchVideo(targetIndex);
        }
        else if (v.getId() == AppResources.IdRes.video_cut) {
            // Reloads the untrimmed source so the whole file is on the timeline, and marks the
            // saved trims on it through prepareEditState. The later applySpeed(1.0) overrides the
            // speed loadSpeed just applied, so the cut preview runs at normal rate.
            setClipSource(videoStatusList.get(currentIndex).getPath());
            prepareEditState();
            applySpeed(1.0);
            if (streamingContext.getTimelineCurrentPosition(timeline) > trimIn) {
                playRange(streamingContext.getTimelineCurrentPosition(timeline), trimOut);
            } else {
                playRange(trimIn, trimOut);

            }
            titleView.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.GONE);
            seekbarLayout.setVisibility(View.GONE);
            cutBottom.setVisibility(View.VISIBLE);
        } else if (v.getId() == AppResources.IdRes.video_style) {
            titleView.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.GONE);
            styleBottom.setVisibility(View.VISIBLE);
        } else if (v.getId() == AppResources.IdRes.video_speed) {
            titleView.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.GONE);
            speedBottom.setVisibility(View.VISIBLE);
        } else if (v.getId() == AppResources.IdRes.video_volume) {
            titleView.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.GONE);
            volumeBottom.setVisibility(View.VISIBLE);
        } else if (v.getId() == AppResources.IdRes.video_split) {
            //判断其视频是否小于2秒

            if (timeline.getDuration() < 2000000) {
                ToastUtils.show(_mActivity, "不能分割长度小于2秒的视频");
                return;
            }
            // The split strip covers trimIn to trimOut of the source, and the speed is forced to
            // 1.0 as in the cut panel.
            setupSplitPreview(videoStatusList.get(currentIndex).getPath());
            applySpeed(1.0);
            titleView.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.GONE);
            seekbarLayout.setVisibility(View.GONE);
            splitBottom.setVisibility(View.VISIBLE);
        } else if (v.getId() == AppResources.IdRes.video_backward) {
            // The output name comes from the current source file name through
            // FileUtils2.getTransFile. If that file already exists it is reused without compiling,
            // and the flag toggle happens in onReverseDone either way.
            String originFileName = new File(getCurrentStatus().getPath()).getName();
            if (!FileUtils2.getTransFile(originFileName).exists()) {
                prepareReverseCompile();
                startReverseCompile();
            } else {
                getCurrentStatus().setPath(FileUtils2.getTransFile(originFileName).getPath());
                onReverseDone();
            }
        } else if (v.getId() == AppResources.IdRes.video_bottom_ok||v.getId()==AppResources.IdRes.video_back) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoStatus", videoStatusList);
            setFragmentResult(RESULT_OK, bundle);
            releaseTimeline();
            pop();
        } else if (v.getId() == AppResources.IdRes.video_delete) {
            // Deleting needs a confirmation. On ok the current entry's id goes into the bundle as
            // "deleteId" before the entry is removed from the list, and the result code is 200.
            TwoButtonDialog dialog = new TwoButtonDialog(_mActivity);
            dialog.setTitleText("你确定删除视频？");
            dialog.setOkListener(new TwoButtonDialog.OkListener() {
                @Override
                public void onOk(View view) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoStatus", videoStatusList);
                    bundle.putLong("deleteId", videoStatusList.get(currentIndex).getId());
                    KLog.e("editdeleteId---》" + videoStatusList.get(currentIndex).getId());
                    videoStatusList.remove(currentIndex);
                    setFragmentResult(200, bundle);
                    releaseTimeline();
                    pop();
                }
            });
            dialog.setCancelListener(new TwoButtonDialog.CancelListener() {
                @Override
                public void onCancel(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();


        }
    }

    /**
     * All three play buttons get the same image, so the main, cut and split panels show one state.
     * The cut and split panels must be initialized first, or the button fields are null.
     */
    private void updatePlayIcons(boolean play) {
        if (play) {
            playButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
            cutPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
            splitPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
        } else {
            playButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
            cutPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
            splitPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
        }
    }


    /**
     * Seeks only on user drags. Because resetPlayback sets the maximum to the duration, the
     * progress value can go straight to seekTo as a timeline position.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                userSeeking = true;
                seekTo(progress, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                showCurrentTime(progress);
            }
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

//视频编辑相关
//加载对应状态

    private void prepareEditState() {
        // Reloads every edit from the current status onto the clip after setClipSource.
        // loadTrimFromStatus also rebuilds the cut thumbnails and time span from the freshly
        // loaded clip.
        loadTrimFromStatus();
        refreshFilter();
        loadSpeed();
        loadVolume();
        loadReverse();
    }

    /**
     * ArrayList.get throws if currentIndex is outside the list. Every load and save method goes
     * through this lookup.
     */
    private VideoEditeStatus getCurrentStatus() {
        VideoEditeStatus info = videoStatusList.get(currentIndex);
        KLog.e("处理第几个视频-->" + currentIndex);
        return info;
    }

    //修剪相关

    private void initCutPanel() {
        // Called again from switchVideo. Each call re-finds the views and sets the listeners
        // again, replacing the previous ones.
        cutBottom = rootView.findViewById(AppResources.IdRes.video_cut_bottom);
        cutCancel = rootView.findViewById(AppResources.IdRes.video_cut_cancle);
        cutOk = rootView.findViewById(AppResources.IdRes.video_cut_ok);
        cutTimeText = rootView.findViewById(AppResources.IdRes.video_cut_time);
        cutPlayButton = rootView.findViewById(AppResources.IdRes.video_cut_play);
        timelineEditor = rootView.findViewById(AppResources.IdRes.video_cut_timelineEditor);
        thumbnailView = timelineEditor.getMultiThumbnailSequenceView();
        cutPlayButton.setOnClickListener(this);
        cutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts the speed back and restores the trim points saved before the panel
                // opened. Handle drags change trimIn and trimOut directly, so both are reloaded
                // from the status here to drop those drags.
                applySpeed(speed);
                trimIn = getCurrentStatus().getTrimIn();
                trimOut = getCurrentStatus().getTrimOut();
                NvsVideoClip clip = timeline.getVideoTrackByIndex(0).getClipByIndex(0);
                clip.changeTrimInPoint(trimIn, true);
                clip.changeTrimOutPoint(trimOut, true);
                resetPlayback();
                titleView.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.VISIBLE);
                cutBottom.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            }
        });
        // Stores the dragged trims, reloads the untrimmed source with all saved edits, then
        // restores the user's speed and applies the trims to the clip. resetPlayback must follow
        // because the timeline duration now equals the trimmed length. For example, trims of 2 s
        // to 8 s at speed 1 give a 6 s timeline.
        cutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTrimToStatus();
                setClipSource(getCurrentStatus().getPath());
                prepareEditState();
                applySpeed(speed);
                NvsVideoClip clip = timeline.getVideoTrackByIndex(0).getClipByIndex(0);
                clip.changeTrimInPoint(trimIn, true);
                clip.changeTrimOutPoint(trimOut, true);
                resetPlayback();
                titleView.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.VISIBLE);
                cutBottom.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            }
        });
        // Scrolling seeks only after the user has touched the thumbnails. Scrolls caused by
        // playback arrive with userSeeking raised and are ignored.
        timelineEditor.setOnScrollListener(new NvsTimelineEditor.OnScrollListener() {
            @Override
            public void onScroll(long currentPosTime) {
                if (userSeeking == false) {
                    seekTo(currentPosTime, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                    setSeekProgress(currentPosTime);
                    showCurrentTime(currentPosTime);
                }
            }
        });

        // Returning false leaves the touch to the thumbnail view, so it still scrolls. The touch
        // only hands seeking control back to onScroll.
        thumbnailView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userSeeking = false;
                return false;
            }
        });
    }

    /**
     * One descriptor copies the clip's trim and in and out points. The timeline duration scales
     * the sequence in the editor, so it must be read after the clip is set up.
     */
    private void setupThumbnails(String filePath) {
        thumbnailDescs = new ArrayList<>();
        NvsClip clip = videoTrack.getClipByIndex(0);
        NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
        desc.mediaFilePath = filePath;
        desc.trimIn = clip.getTrimIn();
        desc.trimOut = clip.getTrimOut();
        desc.inPoint = clip.getInPoint();
        desc.outPoint = clip.getOutPoint();
        desc.stillImageHint = false;
        thumbnailDescs.add(desc);
        timelineDuration = timeline.getDuration();
        timelineEditor.setThumbnails(thumbnailDescs, timelineDuration);
    }

    /**
     * A new span is added on each call, between the current trimIn and trimOut. The start handler
     * updates the label before changing trimIn and then seeks to the new start. The end handler
     * seeks one unit before the new end, so the shown frame stays inside the span.
     */
    private void initTimeSpan() {
        timeSpan = timelineEditor.addTimeSpan(trimIn, trimOut);
        if (timeSpan != null) {
            timeSpan.setOnChangeListener(new NvsTimelineTimeSpan.StartChangeListener() {
                @Override
                public void onTimeChanged(long startTimes, boolean bFinished) {
                    showSelectedDuration(startTimes, trimOut);
                    trimIn = startTimes;
                    seekTo(trimIn, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                }
            });
            timeSpan.setOnChangeListener(new NvsTimelineTimeSpan.EndChangeListener() {
                @Override
                public void onTimeChanged(long endTimes, boolean bFinished) {
                    showSelectedDuration(trimIn, endTimes);
                    trimOut = endTimes;
                    seekTo(trimOut - 1, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                }
            });
        }
    }

    /**
     * The label shows the span length in seconds with one decimal. For example, 2,000,000 to
     * 8,500,000 gives 6,500,000, which prints "6.5" between the prefix and "s".
     */
    private void showSelectedDuration(long trimIn, long trimOut) {
        long selectedDuration = trimOut - trimIn;
        KLog.e("m_trimIn--->"+trimIn+"----trimOutDuration--->"+trimOut);
        KLog.e(selectedDuration);
        cutTimeText.setText("已选" + formatOneDecimal(selectedDuration) + "s");
    }

    /**
     * The status object is changed in place, and set writes the same object back at currentIndex.
     */
    private void saveTrimToStatus() {
        VideoEditeStatus info = getCurrentStatus();
        info.setTrimIn(trimIn);
        info.setTrimOut(trimOut);
        videoStatusList.set(currentIndex, info);
    }

    //从当前状态加载修剪区间
    private void loadTrimFromStatus() {
        VideoEditeStatus info = getCurrentStatus();
        trimIn = info.getTrimIn();
        if (info.getTrimOut() == 0) {
            trimOut = timeline.getDuration();
        } else {
            trimOut = info.getTrimOut();
        }
        setupThumbnails(info.getPath());
        initTimeSpan();
        showSelectedDuration(trimIn, trimOut);
    }

    //初始化特效面板

    private void initStylePanel() {
        styleBottom = rootView.findViewById(AppResources.IdRes.video_style_bottom);
        styleCancel = rootView.findViewById(AppResources.IdRes.video_style_cancle);
        styleOk = rootView.findViewById(AppResources.IdRes.video_style_ok);
        styleBottom = rootView.findViewById(AppResources.IdRes.video_style_bottom);
        filterRecyclerView = rootView.findViewById(AppResources.IdRes.filter_recyclerView);
        styleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFilter();
                titleView.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.VISIBLE);

                styleBottom.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            }
        });

        styleOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelectedFilter();
                titleView.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.VISIBLE);

                styleBottom.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);

            }
        });

        filterItems = loadFilterList("filter", 0, ".videofx", ".jpg");
        MaterialItem noFilterItem = createFilterItem("无", "", "filter_none.jpg");
        filterItems.add(0, noFilterItem);
        setupFilterAdapter();
    }

    //创建滤镜素材对象

    private MaterialItem createFilterItem(String name, String path, String assetImgName) {
        // The thumbnail is null when the asset image cannot be opened, because loadAssetBitmap
        // swallows the error.
        MaterialItem item = new MaterialItem();
        item.setName(name);
        item.setPath(path);
        Bitmap bitmap = loadAssetBitmap(assetImgName);
        item.setThumbnail(bitmap);

        return item;
    }

    //加载asset目录下图片
    private Bitmap loadAssetBitmap(String fileName) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(_mActivity.getAssets().open(fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Each line of nameList.txt is read as package id, then a comma, then display name. A line
     * without a comma throws inside the try, so the method returns only the items read so far and
     * installs no packages. Each file ending in the package suffix is then installed with a
     * license named after it. On success or "already installed", the icon goes to the item whose
     * path equals the id the installer reported.
     */
    private ArrayList<MaterialItem> loadFilterList(String fileFolder, int filterType, String filterFileSuffix, String filterIconSuffix) {
        ArrayList<MaterialItem> itemList = new ArrayList<>();

        try {
            //加载nameList文件，加载素材描述信息
            String nameListFilePath = fileFolder + "/" + "nameList.txt";
            InputStream nameListStream = _mActivity.getAssets().open(nameListFilePath);
            InputStreamReader isReader = new InputStreamReader(nameListStream, "UTF-8");
            BufferedReader bufReader = new BufferedReader(isReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                String[] filterInfo = line.split(",");
                MaterialItem item = new MaterialItem();
                item.setName(filterInfo[1]);
                item.setPath(filterInfo[0]);
                itemList.add(item);
            }

            bufReader.close();

            //加载子目录，扫码文件列表，加载素材图标
            String[] stringArray = _mActivity.getAssets().list(fileFolder);
            StringBuilder packageId = new StringBuilder();
            for (int i = 0; i < stringArray.length; i++) {
                if (!stringArray[i].endsWith(filterFileSuffix)) {
                    continue;
                }
                String filterPackagePath = "assets:/" + fileFolder + "/" + stringArray[i];
                // The license base name is the text before the first dot, so "a.b.videofx" looks
                // for "a.lic".
                String[] str = stringArray[i].split("\\.");
                String filterPackageLicensePath = null;
                if (str != null && str.length != 0) {
                    filterPackageLicensePath = "assets:/" + fileFolder + "/" + str[0] + ".lic";
                }
                KLog.e("filter------->" + filterPackageLicensePath);
                int ret = streamingContext.getAssetPackageManager().installAssetPackage(
                        filterPackagePath,
                        filterPackageLicensePath,
                        filterType,
                        true,
                        packageId);
                if (ret != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR
                        && ret != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
                    KLog.d("Failed to install theme package!" + packageId.toString());
                } else {
                    for (MaterialItem item : itemList) {
                        if (item.getPath().compareTo(packageId.toString()) == 0) {
                            String filterIconPath = fileFolder + "/" + packageId.toString() + filterIconSuffix;
                            Bitmap bitmap = BitmapFactory.decodeStream(_mActivity.getAssets().open(filterIconPath));
                            item.setThumbnail(bitmap);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemList;
    }

    /**
     * Picking an item previews the filter on the clip immediately and restarts from 0. The status
     * changes only when styleOk calls applySelectedFilter, and cancel restores the stored filter
     * through refreshFilter.
     */
    private void setupFilterAdapter() {
        filterAdapter = new VideoImageAdapter(_mActivity, filterItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecyclerView.setLayoutManager(layoutManager);
        //设置适配器
        VideoImageAdapter.OnItemSelectListener listener = new VideoImageAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                // Removing all effects first keeps a single filter on the clip, and position 0,
                // the "none" item, leaves it with none.
                NvsVideoClip videoClip = videoTrack.getClipByIndex(0);
                videoClip.removeAllFx();
                if (pos != 0) {
                    videoClip.appendPackagedFx(filterItems.get(pos).getPath());
                }

                seekTo(0, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);

                playRange(0, 0);
            }
        };
        filterAdapter.setListener(listener);
        filterRecyclerView.setAdapter(filterAdapter);

    }

    /**
     * Stores the path of each item whose checked flag is set. If several are checked the last one
     * wins, and if none is checked the stored filter is kept.
     */
    private void applySelectedFilter() {
        for (MaterialItem item : filterItems) {
            if (item.isChecked()) {
                VideoEditeStatus status = getCurrentStatus();
                status.setFilterPackageId(item.getPath());
                videoStatusList.set(currentIndex, status);
            }
        }
    }

    /**
     * Puts the stored filter back on the clip, seeks to the current position to redraw the
     * preview, and checks only the matching item. A null stored id checks no item, while an empty
     * id checks the "none" item.
     */
    private void refreshFilter() {
        VideoEditeStatus status = getCurrentStatus();
        NvsVideoClip videoClip = videoTrack.getClipByIndex(0);
        videoClip.removeAllFx();
        if (!TextUtils.isEmpty(status.getFilterPackageId())) {
            videoClip.appendPackagedFx(status.getFilterPackageId());
        }

        //seek时间线刷新预览
        long currentPosition = streamingContext.getTimelineCurrentPosition(timeline);
        boolean ret = streamingContext.seekTimeline(timeline, currentPosition, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);

        for (MaterialItem item : filterItems) {
            if (item.getPath().equals(status.getFilterPackageId())) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }

        filterAdapter.notifyDataSetChanged();
    }

    //初始化变速面板

    private void initSpeedPanel() {
        speedBottom = rootView.findViewById(AppResources.IdRes.video_speed_bottom);
        speedCancel = rootView.findViewById(AppResources.IdRes.video_speed_cancle);
        speedOk = rootView.findViewById(AppResources.IdRes.video_speed_ok);
        speedRecyclerView = rootView.findViewById(AppResources.IdRes.speed_recyclerView);

        speedCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSpeed();
                titleView.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.VISIBLE);

                speedBottom.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            }
        });

        speedOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSpeed();
                titleView.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.VISIBLE);

                speedBottom.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            }
        });
        setupSpeedAdapter();
    }

    /**
     * A selection previews at once. The speed changes the clip's timing, so resetPlayback reads
     * the new timeline duration before playback restarts.
     */
    private void setupSpeedAdapter() {
        speedItems = VideoResources.getSpeeds();
        speedAdapter = new SpeedAdapter(_mActivity, speedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        speedRecyclerView.setLayoutManager(layoutManager);

        SpeedAdapter.OnSpeedSelectListener listener = new SpeedAdapter.OnSpeedSelectListener() {
            @Override
            public void onSpeedSelected(int pos) {
                speed = speedItems.get(pos).getSpeed();
                applySpeed(speed);
                resetPlayback();
                playRange(0, 0);
            }
        };
        speedAdapter.setListener(listener);
        speedRecyclerView.setAdapter(speedAdapter);
    }

    /**
     * Always targets the clip at index 0 of track 0, the same clip videoTrack holds.
     */
    private void applySpeed(double speed) {
        NvsVideoClip clip = timeline.getVideoTrackByIndex(0).getClipByIndex(0);
        clip.changeSpeed(speed);
    }

    //保存视频变速
    private void saveSpeed() {
        VideoEditeStatus info = getCurrentStatus();
        info.setSpeed(speed);
        videoStatusList.set(currentIndex, info);
    }

    /**
     * The stored speed is compared to each option by exact double equality, so a stored value not
     * among the options leaves no option selected. resetPlayback then reads the duration at the
     * new speed.
     */
    private void loadSpeed() {
        VideoEditeStatus info = getCurrentStatus();
        speed = info.getSpeed();
        NvsVideoClip clip = videoTrack.getClipByIndex(0);
        clip.changeSpeed(speed);

        for (SpeedOption item : speedItems) {
            if (item.getSpeed() == speed) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        speedAdapter.notifyDataSetChanged();
        resetPlayback();
    }

    //变更音量

    private void initVolumePanel() {
        volumeBottom = rootView.findViewById(AppResources.IdRes.video_volume_bottom);
        volumeCancel = rootView.findViewById(AppResources.IdRes.video_volume_cancle);
        volumeOk = rootView.findViewById(AppResources.IdRes.video_volume_ok);
        volumeSeekBar = rootView.findViewById(AppResources.IdRes.seekBar);

        volumeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVolume();
                titleView.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.VISIBLE);

                volumeBottom.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            }
        });

        volumeOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVolume();
                titleView.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.VISIBLE);

                volumeBottom.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        volumeSeekBar.setProgress(50);
    }

    /**
     * Records the progress and its gain for saveVolume and applies the gain to both channels. For
     * example, progress 75 gives 1 + 25/50 × 3 = 2.5, and progress 25 gives 0.5.
     */
    private void applyVolume(int progress) {
        volumeProgress = progress;
        // Progress 0 to 50 maps linearly to a gain of 0 to 1, and 50 to 100 to a gain of 1 to 4,
        // so the default progress of 50 gives a gain of 1.0.
        volumeGain = progress <= 50 ? progress / 50f : 1f + (progress - 50) / 50f * 3f;
        KLog.e("当前音量值---" + volumeGain);
        videoTrack.getClipByIndex(0).setVolumeGain(volumeGain, volumeGain);
    }

    private void saveVolume() {
        VideoEditeStatus info = getCurrentStatus();
        info.setProgress(volumeProgress);
        info.setVolume(volumeGain);
        videoStatusList.set(currentIndex, info);
    }

    /**
     * Applies the stored gain, then moves the bar. A progress change sends the bar's listener
     * through applyVolume, which recomputes the gain from the stored progress.
     */
    private void loadVolume() {
        VideoEditeStatus info = getCurrentStatus();
        volumeGain = info.getVolume();
        volumeProgress = info.getProgress();
        videoTrack.getClipByIndex(0).setVolumeGain(volumeGain, volumeGain);
        volumeSeekBar.setProgress(volumeProgress);
    }

    //倒放视频

    //准备
    private void prepareReverseCompile() {
        String originFileName = new File(videoStatusList.get(currentIndex).getPath().trim()).getName();
        compiledPath = FileUtils2.getTransFile(originFileName).getAbsolutePath();
        streamingContext.setCompileCallback(this);
    }

    /**
     * The dialog is created once and reused. setClipSource runs before compiling, so the file is
     * built from a fresh clip of the current source over the full timeline duration, with no trim,
     * filter or speed applied. The "gopsize" configuration is set to keyFrameInr before compiling.
     */
    private void startReverseCompile() {
        if (progressDialog == null) {
            progressDialog = new CircleProgressDialog(getContext());
        }
        progressDialog.setCancelable(true);
        progressDialog.setProgress(0);
        progressDialog.setProgressText(0);
        progressDialog.setTip("视频倒放中..");
        progressDialog.show();

        KLog.e("转码开始");
        setClipSource(videoStatusList.get(currentIndex).getPath());
        KLog.e("转码后视频---" + compiledPath);
        Hashtable<String, Object> configs = new Hashtable<>();
        int keyFrameInr = 1;
        configs.put("gopsize", keyFrameInr);
        streamingContext.setCompileConfigurations(configs);
        boolean ret = streamingContext.compileTimeline(timeline, 0, timeline.getDuration(), compiledPath, 256, 2, 0);
        KLog.e(ret);

    }

    //完毕

    private void onReverseDone() {
        KLog.e("转码后视频---" + getCurrentStatus().getPath());
        setClipSource(getCurrentStatus().getPath());
        refreshFilter();
        loadSpeed();
        loadVolume();
        loadReverse();
        reverse = !reverse;
        NvsVideoClip clip = videoTrack.getClipByIndex(0);
        clip.changeTrimInPoint(getCurrentStatus().getTrimIn(), true);
        clip.changeTrimOutPoint(getCurrentStatus().getTrimOut(), true);
        clip.setPlayInReverse(reverse);
        resetPlayback();
        playRange(0, 0);
        saveReverse();
        ToastUtils.show(_mActivity, "视频倒放处理完成");
    }

    //倒放保存和加载

    private void saveReverse() {
        VideoEditeStatus info = getCurrentStatus();
        info.setReverse(reverse);
        videoStatusList.set(currentIndex, info);
    }

    /**
     * Must run after setClipSource, because a new clip does not carry the flag.
     */
    private void loadReverse() {
        VideoEditeStatus info = getCurrentStatus();
        reverse = info.isReverse();
        videoTrack.getClipByIndex(0).setPlayInReverse(reverse);
    }

    //视频切割

    private void initSplitPanel() {
        splitBottom = rootView.findViewById(AppResources.IdRes.video_split_bottom);
        splitCancel = rootView.findViewById(AppResources.IdRes.video_split_cancle);
        splitOk = rootView.findViewById(AppResources.IdRes.video_split_ok);
        splitTimeText = rootView.findViewById(AppResources.IdRes.video_split_time);
        trimTimeText = rootView.findViewById(AppResources.IdRes.video_trim_time);
        splitTimeline = rootView.findViewById(AppResources.IdRes.video_split_timelineEditor);
        splitPlayButton = rootView.findViewById(AppResources.IdRes.video_split_play);
        splitDrag = rootView.findViewById(AppResources.IdRes.video_split_img);

        splitPlayButton.setOnClickListener(this);

        splitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.VISIBLE);
                splitBottom.setVisibility(View.GONE);
            }
        });

        // Uses the current time in milliseconds as the new entry's id. splitClip inserts that
        // entry after the current one, and the result code 100 carries the original id as
        // "splitId" and the new one as "newSplitId".
        splitOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
                titleView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                seekbarLayout.setVisibility(View.VISIBLE);
                splitBottom.setVisibility(View.GONE);
                //保存分割点数据
                long id = System.currentTimeMillis();
                splitClip(splitTime, id);
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoStatus", videoStatusList);
                bundle.putLong("splitId", videoStatusList.get(currentIndex).getId());
                bundle.putLong("newSplitId", id);
                setFragmentResult(100, bundle);
                pop();
            }
        });

        // While playback runs, a drag only stops it. Otherwise the ratio becomes an offset within
        // the trim range, for example 0.25 of a 2 s to 8 s range gives 1.5 s, and the preview
        // seeks to that offset.
        splitDrag.setOnMoveChangeListener(new DragView.OnMoveChangeListener() {
            @Override
            public void onMove(float ratio) {
                int cur_state = getEngineState();
                if (cur_state != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    splitTime = (long) ((trimOut - trimIn) * ratio);
                    KLog.e(ratio + "---分割时间>>" + splitTime);
                    splitTimeText.setText(formatTimeSeconds(splitTime));
                    seekTo(splitTime, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);

                } else {
                    stopPlayback();
                }
            }

            @Override
            public void onLayoutPosition(float ratio) {
                splitTime = (long) ((trimOut - trimIn) * ratio);
                KLog.e(ratio + "---分割时间>>" + splitTime);
                splitTimeText.setText(formatTimeSeconds(splitTime));
            }
        });
    }

    /**
     * The strip starts at trimIn and spans trimOut − trimIn of the source file, and the label
     * shows that length as the total after a slash.
     */
    private void setupSplitPreview(String filePath) {
        splitTimeline.setMediaFilePath(filePath);
        splitTimeline.setStillImageHint(false);
        splitTimeline.setStartTime(trimIn);
        splitTimeline.setDuration(trimOut - trimIn);
        trimTimeText.setText("/" + formatTimeSeconds(trimOut - trimIn));
    }

    /**
     * The first entry keeps its start and ends splitTime later. The clone is made after that
     * change, and its trims and id are then overwritten. For example, stored trims of 2 s to 8 s
     * with a 1.5 s split give 2 to 3.5 s and 3.5 to 8 s, with the second entry inserted right
     * after the current one.
     */
    private void splitClip(long splitTime, long id) {
        VideoEditeStatus info = getCurrentStatus();
        long trimInValue = info.getTrimIn();
        long trimOutValue = info.getTrimOut();

        info.setTrimIn(trimInValue);
        info.setTrimOut(splitTime + trimInValue);

        VideoEditeStatus secondInfo = (VideoEditeStatus) info.clone();
        secondInfo.setTrimIn(trimInValue + splitTime);
        secondInfo.setTrimOut(trimOutValue);
        secondInfo.setId(id);

        videoStatusList.add(currentIndex + 1, secondInfo);

    }
}
