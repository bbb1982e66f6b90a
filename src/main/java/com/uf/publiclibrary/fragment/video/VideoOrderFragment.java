/*
 * Shows the chosen clips and interludes in a three-column grid, lets the user reorder them by
 * long-press drag, and hands the list to other screens: an add-video activity, an interlude
 * editor, a single-clip editor and a long editor. Each screen returns through onActivityResult or
 * onFragmentResult, and the branch for its request code updates videos and editStatuses, then
 * rebuilds the adapter and the tip text. Non-interlude entries in videos are paired with entries
 * in editStatuses by id, and the trims and speed found there set each clip's duration. Saving a
 * draft writes the list, the per-clip edit state and editData into three SQLite tables.
 */
package com.uf.publiclibrary.fragment.video;

import com.socks.library.KLog;
import android.app.Activity;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.SpacingItemDecoration;
import com.uf.basiclibrary.database.DraftDatabaseHelper;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.videoedit.AddVideoBean;
import com.uf.beanlibrary.videoedit.VideoEditData;
import com.uf.beanlibrary.videoedit.VideoEditeStatus;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.VideoInterludeBean;
import com.uf.publiclibrary.adapter.VideosOrderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The adapter calls back into this fragment for taps and long presses; both listeners are
 * registered in initViews.
 */
