/*
 * Shows a paged three-column grid of same-city videos with pull-to-refresh, load-more and a retry
 * screen. onRefresh resets the page counter to 1 and requests with the stored keyword. onLoadMore
 * requests the current counter with an empty keyword. Both feed handleVideos, which replaces or
 * appends items and advances the counter only when a page came back non-empty. The city id taken
 * from page one's first item is sent with every later request. Collection changes from the event
 * bus patch matching items in place, and tapping an item opens the player.
 */
package com.uf.video;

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
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.VideoDetailHolder;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.video.Res;
import com.uf.e.video.SameCityAdapter;

import java.io.Serializable;
import java.util.List;

import rx.functions.Func1;

public class SameCityVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * 显示视频列表
     */
    private EasyRecyclerView recyclerView;
    private SameCityAdapter adapter;

    /**
     * 加载失败显示重新加载
     */
    private LoadAndRetryManager loadingLayout;


    /**
     * Set through setKeyword and sent only by first-page requests; it stays null until setKeyword
     * is called.
     */
    private String keyword;

    /**
     * Next page to request: 1 after a refresh and incremented after each non-empty response.
     * requestVideos also compares it against a snapshot to drop stale responses.
     */
    private int page;
    /**
     * Empty until a non-empty page one arrives. After that it holds that page's first city id,
     * which is sent with every request and passed to the player.
     */
    private String cityId = "";


    public static SameCityVideoFragment newInstance() {
        SameCityVideoFragment fragment = new SameCityVideoFragment();

        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return Res.Layout.samecity_video_fragment;
    }

    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(Res.Id.samecity_videos);
        adapter = new SameCityAdapter(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // Lets the adapter choose each item's span out of the same 3 columns as the grid.
        gridLayoutManager.setSpanSizeLookup(adapter.obtainGridSpanSizeLookUp(3));

        recyclerView.setLayoutManager(gridLayoutManager);
        // Gaps of 5 dp between cells, with no padding added on the outer edges or at the start.
        SpaceDecoration itemDecoration = new SpaceDecoration(DensityUtils.dp2px(_mActivity, 5.0F));
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(false);
        recyclerView.addItemDecoration(itemDecoration);

        //刷新资源
        recyclerView.setRefreshingColorResources(Res.Color.common_red);
        //监听刷新
        recyclerView.setRefreshListener(this);
        // Registers the load-more footer layout; reaching it calls onLoadMore() on this fragment.
        adapter.setMore(Res.Layout.view_more, this);
        recyclerView.setAdapter(adapter);


        //item子项点击回调，跳转到视频播放界面
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // page here is the next page to request, because handleVideos increments it after
                // each non-empty load; after one page of results it is 2.
                openVideoPlayer(adapter.getAllData(), cityId, position, 7, page);
            }
        });

        //加载失败重新加载
        loadingLayout = LoadAndRetryManager.generate(recyclerView, new OnRetryListener() {
            @Override
            public void setRetryEvent(View view) {
                view.findViewById(Res.Id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });

            }
        });


    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The loading view covers the grid until handleVideos shows content or the empty view, or
        // an error shows retry.
        loadingLayout.showLoading();
        onRefresh();
    }

    @Override
    protected void initDataBind() {

        //订阅事件，用于获取收藏结果，更新adapter对应的对象
        RxBus.getInstance()
                .observeEvent(VideoDetailHolder.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map((Func1<VideoDetailHolder, Integer>) videoDetailHolder -> {
                    List<VideoDetailBean> listData = adapter.getAllData();
                    int index = -1;

                    for (VideoDetailBean videoDetailBean : listData) {
                        if (videoDetailBean.getVideoId().equals(videoDetailHolder.getVideoDetail().getVideoId())) {
                            videoDetailBean.setCollectionStatus(videoDetailHolder.getVideoDetail().getCollectionStatus());
                            videoDetailBean.setCollectionCount(videoDetailHolder.getVideoDetail().getCollectionCount());
                            index = listData.indexOf(videoDetailBean);
                        }
                    }
                    return index;
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<Integer>() {
                    @Override
                    protected void onEvent(Integer index) {
                        if (index != -1) {
                            adapter.notifyItemChanged(index);
                        }
                    }
                });
    }

    /**
     * 接口通知，选中的球队变化了
     */
    public void setKeyword(String teamId) {
        keyword = teamId;

        //重新请求信息
        if (loadingLayout != null) {
            loadingLayout.showLoading();
            onRefresh();
        }
    }


    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
        // Resetting to 1 makes handleVideos clear the list first, and causes any in-flight
        // response for another page to be dropped.
        page = 1;
        requestVideos(keyword);
    }

    @Override
    public void onLoadMore() {
        // Uses the current page counter with an empty keyword rather than the stored one.
        requestVideos("");
    }


    /**
     * 更新数据
     */
    private void requestVideos(String keyword) {
        // Snapshot of the page this request is for; onNext and onApiError return early if page has
        // changed by the time the response arrives. For example, if page 3 is loading and the user
        // pulls to refresh, page becomes 1 and the page-3 result is ignored.
        final int requestPage = page;
        HttpManager.getInstance().getLoggedService().loadCityVideos(HttpParams.getCommonParams(), keyword, cityId, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        if (requestPage != page)
                            return;
                        ApiModel<List<VideoDetailBean>> result = (ApiModel<List<VideoDetailBean>>) o;
                        handleVideos(result);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        if (requestPage != page)
                            return;
                        // Only a failed first page switches to the retry view. A failed later page
                        // keeps the list and pauses the load-more footer.
                        if (page == 1 && loadingLayout != null) {
                            loadingLayout.showRetry();
                        }
                        recyclerView.setRefreshing(false);
                        adapter.pauseMore();

                    }


                    public void handleVideos(ApiModel<List<VideoDetailBean>> data) {
                        List<VideoDetailBean> videos = data.getData();
                        com.socks.library.KLog.e("返回数据长度：" + (videos == null ? 0 : videos.size()));
                        // Page 1 replaces the list: it clears first, then shows content and takes
                        // the city id from the first video, or shows the empty view.
                        if (page == 1) {
                            com.socks.library.KLog.e("第一页数据-----");
                            adapter.clear();

                            if (videos != null && videos.size() > 0) {
                                loadingLayout.showContent();
                                cityId = videos.get(0).getCityId();
                            } else {
                                //显示空布局
                                loadingLayout.showEmpty();
                            }
                        }

                        if (videos != null) {
                            com.socks.library.KLog.e("页码：" + page);
                            adapter.addAll(videos);
                        }
                        com.socks.library.KLog.e("所有数据长度：" + adapter.getAllData().size());

                        // The counter advances only on a non-empty batch, so after an empty page
                        // the next load-more asks for the same page number again.
                        if (videos != null && videos.size() > 0) {
                            page++;

                        }
                    }

                });
    }


    /**
     * 跳转到视频播放页面
     */
    private void openVideoPlayer(List<VideoDetailBean> videoList, String cityId, int position, int type, int page) {
        Intent intent = Routers.resolve(_mActivity, "uf://videoPlay");
        // The cast requires the list's runtime class to be Serializable; otherwise it throws
        // ClassCastException.
        intent.putExtra("videoList", (Serializable) videoList);
        intent.putExtra("cityId", cityId);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        startActivity(intent);
    }

}
