/*
 * Builds a long-video editor on one timeline with a single video track and a single audio track,
 * filled from the clips passed in the fragment arguments. It replays saved clip settings and edit
 * records onto that timeline, then lets the user add a theme, background music, captions, stickers
 * and transitions while previewing in the live window. Captions and stickers are edited on two
 * thumbnail strips whose time spans share one list, and the DrawRect overlay sends move, scale,
 * rotate, align and delete gestures to the current caption or sticker, picked by editMode.
 * Playback callbacks from the streaming context move the seek bar and scroll the strips, and
 * isSeeking tells scrolls made by code apart from scrubbing by the user. When the editor is left,
 * edits are walked into editRecords and either returned as a fragment result or written to the
 * draft tables, and the finish button compiles the timeline to an mp4 file and opens the publish
 * screen.
 */
package com.uf.publiclibrary.fragment.video;

import com.socks.library.KLog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.database.DraftDatabaseHelper;
import com.uf.basiclibrary.dialog.CircleProgressDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.team.PlayerAgainstListBean;
import com.uf.beanlibrary.team.TeamAgainstListBean;
import com.uf.beanlibrary.videoedit.AddVideoBean;
import com.uf.beanlibrary.videoedit.VideoEditData;
import com.uf.beanlibrary.videoedit.VideoEditeStatus;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.CardItem;
import com.uf.publiclibrary.CaptionStyleItem;
import com.uf.publiclibrary.IndexedLabel;
import com.uf.publiclibrary.MaterialItem;
import com.uf.publiclibrary.MusicItem;
import com.uf.publiclibrary.SubtitleGroup;
import com.uf.publiclibrary.ThemeItem;
import com.uf.publiclibrary.TimelineElement;
import com.uf.publiclibrary.VideoResources;
import com.uf.publiclibrary.adapter.AssetCardAdapter;
import com.uf.publiclibrary.adapter.BgmAdapter;
import com.uf.publiclibrary.adapter.TextColorAdapter;
import com.uf.publiclibrary.adapter.ThemeAdapter;
import com.uf.publiclibrary.adapter.VideoCardAdapter;
import com.uf.publiclibrary.adapter.VideoCardAdapter2;
import com.uf.publiclibrary.videoeditview.DrawRect;
import com.uf.publiclibrary.videoeditview.LiveWindow;
import com.uf.publiclibrary.videoeditview.NvsTimelineEditor;
import com.uf.publiclibrary.videoeditview.NvsTimelineTimeSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the compile callback and both playback callbacks so the fragment itself can be
 * registered on the shared streaming context. It also implements DrawRect's align and transform
 * listeners, so taps, drags, pinches, align and delete on the overlay reach this code and are
 * applied to currentCaption or currentSticker.
 */
public class VideoLongEditFragment extends BaseFragment implements View.OnClickListener, NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2, DrawRect.AlignClickListener, DrawRect.TransformListener {

    private View headerView;
    private ImageView backButton;
    /**
     * Target path for compileVideo. The file name comes from the clock at the time initViews runs,
     * so each opening of the editor compiles to a new mp4 instead of overwriting an earlier one.
     */
    private File outputFile;
    private TextView goOnText;

    /**
     * Time of the last tap on the overlay that counted as a first tap, in milliseconds. A second
     * tap within 1000 ms of it is handled as a double tap.
     */
    private long lastClickTime;
    /**
     * True while the thumbnail strips are scrolled by code (playback progress, resetPlayback, the
     * preview handler, a seek-bar drag). A finger on a strip sets it back to false, and only then
     * does timelineScrollListener seek the timeline and reselect a caption or sticker.
     */
    private boolean isSeeking = false;
    /**
     * Obtained from getInstance, so it is one shared object, and each set...Callback call replaces
     * the callback set before it.
     */
    private NvsStreamingContext streamingContext;
    /**
     * Created once in initTimeline, and every edit in this fragment targets it. Its times are in
     * microseconds, which is why captionDuration is 3,000,000 for 3 s.
     */
    private NvsTimeline timeline = null;
    /**
     * Clip i of this track matches addVideos index i. When a theme is applied, its clip sits at
     * index 0 in both, and hasLeadingClip is true.
     */
    private NvsVideoTrack videoTrack;
    /**
     * Holds only music: either a theme's music or the chosen background music, repeated as many
     * times as needed to pass the end of the video.
     */
    private NvsAudioTrack audioTrack;
    private LiveWindow liveWindow;
    /**
     * Overlay that outlines the current caption (points drawn with mode 1) or the current sticker
     * (mode 2). It reports presses, drags, scale and rotate gestures, align taps and delete back
     * to this fragment.
     */
    private DrawRect drawRectView;
    private TextView toDraftText;

    private TextView currentTimeText;
    /**
     * Its max is set to the timeline duration in resetPlayback, so its progress is a position in
     * microseconds.
     */
    private SeekBar playSeekBar;
    private TextView totalDurationText;

    /**
     * Thumbnail strip inside cardTimelineEditor. It stays null until initCardView runs, and the
     * null checks on it cover scroll calls made before that.
     */
    private NvsMultiThumbnailSequenceView cardThumbnailView = null;
    private NvsMultiThumbnailSequenceView textThumbnailView = null;

    private ImageView playButton;
    /**
     * Row holding the main seek bar and time labels. It is hidden while the text or card panel is
     * open, because those panels use their own strip for seeking.
     */
    private LinearLayout editSeekbarLayout;
    /*底部编辑按钮*/
    private TextView themeText;
    private TextView musicText;
    private TextView captionText;
    private TextView cardText;
    private TextView transitionText;

    /*主题*/
    private View themeView;

    /*音乐*/
    private View bgmView;

    /*模板*/
    private View cardView;

    /*文字*/
    private View textView;
    private TextView textTitleText;
    private TextView textColorText;
    private View textColorView;

    /*底部编辑view*/
    private View bottomView;


