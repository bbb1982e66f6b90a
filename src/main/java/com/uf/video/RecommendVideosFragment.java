/*
 * Shows recommended videos in a two-column grid. It merges the two kinds of video in each reply
 * into one list and, on the first page, inserts a placeholder row at index 4. loadVideos converts
 * the reply on the IO thread, then the main-thread handlers fill the adapter and advance the
 * shared page counter. The click handler strips the placeholder out again before opening the
 * routed video screen. Collection changes from RxBus are copied into matching rows, which are then
 * redrawn.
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
import com.uf.beanlibrary.video.OfficeVideoBean;
import com.uf.beanlibrary.video.SpecialVideoBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.video.Res;
import com.uf.e.video.RecommendAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class RecommendVideosFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener{

    private EasyRecyclerView recyclerView;
    private RecommendAdapter adapter;

    /**
     * Next page to request: 1 after a refresh, and raised by one after each reply that yields
     * rows.
     */
    private int page;
    private LoadAndRetryManager loadService;

    public static RecommendVideosFragment newInstance(){
        RecommendVideosFragment fragment = new RecommendVideosFragment();
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return Res.Layout.recommend_video_fragment;
    }

    @Override
    protected void initViews() {
        recyclerView = (EasyRecyclerView) rootView.findViewById(Res.Id.recommend_videos);
        adapter = new RecommendAdapter(getActivity());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        // Type 1 rows, headers and footers take both columns, and other rows take one. Example
        // with no headers, 9 items and a footer: position 9 gives 9-0-9 = 0, so the footer spans 2
        // columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int headerCount = adapter.getHeaderCount();
                int footerCount = adapter.getFooterCount();
                int itemCount = adapter.getCount();
                if (headerCount == 0 || (position >= headerCount)) {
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

        com.jude.easyrecyclerview.decoration.SpaceDecoration spaceDecoration = new com.jude.easyrecyclerview.decoration.SpaceDecoration(DensityUtils.dp2px
                (_mActivity, 5.0F));
        // Gaps of 5 dp between cells, with no padding on the outer edges or before the first row.
        spaceDecoration.setPaddingEdgeSide(false);
        spaceDecoration.setPaddingStart(false);
        recyclerView.addItemDecoration(spaceDecoration);
        recyclerView.setRefreshingColorResources(Res.Color.common_red);
        recyclerView.setRefreshListener(this);

        adapter.setMore(Res.Layout.view_more, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // getAllData() is a copy, so removing the placeholder here leaves the adapter's
                // rows as they are. Page 1 holds the placeholder at index 4 only when it had one.
                List<VideoDetailBean> videos = adapter.getAllData();

                //删除分割位置的空对象
                boolean hasSplit = videos.size()>4 && "-1".equals(videos.get(4).getVideoId());
                // The placeholder is recognised by the id "-1" that handleVideos gives it, and
                // only at index 4.
                if(hasSplit)
                    videos.remove(4);

                // Rows after the placeholder move up by one once it is removed. Example: tapping
                // adapter row 6 sends position 5. Tapping the placeholder itself at 4 keeps 4,
                // which now points at the row that followed it.
                if(hasSplit && position>4)
                    position--;

                // Sends the list without the placeholder, a fixed type code of 1 and the current
                // page counter.
                openVideoPlayer(videos, position,1,page);
            }
        });

        /**
         * 关注列表改变，此页面收到关注列表刷新的EVENT
         */
        RxBus.getInstance().observeEvent(VideoDetailHolder.class)
                .subscribeOn(rx.schedulers.Schedulers.io())//此处为事件处理用子进程
                .map(new Func1<VideoDetailHolder,Integer>() {
                    // Copies the event's collection status and count into each row with the same
                    // id. It returns the index that indexOf reports for the last match, or -1 when
                    // nothing matches, so onEvent skips the redraw. The placeholder's id is "-1",
                    // so it only matches an event with that id.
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
                view.findViewById(Res.Id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });

            }
        });
        // loadService has to exist before onRefresh runs, because every response handler switches
        // it.
        loadService.showLoading();

        onRefresh();
    }

    @Override
    protected void initDataBind() {
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the next reply clear the adapter and insert the placeholder again.
        page = 1;
        loadVideos();
    }

    @Override
    public void onLoadMore() {
        loadVideos();
    }

    private void loadVideos(){
        // Captured page. If a refresh resets page while a later page is still loading, that late
        // reply fails the check below and is dropped instead of being appended to the fresh list.
        final int requestPage = page;

        HttpManager.getInstance().getLoggedService()
                .loadSpecialVideos(HttpParams.create(),page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<ApiModel<SpecialVideoBean>, List<VideoDetailBean>>() {//转换数据格式
                    // Runs on the IO thread, because it comes before observeOn. Office videos come
                    // first, each copied field by field into a new VideoDetailBean marked type 1.
                    // The reply's own video list follows, with each entry marked type 2. Example:
                    // 3 office and 5 regular videos give 8 rows, indices 0 to 2 of type 1 and 3 to
                    // 7 of type 2. Null or empty lists add nothing.
                    @Override
                    public List<VideoDetailBean> call(ApiModel<SpecialVideoBean> apiModel) {
                        List<OfficeVideoBean> officeVideos = apiModel.getData().getOfficeVideoList();
                        List<VideoDetailBean> entityVideos = apiModel.getData().getVideoList();
                        List<VideoDetailBean> mVideos = new ArrayList<>();;

                        if(officeVideos!=null&&officeVideos.size()>0){
                            for(OfficeVideoBean officeVideo :officeVideos){
                                VideoDetailBean video = new VideoDetailBean();
                                video.setVideoId(officeVideo.getVideoId());
                                video.setLogoUrl(officeVideo.getLogoUrl());
                                video.setTitle(officeVideo.getTitle());
                                video.setDescription(officeVideo.getDescription());
                                video.setCreateDate(officeVideo.getCreateDate());
                                video.setPicUrl(officeVideo.getPicUrl());
                                video.setVideoUrl(officeVideo.getVideoUrl());
                                video.setTagType(officeVideo.getTagType());
                                video.setTagName(officeVideo.getTagName());
                                video.setPraiseCount(officeVideo.getPraiseCount());
                                video.setHotCount(officeVideo.getHotCount());
                                video.setCollectionStatus(officeVideo.getCollectionStatus());
                                video.setCollectionCount(officeVideo.getCollectionCount());
                                video.setVideoType(1);
                                mVideos.add(video);
                            }
                        }

                        if(entityVideos!=null&&entityVideos.size()>0){

                            for(VideoDetailBean video:entityVideos){
                                video.setVideoType(2);
                            }

                            mVideos.addAll(entityVideos);
                        }

                        return mVideos;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())//在主线程添加数据。
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        if(requestPage != page)
                            return;
                        handleVideos((List<VideoDetailBean>)o);
                    }

                    @Override
                    protected void onApiError(ApiException error) {
                        if(requestPage != page)
                            return;
                        // A failure on the first page swaps in the retry view; failures on later
                        // pages pause the load-more footer and keep the existing rows.
                        if(page==1) {
                            loadService.showRetry();
                        } else {
                            adapter.pauseMore();
                        }
                    }

                    public void handleVideos(List<VideoDetailBean> videos){
                        com.socks.library.KLog.e("返回数据长度："+videos.size());
                        // Page 1 replaces the adapter contents and chooses the content or empty
                        // view from this reply.
                        if(page == 1) {
                            com.socks.library.KLog.e("第一页数据-----");
                            adapter.clear();
                            if(videos!= null && videos.size()>0){

                                //在4号位置插入分割item
                                if(videos.size()>=4){
                                    // With at least 4 rows, a blank bean with id "-1" is inserted
                                    // at index 4. For example, 8 rows become 9, with rows 4 to 7
                                    // shifted to 5 to 8. Exactly 4 rows get it appended at the
                                    // end, and fewer get none. Later pages never get one.
                                    VideoDetailBean splitVideo = new VideoDetailBean();
                                    splitVideo.setVideoId("-1");
                                    videos.add(4,splitVideo);
                                }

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
                        // The placeholder only exists when the reply had rows, so an empty reply
                        // still leaves page unchanged.
                        if(videos!= null && videos.size()>0){
                            page++;
                        }
                    }
                });
    }

    private void openVideoPlayer(List<VideoDetailBean> videos,int position,int type,int page){
        // Same routing as a list click, and the cast needs the runtime list to be Serializable.
        Intent intent = Routers.resolve(_mActivity, "uf://videoPlay");
        intent.putExtra("videoList", (Serializable) videos);
        intent.putExtra("position", position);//点集的位置
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        startActivity(intent);
    }
}
