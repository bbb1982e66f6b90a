package com.uf.account.ui;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.database.CursorMapper;
import com.uf.basiclibrary.database.DraftDatabaseHelper;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.beanlibrary.videoedit.AddVideoBean;
import com.uf.beanlibrary.videoedit.VideoDraftBean;
import com.uf.beanlibrary.videoedit.VideoDraftModel;
import com.uf.beanlibrary.videoedit.VideoEditData;
import com.uf.beanlibrary.videoedit.VideoEditeStatus;
import com.uf.beanlibrary.videoedit.VideoLongModel;
import com.uf.beanlibrary.videoedit.VideoShortModel;
import com.uf.profile.R2;
import com.uf.c.adapter.DraftListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DraftVideoFragment extends BaseFragment {

    public static DraftVideoFragment newInstance() {
        return new DraftVideoFragment();
    }

    private DraftListAdapter adapter;

    private EasyRecyclerView recyclerView;

    private View emptyView;

     @Override
     protected void init() {

     }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up drafts that were created or changed while another
        // screen was in front.
        loadDrafts();
    }

    @Override
    protected int getLayoutResId() {
        return R2.layout.fragment_my_draft_video;
    }

    @Override
    protected void initViews() {
        emptyView = rootView.findViewById(R2.id.empty_view);

        recyclerView = (EasyRecyclerView) rootView.findViewById(R2.id.draft_videos);
        adapter = new DraftListAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getThisContext()));
        recyclerView.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources()
                .getColor(R2.color.common_line), 1, 0, 0));
        recyclerView.setAdapter(adapter);

        adapter.setDeleteListener(new DraftListAdapter.OnDraftDeleteListener() {
            @Override
            public void onDeleteClick(int position) {
                // The position is the adapter index of the tapped row; deleteDraft reads the draft
                // id from it before removing anything.
                deleteDraft(position);
            }
        });

        adapter.setItemListener(new DraftListAdapter.OnDraftItemClickListener() {
            @Override
            public void onItemClick(final int position,boolean sourceDeleted) {
                // sourceDeleted comes from the adapter. When it is true the draft is not opened;
                // it is deleted only if the user confirms with the OK button.
                if(sourceDeleted){
                    final TwoButtonDialog dialog = new TwoButtonDialog(_mActivity);
                    dialog.setTitleText("原视频已被删除，是否删除草稿?");
                    dialog.setCancelText("取消");
                    dialog.setOkText("确定");
                    dialog.setOkListener(new TwoButtonDialog.OkListener() {
                        @Override
                        public void onOk(View v) {
                            deleteDraft(position);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else {
                    VideoDraftBean draft = adapter.getItem(position);
                    //根据draft查询所有的短视频编辑项和长短视频编辑项，然后传递到视频编辑界面
                    List<VideoShortModel> videoShorts = queryShortEdits(draft.getId());
                    ArrayList<VideoEditeStatus> editStatus = new ArrayList<>();
                    ArrayList<AddVideoBean> videoList = new ArrayList<>();
                    for (VideoShortModel shortModel : videoShorts) {
                        // The same id goes on the AddVideoBean and its VideoEditeStatus so the two
                        // stay paired. It is the current time in milliseconds plus a random 0 to
                        // 10000, e.g. 1700000000000 + 42.
                        long uuid = System.currentTimeMillis() + new Random().nextInt(10001);

                        AddVideoBean video = new AddVideoBean();
                        video.setId(uuid);
                        video.setPath(shortModel.path);
                        video.setDuration(shortModel.timeLong.intValue());

                        VideoEditeStatus status = new VideoEditeStatus();
                        status.setId(uuid);
                        status.setPath(shortModel.path);

                        // Type 1 rows are ordinary clips and carry trim, filter, speed, reverse
                        // and volume as strings. These are parsed without an emptiness check, so a
                        // non-numeric value throws here. Any other type is an interlude that
                        // carries only text and a text style.
                        if (shortModel.type == 1) {
                            status.setTrimIn(Long.parseLong(shortModel.trimIn));
                            status.setTrimOut(Long.parseLong(shortModel.trimOut));
                            status.setFilterPackageId(shortModel.fxId);
                            status.setSpeed(Double.parseDouble(shortModel.speed));
                            status.setReverse(shortModel.isReverse == 1);
                            status.setVolume(Float.parseFloat(shortModel.volume));
                            video.setInterlude(false);
                        } else {
                            video.setInterlude(true);
                            video.setText(shortModel.text);
                            video.setTextStyle(shortModel.textStyle);
                        }

                        videoList.add(video);
                        editStatus.add(status);
                    }
                    List<VideoLongModel> videoLongs = queryLongEdits(draft.getId());
                    ArrayList<VideoEditData> editDatas = new ArrayList<>();
                    for (VideoLongModel longModel : videoLongs) {
                        VideoEditData data = new VideoEditData();
                        data.setType(longModel.type);
                        data.setId(longModel.editId);
                        data.setIndex(longModel.tranf_index);
                        // Long-edit fields are optional. A null or empty string skips its setter,
                        // so VideoEditData keeps its default for that field.
                        if (!TextUtils.isEmpty(longModel.inPoint)) {
                            data.setInPoint(Long.parseLong(longModel.inPoint));
                        }
                        if (!TextUtils.isEmpty(longModel.outPoint)) {
                            data.setOutPoint(Long.parseLong(longModel.outPoint));
                        }
                        if (!TextUtils.isEmpty(longModel.locationX)) {
                            data.setLocationX(Float.parseFloat(longModel.locationX));
                        }
                        if (!TextUtils.isEmpty(longModel.locationY)) {
                            data.setLocationY(Float.parseFloat(longModel.locationY));
                        }
                        if (!TextUtils.isEmpty(longModel.scale)) {
                            data.setScale(Float.parseFloat(longModel.scale));
                        }
                        if (!TextUtils.isEmpty(longModel.rotationZ)) {
                            data.setRotationZ(Float.parseFloat(longModel.rotationZ));
                        }
                        if (!TextUtils.isEmpty(longModel.scaleX)) {
                            data.setScaleX(Float.parseFloat(longModel.scaleX));
                        }
                        if (!TextUtils.isEmpty(longModel.scaleY)) {
                            data.setScaleY(Float.parseFloat(longModel.scaleY));
                        }
                        data.setText(longModel.text);
                        // The text color is stored as "r,g,b,a", e.g. "1,0.5,0,1" gives R=1,
                        // G=0.5, B=0, A=1. A string with any other number of parts leaves the
                        // color unset.
                        if (!TextUtils.isEmpty(longModel.textColor) && longModel.textColor.contains(",")) {
                            String[] rgbas = longModel.textColor.split(",");
                            if (rgbas != null && rgbas.length == 4) {
                                data.setR(Float.parseFloat(rgbas[0]));
                                data.setG(Float.parseFloat(rgbas[1]));
                                data.setB(Float.parseFloat(rgbas[2]));
                                data.setA(Float.parseFloat(rgbas[3]));
                            }
                        }
                        editDatas.add(data);
                    }

                    // The three lists and the draft id go to the edit screen under the keys
                    // "videos", "editStatus", "edit" and "draftId". The "videos" and "editStatus"
                    // lists keep the tb_shortedit row order, so their indexes line up.
                    Intent intent = Routers.resolve(getThisContext(),"uf://editvideo");
                    intent.putExtra("videos",videoList);
                    intent.putExtra("editStatus",editStatus);
                    intent.putExtra("draftId",draft.getId());
                    intent.putExtra("edit",editDatas);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Removes the draft's rows from both edit tables before its tb_draft row, then reloads so the
     * list and the empty view reflect the change. The position must be a valid adapter index.
     */
    private void deleteDraft(int position) {
        int draftId = adapter.getItem(position).getId();
        DraftDatabaseHelper.getDatabase().execSQL("delete from tb_shortedit where draftId = ?"
                , new Object[]{draftId});
        DraftDatabaseHelper.getDatabase().execSQL("delete from tb_longedit where draftId = ?"
                , new Object[]{draftId});
        DraftDatabaseHelper.getDatabase().execSQL("delete from tb_draft where id = ?"
                , new Object[]{draftId});
        loadDrafts();
    }

    /**
     * Any exception is caught here, which leaves the current list and visibility unchanged. The
     * same happens when the mapper returns null.
     */
    private void loadDrafts() {
        try {
            Cursor cursor = DraftDatabaseHelper.getDatabase().rawQuery(
                    "select * from tb_draft where userId=? order by id desc"
                    , new String[]{HttpParams.getUserId()});
            List<VideoDraftBean> videoDraftBeanList = new ArrayList<>();
            List<VideoDraftModel> draftModels = new ArrayList<>();
            draftModels = new CursorMapper<VideoDraftModel>().toList(cursor, VideoDraftModel.class);
            if (draftModels != null) {
                for (VideoDraftModel model : draftModels) {
                    VideoDraftBean bean = new VideoDraftBean();
                    // createDate is divided by 1000 and passed as a string, e.g. 1500000000123
                    // becomes "1500000000".
                    bean.setDate(DateUtils.formatDate(String.valueOf(model.createDate / 1000)));
                    bean.setId(model.id);
                    List<VideoShortModel> videoShorts = queryShortEdits(model.id);
                    // A draft with no short-edit rows is skipped. It is not shown, but its
                    // database rows stay.
                    if (videoShorts == null || videoShorts.size() == 0) {
                        continue;
                    }
                    // Clip paths are joined with commas and the trailing comma is cut, e.g.
                    // "/a.mp4,/b.mp4," becomes "/a.mp4,/b.mp4".
                    String path = "";
                    for (VideoShortModel shortModel : videoShorts) {
                        path += shortModel.path + ",";
                    }
                    if (path.endsWith(",")) {
                        path = path.substring(0, path.length() - 1);
                    }
                    bean.setPath(path);

                    bean.setCount(videoShorts.size());
                    // Total duration is the sum of each clip's timeLong, e.g. 3000 + 4500 = 7500,
                    // in the same unit the rows store.
                    long timeLong = 0;
                    for (VideoShortModel shortModel : videoShorts) {
                        timeLong += shortModel.timeLong;
                    }
                    bean.setTimeLong(timeLong);
                    videoDraftBeanList.add(bean);
                }

                // The adapter's items are replaced, not appended to, so repeated reloads do not
                // duplicate drafts.
                adapter.clear();
                adapter.addAll(videoDraftBeanList);
                adapter.notifyDataSetChanged();

                // An empty result hides the list and shows the empty view; otherwise the reverse.
                if (videoDraftBeanList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

     @Override
     protected void initDataBind() {

     }

    /**
     * Returns the tb_longedit rows for one draft. The list starts empty, so a failed query returns
     * an empty list; a successful query returns whatever the mapper produced.
     */
    private List<VideoLongModel> queryLongEdits(int draftId) {
        List<VideoLongModel> videoLongs = new ArrayList<>();
        try {
            Cursor cursor = DraftDatabaseHelper.getDatabase().rawQuery(
                    "select * from tb_longedit where draftId = ?"
                    , new String[]{String.valueOf(draftId)});
            videoLongs = new CursorMapper<VideoLongModel>().toList(cursor, VideoLongModel.class);
        } catch (Exception e) {
        }
        return videoLongs;
    }

    /**
     * Returns the tb_shortedit rows for one draft, in the same way. loadDrafts still checks for
     * null because the mapper's result is returned as is.
     */
    private List<VideoShortModel> queryShortEdits(int draftId) {
        List<VideoShortModel> videoShorts = new ArrayList<>();
        try {
            Cursor cursor = DraftDatabaseHelper.getDatabase().rawQuery(
                    "select * from tb_shortedit where draftId = ?"
                    , new String[]{String.valueOf(draftId)});
            videoShorts = new CursorMapper<VideoShortModel>().toList(cursor, VideoShortModel.class);
        } catch (Exception e) {
        }
        return videoShorts;
    }
}
