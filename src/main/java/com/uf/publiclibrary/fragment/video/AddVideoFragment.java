/*
 * Lets the user browse the videos saved in a per-user folder under the public Movies directory,
 * preview them one at a time, and pass the chosen ones on. The fragment arguments supply the
 * already-chosen videos and a source code. initDataBind scans the folder, builds one bean per file
 * for the grid adapter, and loads the first file into a single-track timeline that feeds the
 * LiveWindow. Tapping a grid item swaps the track's clip and restarts playback, while the
 * streaming context's callbacks keep the seek bar, time labels and play icon in step. Submitting
 * either opens the edit screen or returns the picks as the activity result, depending on the
 * source.
 */
package com.uf.publiclibrary.fragment.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.event.VideoSelectionChangedEvent;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.videoedit.AddVideoBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.AddVideoAdapter;
import com.uf.publiclibrary.videoeditview.LiveWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * function:进入选择视频界面
 */
public class AddVideoFragment extends BaseFragment implements  NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2{
    private EasyRecyclerView videoRecyclerView;
    // 提交按钮
    private TextView nextButton;
    // 左上角back
    private ImageView backButton;
    /**
     * Grid adapter holding one bean per local file; the span lookup, selection listeners, submit
     * and the selection subscriber all read from it.
     */
    private AddVideoAdapter adapter;
    private LiveWindow liveWindow;
    private TextView curPlayTimeView;
    private SeekBar playSeekBar;
    private TextView totalDurationView;
    private ImageView playButton;
    /**
     * Created once in createTimeline; every seek, playback and duration query goes through this
     * timeline.
     */
    private NvsTimeline timeline = null;
    /**
     * Shared streaming context from getInstance; it drives playback and reports back through the
     * callbacks this fragment implements.
     */
    private NvsStreamingContext streamingContext;
    /**
     * The timeline's only video track; loadClip clears it before appending, so it holds at most
     * one clip.
     */
    private NvsVideoTrack videoTrack;
    /**
     * Videos passed in through the "videos" argument; used to flag local files already included
     * and to sum the total duration given to the adapter.
     */
    private ArrayList<AddVideoBean> videos = new ArrayList<>();
    /**
     * Adapter position of the item marked as playing; it starts at 0 because initDataBind marks
     * and loads the first file.
     */
    private int currentIndex = 0;
    private View videoView;
    private View emptyView;
    private TextView guideView;

    /**
     * The bundle is expected to carry a serializable ArrayList under "videos" and an int under
     * "from", both read in init.
     */
    public static AddVideoFragment newInstance(Bundle bundle) {
        AddVideoFragment fragment = new AddVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void init() {
        streamingContext = NvsStreamingContext.getInstance();
        videos= (ArrayList<AddVideoBean>) getArguments().getSerializable("videos");
        source=getArguments().getInt("from");
    }

    /**
     * Overwritten in init with the "from" argument; 1 routes submitted videos to the edit screen,
     * 2 returns them as the result, and any other value (0 when the key is absent) makes submit do
     * nothing.
     */
    private int source = 1;
    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_add_video;
    }

    @Override
    public void onResume() {
        // The context is a shared instance, so both callbacks are pointed back at this fragment on
        // every resume.
        streamingContext.setPlaybackCallback(this);
        streamingContext.setPlaybackCallback2(this);
        super.onResume();
    }