    /**
     * Created on the first compile and reused for later ones. The compile callbacks check it for
     * null before touching it.
     */
    private CircleProgressDialog progressDialog;
    /**
     * Runs resetPlayback on the main thread when message 102 arrives from onPlaybackEOF. Other
     * message codes are ignored.
     */
    private Handler completionHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102: {
                    resetPlayback();
                    break;
                }
            }
        }
    };

    /**
     * The arguments must carry the keys draftId, videos, editData and edit, which init reads
     * before any view is built.
     */
    public static VideoLongEditFragment newInstance(Bundle args) {
        VideoLongEditFragment fragment = new VideoLongEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        // The context is a shared singleton, so the three callbacks are registered again on every
        // resume in case another screen set its own while this one was hidden.
        streamingContext.setCompileCallback(this);
        streamingContext.setPlaybackCallback(this);
        streamingContext.setPlaybackCallback2(this);
        super.onResume();
    }

    @Override
    protected void init() {
        // Runs before initViews builds the timeline. The clip list and saved settings read here
        // are what appendVideoClips and restoreEdits replay onto the timeline.
        streamingContext = NvsStreamingContext.getInstance();
        // -1 means the editor was not opened from a saved draft, so saveDraft has no old rows to
        // delete.
        draftId = getArguments().getInt("draftId", -1);
        addVideos = new ArrayList<>();
        // Copied into a new list so that inserting or removing a theme entry at index 0 changes
        // only this fragment's list and not the list object held in the arguments.
        addVideos.addAll((ArrayList<AddVideoBean>) getArguments().getSerializable("videos"));

        initialEditData = new ArrayList<>();
        initialEditData.addAll((ArrayList<VideoEditData>) getArguments().getSerializable("editData"));

        // Not copied. The clips are matched to these statuses by id in appendVideoClips,
        // restoreEdits and saveDraft.
        editStatuses = (ArrayList<VideoEditeStatus>) getArguments().getSerializable("edit");
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_video_long_edit;
    }

    @Override
    protected void initViews() {

        headerView = rootView.findViewById(AppResources.IdRes.header_view);
        backButton = rootView.findViewById(AppResources.IdRes.back);
        //剪辑完视频的输出文件
        outputFile = FileUtils2.getEditFile(System.currentTimeMillis() + ".mp4");
        goOnText = rootView.findViewById(AppResources.IdRes.go_on);
        liveWindow = rootView.findViewById(AppResources.IdRes.live_window);
        drawRectView = rootView.findViewById(AppResources.IdRes.draw_rect_view);
        toDraftText = rootView.findViewById(AppResources.IdRes.to_draft);

        currentTimeText = rootView.findViewById(AppResources.IdRes.curPlayTime);
        playSeekBar = rootView.findViewById(AppResources.IdRes.playSeekBar);
        totalDurationText = rootView.findViewById(AppResources.IdRes.totalDuaration);

        playButton = rootView.findViewById(AppResources.IdRes.play_button);
        editSeekbarLayout = rootView.findViewById(AppResources.IdRes.edit_seekbar);

        /*编辑按钮*/
        themeText = rootView.findViewById(AppResources.IdRes.video_theme);
        musicText = rootView.findViewById(AppResources.IdRes.video_music);
        captionText = rootView.findViewById(AppResources.IdRes.video_text);
        cardText = rootView.findViewById(AppResources.IdRes.video_card);
        transitionText = rootView.findViewById(AppResources.IdRes.video_tranf);

        bottomView = rootView.findViewById(AppResources.IdRes.video_bottom_view);

        themeView = rootView.findViewById(AppResources.IdRes.video_theme_view);
        bgmView = rootView.findViewById(AppResources.IdRes.video_bgm);
        cardView = rootView.findViewById(AppResources.IdRes.video_card_view);
        textView = rootView.findViewById(AppResources.IdRes.video_text_view);
        textColorView = rootView.findViewById(AppResources.IdRes.video_text_color_view);

        // Keeps a cached bitmap of the main play button, which onClick copies into the text and
        // card play buttons so they open showing the same icon.
        playButton.setDrawingCacheEnabled(true);

        // Must run first, because appendVideoClips and every later step use timeline, videoTrack
        // and audioTrack.
        initTimeline();
        appendVideoClips();

        // Installs each .videofx package found in the filter asset folder as package type 0.
        loadMaterials("filter", 0, ".videofx", ".jpg");
        // Must come before initCardView and initTextView. It replaces
        // VideoResources.captionStyles, cards and seniorSubtitles with lists that hold the
        // installed package IDs, and those lists are what the adapters, applyCaptionStyle calls
        // and isSeniorCaption read.
        installEditAssets();

        initThemeView();
        initBgmView();
        // The card view is set up before the text view, so by the time initTextView calls
        // refreshThumbnails, both strip editors exist and both get thumbnails.
        initCardView();
        initTextView();
        initTextColorView();

        drawRectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Double-tap detection. A tap more than 1000 ms after the stored time only stores
                // a new time. A tap within 1000 ms counts as the second tap, and lastClickTime is
                // not moved. For example, taps at 0 ms and 400 ms give time 400, and the text
                // input opens.
                long time = (System.currentTimeMillis() - lastClickTime);
                if (time > 1000) {
                    lastClickTime = System.currentTimeMillis();
                } else {
                    KLog.e("time--------->" + time);
                    // Only a normal caption in caption mode can be retyped. Senior captions are
                    // excluded because their text comes from the pickers in onFragmentResult. The
                    // input screen returns under request code 100.
                    if (editMode == 1 && currentCaption != null && !isSeniorCaption(currentCaption)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("input", currentCaption.getText());
                        startForResult(TextInputFragment.newInstance(bundle), 100);
                    }
                }
            }
        });

        // Drags, pinches and presses come back through onDrag, onScaleRotate and onPress. Align
        // and delete come back through onAlignClick and onDelete.
        drawRectView.setTransformListener(this);
        drawRectView.setActionListener(this);

        themeText.setOnClickListener(this);
        musicText.setOnClickListener(this);
        captionText.setOnClickListener(this);
        cardText.setOnClickListener(this);
        transitionText.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Debounced so that a quick double tap does not start two compiles of the same timeline.
        goOnText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                compileVideo();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. Programmatic setProgress calls from the playback
                // callback have fromUser false, and ignoring them avoids seeking back into the
                // running playback.
                if (fromUser) {
                    // Set before the strips scroll so that timelineScrollListener treats the
                    // scroll as made by code and does not seek a second time.
                    isSeeking = true;

                    seekTo(progress, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);

                    setCurrentTime(progress);
                    // Shows or hides the overlay by whether the new playhead lies inside
                    // currentSticker's range.
                    updateStickerRectVisibility();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        toDraftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog before saving. On ok, the draft is written, the dialog is
                // closed and the whole activity finishes, so the editor is not returned to.
                TwoButtonDialog twoButtonDialog = new TwoButtonDialog(_mActivity);
                twoButtonDialog.setTitleText("确定保存至草稿箱吗?");
                twoButtonDialog.setCancelText("取消");
                twoButtonDialog.setOkText("确定");
                twoButtonDialog.setOkListener(new TwoButtonDialog.OkListener() {
                    @Override
                    public void onOk(View view) {
                        // saveDraft runs before finish while the timeline, addVideos and
                        // editRecords still hold the current edit.
                        saveDraft();
                        ToastUtils.show(getThisContext(), "已保存至草稿箱");
                        twoButtonDialog.dismiss();
                        getActivity().finish();
                    }
                });
                twoButtonDialog.show();
            }
        });

        // Runs after the clips and assets are in place. resetPlayback then reads the final
        // duration, which includes any restored theme clip, to set the seek bar's maximum.
        restoreEdits();
        resetPlayback();
        restartPlayback();
        // Refreshed after the restore so the strips show the restored trims and any theme clip.
        refreshThumbnails();
    }

    /*加载初始编辑数据*/
    private void restoreEdits() {
        // Statuses are applied by position, so clip i of the track must belong to addVideos index
        // i. This holds because this loop runs before any theme clip is inserted at index 0
        // further down.
        int count = addVideos.size();

        for (int i = 0; i < count; i++) {
            AddVideoBean videoBean = addVideos.get(i);

            for (VideoEditeStatus status : editStatuses) {
                if (videoBean.getId() == status.getId()) {
                    NvsVideoClip clip = videoTrack.getClipByIndex(i);

                    // A trimOut of 0 marks a clip that was never trimmed, so its trim points are
                    // left as appended. Both points are changed with the flag true, as the SDK
                    // expects for adjusting in and out together.
                    if (status.getTrimOut() != 0) {
                        clip.changeTrimInPoint(status.getTrimIn(), true);
                        clip.changeTrimOutPoint(status.getTrimOut(), true);
                    }

                    if (!TextUtils.isEmpty(status.getFilterPackageId())) {
                        // The clip's own filter is appended to it. A later addTheme with an fx
                        // package calls removeAllFx, which drops this filter again.
                        clip.appendPackagedFx(status.getFilterPackageId());
                    }

                    clip.changeSpeed(status.getSpeed());
                    clip.setPlayInReverse(status.isReverse());
                    // The same saved gain is used for both channels.
                    clip.setVolumeGain(status.getVolume(), status.getVolume());

                }
            }
        }

        // Record types are 1 theme, 2 music, 3 caption, 4 sticker and 5 transition. Themes and
        // music are looked up by a numeric ID, so an ID that is not a number throws
        // NumberFormatException here.
        for (VideoEditData editData : initialEditData) {
            if (editData.getType() == 1) {
                // addTheme and addBgm append their own type 1 and type 2 records, so restored
                // themes and music are recorded again without extra code.
                addTheme(VideoResources.findThemeById(Integer.parseInt(editData.getId())));
            } else if (editData.getType() == 2) {
                addBgm(VideoResources.findMusicById(Integer.parseInt(editData.getId())));

            } else if (editData.getType() == 3) {
                // addCaption leaves the new caption in currentCaption, and the following lines
                // restore its position, color, scale and rotation on it. Caption records are not
                // added here, because setEditResult and saveDraft walk the timeline for captions.
                addCaption(editData.getText(), editData.getInPoint(), editData.getOutPoint(), editData.getId());
                currentCaption.setCaptionTranslation(new PointF(editData.getLocationX(), editData.getLocationY()));
                currentCaption.setTextColor(new NvsColor(editData.getR(), editData.getG(), editData.getB(), editData.getA()));
                currentCaption.setScaleX(editData.getScaleX());
                currentCaption.setScaleY(editData.getScaleY());
                currentCaption.setRotationZ(editData.getRotationZ());
                // Rebuilds the caption spans on the text strip so the restored caption can be
                // selected and trimmed there.
                refreshCaptions();
            } else if (editData.getType() == 4) {
                // addSticker leaves the new sticker in currentSticker, which the following lines
                // restore translation, scale and rotation on.
                addSticker(editData.getId(), editData.getInPoint(), editData.getOutPoint());
                currentSticker.setTranslation(new PointF(editData.getLocationX(), editData.getLocationY()));
                currentSticker.setScale(editData.getScale());
                currentSticker.setRotationZ(editData.getRotationZ());
                refreshStickers();
            } else if (editData.getType() == 5) {
                // setBuiltinTransition writes no record by itself, so the type 5 record is added
                // here. That way the restored transition is saved again by the next setEditResult
                // or saveDraft.
                videoTrack.setBuiltinTransition(editData.getIndex(), editData.getId());
                editRecords.add(new VideoEditData(5, editData.getId(), editData.getIndex()));
            }
        }
    }


    //<editor-fold desc="主题">

    private void initThemeView() {
        // The ok button only clears the list selection and closes the panel. The chosen theme has
        // already been applied by the select callback.
        TextView okText = rootView.findViewById(AppResources.IdRes.theme_item_ok);
        RecyclerView recycleView = rootView.findViewById(AppResources.IdRes.theme_recycler);

        List<ThemeItem> list = VideoResources.getThemes();
        ThemeAdapter adapter = new ThemeAdapter(getThisContext(), list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getThisContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearSelection();
                themeView.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
            }
        });

        // Selecting a theme applies it at once, replacing any earlier theme. Clearing the
        // selection removes the leading theme clip again.
        adapter.setOnThemeSelectedListener(new ThemeAdapter.ThemeSelectListener() {
            @Override
            public void onSelectionCleared() {
                removeFirstTheme();
            }

            @Override
            public boolean onThemeSelected(ThemeItem theme) {
                addTheme(theme);
                return false;
            }
        });
    }

    /**
     * Does nothing unless a theme clip was inserted. Removing the theme also empties the whole
     * audio track, so background music goes too, and it sets every transition back to the empty
     * name.
     */
    private void removeFirstTheme() {
        if (hasLeadingClip) {
            // addVideos and the track drop index 0 together, so that their positions stay aligned.
            addVideos.remove(0);

            videoTrack.removeClip(0, false);
            audioTrack.removeAllClips();

            int count = videoTrack.getClipCount();
            for (int i = 0; i < count; i++) {
                videoTrack.setBuiltinTransition(i, "");
            }

            refreshThumbnails();

            hasLeadingClip = false;
            resetPlayback();
            restartPlayback();

            // Only the first theme record is dropped. The loop breaks right after the remove so
            // the for-each does not go on over the changed list.
            for (VideoEditData editRecord : editRecords) {
                if (editRecord.getType() == 1) {
                    editRecords.remove(editRecord);
                    break;
                }
            }
        }
    }

    /*增加主题*/
    private void addTheme(ThemeItem theme) {
        // A null theme is ignored, so an unknown ID from restoreEdits changes nothing.
        if (theme != null) {
            NvsVideoClip firstClip = null;
            // An existing theme clip is removed first, so a new theme replaces the old one instead
            // of stacking at the start.
            if (hasLeadingClip) {
                addVideos.remove(0);
                videoTrack.removeClip(0, false);
            }

            firstClip = videoTrack.insertClip(theme.getVideoPath(), 0);

            // Emptying the audio track first means the theme's music replaces any background
            // music.
            audioTrack.removeAllClips();

            // The track was just emptied, so this check holds whenever the video track has any
            // length.
            if (audioTrack.getDuration() < videoTrack.getDuration()) {
                // One music clip is appended only to measure the music's length. The track is then
                // rebuilt with enough copies to pass the end of the video. For example, 25 s of
                // video and 10 s of music give 25 / 10 + 1 = 3 copies, 30 s in all.
                NvsAudioClip clip = audioTrack.appendClip(theme.getMusicPath());
                long mediaDuration = clip.getTrimOut() - clip.getTrimIn();
                long numCopies = (videoTrack.getDuration() / mediaDuration) + 1;

                audioTrack.removeAllClips();
                for (int i = 0; i < numCopies; i++) {
                    audioTrack.insertClip(theme.getMusicPath(), i);
                }
            }

            int count = videoTrack.getClipCount();

            for (int i = 0; i < count; i++) {
                NvsVideoClip clip = videoTrack.getClipByIndex(i);

                // Existing effects, including filters restored from edit statuses, are cleared
                // only when the theme brings its own fx package. A theme without one leaves the
                // clips' effects as they are.
                if (!TextUtils.isEmpty(theme.getFxPackageId())) {
                    clip.removeAllFx();
                    clip.appendPackagedFx(theme.getFxPackageId());
                }

                // The theme's transition is set at every clip index, which replaces any transition
                // chosen earlier.
                videoTrack.setBuiltinTransition(i, theme.getTransitionName());
            }

            refreshThumbnails();
            resetPlayback();
            restartPlayback();
            // Registers the theme clip at index 0 of addVideos with its length on the timeline.
            // This keeps the list aligned with the track for saveDraft and the transition picker.
            addVideos.add(0, new AddVideoBean(theme.getVideoPath(), (int) (firstClip.getOutPoint() - firstClip.getInPoint())));
            hasLeadingClip = true;


            // Each call appends a type 1 record. removeFirstTheme removes only the first type 1
            // record it finds.
            editRecords.add(new VideoEditData(1, String.valueOf(theme.getId())));
        }
    }

    //</editor-fold>

    //<editor-fold desc="音乐">
    private void initBgmView() {
        TextView cancel = rootView.findViewById(AppResources.IdRes.bgm_item_cancel);
        TextView ok = rootView.findViewById(AppResources.IdRes.bgm_item_ok);

        // One slider sets the balance between music and clip sound, through volumeListener.
        AppCompatSeekBar seekBar = rootView.findViewById(AppResources.IdRes.record_mic_audio_volume);

        RecyclerView recycleView = rootView.findViewById(AppResources.IdRes.bgm_recycler);

        List<MusicItem> list = VideoResources.getMusics();
        BgmAdapter musicListAdapter = new BgmAdapter(getThisContext(), list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getThisContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(musicListAdapter);

        // Cancel closes the panel and removes the music entirely. Ok closes the panel and keeps
        // whatever music was selected.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicListAdapter.resetSelection();
                headerView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                bgmView.setVisibility(View.GONE);
                removeBgm();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicListAdapter.resetSelection();
                headerView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                bgmView.setVisibility(View.GONE);
            }
        });

        musicListAdapter.setOnBgmSelectListener(bgmListener);

        seekBar.setOnSeekBarChangeListener(volumeListener);
    }

    /**
     * Selecting an item applies it at once through addBgm. Choosing none clears all audio through
     * removeBgm.
     */
    private BgmAdapter.BgmSelectListener bgmListener = new BgmAdapter.BgmSelectListener() {
        @Override
        public void onNoneSelected() {
            removeBgm();
        }

        @Override
        public boolean onBgmSelected(MusicItem item) {

            addBgm(item);

            return false;
        }
    };

    /**
     * Empties the audio track, which also removes a theme's music, then restarts playback from the
     * start.
     */
    private void removeBgm() {
        audioTrack.removeAllClips();
        resetPlayback();
        restartPlayback();

        // Every music record is removed. The list is walked backwards so removal does not
        // disturb the iteration.
        for (int i = editRecords.size() - 1; i >= 0; i--) {
            if (editRecords.get(i).getType() == 2) {
                editRecords.remove(i);
            }
        }
    }

    /*添加背景音乐*/
    private void addBgm(MusicItem item) {
        if (item != null) {

            // Music files are read from the video_music asset folder by the item's file name.
            String path = "assets:/video_music/" + item.getFileName();

            // Same repeat-to-cover rule as addTheme: one clip measures the music, then
            // videoDuration / musicDuration + 1 copies are inserted.
            audioTrack.removeAllClips();

            if (audioTrack.getDuration() < videoTrack.getDuration()) {
                NvsAudioClip clip = audioTrack.appendClip(path);
                long mediaDuration = clip.getTrimOut() - clip.getTrimIn();
                long numCopies = (videoTrack.getDuration() / mediaDuration) + 1;

                audioTrack.removeAllClips();
                for (int i = 0; i < numCopies; i++) {
                    audioTrack.insertClip(path, i);
                }
            }

            resetPlayback();
            restartPlayback();

            // Appended on every selection, while removeBgm drops every type 2 record at once.
            editRecords.add(new VideoEditData(2, String.valueOf(item.getId())));
        }
    }

    private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Gains move in opposite directions in steps of 0.2. Progress 0 gives video 2.0
                // and music 0. Progress 5 gives 1.0 to both. Progress 10 gives video 0 and music
                // 2.0.
                float videoGain = (float) (10 - progress) * 0.2f;
                float musicGain = (float) (progress) * 0.2f;

                KLog.e("av------>" + videoGain);
                KLog.e("vV--->" + musicGain);
                int audioCount = audioTrack.getClipCount();
                for (int i = 0; i < audioCount; i++) {
                    // Applied to every clip on both tracks, so this overrides the per-clip volumes
                    // restored from edit statuses.
                    audioTrack.getClipByIndex(i).setVolumeGain(musicGain, musicGain);
                }
                int videoCount = videoTrack.getClipCount();
                for (int i = 0; i < videoCount; i++) {
                    videoTrack.getClipByIndex(i).setVolumeGain(videoGain, videoGain);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    //</editor-fold>

    //<editor-fold desc="文字">
    private NvsTimelineCaption currentCaption = null;
    /**
     * True once a caption was added or restyled in this text session. While it is true, a style
     * tap restyles currentCaption, the caption the overlay gestures act on, instead of adding a
     * new one, and cancel deletes that caption.
     */
    private boolean isEditingCaption = false;
    /**
     * Group picked in the senior list. Its files hold the installed style ID for each line of text
     * that onFragmentResult places.
     */
    private SubtitleGroup seniorTextStyle = null;
    /**
     * True after a picker result has placed senior captions in this session. The next senior pick
     * then removes the entries in seniorCaptions from the timeline first.
     */
    private boolean hasSeniorCaptions = false;
    /**
     * Senior captions added in the current session, so that cancel or a new senior pick can take
     * them off the timeline again.
     */
    private List<NvsTimelineCaption> seniorCaptions = new ArrayList<>();
    private AssetCardAdapter textStyleAdapter;
    /**
     * Position of the last style tapped. It indexes VideoResources.captionStyles to get the style
     * ID.
     */
    private int selectedIndex = 0;
    private int selectedColorIndex = 0;

    /**
     * Text color before the color panel opened. Cancel in that panel puts it back, and ok replaces
     * it with the color chosen.
     */
    private NvsColor savedTextColor = null;

    private void initTextView() {
        textTitleText = rootView.findViewById(AppResources.IdRes.text_title);
        textColorText = rootView.findViewById(AppResources.IdRes.text_color);
        TextView cancel = rootView.findViewById(AppResources.IdRes.video_text_cancle);
        TextView ok = rootView.findViewById(AppResources.IdRes.video_text_ok);

        textPlayButton = rootView.findViewById(AppResources.IdRes.video_text_play);
        textTimelineEditor = rootView.findViewById(AppResources.IdRes.video_text_timelineEditor);
        TextView commonText = rootView.findViewById(AppResources.IdRes.common_text);
        TextView seniorText = rootView.findViewById(AppResources.IdRes.senior_text);

        // The caption strip's thumbnail view, which is scrolled by playback and touched by the
        // user to scrub.
        textThumbnailView = textTimelineEditor.getMultiThumbnailSequenceView();

        RecyclerView recyclerView = rootView.findViewById(AppResources.IdRes.text_recycle);

        // Built from the lists that installEditAssets replaced, so each item's URL string is an
        // installed caption style ID.
        textStyleAdapter = new AssetCardAdapter(getThisContext(), VideoResources.captionStyles);
        VideoCardAdapter2 seniorAdapter = new VideoCardAdapter2(getActivity(), VideoResources.seniorSubtitles);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getThisContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(textStyleAdapter);

        refreshThumbnails();


        // The two tabs share one RecyclerView. Switching tabs swaps the adapter and recolors the
        // tab labels.
        commonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonText.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.common_red));
                seniorText.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.white));
                recyclerView.setAdapter(textStyleAdapter);
            }
        });

        seniorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setAdapter(seniorAdapter);
                commonText.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.white));
                seniorText.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.common_red));
            }
        });

        textColorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setVisibility(View.GONE);
                textColorView.setVisibility(View.VISIBLE);
            }
        });


        // Cancel closes the panel and undoes only this session's work. Without isEditingCaption
        // set, captions added in earlier sessions stay on the timeline.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerView.setVisibility(View.VISIBLE);
                hasSeniorCaptions = false;
                textStyleAdapter.clearSelection();
                seniorAdapter.clearSelection();
                editSeekbarLayout.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
                drawRectView.setVisibility(View.INVISIBLE);
                editMode = 0;

                if (currentCaption != null && isEditingCaption) {
                    deleteCaption();
                }

                // Senior captions placed in this session are removed by removeSeniorCaptions,
                // which also removes any other senior caption still on the timeline.
                if (seniorCaptions != null && seniorCaptions.size() != 0 && isEditingCaption) {
                    removeSeniorCaptions();
                    seniorCaptions.clear();
                }

                resetPlayback();
                isEditingCaption = false;
            }
        });

        // Ok keeps every caption and only resets the session flags and the panel's visibility.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textStyleAdapter.clearSelection();
                seniorAdapter.clearSelection();
                headerView.setVisibility(View.VISIBLE);
                isEditingCaption = false;
                hasSeniorCaptions = false;
                editSeekbarLayout.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
                drawRectView.setVisibility(View.INVISIBLE);
                editMode = 0;
            }
        });

        textPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        seniorAdapter.setListener(new VideoCardAdapter2.OnCardSelectListener() {
            @Override
            public boolean onCardSelected(SubtitleGroup item, int position) {
                // Without senior captions placed in this session, the list is just emptied.
                // Otherwise those captions are taken off the timeline first.
                if (!hasSeniorCaptions) {
                    seniorCaptions.clear();
                } else {
                    for (NvsTimelineCaption caption : seniorCaptions) {
                        timeline.removeCaption(caption);
                    }
                }

                seniorTextStyle = item;

                pausePlayback();

                // Removes every senior caption still on the timeline, including ones from earlier
                // sessions, so only one senior group shows at a time.
                removeSeniorCaptions();

                // Position 4 opens the location picker (300), positions 1 and 2 open the team
                // search (400 and 500, which lay out the lines in different orders), position 3
                // opens the player search (600), and position 0 places nothing.
                if (position == 4) {
                    startForResult(LocationPickerFragment.newInstance(), 300);
                } else if (position == 1) {
                    startForResult(TeamAgainstSearchFragment.newInstance(), 400);
                } else if (position == 2) {
                    startForResult(TeamAgainstSearchFragment.newInstance(), 500);
                } else if (position == 3) {
                    startForResult(PlayerAgainstSearchFragment.newInstance(), 600);
                } else if (position == 0) {
                    resetPlayback();
                    hasSeniorCaptions = false;
                }

                return false;
            }
        });

        textStyleAdapter.setListener(new AssetCardAdapter.OnCardSelectListener() {
            @Override
            public boolean onCardSelected(CaptionStyleItem item, int position) {
                selectedIndex = position;

                // New captions start at the playhead and last captionDuration, clipped at the
                // timeline's end by addCaption.
                long inPoint = streamingContext.getTimelineCurrentPosition(timeline);
                long outPoint = 0;
                if (!isEditingCaption) {

                    outPoint = inPoint + captionDuration;
                    // Added with placeholder text that the user replaces by double tapping the
                    // overlay.
                    addCaption("请输入文字", inPoint, outPoint, VideoResources.captionStyles.get(selectedIndex).getUrl().toString());
                    refreshCaptions();
                    drawRectView.setVisibility(View.VISIBLE);
                    textColorText.setVisibility(View.VISIBLE);
                    textTitleText.setVisibility(View.GONE);
                } else {
                    if (currentCaption != null) {
                        inPoint = currentCaption.getInPoint();
                        // Restyling keeps the caption's text and time range, and its start becomes
                        // the start of the preview played below.
                        currentCaption.applyCaptionStyle(VideoResources.captionStyles.get(selectedIndex).getUrl().toString());
                        seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                        highlightCaption(currentCaption);
                    }
                }
                // Plays the caption's span once as a preview, from inPoint until the caption's out
                // point, then the preview handler returns to inPoint.
                playFromTime(inPoint, currentCaption.getOutPoint());
                // Snapshot taken after the style is applied, because a style can change the
                // caption's text color.
                savedTextColor = currentCaption.getTextColor();
                isEditingCaption = true;
                return false;
            }
        });

        // The same listener serves both strips, and it uses editMode to decide whether captions or
        // stickers react.
        textTimelineEditor.setOnScrollListener(timelineScrollListener);

        textThumbnailView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A finger on the strip marks the following scrolls as made by the user, so
                // onScroll seeks the timeline and updates the selection.
                isSeeking = false;
                return false;
            }
        });
    }

    /**
     * Removes every senior caption on the timeline. Normal captions are skipped and kept.
     */
    private void removeSeniorCaptions() {
        NvsTimelineCaption caption = timeline.getFirstCaption();
        while (caption != null) {
            if (isSeniorCaption(caption)) {
                // removeSeniorCaption returns the caption after the removed one. The walk
                // continues from there without asking for the next caption of one that is already
                // removed.
                caption = removeSeniorCaption(caption);
            } else {
                caption = timeline.getNextCaption(caption);
            }
        }
    }

    /**
     * Returns null for null or for a normal caption, which would end the walk in
     * removeSeniorCaptions. That caller only passes senior captions.
     */
    private NvsTimelineCaption removeSeniorCaption(NvsTimelineCaption caption) {
        NvsTimelineCaption next = null;
        if (caption != null && isSeniorCaption(caption)) {
            KLog.e("deleteSeniorCaption----->" + caption.getText());
            next = timeline.removeCaption(caption);
        }
        return next;
    }

    /**
     * Ten colors in #rrggbb form. The color adapter's positions index straight into this array.
     */
    private String[] textColors = {"#ffffff", "#ff0000", "#eb6100", "#01bb54", "#fff100",
            "#d1c0a5", "#ea68a2", "#aa89db", "#88abda", "#000000"};

    private void initTextColorView() {
        TextView cancel = rootView.findViewById(AppResources.IdRes.video_text_color_cancle);
        TextView ok = rootView.findViewById(AppResources.IdRes.video_text_color_ok);

        RecyclerView recyclerView = rootView.findViewById(AppResources.IdRes.text_color_recycle);

        TextColorAdapter adapter = new TextColorAdapter(getThisContext(), Arrays.asList(textColors));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getThisContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Cancel reverts currentCaption to the color saved before the panel opened and seeks in
        // place so the paused frame is redrawn with it.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textColorView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                editSeekbarLayout.setVisibility(View.GONE);

                currentCaption.setTextColor(savedTextColor);
                seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
            }
        });

        // Ok keeps the color already applied during selection and makes it the new value cancel
        // would restore.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSeekbarLayout.setVisibility(View.GONE);
                textColorView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);

                savedTextColor = currentCaption.getTextColor();
            }
        });

        adapter.setOnColorSelectedListener(new TextColorAdapter.ColorSelectListener() {
            @Override
            public boolean onColorSelected(int position) {
                selectedColorIndex = position;

                // The color is applied at once as a preview, and the seek at the current position
                // redraws the paused frame so the change shows.
                currentCaption.setTextColor(toNvsColor(Color.parseColor(textColors[selectedColorIndex])));
                seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                return false;
            }
        });
    }

    /**
     * Splits a packed ARGB int into four channels scaled to 0..1. For example, #ff0000 parses to
     * 0xFFFF0000, giving a = 1, r = 1, g = 0 and b = 0.
     */
    private NvsColor toNvsColor(int color) {
        NvsColor nvsColor = new NvsColor(0, 0, 0, 0);
        // The unsigned shift keeps alpha from sign-extending. With a signed shift, an alpha of
        // 0xFF would come out as -1.
        nvsColor.a = ((color & 0xFF000000) >>> 24) / 255.0f;
        nvsColor.r = ((color & 0x00FF0000) >> 16) / 255.0f;
        nvsColor.g = ((color & 0x0000FF00) >> 8) / 255.0f;
        nvsColor.b = (color & 0x000000FF) / 255.0f;
        return nvsColor;
    }
    //</editor-fold>

    //<editor-fold desc="模板">
    private void initCardView() {
        TextView cancel = rootView.findViewById(AppResources.IdRes.video_cards_cancle);
        TextView ok = rootView.findViewById(AppResources.IdRes.video_card_ok);
        cardPlayButton = rootView.findViewById(AppResources.IdRes.video_card_play);
        cardTimelineEditor = rootView.findViewById(AppResources.IdRes.video_card_timelineEditor);

        // The sticker strip's thumbnail view, scrolled by playback and touched to scrub.
        cardThumbnailView = cardTimelineEditor.getMultiThumbnailSequenceView();

        RecyclerView cards = rootView.findViewById(AppResources.IdRes.video_cards);

        // Built from the sticker list that installEditAssets replaced, so each item's URL string
        // is an installed sticker package ID.
        cardAdapter = new VideoCardAdapter(getThisContext(), VideoResources.cards);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getThisContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cards.setLayoutManager(layoutManager);
        cards.setAdapter(cardAdapter);

        refreshThumbnails();


        // Cancel deletes the sticker added or replaced in this session, while stickers from
        // earlier sessions stay.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardAdapter.resetSelection();
                headerView.setVisibility(View.VISIBLE);
                editSeekbarLayout.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
                drawRectView.setVisibility(View.INVISIBLE);

                editMode = 0;

                if (currentSticker != null && isEditingSticker) {
                    deleteSticker();
                }

                isEditingSticker = false;
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardAdapter.resetSelection();
                headerView.setVisibility(View.VISIBLE);
                isEditingSticker = false;
                editSeekbarLayout.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
                drawRectView.setVisibility(View.INVISIBLE);
                editMode = 0;
            }
        });

        cardPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        cardAdapter.setOnCardSelectListener(new VideoCardAdapter.VideoCardSelectListener() {
            @Override
            public boolean onCardSelected(CardItem item, int position) {
                long inPoint;
                long outPoint;

                // A first pick adds a sticker at the playhead lasting captionDuration. Later picks
                // in the same session replace the current sticker.
                if (!isEditingSticker) {
                    inPoint = streamingContext.getTimelineCurrentPosition(timeline);
                    outPoint = inPoint + captionDuration;
                    addSticker(item.getUrl().toString(), inPoint, outPoint);
                    refreshStickers();
                } else {
                    // Replacing keeps the old sticker's in and out points, but the new sticker
                    // starts with its default position, scale and rotation.
                    inPoint = currentSticker.getInPoint();
                    outPoint = currentSticker.getOutPoint();
                    deleteSticker();
                    addSticker(item.getUrl().toString(), inPoint, outPoint);
                    refreshStickers();
                }
                // Previews the sticker's span once, then returns to its start through
                // playFromTime.
                playFromTime(inPoint, currentSticker.getOutPoint());
                isEditingSticker = true;
                return false;
            }
        });

        cardTimelineEditor.setOnScrollListener(timelineScrollListener);

        cardThumbnailView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isSeeking = false;
                return false;
            }
        });
    }


    /**
     * Previews a range. Playback runs toward the timeline's end, and after (end - start) / 1000
     * milliseconds playbackHandler stops it and seeks back to start. For example, start 2,000,000
     * and end 5,000,000 microseconds give a 3000 ms delay, after which playback returns to 2 s.
     */
    private void playFromTime(long start, final long end) {
        streamingContext.playbackTimeline(timeline, start, timeline.getDuration(), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);

        playButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
        cardPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
        textPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_play);

        final long startTime = start;
        // Posted through the plain handler with a delay computed in milliseconds from a
        // microsecond range. When it fires, it hands the start time to playbackHandler in a bundle
        // under inpoint.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putLong("inpoint", startTime);
                message.setData(bundle);
                playbackHandler.sendMessage(message);
            }
        }, (end - start) / 1000);
    }

    /**
     * Sticker that the overlay gestures, delete and span selection act on. The strip walk in
     * refreshStickers moves it temporarily and then sets it back.
     */
    private NvsTimelineAnimatedSticker currentSticker = null;
    /**
     * True once a sticker was added in this card session, so the next card pick replaces it and
     * cancel deletes it.
     */
    private boolean isEditingSticker = false;

    private void addSticker(String id, long inPoint, long outPoint) {
        /*
         * if the out-point is larger than the timeline duration,set the outpoint's value is
         * the timeline duration value
         * if does not,the sticker in-point and out-point unchanged
         */

        KLog.e("addSticker--------->" + inPoint);
        long duration = timeline.getDuration();
        // With a 10 s timeline, inPoint 9 s and outPoint 12 s give a 1 s sticker. With outPoint 8
        // s, the sticker lasts outPoint - inPoint.
        long stickerDura = outPoint > duration ? (duration - inPoint) : (outPoint - inPoint);
        currentSticker = timeline.addAnimatedSticker(inPoint, stickerDura, id);
        // Seeking at the current position redraws the paused frame so the new sticker appears in
        // the live window.
        seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }

    private void refreshStickers() {
        // Snapshot of the sticker to keep current after the walk below reuses currentSticker as
        // its cursor.
        NvsTimelineAnimatedSticker added = currentSticker;
        // Rebuilds every sticker span from the timeline. timeSpanItems is shared with captions, so
        // only the sticker entries are dropped.
        cardTimelineEditor.clearTimeSpans();
        for (int i = timeSpanItems.size() - 1; i >= 0; i--) {
            if (timeSpanItems.get(i).animatedSticker != null) {
                timeSpanItems.remove(i);
            }
        }
        currentSticker = timeline.getFirstAnimatedSticker();

        while (currentSticker != null) {
            KLog.e("addStickerTimeSpan--->getInPoint()" + currentSticker.getInPoint());
            KLog.e("addStickerTimeSpan--->getOutPoint()" + currentSticker.getOutPoint());

            // One span per sticker, placed at the sticker's in and out points on the card strip.
            final NvsTimelineTimeSpan span = cardTimelineEditor.addTimeSpan(currentSticker.getInPoint(), currentSticker.getOutPoint());
            TimelineElement item = new TimelineElement(null, currentSticker, span);
            timeSpanItems.add(item);

            // The sticker is looked up by span identity when the span changes, rather than
            // captured from currentSticker, which the walk keeps changing.
            span.setOnChangeListener(new NvsTimelineTimeSpan.StartChangeListener() {
                @Override
                public void onTimeChanged(long timeStamp, boolean fromUser) {
                    /*通过 TimelineEditor 拖动改变in点*/


                    NvsTimelineAnimatedSticker sticker = null;

                    for (int i = 0; i < timeSpanItems.size(); i++) {
                        if (timeSpanItems.get(i).timeSpan == span) {
                            sticker = timeSpanItems.get(i).animatedSticker;
                            break;
                        }
                    }

                    // Only drags by the user move the in point. Calls with fromUser false just
                    // refresh the outline and the preview frame.
                    if (sticker != null && fromUser) {
                        sticker.changeInPoint(timeStamp);
                        syncCardThumbnailScroll();
                    }

                    updateStickerRectVisibility();

                    seekTo(timeStamp, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                }
            });

            span.setOnChangeListener(new NvsTimelineTimeSpan.EndChangeListener() {
                @Override
                public void onTimeChanged(long timeStamp, boolean fromUser) {

                    NvsTimelineAnimatedSticker sticker = null;

                    for (int i = 0; i < timeSpanItems.size(); i++) {
                        if (timeSpanItems.get(i).timeSpan == span) {
                            sticker = timeSpanItems.get(i).animatedSticker;
                            break;
                        }
                    }

                    if (sticker != null && fromUser) {
                        sticker.changeOutPoint(timeStamp);
                        syncCardThumbnailScroll();
                    }

                    updateStickerRectVisibility();

                    // Seeks one microsecond before the new out point, so the frame shown is just
                    // inside the span rather than at its edge.
                    seekTo(timeStamp - 1, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                }
            });

            currentSticker = timeline.getNextAnimatedSticker(currentSticker);
        }
        // After the rebuild, the sticker just added (current when this is called) stays current;
        // the last sticker on the timeline may start later.
        currentSticker = added;
        seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
        // Highlights the span of the restored currentSticker on the strip.
        selectStickerTimeSpan();
    }

    /**
     * Selects the first span whose sticker is currentSticker. When there is no match, the strip's
     * selection is left unchanged.
     */
    private void selectStickerTimeSpan() {

        for (int i = 0; i < timeSpanItems.size(); i++) {
            if (timeSpanItems.get(i).animatedSticker == currentSticker) {
                cardTimelineEditor.selectTimeSpan(timeSpanItems.get(i).timeSpan);
                break;
            }
        }
    }

    private void syncCardThumbnailScroll() {
        if (cardThumbnailView != null) {
            long currentPosition = streamingContext.getTimelineCurrentPosition(timeline);
            long duration = timeline.getDuration();
            // Maps the playhead to a pixel offset on the strip. For example, 4 s of a 10 s
            // timeline on a 1000 px sequence gives x = 400.
            int x = Math.round(currentPosition / (float) duration * cardTimelineEditor.getSequenceWidth());
            cardThumbnailView.scrollTo(x, 0);
        }
    }
    //</editor-fold>

    private void refreshThumbnails() {
        // One description per clip, with its file, trims and timeline points, so the strips show
        // each clip's trimmed part at the place it occupies on the timeline.
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> descArray = new ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc>();
        NvsVideoClip clip = null;
        int videoTrackCount = videoTrack.getClipCount();
        for (int i = 0; i < videoTrackCount; i++) {
            clip = videoTrack.getClipByIndex(i);
            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            desc.mediaFilePath = clip.getFilePath();
            desc.trimIn = clip.getTrimIn();
            desc.trimOut = clip.getTrimOut();
            desc.inPoint = clip.getInPoint();
            desc.outPoint = clip.getOutPoint();

            KLog.e("trimIn---->" + clip.getTrimIn());
            KLog.e("trimOut---->" + clip.getTrimOut());
            KLog.e("inPoint---->" + clip.getInPoint());
            KLog.e("outPoint---->" + clip.getOutPoint());

            desc.stillImageHint = false;
            descArray.add(desc);
        }
        // Both editors are checked for null because this runs from initCardView before
        // initTextView has assigned textTimelineEditor.
        if (cardTimelineEditor != null) {
            cardTimelineEditor.setThumbnails(descArray, timeline.getDuration());
        }
        if (textTimelineEditor != null) {
            textTimelineEditor.setThumbnails(descArray, timeline.getDuration());
        }

    }

    private void togglePlayback() {
        // Plays from the current position to the timeline's end unless the engine is already
        // playing, in which case it pauses.
        if (getEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            long currentPosition = streamingContext.getTimelineCurrentPosition(timeline);
            streamingContext.playbackTimeline(timeline, currentPosition, timeline.getDuration(), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);

            playButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
            cardPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
            textPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
        } else {
            pausePlayback();
        }
    }


    /**
     * Sets up a 1280x720 timeline with square pixels at 25 fps and 44.1 kHz stereo audio, binds it
     * to the live window for preview, and adds the single video track and the single audio track.
     */
    private void initTimeline() {
        NvsVideoResolution videoEditResolution = new NvsVideoResolution();
        videoEditResolution.imageWidth = 1280;
        videoEditResolution.imageHeight = 720;
        videoEditResolution.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditResolution = new NvsAudioResolution();
        audioEditResolution.sampleRate = 44100;
        audioEditResolution.channelCount = 2;
        timeline = streamingContext.createTimeline(videoEditResolution, videoFps, audioEditResolution);
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
        videoTrack = timeline.appendVideoTrack();
        audioTrack = timeline.appendAudioTrack();
    }

    /**
     * Installs every package in the asset folder whose name ends in packageSuffix, builds an item
     * for each one that installed or was already installed, then names the items from
     * nameList.txt. Any exception ends the load and returns the items gathered so far.
     */
    private ArrayList<MaterialItem> loadMaterials(String assetPackagePath, int packageType, String packageSuffix, String iconSuffix) {
        ArrayList<MaterialItem> itemArray = new ArrayList<>();
        try {
            String[] stickerPathArray = _mActivity.getAssets().list(assetPackagePath);
            StringBuilder internalIdBuilder = new StringBuilder();
            for (int i = 0; i < stickerPathArray.length; ++i) {
                MaterialItem item = null;
                if (stickerPathArray[i].endsWith(packageSuffix)) {
                    item = new MaterialItem();
                    String packagePath = "assets:/" + assetPackagePath + "/" + stickerPathArray[i];
                    // Return codes 0 and 2 are accepted. The builder receives the package's
                    // internal ID, which becomes the item's path and the base of its icon file
                    // name.
                    int packageErrorCode = streamingContext.getAssetPackageManager().installAssetPackage(packagePath, null, packageType, true, internalIdBuilder);
                    // 0: installed now, 2: already installed
                    if (packageErrorCode == 0 || packageErrorCode == 2) {
                        item.setPath(internalIdBuilder.toString());
                        // The icon is looked up as <folder>/<internal ID><iconSuffix> in assets.
                        String packageIconFile = assetPackagePath + "/" + internalIdBuilder.toString() + iconSuffix;
                        InputStream is = _mActivity.getAssets().open(packageIconFile);
                        Bitmap icon = BitmapFactory.decodeStream(is);
                        item.setThumbnail(icon);
                        itemArray.add(item);
                    } else {
                        KLog.d("Failed to install theme package!" + internalIdBuilder.toString());
                    }
                }

            }

            // Each line is read as id,name. A line without a comma throws, which ends the whole
            // load through the catch below.
            String nameListFile = assetPackagePath + "/nameList.txt";
            InputStream isName = _mActivity.getAssets().open(nameListFile);
            BufferedReader brName = new BufferedReader(new InputStreamReader(isName, "UTF-8"));
            String name = null;
            while ((name = brName.readLine()) != null) {
                String[] nameInfo = name.split(",");
                for (int i = 0; i < itemArray.size(); i++) {
                    if (itemArray.get(i).getPath().compareTo(nameInfo[0]) == 0) {
                        itemArray.get(i).setName(nameInfo[1]);
                        break;
                    }
                }

            }
            brName.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemArray;
    }

    /**
     * Installs caption styles (type 2), stickers (type 3) and senior caption styles (type 2) from
     * assets. It then replaces the three static lists on VideoResources with copies that hold the
     * installed IDs, and returns the code from the last install attempted, or -1 when there was
     * none.
     */
    private int installEditAssets() {
        int packageErrorCode = -1;

        //字幕资源
        List<CaptionStyleItem> captions = VideoResources.loadCaptionStyles(getActivity());
        List<CaptionStyleItem> saveCaptions = new ArrayList<>();
        int captionSize = captions.size();
        String path = null;
        for (int i = 0; i < captionSize; i++) {
            StringBuilder builder = new StringBuilder();
            CaptionStyleItem caption = captions.get(i);

            String url = caption.getUrl().toString();

            // The license path is the URL cut at its first dot plus .lic. For example,
            // dir/style1.captionstyle gives dir/style1.lic. A dot earlier in the path would cut
            // the name there.
            String[] names = url.split("\\.");
            String licensePath = null;

            if (names != null && names.length != 0) {
                licensePath = names[0] + ".lic";
            }

            KLog.e("text----->" + licensePath);
            packageErrorCode = streamingContext.getAssetPackageManager().installAssetPackage(caption.getUrl().toString(), licensePath, 2, true, builder);

            // The saved item is built from the install ID builder and the image name. These saved
            // items, not the asset URLs, are what the adapters and later applyCaptionStyle calls
            // read.
            saveCaptions.add(new CaptionStyleItem(builder, caption.getImageName()));

            if (packageErrorCode != 0 && packageErrorCode != 2) {
                Log.e("VideoLongEditFragment", caption.getUrl() + "Failed to install captionStyle package!");
            }
        }

        //贴纸资源
        List<CardItem> itemArray = VideoResources.loadCards(getActivity());
        List<CardItem> saveCards = new ArrayList<>();
        List<String> files = null;

        try {
            // If the listing fails, files stays null and every sticker installs without a license.
            files = Arrays.asList(getActivity().getAssets().list("video_card"));
        } catch (Exception e) {

        }
        int count = itemArray.size();
        for (int i = 0; i < count; i++) {
            CardItem item = itemArray.get(i);

            String[] names = item.getImageName().split("\\.");
            String licensePath = null;

            if (names != null && names.length != 0) {
                String name = names[0] + ".lic";
                // A sticker license is passed only when a matching .lic file exists in the
                // video_card asset folder.
                if (files != null && files.contains(name)) {
                    licensePath = "assets:/video_card/" + name;
                }
            }

            KLog.e("card----->" + licensePath);

            StringBuilder internalIdBuilder = new StringBuilder();
            packageErrorCode = streamingContext.getAssetPackageManager().installAssetPackage(item.getUrl().toString(), licensePath, 3, true, internalIdBuilder);
            saveCards.add(new CardItem(internalIdBuilder, item.getImageName()));
            if (packageErrorCode != 0 && packageErrorCode != 2) {
                Log.e("VideoLongEditFragment", "Failed to install sticker package!" + item.getUrl());
            }
        }

        // 高级字幕
        List<SubtitleGroup> seniorSubtitles = VideoResources.getSeniorSubtitles(getActivity());
        List<SubtitleGroup> savedSubtitles = new ArrayList<>();
        int seniorSize = seniorSubtitles.size();
        for (int i = 0; i < seniorSize; i++) {
            SubtitleGroup group = seniorSubtitles.get(i);
            StringBuilder[] builders = group.getFiles();

            if (builders != null) {
                int length = builders.length;
                for (int j = 0; j < length; j++) {
                    StringBuilder sb = new StringBuilder();

                    // Each senior file name is resolved under video_senior_text, and its license
                    // path is built by the same first-dot rule as for captions.
                    path = "assets:/video_senior_text/" + builders[j].toString();

                    String licensePath = null;

                    String[] names = path.split("\\.");

                    if (names != null && names.length != 0) {
                        licensePath = names[0] + ".lic";
                    }

                    packageErrorCode = streamingContext.getAssetPackageManager().installAssetPackage(path, licensePath, 2, true, sb);
                    // Each file entry is overwritten in place with the installed ID, so the
                    // group's files later hold the style IDs that onFragmentResult applies and
                    // isSeniorCaption compares against.
                    builders[j] = sb;
                }

                group.setFiles(builders);
            }
            savedSubtitles.add(group);
        }
        // These assignments must happen before the text and card adapters are built in initViews.
        VideoResources.captionStyles = saveCaptions;
        VideoResources.cards = saveCards;
        VideoResources.seniorSubtitles = savedSubtitles;

        return packageErrorCode;
    }

    private void appendVideoClips() {
        int clipEndTime = 0;
        for (AddVideoBean bean : addVideos) {
            for (VideoEditeStatus status : editStatuses) {
                if (status.getId() == bean.getId()) {
                    // A reversed clip plays from the path stored in its status, which replaces the
                    // bean's path before the clip is appended.
                    if (status.isReverse()) {
                        bean.setPath(status.getPath());
                    }
                }
            }

            NvsVideoClip clip = videoTrack.appendClip(bean.getPath());
            // clipEndTime is a running end time built from the bean durations. For example,
            // durations 2 s and 3 s put the second clip's caption at 2 s to 5 s.
            clipEndTime += bean.getDuration();

            // An interlude bean with text gets a caption over exactly its own span. The caption is
            // kept in interludeCaptions so recordCaption leaves it out of the edit records, since
            // it is rebuilt from the bean on every open.
            if (bean.isInterlude() && !TextUtils.isEmpty(bean.getText())) {
                addCaption(bean.getText(), clipEndTime - bean.getDuration(), clipEndTime, bean.getTextStyle());
                interludeCaptions.add(currentCaption);
            }
            // A failed append stops the loop, so later beans get no clip. The caption for the
            // failed bean has still been added.
            if (clip == null) {
                break;
            }
        }
    }

    @Override
    protected void initDataBind() {

    }

    private void resetPlayback() {
        playSeekBar.setProgress(0);
        // The maximum is the duration in microseconds cast to int. For example, 30 s gives
        // 30,000,000.
        playSeekBar.setMax((int) timeline.getDuration());
        setCurrentTime(0);
        setTotalDuration(timeline.getDuration());
        if (cardThumbnailView != null) {
            // Marked as a scroll made by code, so the scroll listener does not seek while the
            // strips move back to 0.
            isSeeking = true;
            cardThumbnailView.smoothScrollTo(0, 0);
        }
        if (textThumbnailView != null) {
            isSeeking = true;
            textThumbnailView.smoothScrollTo(0, 0);
        }
        seekTo(0, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }

    /**
     * Every seek uses the live-window size mode. Callers pass the flag that draws caption posters,
     * so captions show on the paused frame.
     */
    private void seekTo(long timeStamp, int seekShowMode) {
        streamingContext.seekTimeline(timeline, timeStamp, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, seekShowMode);
    }

    private int getEngineState() {
        return streamingContext.getStreamingEngineState();
    }

    /**
     * Stops the engine and sets all three play buttons to the same icon, so the main, text and
     * card buttons stay in step.
     */
    private void pausePlayback() {
        playButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
        cardPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
        textPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);

        if (streamingContext != null) {
            streamingContext.stop();
        }
    }


    private void setTotalDuration(long timeStamp) {
        totalDurationText.setText(StringUtils.formatTime(timeStamp));
    }

    private void setCurrentTime(long timeStamp) {
        currentTimeText.setText(StringUtils.formatTime(timeStamp));
    }

    /**
     * Same as the play branch of togglePlayback, but it always plays, from the current position to
     * the end.
     */
    private void restartPlayback() {
        long currentPosition = streamingContext.getTimelineCurrentPosition(timeline);
        streamingContext.playbackTimeline(timeline, currentPosition, timeline.getDuration(), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);

        playButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
        cardPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
        textPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_play);
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
        // Any stop, including the one the preview handler makes, resets all three buttons to the
        // stopped icon.
        playButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
        cardPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
        textPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        // The reset is routed through completionHandler as message 102, so resetPlayback runs on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                completionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 102;
                        completionHandler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long position) {

        if (cardThumbnailView != null) {
            isSeeking = true;
            // Keeps the strips under the playhead by the same mapping as syncCardThumbnailScroll.
            // isSeeking is set first so the scroll listener does not seek back into the running
            // playback.
            cardThumbnailView.smoothScrollTo(Math.round(position / (float) this.timeline.getDuration() * cardTimelineEditor.getSequenceWidth()), 0);
        }

        if (textThumbnailView != null) {
            isSeeking = true;

            textThumbnailView.smoothScrollTo(Math.round(position / (float) this.timeline.getDuration() * textTimelineEditor.getSequenceWidth()), 0);
        }
        //更新界面上的时间
        playSeekBar.setProgress((int) position);
        // The seek bar moves by setProgress with fromUser false, so its listener does not seek.
        setCurrentTime(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes.back) {
            // The current edits are returned to the previous screen before this fragment is
            // popped.
            setEditResult();
            pop();
        } else if (v.getId() == AppResources.IdRes.video_theme) {
            headerView.setVisibility(View.INVISIBLE);
            editSeekbarLayout.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
            themeView.setVisibility(View.VISIBLE);
        } else if (v.getId() == AppResources.IdRes.video_music) {
            headerView.setVisibility(View.INVISIBLE);
            editSeekbarLayout.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
            bgmView.setVisibility(View.VISIBLE);
        } else if (v.getId() == AppResources.IdRes.video_text) {
            // Entering text mode pauses playback, sets editMode to 1 and hides the main seek row,
            // because scrubbing then happens on the text strip.
            pausePlayback();
            headerView.setVisibility(View.INVISIBLE);
            editMode = 1;
            textPlayButton.setImageBitmap(playButton.getDrawingCache());
            editSeekbarLayout.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
        } else if (v.getId() == AppResources.IdRes.video_card) {
            pausePlayback();
            headerView.setVisibility(View.INVISIBLE);
            // Card mode is the same as text mode but with editMode 2, so the overlay and the strip
            // act on stickers.
            editMode = 2;
            cardPlayButton.setImageBitmap(playButton.getDrawingCache());
            editSeekbarLayout.setVisibility(View.INVISIBLE);
            cardView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);

        } else if (v.getId() == AppResources.IdRes.video_tranf) {
            // Playback is paused before the transition screen opens. Its result arrives under
            // request code 1000.
            editSeekbarLayout.setVisibility(View.VISIBLE);
            pausePlayback();
            openTransitionPicker();
        }
    }

    /**
     * Passes the clip list and the transitions currently set, as pairs of source clip index and
     * built-in name, to the transition screen.
     */
    private void openTransitionPicker() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videos", addVideos);

        ArrayList<IndexedLabel> tranfs = new ArrayList<>();
        NvsVideoTransition transition = null;

        int n = videoTrack.getClipCount();
        for (int i = 0; i < n; i++) {
            // Indexes without a transition are skipped, so the list lists only the transitions
            // that exist.
            transition = videoTrack.getTransitionBySourceClipIndex(i);
            if (transition != null) {
                tranfs.add(new IndexedLabel(i, transition.getBuiltinVideoTransitionName()));
            }
        }

        bundle.putSerializable("tranfs", tranfs);

        startForResult(VideoTransitionFragment.newInstance(bundle), 1000);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (requestCode == 1000 && resultCode == RESULT_OK) {
            ArrayList<IndexedLabel> tranfs = (ArrayList<IndexedLabel>) data.getSerializable("tranfs");
            for (IndexedLabel tranf : tranfs) {
                videoTrack.setBuiltinTransition(tranf.getIndex(), tranf.getLabel());

                // Each returned transition adds a type 5 record, so picking again appends more
                // records for the same index.
                editRecords.add(new VideoEditData(5, tranf.getLabel(), tranf.getIndex()));
            }

            // Callbacks are registered again because the transition screen works on the same
            // shared streaming context.
            streamingContext.setCompileCallback(this);
            streamingContext.setPlaybackCallback(this);
            streamingContext.setPlaybackCallback2(this);
            seekTo(0, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
            restartPlayback();
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            final String input = data.getString("input");

            // Result of the double-tap text input. The new text goes onto currentCaption, and the
            // outline is redrawn because the caption's size may change.
            currentCaption.setText(input);
            highlightCaption(currentCaption);
            seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            // A location longer than maxLineLength gets one line break after 10 characters. A 14
            // character string becomes 10 and 4, and a 25 character string becomes 10 and 15.
            String location = data.getString("location");

            if (!TextUtils.isEmpty(location)) {
                if (location.length() > maxLineLength) {
                    location = location.substring(0, maxLineLength) + "\n" + location.substring(maxLineLength, location.length());
                }
                long start = streamingContext.getTimelineCurrentPosition(timeline);
                long end = start + captionDuration;
                NvsTimelineCaption locationCaption = null;
                StringBuilder[] files = seniorTextStyle.getFiles();
                long duration = timeline.getDuration();
                // Clamped like addCaption. Starting at 9 s on a 10 s timeline gives a 1 s caption
                // instead of 3 s.
                long captionDura = end > duration ? (duration - start) : (end - start);
                locationCaption = timeline.addCaption(location, start, captionDura, null);
                // The location caption uses the group's first style file.
                locationCaption.applyCaptionStyle(files[0].toString());
                seniorCaptions.add(locationCaption);
                textThumbnailView.smoothScrollTo(0, 0);
                restartPlayback();
                hasSeniorCaptions = true;
            }
        } else if (requestCode == 400 && resultCode == RESULT_OK) {
            // First team layout. The style files are used in order for match name, home score,
            // guest team, home team and guest score, all sharing one start and length.
            TeamAgainstListBean against = (TeamAgainstListBean) data.getSerializable("against");

            if (against != null) {
                long start = streamingContext.getTimelineCurrentPosition(timeline);
                long end = start + captionDuration;
                StringBuilder[] files = seniorTextStyle.getFiles();
                long captionDura = end - start;
                long duration = timeline.getDuration();
                if (end > duration) {
                    captionDura = duration - start;
                }

                String matchName;
                String homeTeam;
                String guestTeam;

                // A missing match name or team name becomes an empty caption instead of failing on
                // length.
                matchName = against.getMatchName() == null ? "" : against.getMatchName();
                if (matchName.length() > maxLineLength) {
                    matchName = matchName.substring(0, maxLineLength) + "\n" + matchName.substring(maxLineLength, matchName.length());
                }

                homeTeam = against.getHomeTeam() == null ? "" : against.getHomeTeam();

                if (homeTeam.length() > maxLineLength) {
                    homeTeam = homeTeam.substring(0, maxLineLength) + "\n" + homeTeam.substring(maxLineLength, homeTeam.length());
                }

                guestTeam = against.getGuestTeam() == null ? "" : against.getGuestTeam();

                if (guestTeam.length() > maxLineLength) {
                    guestTeam = guestTeam.substring(0, maxLineLength) + "\n" + guestTeam.substring(maxLineLength, guestTeam.length());
                }
                NvsTimelineCaption caption = timeline.addCaption(matchName, start, captionDura, null);
                caption.applyCaptionStyle(files[0].toString());
                seniorCaptions.add(caption);

                caption = timeline.addCaption(against.getHomeTeamScore(), start, captionDura, null);
                caption.applyCaptionStyle(files[1].toString());
                seniorCaptions.add(caption);

                caption = timeline.addCaption(guestTeam, start, captionDura, null);
                caption.applyCaptionStyle(files[2].toString());
                seniorCaptions.add(caption);

                caption = timeline.addCaption(homeTeam, start, captionDura, null);
                caption.applyCaptionStyle(files[3].toString());
                seniorCaptions.add(caption);

                caption = timeline.addCaption(against.getGuestTeamScore(), start, captionDura, null);
                caption.applyCaptionStyle(files[4].toString());
                seniorCaptions.add(caption);

                textThumbnailView.smoothScrollTo(0, 0);
                restartPlayback();
                hasSeniorCaptions = true;
            }
        } else if (requestCode == 500 && resultCode == RESULT_OK) {
            // Second team layout. It uses the same inputs as 400 but in the order match name,
            // guest team, guest score, home team and home score, so each value gets a different
            // style file.
            TeamAgainstListBean against = (TeamAgainstListBean) data.getSerializable("against");

            if (against != null) {
                long start = streamingContext.getTimelineCurrentPosition(timeline);
                long end = start + captionDuration;
                StringBuilder[] files = seniorTextStyle.getFiles();
                long captionDura = end - start;
                long duration = timeline.getDuration();
                if (end > duration) {
                    captionDura = duration - start;
                }
                String matchName = against.getMatchName() == null ? "" : against.getMatchName();

                if (matchName.length() > maxLineLength) {
                    matchName = matchName.substring(0, maxLineLength) + "\n" + matchName.substring(maxLineLength, matchName.length());
                }

                String homeTeam = against.getHomeTeam() == null ? "" : against.getHomeTeam();

                if (homeTeam.length() > maxLineLength) {
                    homeTeam = homeTeam.substring(0, maxLineLength) + "\n" + homeTeam.substring(maxLineLength, homeTeam.length());
                }

                String guestTeam = against.getGuestTeam() == null ? "" : against.getGuestTeam();

                if (guestTeam.length() > maxLineLength) {
                    guestTeam = guestTeam.substring(0, maxLineLength) + "\n" + guestTeam.substring(maxLineLength, guestTeam.length());
                }


                NvsTimelineCaption caption = timeline.addCaption(matchName, start, captionDura, null);
                caption.applyCaptionStyle(files[0].toString());
                seniorCaptions.add(caption);

                caption = timeline.addCaption(guestTeam, start, captionDura, null);
                caption.applyCaptionStyle(files[1].toString());
                seniorCaptions.add(caption);

                caption = timeline.addCaption(against.getGuestTeamScore(), start, captionDura, null);
                caption.applyCaptionStyle(files[2].toString());
                seniorCaptions.add(caption);

                caption = timeline.addCaption(homeTeam, start, captionDura, null);
                caption.applyCaptionStyle(files[3].toString());
                seniorCaptions.add(caption);

                caption = timeline.addCaption(against.getHomeTeamScore(), start, captionDura, null);
                caption.applyCaptionStyle(files[4].toString());
                seniorCaptions.add(caption);

                textThumbnailView.smoothScrollTo(0, 0);
                restartPlayback();
                hasSeniorCaptions = true;
            }
        } else if (requestCode == 600 && resultCode == RESULT_OK) {
            PlayerAgainstListBean against = (PlayerAgainstListBean) data.getSerializable("against");

            if (against != null) {
                // The player's name comes from the result's name key, not from the bean. An empty
                // name places an empty first line.
                String name = TextUtils.isEmpty(data.getString("name")) ? "" : data.getString("name");
                long start = streamingContext.getTimelineCurrentPosition(timeline);
                long end = start + captionDuration;
                StringBuilder[] files = seniorTextStyle.getFiles();
                long captionDura = end - start;
                long duration = timeline.getDuration();
                if (end > duration) {
                    captionDura = duration - start;
                }

                if (name.length() > maxLineLength) {
                    name = name.substring(0, maxLineLength) + "\n" + name.substring(maxLineLength, name.length());
                }

                NvsTimelineCaption caption = timeline.addCaption(name, start, captionDura, null);
                caption.applyCaptionStyle(files[0].toString());

                seniorCaptions.add(caption);


                // The three stat captions share the player caption's start and length and use
                // style files 1 to 3.
                caption = timeline.addCaption("得分：" + against.getZongfen(), start, captionDura, null);
                caption.applyCaptionStyle(files[1].toString());
                seniorCaptions.add(caption);


                caption = timeline.addCaption("篮板：" + against.getLanban(), start, captionDura, null);
                caption.applyCaptionStyle(files[2].toString());
                seniorCaptions.add(caption);

                caption = timeline.addCaption("助攻：" + against.getZhugong(), start, captionDura, null);
                caption.applyCaptionStyle(files[3].toString());
                seniorCaptions.add(caption);

                textThumbnailView.smoothScrollTo(0, 0);
                restartPlayback();
                hasSeniorCaptions = true;
            }
        }
    }

    //<editor-fold desc="字幕">
    private void addCaption(String text, long inPoint, long outPoint, String styleId) {
        // Clamps the out point to the timeline's end just like addSticker, then leaves the new
        // caption in currentCaption for the caller. An empty styleId keeps the default style.
        long duration = timeline.getDuration();
        long captionDura = outPoint > duration ? (duration - inPoint) : (outPoint - inPoint);
        currentCaption = timeline.addCaption(text, inPoint, captionDura, null);
        if (!TextUtils.isEmpty(styleId)) {
            currentCaption.applyCaptionStyle(styleId);
        }
        seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }

    private void refreshCaptions() {
        // Snapshot of the caption to keep current after the walk below reuses currentCaption as
        // its cursor.
        NvsTimelineCaption added = currentCaption;
        // Rebuilds the caption spans. Senior captions get no span and cannot be trimmed or
        // selected from the strip. timeSpanItems is shared with stickers, so only the caption
        // entries are dropped.
        textTimelineEditor.clearTimeSpans();
        for (int i = timeSpanItems.size() - 1; i >= 0; i--) {
            if (timeSpanItems.get(i).caption != null) {
                timeSpanItems.remove(i);
            }
        }

        currentCaption = timeline.getFirstCaption();

        while (currentCaption != null) {
            if (isSeniorCaption(currentCaption)) {
                currentCaption = timeline.getNextCaption(currentCaption);
            } else {
                final NvsTimelineTimeSpan span = textTimelineEditor.addTimeSpan(currentCaption.getInPoint(), currentCaption.getOutPoint());
                TimelineElement element = new TimelineElement(currentCaption, null, span);
                timeSpanItems.add(element);
                // The caption is looked up by span identity because the walk keeps changing
                // currentCaption.
                span.setOnChangeListener(new NvsTimelineTimeSpan.StartChangeListener() {
                    @Override
                    public void onTimeChanged(long timeStamp, boolean fromUser) {
                        /*通过 TimelineEditor 拖动改变in点*/

                        NvsTimelineCaption caption = null;

                        for (int i = 0; i < timeSpanItems.size(); i++) {
                            if (timeSpanItems.get(i).timeSpan == span) {
                                caption = timeSpanItems.get(i).caption;
                                break;
                            }
                        }

                        if (caption != null && fromUser) {
                            caption.changeInPoint(timeStamp);
                            syncCardThumbnailScroll();
                        }

                        updateCaptionRectVisibility();

                        seekTo(timeStamp, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                    }
                });

                span.setOnChangeListener(new NvsTimelineTimeSpan.EndChangeListener() {
                    @Override
                    public void onTimeChanged(long timeStamp, boolean fromUser) {

                        NvsTimelineCaption caption = null;

                        for (int i = 0; i < timeSpanItems.size(); i++) {
                            if (timeSpanItems.get(i).timeSpan == span) {
                                caption = timeSpanItems.get(i).caption;
                                break;
                            }
                        }

                        if (caption != null && fromUser) {
                            caption.changeOutPoint(timeStamp);
                            syncCardThumbnailScroll();
                        }

                        updateCaptionRectVisibility();

                        // Seeks just inside the new out point, as in the sticker strip.
                        seekTo(timeStamp - 1, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                    }
                });

                currentCaption = timeline.getNextCaption(currentCaption);
            }
        }

        // Leaves the caption just added (current when this is called) selected; the last caption
        // on the timeline may start later.
        currentCaption = added;
        // Redraws the outline around the restored caption and selects its span.
        highlightCaption(currentCaption);
        seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
        selectCaptionTimeSpan();
    }

    /**
     * Selects the span whose caption is currentCaption. Senior captions have no span, so selecting
     * one of them leaves the strip's selection unchanged.
     */
    private void selectCaptionTimeSpan() {
        for (int i = 0; i < timeSpanItems.size(); i++) {
            if (timeSpanItems.get(i).caption == currentCaption) {
                textTimelineEditor.selectTimeSpan(timeSpanItems.get(i).timeSpan);
                break;
            }
        }
    }

    private void highlightCaption(NvsTimelineCaption caption) {
        // Senior captions are never outlined, so the overlay cannot move or scale them.
        if (isSeniorCaption(caption)) {
            return;
        }

        if (caption != null) {
            List<PointF> pointFList = caption.getBoundingRectangleVertices();

            if (pointFList != null) {
                List<PointF> pointFS = new ArrayList<>();
                for (int i = 0; i < pointFList.size(); i++) {
                    // Vertices come in the SDK's canonical coordinates and are mapped to
                    // live-window view coordinates for drawing.
                    pointFS.add(liveWindow.mapCanonicalToView(pointFList.get(i)));
                }
                drawRectView.setPoints(pointFS, 1);
            }
        }
    }

    /**
     * A caption is senior when its style package ID equals one of the installed IDs in any group
     * of VideoResources.seniorSubtitles. A null caption or an empty style ID is never senior.
     */
    private boolean isSeniorCaption(NvsTimelineCaption caption) {
        boolean isSeniorCaption = false;
        if (caption != null) {
            String styleId = caption.getCaptionStylePackageId();

            for (SubtitleGroup subtitleGroup : VideoResources.seniorSubtitles) {
                StringBuilder[] builders = subtitleGroup.getFiles();

                if (builders != null) {
                    for (StringBuilder builder : builders) {
                        if (!TextUtils.isEmpty(styleId) && styleId.equals(builder.toString())) {
                            isSeniorCaption = true;
                            return isSeniorCaption;
                        }
                    }
                }
            }
        }
        return isSeniorCaption;
    }

    /**
     * The overlay shows only in caption mode, for a normal caption under the playhead. Because
     * isCaptionInRange also swaps the title and color labels, calling this refreshes those labels
     * as well.
     */
    private void updateCaptionRectVisibility() {
        if (isSeniorCaption(currentCaption)) {
            drawRectView.setVisibility(View.INVISIBLE);
        } else if (!isCaptionInRange()) {
            drawRectView.setVisibility(View.INVISIBLE);
        } else if (editMode == 1 && !isSeniorCaption(currentCaption)) {
            drawRectView.setVisibility(View.VISIBLE);
        } else {
            drawRectView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isCaptionInRange() {
        boolean isInRange = false;

        if (currentCaption == null) {
            textTitleText.setVisibility(View.VISIBLE);
            textColorText.setVisibility(View.GONE);
        } else {
            if (!isSeniorCaption(currentCaption)) {
                // The range is inclusive at both ends. A caption from 2 s to 5 s counts at exactly
                // 5,000,000 microseconds.
                if (streamingContext.getTimelineCurrentPosition(timeline) >= currentCaption.getInPoint() && streamingContext.getTimelineCurrentPosition(timeline) <= currentCaption.getOutPoint()) {
                    textTitleText.setVisibility(View.GONE);
                    textColorText.setVisibility(View.VISIBLE);
                    isInRange = true;
                } else {
                    textTitleText.setVisibility(View.VISIBLE);
                    textColorText.setVisibility(View.GONE);
                }
            }
        }

        return isInRange;
    }

    private void selectCaptionAt(PointF clickPoint) {
        List<NvsTimelineCaption> captions = timeline.getCaptionsByTimelinePosition(streamingContext.getTimelineCurrentPosition(timeline));
        // Switches selection only when more than one caption is under the playhead. With zero or
        // one, the current caption is kept.
        if (captions.size() > 1) {
            int count = captions.size();
            NvsTimelineCaption caption;
            Region region;
            Path rectPath;
            List<PointF> pointFs;
            for (int i = 0; i < count; i++) {
                caption = captions.get(i);
                List<PointF> list = caption.getBoundingRectangleVertices();
                pointFs = new ArrayList<>();

                int size = list.size();
                for (int j = 0; j < size; j++) {
                    pointFs.add(liveWindow.mapCanonicalToView(list.get(j)));
                }
                RectF boundRectF = new RectF();
                rectPath = new Path();
                // The four mapped vertices form the caption's possibly rotated outline, and the
                // tap is tested against that polygon rather than against its bounding box.
                rectPath.moveTo(pointFs.get(0).x, pointFs.get(0).y);
                rectPath.lineTo(pointFs.get(1).x, pointFs.get(1).y);
                rectPath.lineTo(pointFs.get(2).x, pointFs.get(2).y);
                rectPath.lineTo(pointFs.get(3).x, pointFs.get(3).y);
                rectPath.close();
                rectPath.computeBounds(boundRectF, true);
                region = new Region();
                // The region is built from the path clipped to its integer bounds, which gives the
                // area contains() checks.
                region.setPath(rectPath, new Region((int) boundRectF.left, (int) boundRectF.top, (int) boundRectF.right, (int) boundRectF.bottom));
                // The first caption in the list that holds the tap and is not senior becomes
                // current.
                if (region.contains((int) clickPoint.x, (int) clickPoint.y) && !isSeniorCaption(caption)) {
                    drawRectView.setPoints(pointFs, 1);
                    currentCaption = caption;
                    selectCaptionTimeSpan();
                    break;
                }
            }
        } else {
            return;
        }
    }

    //</editor-fold>

    @Override
    public void onPause() {

        // Playback is stopped on pause only if it is running, which also resets the play icons.
        if (getEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            pausePlayback();
        }
        super.onPause();
    }

    private NvsTimelineEditor.OnScrollListener timelineScrollListener = new NvsTimelineEditor.OnScrollListener() {

        @Override
        public void onScroll(long currentPosition) {
            // Scrolls made by code only refresh the overlay. Seeking here would fight the playback
            // or seek that caused the scroll.
            if (isSeeking) {
                if (editMode == 1) {
                    updateCaptionRectVisibility();
                }

                if (editMode == 2) {
                    updateStickerRectVisibility();
                }
                return;
            }

            if (editMode == 1) {
                if (currentCaption != null) {
                    List<NvsTimelineCaption> captions = timeline.getCaptionsByTimelinePosition(currentPosition);
                    boolean isChanged = true;
                    for (int i = 0; i < captions.size(); i++) {
                        if (currentCaption == captions.get(i)) {
                            isChanged = false;
                            break;
                        }
                    }

                    // The current caption stays selected while it covers the position, even if it
                    // is not first in the list at that time.
                    if (currentCaption.getInPoint() <= currentPosition && currentCaption.getOutPoint() >= currentPosition) {
                        isChanged = false;
                    }

                    // When no caption lies under the position, currentCaption is kept and only the
                    // overlay visibility changes.
                    if (captions.size() != 0) {
                        if (isChanged) {
                            currentCaption = captions.get(0);
                        }
                        highlightCaption(currentCaption);
                        selectCaptionTimeSpan();
                    }
                    updateCaptionRectVisibility();
                }
            } else if (editMode == 2) {
                // Sticker mode follows the same rule, but nothing is reselected while
                // currentSticker is null.
                List<NvsTimelineAnimatedSticker> stickerList = timeline.getAnimatedStickersByTimelinePosition(currentPosition);
                boolean isChanged = true;

                for (int i = 0; i < stickerList.size(); i++) {
                    if (currentSticker == stickerList.get(i)) {
                        isChanged = false;
                        break;
                    }
                }

                if (currentSticker != null) {
                    if (currentSticker.getInPoint() <= currentPosition && currentSticker.getOutPoint() >= currentPosition) {
                        isChanged = false;
                    }

                    if (stickerList.size() != 0) {
                        if (isChanged) {
                            currentSticker = stickerList.get(0);
                        }
                        highlightSticker(currentSticker);
                        selectStickerTimeSpan();
                    }
                    updateStickerRectVisibility();
                }
            }

            // A scrub by the user drives the seek bar, the time label and the preview frame, and
            // it marks playback as stopped on the icons.
            playSeekBar.setProgress((int) currentPosition);
            setCurrentTime(currentPosition);

            seekTo(currentPosition, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
            playButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
            cardPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
            textPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
        }
    };

    /**
     * Outlines a sticker in overlay mode 2. A null sticker leaves the overlay's points unchanged.
     */
    private void highlightSticker(NvsTimelineAnimatedSticker sticker) {
        if (sticker != null) {
            List<PointF> pointFList = sticker.getBoundingRectangleVertices();
            List<PointF> pointFS = new ArrayList<>();
            for (int i = 0; i < pointFList.size(); i++) {
                pointFS.add(liveWindow.mapCanonicalToView(pointFList.get(i)));
            }

            drawRectView.setPoints(pointFS, 2);
        }
    }

    /**
     * Plain main-thread handler for the delayed end of a preview started by playFromTime.
     */
    private Handler handler = new Handler();
    private Handler playbackHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long startTime = msg.getData().getLong("inpoint");
            // Stops the preview playback and returns to its start, scrolling both strips there
            // with isSeeking set so the scroll listener does not seek again.
            streamingContext.stop();
            seekTo(startTime, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);

            if (cardThumbnailView != null) {
                isSeeking = true;
                cardThumbnailView.smoothScrollTo(Math.round(startTime / (float) timeline.getDuration() * cardTimelineEditor.getSequenceWidth()), 0);
            }

            if (textThumbnailView != null) {
                isSeeking = true;
                textThumbnailView.smoothScrollTo(Math.round(startTime / (float) timeline.getDuration() * textTimelineEditor.getSequenceWidth()), 0);
            }

            playButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
            cardPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
            textPlayButton.setImageResource(AppResources.DrawableRes.compile_btn_pause);
        }
    };

    /**
     * A press on the overlay may switch between overlapping captions or stickers. In mode 0 it
     * does nothing.
     */
    @Override
    public void onPress(PointF clickPoint) {
        if (editMode == 1) {
            selectCaptionAt(clickPoint);
        } else if (editMode == 2) {
            selectStickerAt(clickPoint);
        }
    }

    /**
     * Same hit test as selectCaptionAt, applied to the stickers under the playhead. It acts only
     * when more than one sticker overlaps there.
     */
    private void selectStickerAt(PointF clickPoint) {
        List<NvsTimelineAnimatedSticker> stickerList = timeline.getAnimatedStickersByTimelinePosition(streamingContext.getTimelineCurrentPosition(timeline));
        if (stickerList.size() > 1) {
            int count = stickerList.size();
            NvsTimelineAnimatedSticker sticker;
            Region region;
            Path rectPath;
            List<PointF> pointFs;
            for (int i = 0; i < count; i++) {

                sticker = stickerList.get(i);
                List<PointF> list = sticker.getBoundingRectangleVertices();
                pointFs = new ArrayList<>();

                int size = list.size();
                for (int j = 0; j < size; j++) {
                    pointFs.add(liveWindow.mapCanonicalToView(list.get(j)));
                }
                RectF boundRectF = new RectF();
                rectPath = new Path();
                rectPath.moveTo(pointFs.get(0).x, pointFs.get(0).y);
                rectPath.lineTo(pointFs.get(1).x, pointFs.get(1).y);
                rectPath.lineTo(pointFs.get(2).x, pointFs.get(2).y);
                rectPath.lineTo(pointFs.get(3).x, pointFs.get(3).y);
                rectPath.close();
                rectPath.computeBounds(boundRectF, true);
                region = new Region();
                region.setPath(rectPath, new Region((int) boundRectF.left, (int) boundRectF.top, (int) boundRectF.right, (int) boundRectF.bottom));
                if (region.contains((int) clickPoint.x, (int) clickPoint.y)) {
                    drawRectView.setPoints(pointFs, 2);
                    currentSticker = sticker;
                    selectStickerTimeSpan();
                    break;
                }
            }
        } else {
            return;
        }
    }

    @Override
    public void onDrag(PointF startPoint, PointF targetPoint) {
        // Both points are mapped to canonical space and their difference is the move. A drag of 10
        // px right in view becomes the matching canonical offset for the live window's current
        // scale.
        PointF p0 = liveWindow.mapViewToCanonical(startPoint);
        PointF p1 = liveWindow.mapViewToCanonical(targetPoint);

        PointF offset = new PointF();
        offset.x = p1.x - p0.x;
        offset.y = p1.y - p0.y;
        if (editMode == 1) {
            if (!isSeniorCaption(currentCaption)) {
                currentCaption.translateCaption(offset);
                highlightCaption(currentCaption);
            }
        } else if (editMode == 2) {
            currentSticker.translateAnimatedSticker(offset);
            highlightSticker(currentSticker);
        }

        seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }

    @Override
    public void onScaleRotate(float scale, PointF centerPoint, float angle) {
        if (editMode == 1) {
            if (!isSeniorCaption(currentCaption)) {
                // Scale uses the gesture center mapped to canonical space. The caption rotation
                // call takes no center, unlike the sticker branch below.
                currentCaption.scaleCaption(scale, liveWindow.mapViewToCanonical(centerPoint));
                currentCaption.rotateCaption(angle);
                highlightCaption(currentCaption);
            }
        } else if (editMode == 2) {
            currentSticker.scaleAnimatedSticker(scale, liveWindow.mapViewToCanonical(centerPoint));
            currentSticker.rotateAnimatedSticker(angle, liveWindow.mapViewToCanonical(centerPoint));
            highlightSticker(currentSticker);
        }

        seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
    }

    /**
     * Shared between the caption and sticker strips. Each refresh replaces only its own items.
     */
    private List<TimelineElement> timeSpanItems = new ArrayList<>();


    /**
     * Inclusive at both ends, like isCaptionInRange. A null currentSticker is never in range.
     */
    private boolean isStickerInRange() {
        boolean isInRange = false;
        if (currentSticker != null) {
            long currentPosition = streamingContext.getTimelineCurrentPosition(timeline);
            if (currentPosition >= currentSticker.getInPoint() && currentPosition <= currentSticker.getOutPoint()) {
                isInRange = true;
            }
        }
        return isInRange;
    }

    /**
     * Unlike updateCaptionRectVisibility, this does not check editMode, so it can show the overlay
     * from the seek bar while no panel is open.
     */
    private void updateStickerRectVisibility() {

        if (isStickerInRange()) {
            drawRectView.setVisibility(View.VISIBLE);
        } else {
            drawRectView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run before removeAnimatedSticker, while currentSticker still names the sticker whose
     * span is dropped.
     */
    private void removeStickerTimeSpan() {
        for (int i = 0; i < timeSpanItems.size(); i++) {
            if (timeSpanItems.get(i).animatedSticker == currentSticker) {
                cardTimelineEditor.removeTimeSpan(timeSpanItems.get(i).timeSpan);
                timeSpanItems.remove(i);
                break;
            }
        }
    }

    private void deleteSticker() {
        cardAdapter.resetSelection();

        removeStickerTimeSpan();

        currentSticker = timeline.removeAnimatedSticker(currentSticker);
        // removeAnimatedSticker returns the following sticker. When there is none, the first
        // remaining sticker span's sticker is selected.
        for (int i = 0; currentSticker == null && i < timeSpanItems.size(); i++) {// 没有后续贴纸时改选第一个
            currentSticker = timeSpanItems.get(i).animatedSticker;
        }
        seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
        // Outlines the newly selected sticker, or leaves the outline as it was when none remain,
        // and then hides or shows it by the playhead.
        highlightSticker(currentSticker);
        updateStickerRectVisibility();
    }

    /**
     * Must run before removeCaption, while currentCaption still names the caption whose span is
     * dropped.
     */
    private void removeCaptionTimeSpan() {
        for (int i = 0; i < timeSpanItems.size(); i++) {
            if (timeSpanItems.get(i).caption == currentCaption) {
                textTimelineEditor.removeTimeSpan(timeSpanItems.get(i).timeSpan);
                timeSpanItems.remove(i);
                break;
            }
        }
    }

    private void deleteCaption() {
        textStyleAdapter.clearSelection();

        drawRectView.setVisibility(View.INVISIBLE);

        // A senior caption is never deleted here. Only its overlay is hidden.
        if (isSeniorCaption(currentCaption)) {
            return;
        }

        removeCaptionTimeSpan();

        currentCaption = timeline.removeCaption(currentCaption);

        // removeCaption returns the following caption. When there is none, the caption of the
        // first remaining span is used. Senior captions have no spans, so they are never picked by
        // this fallback.
        for (int i = 0; currentCaption == null && i < timeSpanItems.size(); i++) {
            currentCaption = timeSpanItems.get(i).caption;
        }

        seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
        highlightCaption(currentCaption);

        updateCaptionRectVisibility();

        // Closes the color panel if it was open, because it no longer has a caption to color.
        if (textColorView.getVisibility() == View.VISIBLE) {
            textColorView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDelete() {
        // Deleting ends the session's editing state, so the next style or card pick adds a new
        // item instead of replacing one.
        if (editMode == 1) {
            isEditingCaption = false;
            hasSeniorCaptions = false;
            deleteCaption();
        } else if (editMode == 2) {
            isEditingSticker = false;
            deleteSticker();
        }
    }

    @Override
    public void onAlignClick() {
        if (editMode == 1 && !isSeniorCaption(currentCaption)) {
            // 0 左对齐, 1 居中, 2 右对齐, 依次切换
            switch (currentCaption.getTextAlignment()) {
                case NvsTimelineCaption.TEXT_ALIGNMENT_LEFT:
                    currentCaption.setTextAlignment(NvsTimelineCaption.TEXT_ALIGNMENT_CENTER);
                    drawRectView.setalignIndex(1);
                    break;
                case NvsTimelineCaption.TEXT_ALIGNMENT_CENTER:
                    currentCaption.setTextAlignment(NvsTimelineCaption.TEXT_ALIGNMENT_RIGHT);
                    drawRectView.setalignIndex(2);
                    break;
                case NvsTimelineCaption.TEXT_ALIGNMENT_RIGHT:
                    currentCaption.setTextAlignment(NvsTimelineCaption.TEXT_ALIGNMENT_LEFT);
                    drawRectView.setalignIndex(0);
                    break;
            }
            // The seek redraws the paused frame with the new alignment. An alignment outside the
            // three cases is left unchanged.
            seekTo(streamingContext.getTimelineCurrentPosition(timeline), NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
        }
    }

    /**
     * Measured in microseconds, the timeline's unit. It is the default length of new captions,
     * stickers and senior captions before clamping at the timeline's end.
     */
    private static long captionDuration = 3l * 1000000l;// 3 s

    /**
     * Set by addTheme and cleared by removeFirstTheme. It tells both whether index 0 of addVideos
     * and of the track must be removed first.
     */
    private boolean hasLeadingClip = false; //头部是否添加了clip
    /**
     * Number of characters before the one line break added to long picker texts in
     * onFragmentResult.
     */
    private static int maxLineLength = 10;

    /**
     * Source clips in timeline order, with an optional theme entry at index 0. saveDraft writes
     * one row per entry that it can save, and the transition picker receives the list.
     */
    private ArrayList<AddVideoBean> addVideos;
    private VideoCardAdapter cardAdapter;

    //<editor-fold desc="取消，保存">
    @Override
    public boolean onBackPressedSupport() {
        // The current edits are returned as the fragment result before the default back handling
        // pops this fragment.
        setEditResult();
        return super.onBackPressedSupport();
    }

    /**
     * Types 1 theme and 2 music are added on selection, type 5 transitions on picking or restore,
     * and types 3 and 4 only when setEditResult or saveDraft walks the timeline.
     */
    private ArrayList<VideoEditData> editRecords = new ArrayList<>();//当前编辑记录

    /**
     * Records passed in under editData, replayed once by restoreEdits.
     */
    private ArrayList<VideoEditData> initialEditData = new ArrayList<>();//初始编辑数据

    /**
     * Per-clip trim, filter, speed, reverse and volume settings, matched to clips by id.
     */
    private ArrayList<VideoEditeStatus> editStatuses = new ArrayList<>();//保存的时间特效信息

    /**
     * Walks every sticker and caption into editRecords and returns them under "editData" with
     * result RESULT_OK. The final next call yields null, which the record methods ignore.
     */
    private void setEditResult() {

        // Stickers are recorded before captions. This is the order restoreEdits replays them in on
        // the next open.
        NvsTimelineAnimatedSticker startSticker = timeline.getFirstAnimatedSticker();
        if (startSticker != null) {
            recordSticker(startSticker);
            while (startSticker != null) {
                startSticker = timeline.getNextAnimatedSticker(startSticker);
                recordSticker(startSticker);
            }
        }

        NvsTimelineCaption startCaption = timeline.getFirstCaption();
        if (startCaption != null) {
            recordCaption(startCaption);
            while (startCaption != null) {
                startCaption = timeline.getNextCaption(startCaption);
                recordCaption(startCaption);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("editData", editRecords);
        setFragmentResult(RESULT_OK, bundle);
    }

    private void recordSticker(NvsTimelineAnimatedSticker tempSticker) {
        if (tempSticker != null) {
            // Stores the sticker's package ID, translation, time range, scale and rotation as a
            // type 4 record.
            editRecords.add(new VideoEditData(4, tempSticker.getAnimatedStickerPackageId(), tempSticker.getTranslation().x, tempSticker.getTranslation().y, tempSticker.getInPoint(), tempSticker.getOutPoint(), tempSticker.getScale(), tempSticker.getRotationZ()));
        }
    }

    /**
     * Captions created for interlude clips by appendVideoClips. They are rebuilt on every open and
     * so are kept out of the saved records.
     */
    private List<NvsTimelineCaption> interludeCaptions = new ArrayList<>();

    private void recordCaption(NvsTimelineCaption tempCaption) {
        // Senior captions are not recorded, so they are not restored on the next open.
        if (tempCaption == null || isSeniorCaption(tempCaption)) {
            return;
        }

        NvsColor textColor = tempCaption.getTextColor();

        VideoEditData captionData = new VideoEditData(3, tempCaption.getCaptionStylePackageId(), tempCaption.getCaptionTranslation().x, tempCaption.getCaptionTranslation().y, tempCaption.getInPoint(), tempCaption.getOutPoint(), tempCaption.getText(), textColor.r, textColor.g, textColor.b, textColor.a, tempCaption.getScaleX(), tempCaption.getScaleY(), tempCaption.getRotationZ());

        /*除去之前编辑的转场拍摄添加的caption*/
        boolean exist = false;
        for (NvsTimelineCaption caption : interludeCaptions) {
            // A caption counts as an interlude caption only if its style ID, text, in point and
            // out point all equal those of one in the list. A caption the user has edited is
            // recorded like any other.
            if (tempCaption.getCaptionStylePackageId().equals(caption.getCaptionStylePackageId()) && tempCaption.getText().equals(caption.getText()) && caption.getInPoint() == tempCaption.getInPoint() && caption.getOutPoint() == tempCaption.getOutPoint()) {
                exist = true;
                break;
            }
        }

        if (!exist) {
            editRecords.add(captionData);
        }
    }
    //</editor-fold>

    private ImageView textPlayButton;
    /**
     * Strip editor for captions, assigned in initTextView. It is null before then, which
     * refreshThumbnails checks for.
     */
    private NvsTimelineEditor textTimelineEditor;

    /**
     * Play button on the card panel, kept in step with the main play button by every playback
     * state change.
     */
    private ImageView cardPlayButton;
    /**
     * Strip editor for stickers, assigned in initCardView.
     */
    private NvsTimelineEditor cardTimelineEditor;


    //<editor-fold desc="完成编辑">
    private void compileVideo() {
        // The dialog is reset to 0 on each compile, because one instance is reused.
        if (progressDialog == null) {
            progressDialog = new CircleProgressDialog(getContext());
        }

        progressDialog.setTip("视频合成中");
        progressDialog.setProgress(0);
        progressDialog.setProgressText(0);
        progressDialog.show();

        if (getEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            pausePlayback();
        }

        // Compiles the whole timeline, from 0 to its duration, into outputFile. Progress and the
        // result come back through the compile callbacks registered on the shared context.
        streamingContext.compileTimeline(timeline, 0, timeline.getDuration(), outputFile.getAbsolutePath(), 2, 2, 1);
    }

    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
        // The progress value goes straight to the dialog's bar and label.
        if (progressDialog != null) {
            progressDialog.setProgress(i);
            progressDialog.setProgressText(i);
        }
    }

    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Clears FileUtils2's transition directory before moving on to publishing.
        FileUtils2.clearTransDir();

        ToastUtils.show(getActivity(), "生成成功");
        Bundle bundle = new Bundle();
        // The publish screen receives the compiled file's absolute path under the url key.
        bundle.putString("url", outputFile.getAbsolutePath());
        start(VideoPublishFragment.newInstance(bundle));
    }

    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.show(getActivity(), "生成失败");
    }
    //</editor-fold>

    //<editor-fold desc="存草稿箱">
    private int draftId = -1;

    private void saveDraft() {
        // When the editor was opened from a draft, that draft's rows in all three tables are
        // deleted first, so saving replaces the draft instead of copying it.
        if (draftId != -1) {
            DraftDatabaseHelper.getDatabase().execSQL("delete from tb_shortedit where draftId = ?", new Object[]{draftId});
            DraftDatabaseHelper.getDatabase().execSQL("delete from tb_longedit where draftId = ?", new Object[]{draftId});
            DraftDatabaseHelper.getDatabase().execSQL("delete from tb_draft where id = ?", new Object[]{draftId});
        }
        ContentValues values = new ContentValues();
        values.put("userId", HttpParams.getUserId());
        values.put("createDate", System.currentTimeMillis());

        // A new draft row is inserted, and its row id links every clip row and edit row written
        // below.
        long id = DraftDatabaseHelper.getDatabase().insert("tb_draft", null, values);
        KLog.e("draftId------->" + id);

        values = new ContentValues();
        values.put("draftId", id);

        values.put("type", 0);

        // Each clip row stores its position as video_index. Interludes are saved as type 2 with
        // their text and style, and source clips as type 1 with their status.
        int size = addVideos.size();

        for (int i = 0; i < size; i++) {
            AddVideoBean addVideo = addVideos.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put("path", addVideo.getPath());
            contentValues.put("draftId", id);
            if (addVideo.isInterlude()) {
                contentValues.put("type", 2);
                contentValues.put("text", addVideo.getText());
                contentValues.put("textStyle", addVideo.getTextStyle());
            } else {
                // Entries without a matching status, such as a theme clip, are skipped and get no
                // clip row.
                VideoEditeStatus videoEditeStatus = findStatusById(addVideo.getId());
                if (videoEditeStatus == null) {
                    continue;
                }
                contentValues.put("type", 1);
                contentValues.put("trimIn", videoEditeStatus.getTrimIn());
                contentValues.put("trimOut", videoEditeStatus.getTrimOut());
                contentValues.put("fxId", videoEditeStatus.getFilterPackageId());
                contentValues.put("speed", videoEditeStatus.getSpeed());
                contentValues.put("isReverse", videoEditeStatus.isReverse() ? 1 : 0);
                contentValues.put("volume", videoEditeStatus.getVolume());
            }
            contentValues.put("timeLong", addVideo.getDuration());
            contentValues.put("video_index", i);
            long shortId = DraftDatabaseHelper.getDatabase().insert("tb_shortedit", null, contentValues);
            KLog.e("shortId---->" + shortId);
        }

        // Walks the stickers and captions into editRecords here as well, so the records written
        // below include their current state.
        NvsTimelineAnimatedSticker startSticker = timeline.getFirstAnimatedSticker();
        if (startSticker != null) {
            recordSticker(startSticker);//将贴纸信息配置到数据库中
            while (startSticker != null) {
                startSticker = timeline.getNextAnimatedSticker(startSticker);
                recordSticker(startSticker);
            }
        }

        NvsTimelineCaption startCaption = timeline.getFirstCaption();
        if (startCaption != null) {
            recordCaption(startCaption);//将文字信息配置到数据库中
            while (startCaption != null) {
                startCaption = timeline.getNextCaption(startCaption);
                recordCaption(startCaption);
            }
        }

        for (VideoEditData editData : editRecords) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("draftId", id);

            contentValues.put("editId", editData.getId());
            if (editData.getType() == 3) {

                contentValues.put("scaleX", String.valueOf(editData.getScaleX()));
                contentValues.put("scaleY", String.valueOf(editData.getScaleY()));
                contentValues.put("rotationZ", String.valueOf(editData.getRotationZ()));
                contentValues.put("text", editData.getText());

                // The color is stored as r,g,b,a floats joined by commas. Opaque white gives
                // 1.0,1.0,1.0,1.0.
                contentValues.put("textColor", editData.getR() + "," +
                        editData.getG() + "," +
                        editData.getB() + "," +
                        editData.getA());
            }

            if (editData.getType() == 4) {
                contentValues.put("scale", String.valueOf(editData.getScale()));
                contentValues.put("rotationZ", String.valueOf(editData.getRotationZ()));
            }

            // Captions and stickers also store their time range and position as text columns.
            if (editData.getType() == 3 || editData.getType() == 4) {
                contentValues.put("inPoint", String.valueOf(editData.getInPoint()));
                contentValues.put("outPoint", String.valueOf(editData.getOutPoint()));
                contentValues.put("locationX", String.valueOf(editData.getLocationX()));
                contentValues.put("locationY", String.valueOf(editData.getLocationY()));
            }


            // Transitions store the clip index they belong to, while editId holds the transition
            // name.
            if (editData.getType() == 5) {
                contentValues.put("tranf_index", editData.getIndex());
            }


            contentValues.put("type", editData.getType());

            long longId = DraftDatabaseHelper.getDatabase().insert("tb_longedit", null, contentValues);
            KLog.e("longId----->" + longId);
        }
    }


    /**
     * Set to 1 or 2 when the text or card panel opens in onClick, and reset to 0 by those panels'
     * ok and cancel buttons.
     */
    private int editMode = 0; /*0--非编辑 1--字幕编辑 2--模板编辑*/

    /*根据id查找初始得编辑数据*/
    private VideoEditeStatus findStatusById(long id) {
        // Returns the first status whose id matches, or null when no status matches.
        for (VideoEditeStatus status : editStatuses) {
            if (status.getId() == id) {
                return status;
            }
        }
        return null;
    }
    //</editor-fold>
}