public class VideoOrderFragment extends BaseFragment implements VideosOrderAdapter.VideoClickListener,
        VideosOrderAdapter.VideoLongClickListener{
    private TextView addInterludeButton;
    private RecyclerView recyclerView;
    /**
     * Ordered clips and interludes. The adapter, the drag callback, the draft writer and every
     * result branch all read or change this one list, so its order is the order that is shown,
     * edited and saved.
     */
    ArrayList<AddVideoBean> videos = new ArrayList<>();
    private TextView addVideoButton;
    private TextView tipText;
    private VideosOrderAdapter adapter;
    private TextView goOnButton;
    private TextView toDraftButton;
    private ImageView backButton;
    /**
     * Edit records that the long editor returns under request code 100. This screen only passes
     * them on in goOnEditing and writes them in saveDraft.
     */
    private ArrayList<VideoEditData> editData = new ArrayList<>();
    /**
     * Trim, speed, filter, reverse and volume state for each non-interlude clip, matched to videos
     * by id; interludes have no entry here.
     */
    private ArrayList<VideoEditeStatus> editStatuses = new ArrayList<>();
    /**
     * Drags are started by hand from onVideoLongClick, so this field must be set before any long
     * press can arrive.
     */
    private ItemTouchHelper itemTouchHelper;
    private int selectedIndex = -1;//当前编辑的插曲位置
    private int draftId =-1;//当前草稿ID

    /**
     * Expects the keys read in init: "videos", "editStatus", "draftId" and "edit".
     */
    public static VideoOrderFragment newInstance(Bundle bundle) {
        VideoOrderFragment videoOrderFragment = new VideoOrderFragment();
        videoOrderFragment.setArguments(bundle);
        return videoOrderFragment;
    }

    /**
     * Runs before initViews, so videos and editStatuses are filled before the adapter is created.
     * A missing or empty "editStatus" list is rebuilt with one default status per non-interlude
     * clip, holding only its path and id.
     */
    @Override
    protected void init() {
        //视频集合
        videos = (ArrayList<AddVideoBean>) getArguments().getSerializable("videos");
        //视频编辑信息
        editStatuses = (ArrayList<VideoEditeStatus>) getArguments().getSerializable("editStatus");
        //草稿id
        draftId = getArguments().getInt("draftId",-1);
        // The argument key here is "edit", while the long editor's result puts this data under
        // "editData".
        editData = (ArrayList<VideoEditData>) getArguments().getSerializable("edit");
        if (editData == null) editData = new ArrayList<>();
        // An empty status list is treated the same as a missing one; otherwise the given list is
        // kept even when it does not cover every clip.
        if (editStatuses == null || editStatuses.size() == 0){
            editStatuses = new ArrayList<>();
            for (AddVideoBean addVideoBean:videos){
                if (!addVideoBean.isInterlude()){
                    VideoEditeStatus editeStatus = new VideoEditeStatus();
                    editeStatus.setPath(addVideoBean.getPath());
                    editeStatus.setId(addVideoBean.getId());
                    editStatuses.add(editeStatus);
                }
            }
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_videos_order;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView)rootView.findViewById(R.id.back);
        toDraftButton = (TextView) rootView.findViewById(R.id.to_draft);
        goOnButton = (TextView)rootView.findViewById(R.id.go_on);
        tipText = (TextView)rootView.findViewById(R.id.tip_message);
        addVideoButton = (TextView)rootView.findViewById(R.id.add_video);
        addInterludeButton = (TextView)rootView.findViewById(R.id.add_interlude);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.videos_recycle);
        // Spacing of 5 dp converted to pixels for the current screen density, placed between the
        // grid cells.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(_mActivity, 5.0F),0));
        // Three columns; DragCallback checks for a GridLayoutManager to allow dragging in all four
        // directions.
        recyclerView.setLayoutManager(new GridLayoutManager(getThisContext(),3));
        adapter = new VideosOrderAdapter(getContext());
        adapter.addVideos(videos);
        recyclerView.setAdapter(adapter);
        adapter.setOnVideoClickListener(this);
        // Every button uses DebouncedClickListener, so fast repeated taps do not open a dialog or
        // start a screen twice.
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                confirmDiscard();
            }
        });
        goOnButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                goOnEditing();
            }
        });
        // Asks the user to confirm ("Save to drafts?") before writing; after saving it shows a
        // toast and finishes the whole activity, not only this fragment.
        toDraftButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no clips there is nothing to save, so the tap is ignored and no dialog
                // appears.
                if (videos.size() == 0) return;
                final TwoButtonDialog dialog = new TwoButtonDialog(_mActivity);
                dialog.setTitleText("确定保存至草稿箱吗?");
                dialog.setCancelText("取消");
                dialog.setOkText("确定");
                dialog.setOkListener(new TwoButtonDialog.OkListener() {
                    @Override
                    public void onOk(View view) {
                        saveDraft();
                        ToastUtils.showToast(getThisContext(),"已保存至草稿箱");
                        dialog.dismiss();
                        // Finishing the host activity closes the whole editing flow once the draft
                        // is written.
                        getActivity().finish();
                    }
                });
                dialog.show();
            }
        });
        addVideoButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                addVideo();
            }
        });
        addInterludeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                addInterlude();
            }
        });
        // DragCallback disables its own long-press detection, and drags begin only when
        // onVideoLongClick calls startDrag.
        itemTouchHelper = new ItemTouchHelper(new DragCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setOnVideoLongClickListener(this);


    }

    /**
     * Result of the add-video activity started in addVideo with code 1000. A new default status is
     * created for each added non-interlude clip, and the clips are appended after the current
     * list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK){
            // The picker returns only the newly chosen clips, which is why they are appended
            // rather than replacing videos.
            ArrayList<AddVideoBean> addedVideos = (ArrayList<AddVideoBean>) data.getSerializableExtra("videos");
            for (AddVideoBean addVideoBean:addedVideos){
                if (!addVideoBean.isInterlude()) {
                    VideoEditeStatus status = new VideoEditeStatus();
                    status.setPath(addVideoBean.getPath());
                    status.setId(addVideoBean.getId());
                    editStatuses.add(status);
                }
            }
            // The same added items go both into videos and into the adapter, so the two stay in
            // the same order without a full rebuild.
            videos.addAll(addedVideos);
            adapter.addVideos(addedVideos);
            adapter.notifyDataSetChanged();
            refreshTip();
            // Grey button text marks the empty state, in which both buttons ignore taps; red and
            // white mark the active state. The same check is repeated after each result that can
            // change the list's size.
            if (videos.size() == 0){
                goOnButton.setTextColor(Color.parseColor("#333333"));
                toDraftButton.setTextColor(Color.parseColor("#333333"));
            }else {
                goOnButton.setTextColor(ContextCompat.getColor(getContext(),R.color.common_red));
                toDraftButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        }
    }

    /**
     * Results from fragments started with startForResult: 100 is the long editor, 200 the
     * interlude editor, and 300 the single-clip editor, whose result code also picks a plain save,
     * a split (100) or a delete (200).
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The long editor's edit records replace the current ones whole, not merged.
        if (requestCode == 100  && resultCode == Activity.RESULT_OK){
            editData = new ArrayList<>();
            editData = (ArrayList<VideoEditData>) data.getSerializable("editData");
        }else if (requestCode == 200 && resultCode == Activity.RESULT_OK){
            // A value of 1 means the interlude editor asked to delete the interlude at
            // selectedIndex.
            int delete = data.getInt("delete", 0);
            if (delete == 1){
                videos.remove(selectedIndex);
            }else {
                VideoInterludeBean interludeBean = (VideoInterludeBean) data.getSerializable("interlude");
                if (data == null) return;
                AddVideoBean interlude = new AddVideoBean();
                // selectedIndex is -1 when addInterlude opened the editor, so a new bean is made;
                // otherwise the existing bean at that position is changed in place.
                if (selectedIndex != -1){
                    interlude = videos.get(selectedIndex);
                }
                interlude.setId(interludeBean.getId());
                interlude.setPath(interludeBean.getPath());
                interlude.setInterlude(true);
                interlude.setText(interludeBean.getText());
                interlude.setTextStyle(interludeBean.getTextStyle());
                // The interlude's timeLong is cast to int before it is stored as the duration.
                interlude.setDuration((int) interludeBean.getTimeLong());
                interlude.setInterludeId(interludeBean.getId());
                // New interludes always go to the front of the list, at index 0.
                if (selectedIndex == -1){
                    videos.add(0,interlude);
                }
            }
            if (videos.size() == 0){
                goOnButton.setTextColor(Color.parseColor("#333333"));
                toDraftButton.setTextColor(Color.parseColor("#333333"));
            }else {
                goOnButton.setTextColor(ContextCompat.getColor(getContext(),R.color.common_red));
                toDraftButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            // The adapter is cleared and refilled from videos so that insertions, deletions and
            // in-place edits all show up.
            adapter.clearVideos();
            adapter.addVideos(videos);
            adapter.notifyDataSetChanged();
            refreshTip();
        }else if (requestCode == 300 && resultCode == Activity.RESULT_OK){
            // The clip editor returns the full status list, which replaces the local one.
            editStatuses = new ArrayList<>();
            editStatuses = (ArrayList<VideoEditeStatus>) data.getSerializable("videoStatus");
            for (VideoEditeStatus videoEditeStatus:editStatuses){
                long id = videoEditeStatus.getId();
                for (AddVideoBean videoBean:videos){
                    if (videoBean.getId() == id){
                        // A trimOut of 0 is treated as untrimmed. The file's length is then read
                        // with MediaPlayer, whose milliseconds are multiplied by 1000 to match the
                        // microsecond trim values and divided by speed. For example, 4000 ms at
                        // speed 2 gives 4,000,000 / 2 = 2,000,000.
                        if (videoEditeStatus.getTrimOut() == 0){
                            int duration = 0;
                            // If the file cannot be opened or prepared, the exception is swallowed
                            // and duration stays 0. The player is released in finally either way.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(videoEditeStatus.getPath());
                                mediaPlayer.prepare();
                                duration = mediaPlayer.getDuration();
                            }catch (Exception e){

                            }finally {
                                mediaPlayer.release();
                            }
                            videoBean.setDuration((int) (duration * 1000 / videoEditeStatus.getSpeed()));
                        }else {
                            // Trimmed length divided by speed. For example, trimIn 1,000,000,
                            // trimOut 5,000,000 and speed 2 give (5,000,000 − 1,000,000) / 2 =
                            // 2,000,000.
                            videoBean.setDuration((int) ((videoEditeStatus.getTrimOut() - videoEditeStatus.getTrimIn()) / videoEditeStatus.getSpeed()));
                        }
                    }
                }
            }
            adapter.clearVideos();
            adapter.addVideos(videos);
            adapter.notifyDataSetChanged();
            refreshTip();
        }else if (requestCode == 300 && resultCode == 100){
            editStatuses = (ArrayList<VideoEditeStatus>) data.getSerializable("videoStatus");
            long splitId = data.getLong("splitId");
            long newSplitId = data.getLong("newSplitId");
            KLog.e("newId-------------->"+newSplitId);
            KLog.e("splitId-------------->"+splitId);
            AddVideoBean spiltVideo = null;
            int spiltIndex = 0;
            // If no video has splitId, spiltVideo stays null and no copy is inserted.
            int videoCount = videos.size();
            // Only the first clip with splitId is taken, and the loop stops there.
            for (int i = 0;i<videoCount;i++){
                AddVideoBean videoBean = videos.get(i);
                if (videoBean.getId() == splitId) {
                    spiltVideo = videoBean;
                    spiltIndex = i;
                    break;
                }
            }
            AddVideoBean newSpiltVideo = null;
            if (spiltVideo != null) {
                // The copy keeps the source clip's path and fields but gets the new id and the
                // split flag. It goes right after the original so the two halves stay next to each
                // other.
                newSpiltVideo = (AddVideoBean) spiltVideo.clone();
                newSpiltVideo.setId(newSplitId);
                newSpiltVideo.setSpilt(true);
                videos.add(spiltIndex+1,newSpiltVideo);
            }
            for (VideoEditeStatus videoEditeStatus:editStatuses){
                long id = videoEditeStatus.getId();
                // The second half starts partway into the same file, so its trimIn is copied from
                // the matching status. loadFrames later uses that trimIn to pick the thumbnail
                // frame.
                if (id == newSplitId){
                    if (newSpiltVideo != null) {
                        newSpiltVideo.setTrimIn(videoEditeStatus.getTrimIn());
                        KLog.e("spiltTrimIn------>" + videoEditeStatus.getTrimIn());
                    }
                }
                // Durations are recomputed the same way as in the plain-save branch, now including
                // the new split copy.
                for (AddVideoBean videoBean:videos){
                    if (videoBean.getId() == id){
                        if (videoEditeStatus.getTrimOut() == 0){
                            int duration = 0;
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(videoEditeStatus.getPath());
                                mediaPlayer.prepare();
                                duration = mediaPlayer.getDuration();
                            }catch (Exception e){

                            }finally {
                                mediaPlayer.release();
                            }
                            videoBean.setDuration((int) (duration * 1000 / videoEditeStatus.getSpeed()));
                        }else {
                            videoBean.setDuration((int) ((videoEditeStatus.getTrimOut() - videoEditeStatus.getTrimIn()) / videoEditeStatus.getSpeed()));
                        }
                    }
                }
            }
            adapter.clearVideos();
            adapter.addVideos(videos);
            // Split clips share the original file, so loadFrames grabs their thumbnails at their
            // own start point in the background.
            loadFrames();
            adapter.notifyDataSetChanged();
            refreshTip();
        }else if (requestCode == 300 && resultCode == 200){
            long deleteId = data.getLong("deleteId");
            KLog.e("deleteId---》"+deleteId);
            int videoCount = videos.size();
            int deleteIndex = -1;
            for (int i = 0 ; i < videoCount;i++){
                AddVideoBean videoBean = videos.get(i);
                long id = videoBean.getId();
                if (id == deleteId) {
                    deleteIndex = i;
                    break;
                }
            }
            // The adapter and tip are refreshed only when the id was found. The button colours are
            // reset in any case.
            if (deleteIndex != -1){
                videos.remove(deleteIndex);
                adapter.clearVideos();
                adapter.addVideos(videos);
                adapter.notifyDataSetChanged();
                refreshTip();
            }
            if (videos.size() == 0){
                goOnButton.setTextColor(Color.parseColor("#333333"));
                toDraftButton.setTextColor(Color.parseColor("#333333"));
            }else {
                goOnButton.setTextColor(ContextCompat.getColor(getContext(),R.color.common_red));
                toDraftButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }

        }
    }

    private Map<Long, Bitmap> frameBitmaps = new HashMap<>();//帧图片
    /**
     * On a background thread, grabs one 720-grade frame for each adapter clip whose path starts
     * with "assets" or that is a split copy, and stores it under the clip's id. When all are done,
     * it signals frameHandler.
     */
    private void loadFrames() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                for (AddVideoBean addVideoBean:adapter.getVideos()){
                    if (addVideoBean.getPath().startsWith("assets") || addVideoBean.isSpilt()){
                        Bitmap bitmap;
                        NvsVideoFrameRetriever frameRetriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(addVideoBean.getPath());
                        // A non-zero trimIn means the clip starts partway in, so the frame is
                        // taken at that point. Otherwise it is taken at time 1.
                        if (addVideoBean.getTrimIn() != 0){
                            bitmap = frameRetriever.getFrameAtTime(addVideoBean.getTrimIn(), NvsVideoFrameRetriever.VIDEO_FRAME_HEIGHT_GRADE_720);
                        }else {
                            bitmap = frameRetriever.getFrameAtTime(1L, NvsVideoFrameRetriever.VIDEO_FRAME_HEIGHT_GRADE_720);
                        }
                        // Each retriever is released right after its one frame is taken, before
                        // moving to the next clip.
                        frameRetriever.release();
                        // A null frame is not stored, so the map keeps only frames that were
                        // actually read.
                        if (bitmap != null){
                            frameBitmaps.put(addVideoBean.getId(),bitmap);
                        }
                    }
                }
                // The bitmaps must reach the adapter on the Handler's thread, so only an empty
                // message is sent from here.
                frameHandler.sendEmptyMessage(0);
            }
        }.start();
    }
    /**
     * A Handler made with no Looper argument binds to the looper of the thread that creates the
     * fragment. Its one job is to hand the frame map to the adapter and redraw the grid.
     */
    private Handler frameHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.setBitmapCache(frameBitmaps);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Runs after the views exist, so tipText can be set from the list loaded in init.
     */
    @Override
    protected void initDataBind() {
        refreshTip();
    }
    /**
     * 继续编辑 下一个界面
     */
    private void goOnEditing() {
        // Passes the list, edit records, statuses (under key "edit") and draft id on, using
        // request code 100. An empty list does nothing.
        KLog.e("toGoOn------------------>");
        if (videos.size() == 0) return;
        Bundle arguments = new Bundle();
        arguments.putSerializable("videos",videos);
        arguments.putSerializable("editData",editData);
        arguments.putSerializable("edit",editStatuses);
        arguments.putInt("draftId",draftId);
        startForResult(VideoLongEditFragment.newInstance(arguments),100);
    }

    /**
     * 保存至草稿箱
     */
    private void saveDraft() {
        // When editing an existing draft, its rows in all three tables are deleted first. The
        // draft is then written again from scratch under a new row id.
        if (draftId != -1){
            DraftDatabaseHelper.getDatabase().execSQL("delete from tb_shortedit where draftId = ?", new Object[]{draftId});
            DraftDatabaseHelper.getDatabase().execSQL("delete from tb_longedit where draftId = ?", new Object[]{draftId});
            DraftDatabaseHelper.getDatabase().execSQL("delete from tb_draft where id = ?", new Object[]{draftId});
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", HttpParams.getUserId());
        contentValues.put("createDate",System.currentTimeMillis());
        // insert returns the new row id, and every child row below is linked to it through
        // draftId.
        long draftRowId = DraftDatabaseHelper.getDatabase().insert("tb_draft", null, contentValues);
        contentValues= new ContentValues();
        contentValues.put("draftId",draftRowId);
        contentValues.put("type",0);
        KLog.e("draftId------->"+draftRowId);
        int size = videos.size();
        for (int j = 0; j < size; j++) {
            AddVideoBean tempAddVideoBean = videos.get(j);
            contentValues = new ContentValues();
            contentValues.put("path",tempAddVideoBean.getPath());
            contentValues.put("draftId",draftRowId);
            // Interlude rows get type 2 with their text and style. Clip rows get type 1 with the
            // trim, filter, speed, reverse and volume values from their status.
            if (tempAddVideoBean.isInterlude()){
                contentValues.put("type",2);
                contentValues.put("text",tempAddVideoBean.getText());
                contentValues.put("textStyle",tempAddVideoBean.getTextStyle());
            }else {
                VideoEditeStatus status = findStatus(tempAddVideoBean.getId());
                // A clip with no matching status is not written. Since video_index is j, the
                // position in videos, such a skip leaves a gap in the saved indexes.
                if (status == null) continue;
                // For a reversed clip, the status path is stored instead of the clip's own path.
                contentValues.put("path",status.isReverse()?status.getPath():tempAddVideoBean.getPath());
                contentValues.put("type",1);
                contentValues.put("trimIn",status.getTrimIn());
                contentValues.put("trimOut",status.getTrimOut());
                contentValues.put("fxId",status.getFilterPackageId());
                contentValues.put("speed",status.getSpeed());
                contentValues.put("isReverse",status.isReverse() ? 1 : 0);
                contentValues.put("volume",status.getVolume());
            }
            contentValues.put("timeLong",tempAddVideoBean.getDuration());
            contentValues.put("video_index", j);
            long shortId = DraftDatabaseHelper.getDatabase().insert("tb_shortedit", null,contentValues);
            KLog.e("shortId---->"+shortId);
        }
        // One tb_longedit row for each edit record. Types 3 and 4 add position, in/out points and
        // transform values written as strings. Type 3 also adds text and a colour joined as
        // "r,g,b,a". Type 5 adds only tranf_index.
        for (VideoEditData editRecord:editData){
            contentValues = new ContentValues();
            contentValues.put("draftId",draftRowId);
            contentValues.put("editId",editRecord.getId());
            if (editRecord.getType() == 3) {
                contentValues.put("scaleX", String.valueOf(editRecord.getScaleX()));
                contentValues.put("scaleY", String.valueOf(editRecord.getScaleY()));
                contentValues.put("rotationZ", String.valueOf(editRecord.getRotationZ()));
                contentValues.put("text", editRecord.getText());
                contentValues.put("textColor", (editRecord.getR() + "," + editRecord.getG() + "," + editRecord.getB() + "," + editRecord.getA()));
            }
            if (editRecord.getType() == 4) {
                contentValues.put("scale", String.valueOf(editRecord.getScale()));
                contentValues.put("rotationZ", String.valueOf(editRecord.getRotationZ()));
            }
            if (editRecord.getType() == 3 || editRecord.getType() == 4) {
                contentValues.put("inPoint", String.valueOf(editRecord.getInPoint()));
                contentValues.put("outPoint", String.valueOf(editRecord.getOutPoint()));
                contentValues.put("locationX", String.valueOf(editRecord.getLocationX()));
                contentValues.put("locationY", String.valueOf(editRecord.getLocationY()));
            }
            if (editRecord.getType()==5){
                contentValues.put("tranf_index",editRecord.getIndex());
            }
            contentValues.put("type",editRecord.getType());
            long longId = DraftDatabaseHelper.getDatabase().insert("tb_longedit", null, contentValues);
            KLog.e("longId----->"+longId);
        }
    }

    /**
     * Linear search by id that returns the first match, or null when no status has that id.
     */
    private VideoEditeStatus findStatus(long id){
        for (VideoEditeStatus status:editStatuses){
            if (status.getId() == id) return status ;
        }
        return null;
    }
    /**
     * Opens the interlude editor in mode 1 (create). The total of all current durations is sent as
     * timeLong, and selectedIndex is reset so the result is inserted as a new interlude.
     */
    private void addInterlude() {
        selectedIndex = -1;
        Bundle arguments = new Bundle();
        arguments.putInt("type", 1);
        long timeLong = 0;
        for (AddVideoBean addVideoBean:videos){
            timeLong += addVideoBean.getDuration();
        }
        arguments.putLong("timeLong",timeLong);
        startForResult(VideoInterludeFragment.newInstance(arguments), 200);
    }

    /**
     * Opens the add-video activity through a router URI, passing the current list and a "from"
     * value of 2. Its result comes back to onActivityResult under code 1000.
     */
    private void addVideo() {
        Intent intent = Routers.resolve(getContext(), "uf://addvideo");
        intent.putExtra("videos",videos);
        intent.putExtra("from",2);
        startActivityForResult(intent,1000);
    }
    /**
     * Asks "discard editing?" and, if confirmed, finishes the host activity without saving
     * anything.
     */
    private void confirmDiscard(){
        final TwoButtonDialog twoButtonDialog = new TwoButtonDialog(_mActivity);
        twoButtonDialog.setTitleText("确定放弃编辑?");
        twoButtonDialog.setCancelText("取消");
        twoButtonDialog.setOkText("放弃");
        twoButtonDialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View view) {
                twoButtonDialog.dismiss();
                getActivity().finish();
            }
        });
        twoButtonDialog.show();

    }
    /**
     * Returning true consumes the back press, so leaving always goes through the discard dialog.
     */
    @Override
    public boolean onBackPressedSupport() {
        confirmDiscard();
        return true;
    }

    /**
     * Remembers the tapped position so the result branch for code 200 can change or remove that
     * exact entry. Opens the editor in mode 2 and passes the bean's path under the key
     * "interludeId".
     */
    private void editInterlude(int position,AddVideoBean addVideoBean){
        Bundle arguments = new Bundle();
        this.selectedIndex = position;
        arguments.putInt("type", 2);
        arguments.putString("interludeId", addVideoBean.getPath());
        arguments.putString("text", addVideoBean.getText());
        arguments.putString("textStyle", addVideoBean.getTextStyle());
        startForResult(VideoInterludeFragment.newInstance(arguments), 200);
    }

    /**
     * Sends only the statuses whose non-zero id matches a clip now in videos, in list order.
     * Statuses for removed clips are left out, and the tapped clip is named by videoId.
     */
    private void editVideo(long id){
        Bundle arguments = new Bundle();
        ArrayList<VideoEditeStatus> currentEdit = new ArrayList<>();
        for (AddVideoBean addVideoBean:videos){
            for (VideoEditeStatus videoEditeStatus : editStatuses) {
                if (videoEditeStatus.getId() != 0 && videoEditeStatus.getId() == addVideoBean.getId()) {
                    currentEdit.add(videoEditeStatus);
                }
            }
        }
        arguments.putSerializable("edit",currentEdit);
        arguments.putLong("videoId", id);
        startForResult(VideoEditFragment.newInstance(arguments),300);
    }

    /**
     * Time of the last accepted tap, used by onVideoClick to throttle taps.
     */
    private long lastClickTime = 0;
    /**
     * 点击时
     */
    @Override
    public void onVideoClick(final AddVideoBean videoBean, final int position) {
        KLog.e("onItemClickListener------------------>");
        // A tap is accepted only if more than 1000 ms have passed since the last accepted one. For
        // taps at 5000, 5600 and 6100 ms, 5600 is dropped (600 ms) and 6100 is accepted (1100 ms
        // after 5000).
        long time = SystemClock.uptimeMillis();
        if ((time - lastClickTime) > 1000){
            lastClickTime = time;
        }else {
            return;
        }

        // Interludes go to the interlude editor and clips to the clip editor, each returning under
        // its own request code.
        if (videoBean.isInterlude()){
            editInterlude(position,videoBean);
        }else {
            editVideo(videoBean.getId());
        }

    }


    @Override
    public void onPause() {
        KLog.e("onPause------------------>");
        super.onPause();
    }

    @Override
    public void onStop() {
        KLog.e("onStop------------------>");
        super.onStop();
    }

    @Override
    public void onVideoLongClick(VideosOrderAdapter.ViewHolder holder, int position) {
        // Starts the drag by hand because DragCallback turns off ItemTouchHelper's own long-press
        // detection. A 70 ms vibration follows as feedback.
        itemTouchHelper.startDrag(holder);
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(70);
    }

    /**
     * 刷新提示
     */
    private void refreshTip() {
        // Sums the durations in microseconds and rounds to whole seconds for the tip "N clips, X s
        // in total, long-press to drag and sort". For example, 1,400,000 + 2,300,000 = 3,700,000
        // gives 3.7 + 0.5 = 4.2, shown as 4.
        int videoCount = videos.size();
        int timeLong = 0;
        for (AddVideoBean addVideoBean:videos){
            timeLong += addVideoBean.getDuration();
        }
        tipText.setText(videoCount+"段视频共"+ ((int)(timeLong/1000000.0+0.5))+"s,长按拖动排序");
    }

    /**
     * Drag-only callback: the swipe flags are 0, so onSwiped is never triggered.
     */
    class DragCallback extends ItemTouchHelper.Callback{
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // A grid lets items move sideways as well as up and down; any other layout manager
            // allows only vertical drags.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
                final int dragFlags = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                return dragFlags;
            }else {
                final int dragFlags = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                return dragFlags;
            }

        }

        /**
         * Moves the item one step at a time with adjacent swaps, which shifts the items in
         * between. For example, from 0 to 2 in [A,B,C] the swaps give [B,A,C] and then [B,C,A].
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int fromIndex = source.getAdapterPosition();
            int toIndex = target.getAdapterPosition();
            if (fromIndex < toIndex) {
                for (int i = fromIndex; i < toIndex; i++) {
                    Collections.swap(videos, i, i + 1);
                }
            } else {
                for (int i = fromIndex; i > toIndex; i--) {
                    Collections.swap(videos, i, i - 1);
                }
            }
            // Tells the adapter only about the move, so the grid animates instead of rebinding
            // every cell.
            adapter.notifyItemMoved(fromIndex, toIndex);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }
    }
}
