/*
 * Shows a team's photos in a paged list with pull-to-refresh, and lets users with upload rights
 * open the publish screen from the parent fragment's floating button. Nothing is built until
 * onLazyInitView runs. It wires the list, adapter, footers, retry view and event subscription,
 * then loads page 1. loadData serves the first load, pull-to-refresh, retry and load-more alike:
 * it keeps mPage as the page counter and either replaces or appends the adapter's items. Photos
 * posted on the Rxbus as TeamPhotoBean are put at the top of the list until the fragment is
 * destroyed.
 */
package com.uf.publiclibrary.fragment.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.team.TeamPhotoBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.TeamPhotoAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeamPhotosLazyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    TeamPhotoAdapter mAdapter;
    EasyRecyclerView mPhotoRecycl;
    /**
     * Smallest vertical scroll distance (dy) that moves the floating button, so small scroll
     * movements leave it where it is.
     */
    private int mScrollOffset = 4;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private String mTeamId;
    /**
     * Set only through setTeamData, so setTeamData must run before the lazy init. It is read when
     * the views are set up and on every scroll, and decides whether the floating button can appear
     * at all.
     */
    public boolean mIsUploadPhoto = false;//是否是上传权限

    public static TeamPhotosLazyFragment newInstance() {
        TeamPhotosLazyFragment fragment = new TeamPhotosLazyFragment();
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_team_photo;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // initView must run first, because generate wraps mPhotoRecycl, which initView assigns.
        initView();
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mPhotoRecycl, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                TeamPhotosLazyFragment.this.setRetryEvent(retryView);
            }
        });
        // The loading state stays up until onNext or onRxError in loadData replaces it.
        mLoadingAndRetryManager.showLoading();
        loadData(false);
    }

    private void initView() {
        mPhotoRecycl = (EasyRecyclerView) rootView.findViewById(R.id.photos_recycle);
        mPhotoRecycl.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Photo cards are separated by a 20-high divider in the background colour, with no side
        // padding.
        mPhotoRecycl.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_bg), 20, 0, 0));
        mAdapter = new TeamPhotoAdapter(getActivity(), this);

        mPhotoRecycl.setAdapter(mAdapter);
        mPhotoRecycl.setRefreshing(true);
        mPhotoRecycl.setRefreshListener(this);
        mPhotoRecycl.setRefreshingColor(ContextCompat.getColor(getActivity(), R.color.common_red));
        //设置没有更多的View
        mAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {

            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {
                mAdapter.resumeMore();
            }
        });
        // Reaching the load-more footer calls loadData(true), which steps mPage forward before
        // requesting.
        mAdapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });

        //上传漂亮照片按钮
        final FloatingActionButton fab = ((TeamDetailFragment) getParentFragment()).fab;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTeamId is read at click time, so the publish route always carries the current
                // team id with type=1.
                Routers.open(getActivity(), "uf://publish?type=1&teamId=" + mTeamId);
            }
        });
        if (mIsUploadPhoto) {
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
        }

        mPhotoRecycl.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Without upload rights the button is forced gone on every scroll event.
                if (!mIsUploadPhoto) {
                    fab.setVisibility(View.GONE);
                    return;
                }
                // For example, dy=3 is ignored, dy=10 hides the button and dy=-10 shows it again.
                if (Math.abs(dy) > mScrollOffset) {
                    if (dy > 0) {
                        fab.hide(true);
                    } else {
                        fab.show(true);
                    }
                }
            }
        });

        // The subscription is bound until FragmentEvent.DESTROY, so a photo posted after destroy
        // does not touch the adapter.
        Rxbus.getDefault().toObservable(TeamPhotoBean.class)
                .compose(this.<TeamPhotoBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<TeamPhotoBean>() {
                    @Override
                    protected void onEvent(TeamPhotoBean teamPhotoBean) {
                        // The list may still be showing the empty state, so it is switched to
                        // content before the photo is added.
                        mLoadingAndRetryManager.showContent();
                        // The new photo is inserted at index 0 of the current items, then the
                        // adapter is cleared and refilled so the photo shows first.
                        List<Object> photos = mAdapter.getAllData();
                        photos.add(0, teamPhotoBean);
                        mAdapter.clear();
                        mAdapter.addAll(photos);
                    }
                });

    }

    /**
     * LoadingAndRetryManager calls this with its retry view. The retry button reloads from page 1.
     */
    public void setRetryEvent(View retryView) {
        View view = retryView.findViewById(R.id.id_btn_retry);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });
    }

    /**
     * 1-based page of the last request. Each call to loadData sets it before requesting.
     */
    private int mPage = 1;

    /**
     * Example: the first load uses page 1, two load-mores then request 2 and 3, and
     * pull-to-refresh or retry sets it back to 1.
     */
    private void loadData(boolean isLoadMore) {
        if (isLoadMore) {
            mPage++;
        } else {
            mPage = 1;
        }

        // The request carries the token, team id and page. It runs on the io scheduler and its
        // result is handled on the main thread.
        RetrofitUtil.getInstance()
                .getProxy()
                .getTeamPhotos(UFToken.getToken(), mTeamId, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<List<TeamPhotoBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Every failure, including one during load-more, shows a toast and
                        // switches to the retry view.
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                        mLoadingAndRetryManager.showRetry();
                    }

                    @Override
                    public void onNext(ApiModel<List<TeamPhotoBean>> teamPhotoBeanApiModel) {
                        // An empty or null result shows the empty view on page 1. On a later page,
                        // stopMore ends paging instead.
                        if (teamPhotoBeanApiModel.getData() == null || teamPhotoBeanApiModel.getData().size() == 0) {
                            if (mPage == 1) {
                                mLoadingAndRetryManager.showEmpty();
                            } else {
                                mAdapter.stopMore();
                            }
                        } else {
                            mLoadingAndRetryManager.showContent();
                            // Page 1 replaces the current items, while later pages are appended.
                            if (mPage == 1) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(teamPhotoBeanApiModel.getData());
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    /**
     * Must be called before onLazyInitView, because the id and the upload flag are read during
     * view setup and the first request.
     */
    public void setTeamData(String teamId, boolean isUploadPhoto) {
        this.mTeamId = teamId;
        this.mIsUploadPhoto = isUploadPhoto;
    }
}
