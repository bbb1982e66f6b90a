/*
 * Shows a three-column grid of videos from `cityVideos`, driven by a team id set through
 * `selectTeam` and a city id taken from the first item of the first page. Refresh requests page 1
 * with the current team; load-more requests the next page with an empty team id and the remembered
 * city. An answer is applied only while both the team and the page it was requested for are still
 * current, which discards answers from before a team switch or refresh. Collection changes from
 * `Rxbus` update the matching item. Tapping an item opens the player with the list, city, position
 * and page.
 */
package com.uf.videolibrary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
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
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.videolibrary.R;
import com.uf.videolibrary.adapter.SameCityVideoAdapter;

import java.io.Serializable;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SameCityVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private EasyRecyclerView mSameCityRecycle;
    private SameCityVideoAdapter mAdapter;
    private int mPage;
    private LoadingAndRetryManager mLoadingAndRetryLayout;
    /**
     * Null until `selectTeam` is called. It is sent as the team id on refresh only.
     */
    private String mTeamId;
    /**
     * Starts empty and is replaced by the `cityId` of the first item of each non-empty page 1.
     * Every request sends it, so a refresh also carries the city from the previous first page.
     */
    private String mCity = "";
    public static SameCityVideoFragment getInstance(){
        return new SameCityVideoFragment();
    }
    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.samecity_video_fragment;
    }

    @Override
    protected void initViews() {
        mSameCityRecycle = (EasyRecyclerView) rootView.findViewById(R.id.samecity_videos);
        mAdapter = new SameCityVideoAdapter(getActivity());
        // `obtainGridSpanSizeLookUp(3)` supplies the span sizes for this 3-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(mAdapter.obtainGridSpanSizeLookUp(3));
        mSameCityRecycle.setLayoutManager(gridLayoutManager);
        SpaceDecoration itemDecoration = new SpaceDecoration(Util.dip2px(_mActivity, 5));
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(false);
        mSameCityRecycle.addItemDecoration(itemDecoration);
        mSameCityRecycle.setRefreshingColorResources(R.color.common_red);
        mSameCityRecycle.setRefreshListener(this);
        mAdapter.setMore(R.layout.view_more, this);
        mSameCityRecycle.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the player with type 7, the current city and `mPage`, the next page to
                // fetch.
                startVideoPlay(mAdapter.getAllData(), mCity,position,7,mPage);
            }
        });

        //生成加载/重试布局
        mLoadingAndRetryLayout = LoadingAndRetryManager.generate(mSameCityRecycle, new OnLoadingAndRetryListener() {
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
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The first fetch uses whatever `mTeamId` holds at this point, which is null if no team
        // was selected yet.
        super.onLazyInitView(savedInstanceState);


        //显示正在加载
        mLoadingAndRetryLayout.showLoading();
        //加载视频数据
        onRefresh();
    }

    @Override
    protected void initDataBind() {
        //管理收藏操作
        Rxbus.getDefault().toObservable(RefreshVideoCollectionEvent.class)
                .subscribeOn(Schedulers.io())
                .map(new Func1<RefreshVideoCollectionEvent, Integer>() {
                    @Override
                    public Integer call(RefreshVideoCollectionEvent refreshVideoCollectionEvent) {
                        // Copies the collection status and count onto every item with the event's
                        // video id, and returns that item's index or -1. Only a found index is
                        // redrawn on the main thread.
                        List<VideoDetailBean> beanList = mAdapter.getAllData();
                        int position = -1;
                        for(VideoDetailBean bean : beanList){
                            if(bean.getVideoId().equals(refreshVideoCollectionEvent.getBean().getVideoId())){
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
                        if (integer != -1) {
                            mAdapter.notifyItemChanged(integer);
                        }
                    }
                });
    }

    /**
     * 选择當前团队
     */
    public void selectTeam(String teamId) {
        // Stores the id. If the overlay already exists, it shows loading and refreshes from page
        // 1. Otherwise the first lazy refresh picks up the stored id.
        mTeamId = teamId;
        if (mLoadingAndRetryLayout != null) {
            mLoadingAndRetryLayout.showLoading();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Reset before fetching so that page 1 is captured as the requested page.
        mPage = 1;
        getCityVideos(mTeamId);
    }

    @Override
    public void onLoadMore() {
        // Load-more sends an empty team id instead of `mTeamId`, together with the current page
        // and `mCity`.
        getCityVideos("");
    }

    private void getCityVideos(String teamId) {
        // Each answer is handled as the page it asked for, not the page current when it arrives,
        // and only while its team is still the one shown.
        final int page = mPage;
        // The team is captured for the stale check in `onNext`, and compared with
        // `TextUtils.equals` so a null team matches a null team.
        final String team = this.mTeamId;
        RetrofitUtil.getInstance().getProxy().cityVideos(
                UFToken.getToken(),
                teamId,
                mCity,
                page
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<List<VideoDetailBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<VideoDetailBean>>>() {

                    @Override
                    protected void onRxError(ApiException ex) {
                        // Error handling uses the requested page: page 1 shows the retry view once
                        // the overlay exists, and later pages pause the load-more footer.
                        if (page == 1 && mLoadingAndRetryLayout != null) {
                            //显示加载出错
                            mLoadingAndRetryLayout.showRetry();
                        } else if (page != 1) {
                            mAdapter.pauseMore();
                        }
                    }

                    @Override
                    public void onNext(ApiModel<List<VideoDetailBean>> data) {
                        // For example, if the team switches from A to B while page 1 for A is in
                        // flight, "A" no longer equals "B" and the answer is dropped. A later page
                        // that arrives after a refresh fails the page check in the same way.
                        if (!TextUtils.equals(team, SameCityVideoFragment.this.mTeamId) || page != mPage) {
                            return;
                        }
                        List<VideoDetailBean> videos = data.getData();
                        KLog.e("返回数据长度：" + (videos == null ? 0 : videos.size()));
                        if (page == 1) {
                            KLog.e("第一页数据-----");
                            mAdapter.clear();
                            if (videos != null && videos.size() > 0) {
                                mLoadingAndRetryLayout.showContent();
                                // The city of the first item becomes the city sent by every later
                                // request.
                                mCity = videos.get(0).getCityId();
                            } else {
                                mLoadingAndRetryLayout.showEmpty();
                            }
                        }
                        if (videos != null) {
                            KLog.e("页码：" + mPage);
                            mAdapter.addAll(videos);
                        }
                        KLog.e("所有数据长度：" + mAdapter.getAllData().size());
                        if (videos != null && videos.size() > 0) {
                            // Advances from the requested page rather than incrementing. For
                            // example, page 2 arriving with items sets `mPage` to 3.
                            mPage = page + 1;
                        }
                    }
                });
    }

    private void startVideoPlay(List<VideoDetailBean> videoList, String cityId,int position,int type,int page) {
        Intent intent = Routers.resolve(_mActivity,"uf://videoPlay");
        intent.putExtra("videoList", (Serializable) videoList);
        intent.putExtra("cityId", cityId);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        startActivity(intent);
    }
}
