/*
 * Shows a three-column grid of server-recommended images for choosing either a personal avatar
 * ("avatarType" "1") or a team badge ("2"). Tapping an image posts an AvatarChangedEvent carrying
 * its pic and picUrl on RxBus and closes the screen. The request is bound to the activity's
 * destroy event.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.event.AvatarChangedEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.ad.RecommendPhotoBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.RecommendPhotoAdapter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.List;

public class RecommendPhotoActivity extends SwipeBackBaseActivity {

    private ImageView backIcon;

    private TextView titleText;

    private ImageView rightIcon;

    private TextView recommendText;

    private EasyRecyclerView photoGrid;

    private RecommendPhotoAdapter photoAdapter;

    /**
     * Read from the intent. It picks the title texts and is sent as the server's type parameter,
     * so it must not be null because equals is called on it.
     */
    private String avatarType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_recommend_photo);

        avatarType = getIntent().getStringExtra("avatarType");
        initViews();
        initGrid();
    }

    private void initViews() {
        backIcon = findViewById(AppResources.IdRes.title_back);
        titleText = findViewById(AppResources.IdRes.title_tv);
        rightIcon = findViewById(AppResources.IdRes.title_right);
        recommendText = findViewById(AppResources.IdRes.recommend_tv);
        photoGrid = findViewById(AppResources.IdRes.recommend_grid);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initGrid() {
        // Values other than "1" and "2" keep the layout's default texts but still load images for
        // that type.
        if (avatarType.equals("1")) {
            titleText.setText("选择头像");
            recommendText.setText("请选择一个作为您的头像");
        } else if (avatarType.equals("2")) {
            titleText.setText("选择队徽");
            recommendText.setText("请选择一个作为您的队徽");
        }
        photoAdapter = new RecommendPhotoAdapter(this);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        photoGrid.setLayoutManager(manager);
        // 30dp of space around every cell, including the outer edges, the start and any header or
        // footer.
        SpaceDecoration itemDecoration = new SpaceDecoration(DensityUtils.dp2px(this, 30f));
        itemDecoration.setPaddingEdgeSide(true);
        itemDecoration.setPaddingStart(true);
        itemDecoration.setPaddingHeaderFooter(true);
        photoGrid.addItemDecoration(itemDecoration);
        photoGrid.setAdapter(photoAdapter);
        loadRecommendPhotos(avatarType);
        photoAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item is looked up by the tapped position; subscribers to the event receive
                // both the picture value and its URL.
                RecommendPhotoBean recommendPhotoBean = photoAdapter.getItem(position);
                RxBus.getInstance().post(new AvatarChangedEvent(recommendPhotoBean.getPic(),recommendPhotoBean.getPicUrl()));
                finish();
            }
        });
    }

    private void loadRecommendPhotos(String type) {
        HttpManager.getInstance().getLoggedService().loadRecommendAvatars(type)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(RecommendPhotoActivity.this, e.getDisplayMessage());
                    }

                    public void handleResult(ApiModel<List<RecommendPhotoBean>> model) {
                        // An empty list leaves the grid empty without a message.
                        if (model.getData().size() > 0) {
                            photoAdapter.addAll(model.getData());
                        }

                    }

                });
    }
}
