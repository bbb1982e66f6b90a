/*
 * Lets the user choose the transition between each pair of adjacent clips. The clips from the
 * arguments go onto the single video track of a main timeline. The list shows them with a
 * transition row between each pair. Tapping a transition row opens a full-screen dialog that
 * previews only the two neighbouring clips on a separate timeline. Each type tapped there is
 * written at once to both the preview track and the main track, and submit can copy the chosen
 * type to every clip. On back, the main track's transitions are read out as index and name pairs
 * and returned as the fragment result.
 */
package com.uf.publiclibrary.fragment.video;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.beanlibrary.videoedit.AddVideoBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.IndexedLabel;
import com.uf.publiclibrary.adapter.EditTypeAdapter;
import com.uf.publiclibrary.adapter.TransitionAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoTransitionFragment extends BaseFragment implements NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2{
    private NvsStreamingContext streamingContext;
    private EasyRecyclerView clipList;
    private TextView tipMessage;
    private TransitionAdapter clipAdapter;
    private ImageView repeatIcon;
    private ImageView backButton;
    /**
     * Main timeline and its only track, built in initTimeline; the track's clip indexes are the
     * source clip indexes that transitions are set and read by, both here and in the returned
     * result.
     */
    private NvsTimeline timeline = null;
    private NvsVideoTrack videoTrack;
    /**
     * Replaced in init by the list passed under "videos"; the empty list only holds until then.
     */
    private List<AddVideoBean> videos = new ArrayList<>();
    /**
     * Index and built-in name pairs received under "tranfs", where each index is the source clip
     * that the transition follows.
     */
    private List<IndexedLabel> transitions = new ArrayList<>();
    /**
     * Reset to false whenever a dialog opens and flipped by that dialog's all toggle; it is read
     * only when submit is pressed.
     */
    private boolean allSelected = false;
    /**
     * Index into the list from buildTransitionTypes, so it only has meaning together with that
     * list's fixed order.
     */
    private int selectedIndex = 0;

    public static VideoTransitionFragment newInstance(Bundle bundle){
        VideoTransitionFragment fragment = new VideoTransitionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One choice in the dialog's type strip: displayName is the label shown, iconRes its picture,
     * and effectName the built-in transition name handed to the video track.
     */
    public static class TransitionItem {
        public String displayName;
        public int    iconRes;
        public String effectName;
        public boolean selected;

        public TransitionItem(String displayName, int iconRes, String effectName) {
            this.displayName = displayName;
            this.iconRes = iconRes;
            this.effectName = effectName;
        }
    }

    /**
     * Builds a new list on each call, so every dialog works on its own items. Positions in this
     * list are the typeIndex values reported by the type adapter and stored in selectedIndex. Fade
     * is the default for a gap with no transition, and it is also the fallback when the current
     * name is not listed here.
     */
    private List<TransitionItem> buildTransitionTypes() {
        List<TransitionItem> list = new ArrayList<>();
        list.add(new TransitionItem("淡入淡出", AppResources.DrawableRes.transitions_icon_two,  "Fade"));
        list.add(new TransitionItem("翻转", AppResources.DrawableRes.transitions_icon_three,  "Turning"));
        list.add(new TransitionItem("层叠", AppResources.DrawableRes.transitions_icon_one, "Swap"));
        list.add(new TransitionItem("伸展进入", AppResources.DrawableRes.transitions_icon_nine,  "Stretch In"));
        list.add(new TransitionItem("卷页", AppResources.DrawableRes.transitions_icon_five,  "Page Curl"));
        list.add(new TransitionItem("镜头眩光", AppResources.DrawableRes.transitions_icon_four,  "Lens Flare"));
        list.add(new TransitionItem("星形", AppResources.DrawableRes.transitions_icon_eleven,  "Star"));
        list.add(new TransitionItem("闪黑", AppResources.DrawableRes.transitions_icon_seven,  "Dip To Black"));
        list.add(new TransitionItem("闪白", AppResources.DrawableRes.transitions_icon_six,  "Dip To White"));
        list.add(new TransitionItem("右推拉", AppResources.DrawableRes.transitions_icon_twelve,  "Push To Right"));
        list.add(new TransitionItem("上推拉", AppResources.DrawableRes.transitions_icon_eight,  "Push To Top"));
        list.add(new TransitionItem("斜推", AppResources.DrawableRes.transitions_icon_ten,  "Upper Left Into"));
        return list;
    }

    @Override
    protected void init() {
        streamingContext = NvsStreamingContext.getInstance();
        // Both casts need the arguments to hold serializable lists under "videos" and "tranfs";
        // these keys match the key that returnResult writes back.
        videos = (ArrayList)getArguments().getSerializable("videos");
        transitions = (ArrayList)getArguments().getSerializable("tranfs");
    }

    @Override
    public void onResume() {
        // The streaming context comes from getInstance, so these registrations point its callbacks
        // at this fragment; onPlaybackEOF then fires for whichever timeline is playing, including
        // a dialog's preview.
        streamingContext.setPlaybackCallback(this);
        streamingContext.setPlaybackCallback2(this);
        super.onResume();
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_video_tranf;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) rootView.findViewById(AppResources.IdRes.back);
        clipList = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.recycles);
        tipMessage = (TextView) rootView.findViewById(AppResources.IdRes.tip_message);
        // With one video or none there is no pair of clips, so no transition row exists and the
        // tip is shown instead.
        if (videos.size() <= 1) {
            tipMessage.setVisibility(View.VISIBLE);
        } else {
            tipMessage.setVisibility(View.GONE);
        }
        clipList.setLayoutManager(new LinearLayoutManager(getThisContext()));
        clipAdapter = new TransitionAdapter(getThisContext());
        clipList.setAdapter(clipAdapter);
        clipAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only transition rows open the dialog; the placeholder rows built in initDataBind
                // set no path, while video rows carry their file path.
                if (TextUtils.isEmpty(clipAdapter.getItem(position).getPath())) {
                    showTransitionDialog(position);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult();
            }
        });
        initTimeline();
    }

    private void showTransitionDialog(final int position) {
        allSelected = false;
        // 列表中视频与过渡交替排列，换算出过渡前一段视频的索引
        int sourceClipIndex = position - (position + 1) / 2;
        NvsVideoTransition transition = videoTrack.getTransitionBySourceClipIndex(sourceClipIndex);
        String defaultSelectedEffect = "Fade";
        if (transition != null) {
            defaultSelectedEffect = transition.getBuiltinVideoTransitionName();
        }
        View popView = LayoutInflater.from(getThisContext()).inflate(AppResources.LayoutIds.popup_video_tranf_edit, null);
        final NvsLiveWindow liveWindow = (NvsLiveWindow) popView.findViewById(AppResources.IdRes.live_window);
        final TextView allButton = (TextView) popView.findViewById(AppResources.IdRes.tranf_all);
        repeatIcon = (ImageView) popView.findViewById(AppResources.IdRes.repeat_icon);
        Button submitButton = (Button) popView.findViewById(AppResources.IdRes.tranf_submit);
        RecyclerView typeList = (RecyclerView) popView.findViewById(AppResources.IdRes.tranf_types);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getThisContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeList.setLayoutManager(linearLayoutManager);
        final List<TransitionItem> types = buildTransitionTypes();
        selectedIndex = 0;
        // The last match wins. If the current name is not in the list, selectedIndex stays 0
        // (Fade), although the adapter is still given the real name to highlight.
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).effectName.equals(defaultSelectedEffect)) {
                selectedIndex = i;
            }
        }
        EditTypeAdapter typeAdapter = new EditTypeAdapter(getThisContext(), types,
                defaultSelectedEffect);
        typeList.setAdapter(typeAdapter);
        // Same 1280 by 720, 25 fps, 44100 Hz stereo settings as the main timeline, so the preview
        // renders the clips the same way.
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 1280;
        videoEditRes.imageHeight = 720;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        final NvsTimeline previewTimeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        streamingContext.connectTimelineWithLiveWindow(previewTimeline, liveWindow);

        final NvsVideoTrack track = previewTimeline.appendVideoTrack();
        // Transition rows always sit between two video rows, so position - 1 and position + 1 are
        // the clips before and after this transition.
        final NvsVideoClip firstClip = track.appendClip(clipAdapter.getItem(position - 1).getPath());
        track.appendClip(clipAdapter.getItem(position + 1).getPath());
        // A two-clip track has one gap, so source clip index 0 is always the transition being
        // previewed.
        track.setBuiltinTransition(0, defaultSelectedEffect);

        // Seeks to 0 first so the live window shows a frame, then plays the whole preview from the
        // position the seek settled on.
        streamingContext.seekTimeline(previewTimeline, 0, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
        long position1 = streamingContext.getTimelineCurrentPosition(previewTimeline);
        streamingContext.playbackTimeline(previewTimeline, position1,
                previewTimeline.getDuration(),
                NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE,
                true, 0);

        typeAdapter.setListener(new EditTypeAdapter.OnTypeSelectListener() {
            @Override
            public void onTypeSelected(int typeIndex) {
                // selectedIndex starts at the type shown when a dialog opens. "All" uses the
                // last type tapped in this dialog, or the shown type if none was tapped.
                selectedIndex = typeIndex;
                track.setBuiltinTransition(0, types.get(typeIndex).effectName);
                videoTrack.setBuiltinTransition(sourceClipIndex, types.get(typeIndex).effectName);
                // Plays only the stretch around the cut. For example, trimOut 4000000 gives
                // 3500000 to 5000000, and trimOut 300000 gives -200000, clamped to 0, so play runs
                // from 0 to 1500000.
                final long colipTailIn = firstClip.getTrimOut();
                long startPosition = colipTailIn - 500000;
                if (startPosition < 0) {
                    startPosition = 0;
                }
                long endPosition = startPosition + 1500000;
                streamingContext.playbackTimeline(previewTimeline, startPosition,
                        endPosition,
                        NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE,
                        true, 0);
                // The row's stored name is updated with the track, so the list reflects the change
                // before submit is pressed.
                AddVideoBean videoBean = clipAdapter.getItem(position);
                videoBean.setmTranfTypeName(types.get(typeIndex).effectName);
                clipAdapter.notifyItemChanged(position);
                // A new playback is running, so the replay icon shown by an earlier end of
                // playback is hidden again.
                repeatIcon.setVisibility(View.GONE);
            }
        });

        // Full-screen, and neither back nor an outside tap can cancel it, so in this code it
        // closes only through dismiss in the submit handler.
        final Dialog dialog = new Dialog(getThisContext(), AppResources.StyleRes.Dialog1);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth  = display.getWidth();
        int screenHeight = display.getHeight();
        dialog.setContentView(popView, new ViewGroup.LayoutParams(screenWidth, screenHeight));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Stops playback and removes the preview timeline, so each dialog's timeline lives only as
        // long as the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                streamingContext.stop();
                streamingContext.removeTimeline(previewTimeline);
            }
        });
        // Only flips allSelected and restyles the button: a red style with the selected hook when
        // on, the plain style when off. Nothing is applied until submit.
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allSelected) {
                    allSelected = false;
                    allButton.setBackgroundResource(AppResources.DrawableRes.tranf_all_bg);
                    allButton.setTextColor(ContextCompat.getColor(getThisContext(), AppResources.ColorRes.nine_two));
                    Drawable drawableIndicatorSelected = getResources().getDrawable(AppResources.DrawableRes.transitions_hook);
                    drawableIndicatorSelected.setBounds(0, 0, drawableIndicatorSelected.getMinimumWidth(), drawableIndicatorSelected.getMinimumHeight());
                    allButton.setCompoundDrawables(null, null, drawableIndicatorSelected, null);
                } else {
                    allSelected = true;
                    allButton.setBackgroundResource(AppResources.DrawableRes.tranf_all_selected_bg);
                    allButton.setTextColor(ContextCompat.getColor(getThisContext(), AppResources.ColorRes.common_red));
                    Drawable drawableIndicatorSelected = getResources().getDrawable(AppResources.DrawableRes.transitions_hook_pre);
                    drawableIndicatorSelected.setBounds(0, 0, drawableIndicatorSelected.getMinimumWidth(), drawableIndicatorSelected.getMinimumHeight());
                    allButton.setCompoundDrawables(null, null, drawableIndicatorSelected, null);
                }
            }
        });
        // Replays the preview from the start, in the same seek-then-play order as when the dialog
        // opens.
        repeatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatIcon.setVisibility(View.GONE);
                streamingContext.seekTimeline(previewTimeline, 0, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                long position = streamingContext.getTimelineCurrentPosition(previewTimeline);
                streamingContext.playbackTimeline(previewTimeline, position,
                        previewTimeline.getDuration(),
                        NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE,
                        true, 0);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Applies selectedIndex's type to every source clip index on the main track, 0
                // through clipCount - 1. Any single tap already applied its own type to this gap.
                if (allSelected) {
                    int clipCount = videoTrack.getClipCount();
                    for (int i = 0; i < clipCount; i++) {
                        videoTrack.setBuiltinTransition(i, types.get(selectedIndex).effectName);
                    }
                    track.setBuiltinTransition(0, types.get(selectedIndex).effectName);
                    long position1 = streamingContext.getTimelineCurrentPosition(previewTimeline);
                    streamingContext.seekTimeline(previewTimeline, position1, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, NvsStreamingContext.STREAMING_CONTEXT_SEEK_FLAG_SHOW_CAPTION_POSTER);
                    long position2 = streamingContext.getTimelineCurrentPosition(previewTimeline);
                    streamingContext.playbackTimeline(previewTimeline, position2,
                            previewTimeline.getDuration(),
                            NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE,
                            true, 0);
                    // The name is written to every row of the list, and the whole list is redrawn.
                    List<AddVideoBean> clips = clipAdapter.getAllData();
                    for (AddVideoBean clip: clips) {
                        clip.setmTranfTypeName(types.get(selectedIndex).effectName);
                    }
                    clipAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The timeline starts empty; initDataBind appends the clips to videoTrack, so this must run
     * before that method.
     */
    private void initTimeline() {
        //创建VideoEditor的时间线
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 1280;
        videoEditRes.imageHeight = 720;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        videoTrack = timeline.appendVideoTrack();
    }

    @Override
    protected void initDataBind() {
        //将视频依次添加到轨道，添加失败则停止
        for (AddVideoBean it : videos) {
            NvsVideoClip nvsVideoClip = videoTrack.appendClip(it.getPath());
            if (nvsVideoClip == null) {
                return;
            }
        }
        //根据原过渡构建过渡
        for (IndexedLabel label : transitions) {
            videoTrack.setBuiltinTransition(label.getIndex(), label.getLabel());
        }
        // Interleaves a placeholder after every video but the last. For example, 3 videos give 5
        // rows: v0, t0, v1, t1, v2.
        List<AddVideoBean> tempVideos = new ArrayList<>();
        int clipCount = videos.size();
        for (int i = 0; i < clipCount; i++) {
            tempVideos.add(videos.get(i));
            if (i != clipCount - 1) {
                NvsVideoTransition videoTransition = videoTrack.getTransitionBySourceClipIndex(i);
                AddVideoBean bean = new AddVideoBean();
                // A gap with no transition gets a placeholder with no type name; it is still
                // tappable, and the dialog then defaults to Fade.
                if (videoTransition != null) {
                    bean.setmTranfTypeName(videoTransition.getBuiltinVideoTransitionName());
                }
                tempVideos.add(bean);
            }
        }
        clipAdapter.addAll(tempVideos);
        clipAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        // repeatIcon is set only once a dialog has opened, so before that the end of playback
        // leaves the view untouched.
        if (repeatIcon != null) {
            repeatIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long l) {

    }

    @Override
    public void onDestroyView() {
        // Only the main timeline is removed here; each preview timeline is removed when its dialog
        // is dismissed.
        if (streamingContext != null && timeline != null) {
            streamingContext.removeTimeline(timeline);
        }
        super.onDestroyView();
    }

    private void returnResult() {
        ArrayList<IndexedLabel> indexedLabels = new ArrayList<>();
        // Checks every clip index. Gaps without a transition are left out, so the result only
        // lists the indexes that initDataBind will set again.
        int count = videoTrack.getClipCount();
        for (int i = 0; i < count; i++) {
            NvsVideoTransition videoTransition = videoTrack.getTransitionBySourceClipIndex(i);
            if (videoTransition != null) {
                indexedLabels.add(new IndexedLabel(i, videoTransition.getBuiltinVideoTransitionName()));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("tranfs", indexedLabels);
        // The result is sent with code RESULT_OK before the fragment pops itself.
        setFragmentResult(RESULT_OK, bundle);
        pop();
    }

    @Override
    public boolean onBackPressedSupport() {
        returnResult();
        // returnResult has already popped, so the back press is consumed here.
        return true;
    }
}
