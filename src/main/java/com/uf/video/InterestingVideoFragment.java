/*
 * Shows a paged two-column grid of videos with pull-to-refresh and load-more, and opens a routed
 * video screen with the loaded list and the tapped position. initViews builds the grid and
 * subscribes to video change events. onLazyInitView wraps the list in a loading/retry/empty
 * switcher and starts the first refresh. onRefresh and onLoadMore both go through loadVideos,
 * which shares the page counter with its response handlers. Collection changes posted on RxBus are
 * copied into matching rows, which are then redrawn.
 */
package com.uf.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.VideoDetailHolder;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.video.Res;
import com.uf.e.video.VideoAdapter;

import java.io.Serializable;
import java.util.List;

import rx.functions.Func1;

public class InterestingVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener{

    private EasyRecyclerView recyclerView;
    private VideoAdapter adapter;
    private LoadAndRetryManager loadService;

    /**
     * Next page to request: onRefresh sets it to 1, and it rises by one only after a page with
     * rows arrives, so an empty reply makes the next load-more ask for the same page again.
     */
    private int page;

    public static InterestingVideoFragment newInstance(){
        InterestingVideoFragment fragment = new InterestingVideoFragment();
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return Res.Layout.interesting_video_fragment;
    }

    @Override
    protected void initViews() {
        recyclerView = (EasyRecyclerView) rootView.findViewById(Res.Id.interesting_videos);
        adapter = new VideoAdapter(getActivity());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        // Headers and footers span both columns. Example with no headers, 6 items and one footer:
        // position 6 gives 6-0-6 = 0, not below zero, so it takes 2 columns. Position 3 falls
        // through to the view type check, where type 1 takes 2 columns and any other type takes 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int headerCount = adapter.getHeaderCount();
                int footerCount = adapter.getFooterCount();
                int itemCount = adapter.getCount();
                if (headerCount == 0 || (position >= headerCount)) {
                    // itemCount is subtracted as well as headerCount, so whether a slot counts as
                    // an item depends on both adapter counts.
                    if (footerCount == 0 || (position - headerCount-itemCount < 0)) {
                        if(adapter.getViewType(position)==1){
                            return 2;
                        }
                        return 1;
                    }
                }
                return 2;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        // Gaps of 5 dp between cells, converted to pixels for this screen, with no padding on the
        // outer edges or before the first row.
        com.jude.easyrecyclerview.decoration.SpaceDecoration spaceDecoration = new com.jude.easyrecyclerview.decoration.SpaceDecoration(DensityUtils.dp2px
                (_mActivity, 5.0F));
        spaceDecoration.setPaddingEdgeSide(false);
        spaceDecoration.setPaddingStart(false);
        recyclerView.addItemDecoration(spaceDecoration);
        recyclerView.setRefreshingColorResources(Res.Color.common_red);
        recyclerView.setRefreshListener(this);

        // The load-more footer calls back into onLoadMore on this fragment.
        adapter.setMore(Res.Layout.view_more, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<VideoDetailBean> videos = adapter.getAllData();
                // Passes every loaded row, the tapped index, a fixed type code of 9 and the page
                // counter, which is one past the last page that returned rows.
                openVideoPlayer(videos, position, 9,page);
            }
        });

        /**
         * 关注列表改变，此页面收到关注列表刷新的EVENT
         */
        RxBus.getInstance().observeEvent(VideoDetailHolder.class)
                .subscribeOn(rx.schedulers.Schedulers.io())//此处为事件处理用子进程
                .map(new Func1<VideoDetailHolder,Integer>() {
                    // Copies the event's collection status and count into every row with the same
                    // video id. It returns the index that indexOf reports for the last match, or
                    // -1 when no row matches.
                    @Override
                    public Integer call(VideoDetailHolder videoEvent) {
                        List<VideoDetailBean> videos = adapter.getAllData();
                        int position = -1;

                        for(VideoDetailBean video: videos){
                            if(video.getVideoId().equals(videoEvent.getVideoDetail().getVideoId())){
                                video.setCollectionStatus(videoEvent.getVideoDetail().getCollectionStatus());
                                video.setCollectionCount(videoEvent.getVideoDetail().getCollectionCount());
                                position = videos.indexOf(video);
                            }
                        }

                        return position;

                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<Integer>() {
                    @Override
                    protected void onEvent(Integer position) {
                        // -1 means no row matched, so nothing is redrawn.
                        if(position!=-1)
                            adapter.notifyItemChanged(position);
                    }
                });

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // 使用切换布局
        loadService = LoadAndRetryManager.generate(recyclerView, new OnRetryListener() {
            @Override
            public void setRetryEvent(View view) {
                // The retry button starts over from page 1.
                view.findViewById(Res.Id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });

            }
        });
        // The loading view is shown before the first request. loadService has to exist before
        // onRefresh runs, because every response handler switches its state.
        loadService.showLoading();

        onRefresh();
    }
    @Override
    protected void initDataBind() {

    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the next reply clear the adapter and choose between the
        // content and empty views again.
        page = 1;
        loadVideos();
    }

    @Override
    public void onLoadMore() {
        // Requests whatever page the counter holds; the counter is not advanced here, only when
        // rows arrive.
        loadVideos();
    }

    private void loadVideos(){
        // Page captured at request time. If a refresh resets page while this request is in flight,
        // for example a page 3 load still pending when page becomes 1, the late reply fails the
        // requestPage != page check. Its rows or errors are then dropped instead of landing on the
        // new list.
        final int requestPage = page;

        HttpManager.getInstance().getLoggedService()
                .loadDiyVideoList(HttpParams.create(),page,0,"")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())//在主线程添加数据。
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        if(requestPage != page)
                            return;
                        handleModel((ApiModel<List<VideoDetailBean>>)o);
                    }

                    @Override
                    protected void onApiError(ApiException error) {
                        if(requestPage != page)
                            return;
                        // A failure on the first page replaces the list with the retry view. A
                        // failure on a later page only pauses the load-more footer and keeps the
                        // rows already shown.
                        if(page==1) {
                            loadService.showRetry();
                        } else {
                            adapter.pauseMore();
                        }
                    }

                    public void handleModel(ApiModel<List<VideoDetailBean>> model){
                        List<VideoDetailBean> videos = model.getData();
                        com.socks.library.KLog.e("返回数据长度："+(videos != null ? videos.size() : 0));
                        // Page 1 empties the adapter first, then shows content or the empty view
                        // depending on whether this reply has rows; a null list counts as empty.
                        if(page == 1) {
                            com.socks.library.KLog.e("第一页数据-----");
                            adapter.clear();
                            if(videos!= null && videos.size()>0){
                                loadService.showContent();
                            }else{
                                loadService.showEmpty();
                            }
                        }
                        if(videos!=null) {
                            com.socks.library.KLog.e("页码："+page);
                            adapter.addAll(videos);
                        }
                        com.socks.library.KLog.e("所有数据长度："+adapter.getAllData().size());
                        // Example: if page 1 returns 10 rows, page becomes 2; an empty or null
                        // reply leaves it unchanged.
                        if(videos!= null && videos.size()>0){
                            page++;
                        }
                    }
                });
    }

    private void openVideoPlayer(List<VideoDetailBean> videos,int position,int type,int page){
        // Resolves the target screen through the router. The list must be Serializable at runtime,
        // or the cast on the next line throws.
        Intent intent = Routers.resolve(_mActivity, "uf://videoPlay");
        intent.putExtra("videoList", (Serializable) videos);
        intent.putExtra("position", position);//点集的位置
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        startActivity(intent);
    }
}
