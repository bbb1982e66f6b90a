/*
 * Lets the user gather up to nine local photos in a grid, add a note, and publish them to a team
 * album through two chained server calls. uploadFile sends the images and returns a string, and
 * addTeamAlbum then sends that string with teamId, the note and matchGroupId. The grid's data ends
 * with an "imgAdd" placeholder that opens the picker; tapping a real photo asks whether to delete
 * it. The intent's "type" decides where teamId comes from: "1" reads it from the intent, and "2"
 * loads the match group's teams and lets the user pick one. On success the returned TeamPhotoBean
 * is posted on RxBus and the activity finishes.
 */
package com.uf.publiclibrary.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.logger.Logger;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.popups.callback.IntCallback;
import com.uf.basiclibrary.popups.customview.PicturesPopup;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.MyGridLayoutManager;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.beanlibrary.team.TeamPhotoBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.LocalPhotoAdapter;
import com.uf.publiclibrary.adapter.TeamLocationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PublishPhotoActivity extends SwipeBackBaseActivity {

    private EasyRecyclerView photoList;

    private EasyRecyclerView teamList;


    private LinearLayout container;


    private LocalPhotoAdapter photoAdapter;

    private TeamLocationAdapter teamAdapter;


    /**
     * Holds only the placeholder and seeds the adapter; after that, photoAdapter's data is the
     * list that changes.
     */
    private List<String> photoPaths;

    private ImageView backIcon;

    private TextView sendText;

    private EditText contentInput;

    /**
     * Set only for type "2", so it stays null for type "1" but is still passed to addTeamAlbum.
     */
    private String matchGroupId;

    private LoadingDialog loadingDialog;


    private int selectedCount = 1;

    private TwoButtonDialog deleteDialog;

    /**
     * Sent to addTeamAlbum. Type "1" sets it from the intent; type "2" sets it to the first loaded
     * team and then to whichever row is tapped. Any other type leaves it as the empty string.
     */
    private String teamId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_publish_photo);
        Logger.debug("type---->" + getIntent().getStringExtra("type"));
        photoPaths = new ArrayList<>();
        // "imgAdd" marks the add-photo slot at the end of the grid
        photoPaths.add("imgAdd");
        initViews();
        // The intent must carry a "type" extra, because equals is called on it directly.
        if (getIntent().getStringExtra("type").equals("1")) {
            teamId =  getIntent().getStringExtra("teamId");
        } else if (getIntent().getStringExtra("type").equals("2")) {
            matchGroupId = getIntent().getStringExtra("matchGroupId");
            loadTeams();
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("请等待...");
    }

    private void initViews() {
        container = findViewById(AppResources.IdRes.container);
        contentInput = findViewById(AppResources.IdRes.publish_content);
        backIcon = findViewById(AppResources.IdRes.back_icon);
        sendText = findViewById(AppResources.IdRes.send);
        photoList = findViewById(AppResources.IdRes.publish_list);
        teamList = findViewById(AppResources.IdRes.publish_team);
        // Four photos per row. The custom manager's scrolling is turned off, and
        // setHasFixedSize(false) lets the list change size as photos are added or removed.
        MyGridLayoutManager mGridLayoutManger = new MyGridLayoutManager(this, 4);
        mGridLayoutManger.setScrollEnabled(false);
        photoList.getRecyclerView().setHasFixedSize(false);
        photoList.setLayoutManager(mGridLayoutManger);
        // 5dp gaps between cells, with no padding on the outer edges or at the start.
        SpaceDecoration itemDecoration = new SpaceDecoration(DensityUtils.dp2px(this, 5f));
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(false);
        photoList.addItemDecoration(itemDecoration);

        teamList.setLayoutManager(new LinearLayoutManager(this));
        // 1-pixel divider lines in the common line colour, with no left or right padding.
        teamList.addItemDecoration(new DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line), 1, 0, 0));
        teamAdapter = new TeamLocationAdapter(this);
        teamAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores positions outside the adapter's data. A valid tap stores that team's id
                // and highlights the row.
                if (position >= 0 && position < teamAdapter.getCount()) {
                    teamId = teamAdapter.getItem(position).getTeamId();
                    teamAdapter.setSelectedPosition(position);
                    teamAdapter.notifyDataSetChanged();
                }
            }
        });

        photoAdapter = new LocalPhotoAdapter(this);
        photoAdapter.addAll(photoPaths);
        photoList.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The placeholder opens the picker; any other item is a photo path and offers
                // deletion. The isShowing check stops a second delete dialog from stacking over an
                // open one.
                if (photoAdapter.getAllData().get(position).equals("imgAdd")) {
                    showPhotoPicker();
                } else {
                    if (null == deleteDialog || !deleteDialog.isShowing()) {
                        showDeleteDialog(position);
                    }
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPhotos();
            }
        });


    }

    /**
     * A new dialog is built on each call, and the position captured at tap time is the one removed
     * on OK.
     */
    private void showDeleteDialog(final int position) {
        deleteDialog = new TwoButtonDialog(this);
        deleteDialog.setTitleText("确定删除照片吗？");
        deleteDialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View view) {
                photoAdapter.remove(position);
                // A count of 8 with no placeholder means a full grid of nine photos just lost one,
                // so the add slot is appended again. For example, 9 photos → remove → 8 → add
                // "imgAdd". When the slot was already present, the contains check skips this.
                if (photoAdapter.getCount() == 8&&!photoAdapter.getAllData().contains("imgAdd")) {
                    photoAdapter.add("imgAdd");
                }
                photoAdapter.notifyDataSetChanged();
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    private void submitPhotos() {
        // Captured as final so the upload callback can pass it on to publishPhotos.
        final String memo = contentInput.getText().toString().trim();
        Logger.debug(memo.length()+"---->");
        // While the placeholder is present, a size above 1 means at least one real photo. At nine
        // photos the slot is gone and the size is 9.
        if (photoAdapter.getAllData().size() > 1) {
            List<String> list = photoAdapter.getAllData();
            // Strips the placeholder from a copy of the adapter's list before building the upload.
            if (list.contains("imgAdd")) {
                list.remove("imgAdd");
            }
            int count = list.size();
            loadingDialog.showLoading();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // Each file becomes its own part named "file0", "file1" and so on, with the file's own
            // name.
            for (int i = 0; i < count; i++) {
                File file = new File(list.get(i));
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                builder.addFormDataPart("file" + i, file.getName(), requestBody);
            }
            // Runs on the io scheduler and is observed on the main thread. The loading dialog
            // stays up until publishPhotos finishes or either call reports an API error.
            HttpManager.getInstance().getLoggedService().uploadFile(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ApiModel) o);
                        }

                        @Override
                        protected void onApiError(ApiException e) {
                            loadingDialog.dismissLoading();
                            ToastUtils.show(PublishPhotoActivity.this, e.getDisplayMessage());
                        }

                        public void handleResult(ApiModel<String> model) {
                            publishPhotos(model.getData(), memo);
                        }

                    });

        } else {
            ToastUtils.show(this, "请选择上传图片");
        }

    }

    /**
     * Second step of submitting: photos is the string the upload returned. On success it finishes
     * the activity; on an API error it only shows the message and hides the loading dialog.
     */
    private void publishPhotos(String photos, final String memo) {
        HttpManager.getInstance().getLoggedService().addTeamAlbum(HttpParams.getToken(), teamId, memo,
                photos, matchGroupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(PublishPhotoActivity.this, e.getDisplayMessage());
                        loadingDialog.dismissLoading();
                    }

                    public void handleResult(ApiModel<TeamPhotoBean> model) {
                        loadingDialog.dismissLoading();
                        ToastUtils.show(PublishPhotoActivity.this, "提交成功");
                        // The memo stored on the posted bean is read again from the input field
                        // when the response arrives.
                        model.getData().setAlbumMemo(contentInput.getText().toString().trim());
                        RxBus.getInstance().post(model.getData());
                        finish();
                    }

                });
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        finish();
        Logger.debug("back");
    }

    /**
     * Fills the team list for a match group. teamId is preset to the first team so that submitting
     * without a tap still names a team. A null or empty list leaves teamId as "" and the adapter
     * unattached.
     */
    private void loadTeams() {
        HttpManager.getInstance().getLoggedService().loadMatchTeams(HttpParams.getToken(), matchGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(PublishPhotoActivity.this, e.getDisplayMessage());
                    }

                    public void handleResult(ApiModel<List<MyTeamBean>> model) {
                        if (null != model.getData() && model.getData().size() > 0) {
                            teamId = model.getData().get(0).getTeamId();
                            teamAdapter.addAll(model.getData());
                            teamList.setAdapter(teamAdapter);
                            teamAdapter.notifyDataSetChanged();
                        }

                    }

                });
    }

    private void showPhotoPicker() {
        // Capture target under the external storage root, named by the current time in
        // milliseconds. Missing parent folders are created first.
        File file = new File(Environment.getExternalStorageDirectory(),
                "/withball/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        final Uri imageUri = Uri.fromFile(file);
        // Picked images are quality-compressed to at most 200 × 1024 bytes and 1500 pixels.
        final CompressConfig config = new CompressConfig.Builder().enableQualityCompress(true).setMaxSize(200 * 1024).setMaxPixel(1500).create();
        final PicturesPopup smPopup = new PicturesPopup();
        smPopup.hideRecommend();
        smPopup.setOnPictureSelectedListener(new IntCallback() {
            @Override
            public void onResult(final int position) {
                smPopup.dismiss();
                // Shown before picking; takeSuccess, takeCancel, takeFail or the cancel choice
                // must dismiss it.
                loadingDialog.showLoading();
                // 1: camera, 2: album, 3: cancel
                if (1 == position) {
                    getTakePhoto().onEnableCompress(config, false);
                    getTakePhoto().onPickFromCapture(imageUri);
                } else if (2 == position) {
                    Logger.debug(9 - (photoAdapter.getCount() - 1));
                    getTakePhoto().onEnableCompress(config, false);
                    // The count includes the placeholder, so photos = count − 1. For example, 3
                    // photos plus the slot gives count 4, so 9 − 3 = 6 more may be picked.
                    getTakePhoto().onPickMultiple(9 - (photoAdapter.getCount() - 1));

                } else if (3 == position) {
                    Logger.debug("cancel");
                    loadingDialog.dismissLoading();
                }
            }

        });
        smPopup.showPopup(getSupportFragmentManager());
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Hides the loading dialog that was shown when a picker option was chosen.
        loadingDialog.dismissLoading();
        for (TImage image : result.getImages()) {
            // Inserting at count − 1 puts each compressed path just before the placeholder, so the
            // placeholder stays last.
            photoAdapter.insert(image.getCompressPath(), photoAdapter.getCount() - 1);
            // nine photos reached: drop the add slot
            if (photoAdapter.getCount() == 10) {
                photoAdapter.remove(photoAdapter.getCount() - 1);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        loadingDialog.dismissLoading();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        loadingDialog.dismissLoading();
    }

    /**
     * Hides the soft keyboard opened for the note whenever the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(photoList.getWindowToken(), 0);
    }
}