    @Override
    protected void initViews() {
        updateNextButtonState();
        emptyView=rootView.findViewById(AppResources.IdRes.empty_view);
        videoView=rootView.findViewById(AppResources.IdRes.video_view);
        guideView= (TextView) rootView.findViewById(AppResources.IdRes.guide);
        backButton= (ImageView) rootView.findViewById(AppResources.IdRes.back);
        nextButton= (TextView) rootView.findViewById(AppResources.IdRes.go_on);
        liveWindow= (LiveWindow) rootView.findViewById(AppResources.IdRes.live_window);
        curPlayTimeView= (TextView) rootView.findViewById(AppResources.IdRes.curPlayTime);
        playSeekBar= (SeekBar) rootView.findViewById(AppResources.IdRes.playSeekBar);
        totalDurationView= (TextView) rootView.findViewById(AppResources.IdRes.totalDuaration);
        playButton= (ImageView) rootView.findViewById(AppResources.IdRes.play_button);
        videoRecyclerView= (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.videos_recycle);
        // Four columns; the lookup below widens some cells to two of them.
        GridLayoutManager glm=new GridLayoutManager(getThisContext(), 4);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Example with 1 header and 8 items: position 0 spans 2, positions 1 to 8 span 1
                // unless their view type is 1, and position 9 onward (the footer) spans 2.
                int headerCount = adapter.getHeaderCount();
                int footerCount = adapter.getFooterCount();
                int itemCount = adapter.getCount();

                // header、footer及类型为1的条目占满两列
                return (headerCount != 0 && i < headerCount) || ((footerCount != 0) && (i - headerCount - itemCount) >= 0) || adapter.getViewType(i) == 1 ? 2 : 1;
            }
        });
        videoRecyclerView.setLayoutManager(glm);
        // One dp of spacing between cells, with no padding on the outer edges or at the start.
        SpaceDecoration dividerDecoration=new SpaceDecoration(DensityUtils.dip2px(getThisContext(),1.0F));
        dividerDecoration.setPaddingEdgeSide(false);
        dividerDecoration.setPaddingStart(false);
        videoRecyclerView.addItemDecoration(dividerDecoration);
        adapter=new AddVideoAdapter(getThisContext());
        videoRecyclerView.setAdapter(adapter);
        // Clears the old item's playing flag and refreshes that row before currentIndex is
        // overwritten; otherwise the previous row would keep its playing state. The new clip then
        // replaces the old one and plays from the start.
        adapter.setOnVideoSelectedListener(new AddVideoAdapter.OnVideoSelectedListener() {
            @Override
            public void onVideoSelected(int position) {
                adapter.getItem(currentIndex).setPlaying(false);
                AddVideoBean current = adapter.getItem(position);
                current.setPlaying(true);
                adapter.notifyItemChanged(currentIndex);
                currentIndex = position;
                adapter.notifyItemChanged(position);
                String path = current.getPath();
                loadClip(path);
                startPlayback();
            }
        });
        // Same steps as the selection listener, so a plain tap on an item also switches the
        // preview.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                adapter.getItem(currentIndex).setPlaying(false);
                AddVideoBean current = adapter.getItem(position);
                current.setPlaying(true);
                adapter.notifyItemChanged(currentIndex);
                currentIndex = position;
                adapter.notifyItemChanged(position);
                String path = current.getPath();
                loadClip(path);
                startPlayback();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Seeks only when the user drags; progress set by onPlaybackTimelinePosition
                // arrives with b false, so playback updates don't feed back into seekTo.
                if (b) {
                    seekTo(i, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                    showCurrentTime(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitVideos();
            }
        });

        // Debounced, so quick repeated taps do not open the guide screen more than once.
        guideView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                start(DownloadGuideFragment.newInstance());
            }
        });
        // Runs after liveWindow is looked up, because the timeline is connected to it, and before
        // initDataBind calls loadClip, which needs videoTrack.
        createTimeline();
    }
    /**
     * function:完成页面
     */
    private void finishPage() {
        getActivity().finish();
    }
    @Override
    public boolean onBackPressedSupport() {
        // Finishes the host activity first, then lets the base class handle the back press.
        finishPage();
        return super.onBackPressedSupport();
    }
    private void submitVideos() {
        // Sorted in ascending order of index; then only items with an index above zero are kept.
        // For example, indexes 3, 0, 1 sort to 0, 1, 3, and the items with 1 and 3 are passed on
        // in that order.
        List<AddVideoBean> selected = adapter.getAllData();
        // 排序
        Collections.sort(selected, new Comparator<AddVideoBean>() {
            public int compare(AddVideoBean o1, AddVideoBean o2) {
                return compareBeans(o1, o2);
            }
            public int compareBeans(AddVideoBean user1, AddVideoBean user2) {
                return  user1.getIndex() - user2.getIndex();
            }
        });
        ArrayList<AddVideoBean> selectedVideos=new ArrayList<>();
        for (AddVideoBean videoBean:selected){
            if (videoBean.getIndex() > 0) {
                selectedVideos.add(videoBean);
            }
        }
        // With nothing selected, submit leaves the screen unchanged.
        if (selectedVideos.size() == 0) {

        } else {
            if (source==1){
                // Resolves the edit screen through the router, hands it the picks, and closes this
                // activity so back does not return here.
                Intent intent = Routers.resolve(getThisContext(), "uf://editvideo");
                intent.putExtra("videos", selectedVideos);
                startActivity(intent);
                getActivity().finish();
            }else if (source==2){
                // Returns the picks to the caller as a RESULT_OK intent under the same "videos"
                // key.
                Intent data = new Intent();
                data.putExtra("videos", selectedVideos);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }
    private void updateNextButtonState() {
        //Rxbus作为传递开关
        RxBus.getInstance().observeEvent(VideoSelectionChangedEvent.class).subscribe(new EventSubscriber<VideoSelectionChangedEvent>() {
            @Override
            protected void onEvent(VideoSelectionChangedEvent object) {
                if (adapter.getSelectedCount() > 0) {
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(ContextCompat.getColor(getThisContext(), AppResources.ColorRes.common_red));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setTextColor(ContextCompat.getColor(getThisContext(), AppResources.ColorRes.three));
                }
            }
        });
    }
    private void togglePlayback() {
        // When the engine is in any state other than playback, play resumes from the current
        // position to the end of the timeline; otherwise playback is stopped.
        int streamingEngineState = getEngineState();
        if (streamingEngineState != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            long currentPosition = streamingContext.getTimelineCurrentPosition(timeline);
            streamingContext.playbackTimeline(timeline, currentPosition, timeline.getDuration(), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
            playButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
        } else {  // 正在播放时, 点击停止播放
            pausePlayback();
        }
    }
    private int getEngineState() {
        return streamingContext.getStreamingEngineState();
    }
    /**
     * function:暂停播放
     */
    private void pausePlayback() {
        // The same pause icon is also set by onPlaybackStopped, so the icon stays right however
        // playback ends.
        playButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
        if (streamingContext != null) {
            streamingContext.stop();
        }
    }
    private void createTimeline() {
        // Preview timeline at 1280x720 with square pixels, 25 fps, and 44100 Hz stereo audio.
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 1280;
        videoEditRes.imageHeight = 720;

        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);

        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;

        timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        // Connecting the timeline to the LiveWindow is what makes seeks and playback appear on
        // screen.
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);

        videoTrack=timeline.appendVideoTrack();
    }

    private void loadClip(String path) {
        // 先移除之前已经添加的clip
        videoTrack.removeAllClips();
        NvsVideoClip clip = videoTrack.appendClip(path);
        // If the file cannot be appended, the track stays empty and the playback UI is left as it
        // was.
        if (clip == null) {
            return;
        }

        // 初始化界面
        initPlaybackUi();
    }

    private void initPlaybackUi() {
        playSeekBar.setProgress(0);
        // Seek bar units are the timeline's time units, so positions map straight to progress. The
        // int cast limits the range to 2,147,483,647 units, about 2,147 seconds if those units are
        // microseconds.
        playSeekBar.setMax((int) timeline.getDuration());
        showCurrentTime(0);
        showTotalDuration(timeline.getDuration());
        // Seeking to 0 shows the first frame and sets the position that startPlayback reads.
        seekTo(0, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }
    private void showTotalDuration(long duration) {
        totalDurationView.setText(StringUtils.formatDuration(duration));
    }
    private void showCurrentTime(long currentTimeUs) {
        curPlayTimeView.setText(StringUtils.formatDuration(currentTimeUs));
    }
    private void seekTo(long timeStamp, int seekShowMode) {
        streamingContext.seekTimeline(timeline, timeStamp, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, seekShowMode);
    }

    private void startPlayback() {
        // Right after loadClip this position is 0, because initPlaybackUi seeked there.
        long currentPosition = streamingContext.getTimelineCurrentPosition(timeline);
        streamingContext.playbackTimeline(timeline, currentPosition, timeline.getDuration(), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
        playButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
    }
    @Override
    protected void initDataBind() {
        long totalDuration=0;
        // Total of the passed-in videos' durations, handed to the adapter below.
        for (AddVideoBean video:videos){
            totalDuration +=video.getDuration();
        }
        List<AddVideoBean> beans=new ArrayList<>();
        File externalFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File absoluteFile = externalFile.getAbsoluteFile();
        // Folder scanned is Movies/UFball/UFvideo/ followed by the current user id.
        String PATH = absoluteFile+"/UFball/UFvideo/"+HttpParams.getUserId();
        File file=new File(PATH);
        if (file.exists()) {
            //遍历本地相册视频
            File[] files=file.listFiles();
            // listFiles returns null when the path is not a readable directory, which is treated
            // as an empty folder.
            int len=files==null?0:files.length;
            //标记第一个位置为播放状态
            boolean isPlaying=false;
            for (int i=0;i < len;i++){
                String filePath=files[i].getAbsolutePath();
                // 传入的视频中已包含该文件时为1
                int isCrop=0;
                if (videos!=null){
                    for (AddVideoBean bean:videos){
                        if (bean.getPath().equals(filePath)){
                            isCrop=1;
                            break;
                        }
                    }
                }
                // Only the first file is marked as playing and loaded into the preview, which
                // matches currentIndex starting at 0.
                isPlaying=i==0;
                if (i==0){
                    loadClip(filePath);
                    startPlayback();
                }
                //获取视频时长
                int duration=0;
                // MediaPlayer is used only to read the duration in milliseconds. A file it cannot
                // open keeps a duration of 0, and release runs in every case.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();
                    duration = mediaPlayer.getDuration();
                } catch (Exception ex) {
                } finally {
                    mediaPlayer.release();
                }
                // Milliseconds times 1000 gives microseconds, the unit the time labels use; 12,345
                // ms becomes 12,345,000.
                AddVideoBean bean=new AddVideoBean(filePath,isPlaying,isCrop,duration*1000);
                bean.setId(System.currentTimeMillis());
                beans.add(bean);
            }
        }
        // With no files, the empty view replaces the video area; otherwise the beans fill the
        // adapter along with the total duration.
        if (beans==null||beans.size()==0){
            nextButton.setTextColor(Color.parseColor("#333333"));
            videoView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            nextButton.setTextColor(Color.parseColor("#333333"));
            videoView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.addAll(beans);
            adapter.setTotalDuration(totalDuration);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
        // Also reached after pausePlayback's stop, and it sets the same icon.
        playButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
    }
    /**
     * Created on the thread that constructs the fragment; the only message it acts on is the code
     * sent by onPlaybackEOF, which resets the playback UI.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    initPlaybackUi();
                    break;
            }
        }
    };
    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        // The worker thread only posts to the handler, so initPlaybackUi runs on the handler's
        // thread. Reaching the end therefore rewinds the seek bar, labels and preview to 0 without
        // replaying.
        Thread textThread = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Message msg =new Message();
                        msg.what=102;
                        handler.sendMessage(msg);
                    }
                });
            }
        });
        textThread.start();
    }
    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp) {
        // Progress set here is not marked as from the user, so the seek listener does not seek
        // again.
        playSeekBar.setProgress((int)stamp);
        showCurrentTime(stamp);
    }
    @Override
    public void onPause() {
        // Stops playback while the fragment is not in the foreground; the stop callback switches
        // the icon.
        pausePlayback();
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
