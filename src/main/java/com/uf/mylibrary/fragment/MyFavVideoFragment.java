/*
 * Shows the signed-in user's favourite videos in a two-column grid, loaded page by page from a
 * collection-list request. Pull-to-refresh and the retry button both reset paging to page 1, while
 * scrolling to the footer fetches the current page. A loading-and-retry overlay around the list
 * switches between loading, content, empty and retry views as results arrive. An Rxbus event
 * stream keeps the loaded list in step when a video is collected or uncollected elsewhere. Tapping
 * an item opens a routed play screen with the loaded list, the position and the page counter.
 */
package com.uf.mylibrary.fragment;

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
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.mylibrary.R;
import com.uf.mylibrary.adapter.FavVideoAdapter;

import java.io.Serializable;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *
 * 描述：我的收藏视频
 */
public class MyFavVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private EasyRecyclerView mFavVideoRecy;
    private FavVideoAdapter mAdapter;//收藏视频列表适配器
    /**
     * Holds the next page to request, not the last one loaded: onRefresh sets it to 1, and it
     * grows only after a non-empty page arrives.
     */
    private int mPage = 1;//页码
    private LoadingAndRetryManager mLoadingAndRetryLayout;

    public static MyFavVideoFragment newInstance() {
        MyFavVideoFragment fragment = new MyFavVideoFragment();
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_favvideo;
    }

    @Override
    protected void initViews() {
        mFavVideoRecy = (EasyRecyclerView) rootView.findViewById(R.id.fav_videos);
        mAdapter = new FavVideoAdapter(getActivity());
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers, footers and items of view type 1 fill both columns, while other items
                // take one. For example, with 1 header, 4 items and 1 footer, position 0 is a
                // header (2), positions 1 to 4 give 1 unless their type is 1, and position 5 gives
                // 5 - 1 - 4 = 0 >= 0, so it is a footer (2).
                int headsize = mAdapter.getHeaderCount();
                int footersize = mAdapter.getFooterCount();
                int datasize = mAdapter.getCount();
                if ((headsize == 0 ? false : position < headsize)
                        || (footersize == 0 ? false :
                        (position - headsize - datasize) >= 0) || mAdapter.getViewType(position)==1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mFavVideoRecy.setLayoutManager(gridLayoutManager);
        // Items get a 5dp gap, converted to pixels, with no padding on the outer edges or the
        // start side.
        SpaceDecoration itemDecoration = new SpaceDecoration(Util.dip2px(_mActivity, 5.0F));
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(false);
        mFavVideoRecy.addItemDecoration(itemDecoration);
        mFavVideoRecy.setRefreshingColorResources(R.color.common_red);
        mFavVideoRecy.setRefreshListener(this);
        // Registers view_more as the load-more footer, with this fragment as its listener, so
        // onLoadMore runs when that footer is reached.
        mAdapter.setMore(R.layout.view_more, this);
        mFavVideoRecy.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<VideoDetailBean> beanList = mAdapter.getAllData();
                // Passes type 8 and the current mPage, which is already the next page to fetch
                // once a non-empty page has loaded.
                startVideoPlay(beanList, position, 8, mPage);
            }
        });

        // Wraps the list so this manager can swap in the loading, retry or empty views; the retry
        // button reloads from page 1.
        mLoadingAndRetryLayout = LoadingAndRetryManager.generate(mFavVideoRecy, new OnLoadingAndRetryListener() {
            //界面显示失败重试的监听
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
        super.onLazyInitView(savedInstanceState);
        // Shows the loading view before the first-page request that onRefresh starts.
        if (mLoadingAndRetryLayout != null) {
            mLoadingAndRetryLayout.showLoading();
        }
        onRefresh();
    }

    @Override
    protected void initDataBind() {
        // Collection changes made elsewhere arrive here on the main thread, and the subscription
        // ends when the fragment is destroyed.
        Rxbus.getDefault().toObservable(RefreshVideoCollectionEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<RefreshVideoCollectionEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<RefreshVideoCollectionEvent>() {
                    @Override
                    protected void onEvent(RefreshVideoCollectionEvent refreshVideoCollectionEvent) {
                        // Status 1 puts the video at the top of the list. If the list was empty,
                        // the content view is shown first, replacing the empty or retry overlay.
                        if (refreshVideoCollectionEvent.getBean().getCollectionStatus() == 1) {
                            //收藏，添加首位
                            if (mAdapter.getCount() == 0) {
                                mLoadingAndRetryLayout.showContent();
                            }
                            mAdapter.insert(refreshVideoCollectionEvent.getBean(), 0);
                        } else if (refreshVideoCollectionEvent.getBean().getCollectionStatus() == 2) {
                            //取消收藏，移除
                            List<VideoDetailBean> beanList = mAdapter.getAllData();
                            // Any loaded video whose id matches the event gets the new status and
                            // count, then is removed; when the last one goes, the empty view is
                            // shown.
                            for (VideoDetailBean bean : beanList) {
                                if (bean.getVideoId().equals(refreshVideoCollectionEvent.getBean().getVideoId())) {
                                    bean.setCollectionStatus(refreshVideoCollectionEvent.getBean().getCollectionStatus());
                                    bean.setCollectionCount(refreshVideoCollectionEvent.getBean().getCollectionCount());
                                    mAdapter.remove(bean);
                                    if (mAdapter.getCount() == 0) {
                                        mLoadingAndRetryLayout.showEmpty();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Starting from page 1 makes the success handler clear the adapter before adding results.
        mPage = 1;
        loadFavVideos();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Reuses mPage unchanged, since each successful non-empty load has already advanced it.
        loadFavVideos();
    }

    /**
     * 调用接口加载收藏视频列表
     */
    private void loadFavVideos() {
        RetrofitUtil.getInstance().getProxy()
                .myCollectionList(UFToken.getToken(),mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<List<VideoDetailBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<VideoDetailBean>>>() {

                    @Override
                    protected void onRxError(ApiException ex) {
                        // Only a failed first page shows the retry view; a failed later page
                        // leaves the loaded items in place.
                        if (mPage == 1) {
                            mLoadingAndRetryLayout.showRetry();
                        }
                    }

                    @Override
                    public void onNext(ApiModel<List<VideoDetailBean>> apiModel) {
                        List<VideoDetailBean> videos = apiModel.getData();
                        KLog.e("返回数据长度："+(videos == null ? 0 : videos.size()));
                        // The first page replaces the whole list and chooses between the empty and
                        // content views.
                        if (mPage == 1) {
                            KLog.e("第一页数据-----");
                            mAdapter.clear();
                            if (videos == null || videos.size() <= 0) {
                                mLoadingAndRetryLayout.showEmpty();
                            } else {
                                mLoadingAndRetryLayout.showContent();
                            }
                        }

                        KLog.e("页码："+mPage);

                        mAdapter.addAll(videos);

                        KLog.e("所有数据长度："+mAdapter.getAllData().size());

                        // The page only advances on a non-empty result. After pages 1 and 2 both
                        // return items, mPage is 3; an empty page leaves it unchanged, so the next
                        // load-more asks for the same page.
                        if (videos != null && videos.size() > 0) {
                            mPage++;
                        }

                    }
                });
    }
    private void startVideoPlay(List<VideoDetailBean> videoList, int position, int type, int page) {
        Intent intent = Routers.resolve(_mActivity, "uf://videoPlay");
        intent.putExtra("videoList", (Serializable) videoList);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        startActivity(intent);
    }
}
