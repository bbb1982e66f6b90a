/*
 * Shows a two-column grid of recommended videos that are fetched page by page through
 * `specialVideos`. Pull-to-refresh restarts at page 1, and reaching the end of the list loads the
 * page held in `mPage`. Each response merges office videos (video type 1) and regular videos
 * (video type 2) into one list. On page 1, an entry with video id "-1" is inserted at index 4 when
 * the page has at least four items. Tapping an item removes that entry and opens the player
 * through the router. Collection changes published on `Rxbus` update the matching item in place,
 * and answers for a page other than the current `mPage` are ignored.
 */
package com.uf.videolibrary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.event.RefreshVideoCollectionEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.Util;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.OfficeVideoBean;
import com.uf.beanlibrary.video.SpecialVideoBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.videolibrary.R;
import com.uf.videolibrary.adapter.RecommendVideoAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecommendVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private EasyRecyclerView mRecommendVideoRecy;
    private RecommendVideoAdapter mAdapter;
    /**
     * Next page to request. `onRefresh` sets it to 1, and it grows only after a non-empty page
     * arrives, so an empty page leaves the next load-more asking for the same page again.
     */
    private int mPage;
    private LoadingAndRetryManager mLoadingAndRetryLayout;
    public static RecommendVideoFragment getInstance(){
            return new RecommendVideoFragment();
    }
    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recommend_video_fragment;
    }

    @Override
    protected void initViews() {
        mRecommendVideoRecy = (EasyRecyclerView) rootView.findViewById(R.id.recommend_videos);
        mAdapter = new RecommendVideoAdapter(getActivity());
        // The span lookup gives full width (2 spans) to header rows, footer rows and adapter view
        // type 1, and one column to everything else.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int headCount = mAdapter.getHeaderCount();
                int footCount = mAdapter.getFooterCount();
                int dataCount = mAdapter.getCount();
                if (headCount != 0 && position < headCount) {
                    return 2;
                } else {
                    if (footCount != 0) {
                        // Positions at or past headCount + dataCount are footer rows. For example,
                        // with 0 headers and 10 data items, position 10 gives footPosition 0, so
                        // it spans both columns.
                        int footPosition = position - headCount - dataCount;
                        if (footPosition >= 0) {
                            return 2;
                        }
                    }
                    if(mAdapter.getViewType(position) == 1){
                        return 2;
                    }else {
                        return 1;
                    }
                }
            }
        });
        mRecommendVideoRecy.setLayoutManager(gridLayoutManager);
        // A 5dp gap, converted to pixels for the current screen, without extra padding on the edge
        // or start sides.
        SpaceDecoration itemDecoration = new SpaceDecoration(Util.dip2px(_mActivity, 5));
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(false);
        mRecommendVideoRecy.addItemDecoration(itemDecoration);
        mRecommendVideoRecy.setRefreshingColorResources(R.color.common_red);
        mRecommendVideoRecy.setRefreshListener(this);
        // Registers `view_more` as the load-more footer and this fragment as its listener, so
        // reaching the end calls `onLoadMore`.
        mAdapter.setMore(R.layout.view_more, this);
        mRecommendVideoRecy.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Index 4 holds the marker added to page 1 in onNext, when page 1 had one. It is
                // removed so the player gets only videos.
                List<VideoDetailBean> beanList = mAdapter.getAllData();
                // Requires more than 4 items so that index 4 exists before it is read. Only an
                // entry whose id is exactly "-1" counts.
                boolean hasMarker = beanList.size() > 4 && "-1".equals(beanList.get(4).getVideoId());
                if (hasMarker) {
                    beanList.remove(4);
                }
                // Taps after the removed entry shift down by one. For example, adapter position 6
                // becomes list position 5. Positions before 4 are unchanged.
                int pos = position;
                if (hasMarker && pos > 4) {
                    pos -= 1;
                }
                startVideoPlay(beanList, pos, 1,mPage);
            }
        });

        //管理收藏操作
        Rxbus.getDefault().toObservable(RefreshVideoCollectionEvent.class)
                .subscribeOn(Schedulers.io())
                .map(new Func1<RefreshVideoCollectionEvent, Integer>() {
                    @Override
                    public Integer call(RefreshVideoCollectionEvent refreshVideoCollectionEvent) {
                        // Copies the collection status and count from the event's bean onto every
                        // item with the same video id. It returns that item's index, or -1 when no
                        // item matches.
                        List<VideoDetailBean> beanList = mAdapter.getAllData();
                        int position = -1;
                        for (VideoDetailBean bean : beanList) {
                            if (bean.getVideoId().equals(refreshVideoCollectionEvent.getBean().getVideoId())) {
                                bean.setCollectionStatus(refreshVideoCollectionEvent.getBean().getCollectionStatus());
                                bean.setCollectionCount(refreshVideoCollectionEvent.getBean().getCollectionCount());
                                position = beanList.indexOf(bean);
                            }
                        }
                        return position;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<Integer>() {

                    @Override
                    protected void onEvent(Integer integer) {
                        // -1 means no item matched, so nothing is redrawn. The subscription is
                        // bound until DESTROY, so it ends with the fragment.
                        if (integer != -1) {
                            mAdapter.notifyItemChanged(integer);
                        }
                    }
                });
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Builds the loading/retry overlay around the recycler, shows the loading state, and
        // starts the first fetch. The retry button calls `onRefresh`, which restarts from page 1.
        super.onLazyInitView(savedInstanceState);

        //生成加载/重试布局
        mLoadingAndRetryLayout= LoadingAndRetryManager.generate(mRecommendVideoRecy, new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(View retryView) {
                retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRefresh();
                    }
                });
            }
        });

        //显示正在加载
        mLoadingAndRetryLayout.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Reset before fetching so that `getSpecialVideos` captures page 1 as the page it
        // requests.
        mPage = 1;
        getSpecialVideos();
    }

    @Override
    public void onLoadMore() {
        // Requests `mPage` as it stands, which the previous non-empty page already advanced.
        getSpecialVideos();
    }

    private void getSpecialVideos() {
        // The requested page is captured so both callbacks can compare it with `mPage`. For
        // example, with `mPage` at 3 a load-more sends page 3. If the user then refreshes, `mPage`
        // becomes 1, and when page 3 arrives 3 != 1, so it is dropped.
        final int page = mPage;
        RetrofitUtil.getInstance().getProxy().specialVideos(
                UFToken.getToken(),
                page
        )
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<SpecialVideoBean>, List<VideoDetailBean>>() {
                    @Override
                    public List<VideoDetailBean> call(ApiModel<SpecialVideoBean> specialVideoBeanApiModel) {
                        // Office videos are copied field by field into new `VideoDetailBean`s
                        // marked type 1 and placed first. Regular videos are marked type 2 in
                        // place and appended after them. A null or empty list contributes nothing.
                        // For example, 2 office videos and 5 videos give 7 items, and the first
                        // two are type 1.
                        List<OfficeVideoBean> officeVideoList = specialVideoBeanApiModel.getData().getOfficeVideoList();
                        List<VideoDetailBean> videoList = specialVideoBeanApiModel.getData().getVideoList();
                        List<VideoDetailBean> videoDetailList = new ArrayList<>();
                        if (officeVideoList != null && officeVideoList.size() > 0) {
                            for (OfficeVideoBean bean : officeVideoList) {
                                VideoDetailBean videoBean = new VideoDetailBean();
                                videoBean.setVideoId(bean.getVideoId());
                                videoBean.setLogoUrl(bean.getLogoUrl());
                                videoBean.setTitle(bean.getTitle());
                                videoBean.setDescription(bean.getDescription());
                                videoBean.setCreateDate(bean.getCreateDate());
                                videoBean.setPicUrl(bean.getPicUrl());
                                videoBean.setVideoUrl(bean.getVideoUrl());
                                videoBean.setTagType(bean.getTagType());
                                videoBean.setTagName(bean.getTagName());
                                videoBean.setPraiseCount(bean.getPraiseCount());
                                videoBean.setHotCount(bean.getHotCount());
                                videoBean.setCollectionStatus(bean.getCollectionStatus());
                                videoBean.setCollectionCount(bean.getCollectionCount());
                                videoBean.setVideoType(1);
                                videoDetailList.add(videoBean);
                            }
                        }
                        if (videoList != null && videoList.size() > 0) {
                            for (VideoDetailBean bean : videoList) {
                                bean.setVideoType(2);
                            }
                            videoDetailList.addAll(videoList);
                        }
                        return videoDetailList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<VideoDetailBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<List<VideoDetailBean>>() {

                    @Override
                    protected void onRxError(ApiException ex) {
                        // An error for a stale page is ignored. On page 1 the retry view is shown;
                        // on later pages the load-more footer is paused instead.
                        if (page != mPage) {
                            return;
                        }
                        if (mPage == 1) {
                            //显示加载出错
                            mLoadingAndRetryLayout.showRetry();
                        } else {
                            mAdapter.pauseMore();
                        }
                    }

                    @Override
                    public void onNext(List<VideoDetailBean> videos) {
                        // Drops answers whose requested page no longer matches `mPage`, such as a
                        // later page arriving after a refresh.
                        if (page != mPage) {
                            return;
                        }

                        KLog.e("返回数据长度：" + videos.size());
                        // Page 1 clears the adapter first, so a refresh replaces the list instead
                        // of appending to it. With exactly 4 items the "-1" entry goes at the end;
                        // with 10 items it sits between the fourth and fifth video.
                        if (mPage == 1) {
                            KLog.e("第一页数据-----");
                            mAdapter.clear();
                            if (videos != null && videos.size() > 0) {
                                if (videos.size() >= 4) {
                                    VideoDetailBean bean = new VideoDetailBean();
                                    bean.setVideoId("-1");
                                    videos.add(4, bean);
                                }
                                mLoadingAndRetryLayout.showContent();
                            } else {
                                // An empty first page shows the empty view, and the adapter has
                                // already been cleared.
                                mLoadingAndRetryLayout.showEmpty();
                            }
                        }
                        if (videos != null) {
                            KLog.e("页码：" + mPage);
                            mAdapter.addAll(videos);
                        }
                        KLog.e("所有数据长度：" + mAdapter.getAllData().size());
                        // The page number advances only when items came back. An empty later page
                        // keeps `mPage`, so the next load-more asks for it again.
                        if (videos != null && videos.size() > 0) {
                            mPage++;
                        }
                    }
                });

    }

    private void startVideoPlay(List<VideoDetailBean> videoList, int position,int type,int page) {
        Intent intent = Routers.resolve(_mActivity,"uf://videoPlay");
        intent.putExtra("videoList", (Serializable) videoList);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        startActivity(intent);
    }
}
