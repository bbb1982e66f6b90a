package com.uf.account.ui;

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
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.DensityUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.profile.R2;
import com.uf.c.adapter.VideoListAdapter;

import java.io.Serializable;
import java.util.List;

public class FavVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener {

    public static FavVideoFragment newInstance() {
        return new FavVideoFragment();
    }

    private EasyRecyclerView recyclerView;
    private VideoListAdapter adapter;

     @Override
     protected void init() {

     }

    @Override
    protected int getLayoutResId() {
        return R2.layout.fragment_my_favvideo;
    }

    @Override
    protected void initViews() {
        recyclerView = (EasyRecyclerView) rootView.findViewById(R2.id.fav_videos);
        adapter = new VideoListAdapter(getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Headers, footers (including the load-more footer) and items of view type 1 span both
        // columns; other items take one. For example, with no headers, five items and one footer,
        // position 5 gives (5 - 0) - 5 = 0, so it spans 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int headerCount = adapter.getHeaderCount();//头部view的个数
                int footerCount = adapter.getFooterCount();//底部view的个数
                int dataCount = adapter.getCount();//数据view个数
                //如果是头部的话就占满
                if (headerCount != 0 && position < headerCount) {
                    return 2;
                }
                //同理如果底部一样占满
                if (footerCount != 0 && ((position - headerCount) - dataCount) >= 0) {
                    return 2;
                }
                //让头部和底部以外的itemview处于正常的占比，也就是只占一行的一半
                if (adapter.getViewType(position) == 1) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        com.jude.easyrecyclerview.decoration.SpaceDecoration decoration =
                new com.jude.easyrecyclerview.decoration.SpaceDecoration(DensityUtils.dp2px(_mActivity,5f));
        decoration.setPaddingEdgeSide(false);
        decoration.setPaddingStart(false);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setRefreshingColorResources(R2.color.common_red);
        recyclerView.setRefreshListener(this);
        // Reaching the "more" footer calls onLoadMore(), which fetches the page currently stored in page.
        adapter.setMore(R2.layout.view_more, this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<VideoDetailBean> videos = adapter.getAllData();
                // Passes the current page. After the first page loads, page is 2, so the player
                // receives the next page number to request. The type value 8 is passed unchanged.
                startVideoPlay(videos,position, 8,page);
            }
        });

        // The retry button calls onRefresh, which reloads from page 1.
        loadRetryLayout = LoadAndRetryManager.create(recyclerView, new OnRetryListener() {
            @Override
            public void setRetryEvent(View view) {
                view.findViewById(R2.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            }
        });
    }

    private LoadAndRetryManager loadRetryLayout;
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The loading view is shown only if the retry layout already exists; the first page
        // request is made either way.
        if (loadRetryLayout != null) {
            loadRetryLayout.showLoading();
        }
        onRefresh();
    }

    @Override
    protected void initDataBind() {
        // Events are delivered on the main thread so adapter changes happen on the UI thread. The
        // subscription ends when the fragment is destroyed.
        RxBus.getInstance().toObservable(VideoDetailHolder.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<VideoDetailHolder>() {
                    @Override
                    protected void onEvent(VideoDetailHolder event) {
                        // Status 1 inserts the video at the top. If the grid was empty, the empty
                        // state is switched to the content view first.
                        if(event.getVideoDetail().getCollectionStatus() == 1){
                            if (adapter.getCount() == 0) {
                                loadRetryLayout.showContent();
                            }
                            adapter.insert(event.getVideoDetail(),0);
                        } else if(event.getVideoDetail().getCollectionStatus() == 2){
                            List<VideoDetailBean> praises = adapter.getAllData();
                            for (VideoDetailBean bean : praises) {
                                if (bean.getVideoId().equals(event.getVideoDetail().getVideoId())) {
                                    bean.setCollectionStatus(event.getVideoDetail().getCollectionStatus());
                                    bean.setCollectionCount(event.getVideoDetail().getCollectionCount());
                                    adapter.remove(bean);
                                    if (adapter.getCount() == 0) {
                                        loadRetryLayout.showEmpty();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from the first page.
        page = 1;
        loadVideos();
    }

    private int page = 1;
    /**
     * True while a page request is in flight; while it is set, taps on items do not open the
     * player.
     */
    private boolean loading = false;

    @Override
    public void onLoadMore() {
        loadVideos();
    }

    private void loadVideos() {
        loading = true;
        HttpManager.getInstance()
                .getLoggedService()
                .loadCollectionList(HttpParams.getToken(), page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel<List<VideoDetailBean>>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // The flag is cleared on error so taps work again. Only a first-page
                        // failure shows the retry view; later failures keep the items already
                        // shown.
                        loading = false;
                        if (page == 1) {
                            loadRetryLayout.showRetry();
                        }
                    }

                    public void handleResult(ApiModel<List<VideoDetailBean>> tApiModel) {
                        List<VideoDetailBean> datas = tApiModel.getData();
                        // A missing list is logged as length 0.
                        com.socks.library.KLog.e("返回数据长度：" + (datas == null ? 0 : datas.size()));
                        // On the first page the old items are cleared, and the empty or content
                        // view is chosen from this response.
                        if (page == 1) {
                            com.socks.library.KLog.e("第一页数据-----");
                            adapter.clear();
                            if (datas == null || datas.size() <= 0) {
                                loadRetryLayout.showEmpty();
                            } else {
                                loadRetryLayout.showContent();
                            }
                        }
                        com.socks.library.KLog.e("页码：" + page);
                        adapter.addAll(datas);
                        com.socks.library.KLog.e("所有数据长度：" + adapter.getAllData().size());

                        // An empty or missing page leaves page unchanged, so the next load-more
                        // asks for the same page again, e.g. page stays 3.
                        if (datas != null && datas.size() > 0) {
                            page++;
                        }
                        loading = false;
                    }
                });
    }

    private void startVideoPlay(List<VideoDetailBean> videos,int position,int type,int pageNum) {
        // Taps made while loading is true are ignored.
        if (!loading) {
            Intent intent = Routers.resolve(_mActivity,"uf://videoPlay");
            intent.putExtra("videoList", (Serializable)videos);
            intent.putExtra("position", position);
            intent.putExtra("type", type);
            intent.putExtra("page", pageNum);
            startActivity(intent);
        }
    }
}
