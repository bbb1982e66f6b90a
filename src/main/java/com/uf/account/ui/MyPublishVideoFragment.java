/*
 * Lists the signed-in user's own videos page by page and keeps each row's collection state in step
 * with RxBus events. initViews wires swipe-refresh, load-more, item clicks and the retry button,
 * then shows the loading view and calls onRefresh. onRefresh and onLoadMore both go through
 * loadVideos, whose response handler replaces or extends the adapter contents and advances
 * pageIndex. pageIndex is shared by the request, the response handler and item clicks, which pass
 * it to the player as "page". The network request and the event subscription are both bound to
 * FragmentEvent.DESTROY.
 */
package com.uf.account.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.R;
import com.uf.c.adapter.VideoAdapter;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.VideoDetailHolder;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.VideoDetailBean;

import java.io.Serializable;
import java.util.List;

/**
 * Swipe-to-refresh restarts at page 1; the load-more callback onLoadMore() fetches the page held
 * in pageIndex, which only moves forward after a non-empty page arrives.
 */
public class MyPublishVideoFragment extends SwipeBackBaseFragment implements SwipeRefreshLayout.OnRefreshListener, com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener {


    /**
     * Holds the next page to request; for example, after pages 1 and 2 each returned items it is
     * 3, so the next onLoadMore asks for page 3 and a tap passes 3 as "page".
     */
    private int pageIndex;

    private VideoAdapter adapter;
    private EasyRecyclerView recyclerView;
    private LoadAndRetryManager loadRetryLayout;

    public static MyPublishVideoFragment newInstance() {
        MyPublishVideoFragment fragment = new MyPublishVideoFragment();
        return fragment;
    }


    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_publishvideo;
    }

    @Override
    protected void initViews() {

        recyclerView = rootView.findViewById(R.id.publish_videos);

        adapter = new VideoAdapter(getActivity(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The 5 dp gap is converted to pixels for the current screen density; the two setters then
        // switch off the decoration's edge and start padding.
        com.jude.easyrecyclerview.decoration.SpaceDecoration divider = new com.jude.easyrecyclerview.decoration.SpaceDecoration(DensityUtils.dpToPx(_mActivity, 5.0F));
        divider.setPaddingEdgeSide(false);
        divider.setPaddingStart(false);
        recyclerView.addItemDecoration(divider);
        recyclerView.setRefreshingColorResources(R.color.common_red);
        recyclerView.setRefreshListener(this);
        // The view_more layout is shown as the footer, and reaching it calls onLoadMore() on this
        // fragment to fetch the next page.
        adapter.setMore(R.layout.view_more, this);
        recyclerView.setAdapter(adapter);
        // A tap hands the player the whole adapter list, the tapped position, the fixed type 10
        // and the page counter as it stands at tap time.
        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<VideoDetailBean> videoList = adapter.getAllData();
                openVideoPlayer(videoList, position, 10, pageIndex);
            }
        });
        // The retry button reruns onRefresh, so a retry always restarts from page 1 rather than
        // repeating a failed later page.
        loadRetryLayout = LoadAndRetryManager.create(recyclerView, new OnRetryListener() {
            @Override
            public void setRetryEvent(View rootView) {
                rootView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            }
        });

        // The loading view stays up until the first response switches to content or empty, or an
        // error on page 1 switches to retry.
        loadRetryLayout.showLoading();
        onRefresh();
    }

    @Override
    protected void initDataBind() {

        // Events are observed on the main thread because the handler changes adapter rows and
        // calls notifyItemChanged.
        RxBus.getInstance().observeEvent(VideoDetailHolder.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<VideoDetailHolder>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<VideoDetailHolder>() {
                    @Override
                    protected void onEvent(VideoDetailHolder event) {

                        List<VideoDetailBean> dateList = adapter.getAllData();

                        if (dateList.size() > 0) {

                            for (VideoDetailBean detailBean : dateList) {

                                // Matching is by videoId, and the loop does not stop at the first
                                // hit, so every row with that id gets the new status and count and
                                // is redrawn on its own instead of rebuilding the whole list.
                                if (detailBean.getVideoId().equals(event.getVideoDetail().getVideoId())) {
                                    detailBean.setCollectionStatus(event.getVideoDetail().getCollectionStatus());
                                    detailBean.setCollectionCount(event.getVideoDetail().getCollectionCount());
                                    int index = adapter.getPosition(detailBean);
                                    adapter.notifyItemChanged(index);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The reset has to come before loadVideos so that the request asks for page 1 and the
        // response handler treats it as a first page and clears the old rows.
        pageIndex = 1;
        loadVideos();
    }

    @Override
    public void onLoadMore() {
        loadVideos();
    }

    private void loadVideos() {
        // The callbacks read pageIndex when the response arrives, not when the request was built.
        HttpManager.getInstance().getLoggedService().loadDiyVideoList(HttpParams.getToken(), pageIndex, 1, "")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this. bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<List<VideoDetailBean>>>() {

                    @Override
                    protected void onApiError(ApiException ex) {

                        // A failed load-more changes nothing: the list stays as it is and
                        // pageIndex is not advanced, so the next onLoadMore asks for the same page
                        // again.
                        if (pageIndex == 1) {
                            loadRetryLayout.showRetry();
                        }
                    }

                    @Override
                    public void onNext(ApiModel<List<VideoDetailBean>> data) {


                        List<VideoDetailBean> list = data.getData();
                        // A missing data field is handled as an empty page.
                        if (list == null) {
                            list = new java.util.ArrayList<VideoDetailBean>();
                        }
                        com.socks.library.KLog.e("返回数据长度：" + list.size());
                        // On a first page the adapter is cleared before adding, so a refresh
                        // replaces the list; an empty first page shows the empty view instead of
                        // content.
                        if (pageIndex == 1) {

                            com.socks.library.KLog.e("第一页数据-----");
                            adapter.clear();

                            if (list != null && list.size() > 0) {
                                loadRetryLayout.showContent();
                            } else {
                                loadRetryLayout.showEmpty();
                            }
                        }

                        com.socks.library.KLog.e("页码：" + pageIndex);


                        // Every item from the server is tagged with videoType 3 before it reaches
                        // the adapter.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setVideoType(3);
                        }
                        adapter.addAll(list);
                        com.socks.library.KLog.e("所有数据长度：" + adapter.getAllData().size());



                        // Example: if page 2 returns 10 items, pageIndex becomes 3; if it returns
                        // none, pageIndex stays 2 and the next load-more asks for page 2 again.
                        if (list != null && list.size() > 0) {
                            pageIndex++;
                        }
                    }
                });
    }

    /**
     * 打开视频播放页
     */
    private void openVideoPlayer(List<VideoDetailBean> videoList, int position, int type, int page) {

        Intent intent = Routers.resolve(_mActivity, "uf://videoPlay");
        intent.putExtra("videoList", (Serializable) videoList);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        startActivity(intent);
    }







}
