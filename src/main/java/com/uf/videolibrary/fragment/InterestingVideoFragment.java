/*
 * Shows a two-column grid of videos fetched page by page from getDIYVideos, with pull-to-refresh,
 * load-more, a loading/retry/empty wrapper, and a tap that opens the video player route with
 * everything loaded so far. mPage is the shared cursor: onRefresh sets it to 1,
 * loadInterestingVideos requests it, and onNext advances it after each non-empty page. Each answer
 * is tagged with the page it asked for and dropped if mPage has moved since. A bus subscription
 * made in initViews copies collection status and count into the matching loaded video and redraws
 * that row. initViews must run before onLazyInitView, because the wrapper is built around the
 * recycler view created there.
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
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.videolibrary.R;
import com.uf.videolibrary.adapter.InterestingVideoAdapter;

import java.io.Serializable;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InterestingVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , RecyclerArrayAdapter.OnLoadMoreListener {
    private EasyRecyclerView mInterestingVideoRecy;
    /**
     * Created in onLazyInitView and null before it; it swaps the list for loading, retry, empty or
     * content views.
     */
    private LoadingAndRetryManager mLoadingAndRetryLayout;
    /**
     * Next page to request; 1 after a refresh, and unchanged after an empty or failed page.
     */
    private int mPage;
    private InterestingVideoAdapter mAdapter;

    public static InterestingVideoFragment getInstance() {
        return new InterestingVideoFragment();
    }

    @Override
    protected void init() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.interesting_video_fragment;
    }

    @Override
    protected void initViews() {
        mInterestingVideoRecy = (EasyRecyclerView) rootView.findViewById(R.id.interesting_videos);
        mAdapter = new InterestingVideoAdapter(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Header rows, footer rows and items of view type 1 span both columns, and other items
        // take one. With 1 header and 10 items, position 0 gives 2, position 11 gives 11 - 1 - 10
        // = 0 >= 0 and so 2, and position 5 gives 1 unless its view type is 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                int headerCount = mAdapter.getHeaderCount();
                int footCount = mAdapter.getFooterCount();
                int dataCount = mAdapter.getCount();
                return headerCount != 0 && position < headerCount
                        || footCount != 0 && position - headerCount - dataCount >= 0
                        || mAdapter.getViewType(position) == 1 ? 2 : 1;
            }
        });
        mInterestingVideoRecy.setLayoutManager(gridLayoutManager);

        // The 5dp gap is converted to pixels for the screen density, and edge-side and start
        // padding are switched off.
        final SpaceDecoration itemDecoration = new SpaceDecoration(Util.dip2px(_mActivity, 5));
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(false);
        mInterestingVideoRecy.addItemDecoration(itemDecoration);

        mInterestingVideoRecy.setRefreshingColorResources(R.color.common_red);
        mInterestingVideoRecy.setRefreshListener(this);
        // The view_more footer calls onLoadMore on this fragment when it comes into view.
        mAdapter.setMore(R.layout.view_more, this);

        mInterestingVideoRecy.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<VideoDetailBean> beanList = mAdapter.getAllData();
                // The player receives the whole loaded list and the tapped index, plus mPage,
                // which by then is the page the next load-more would request.
                startVideoPlay(beanList, position, 9, mPage);
            }
        });

        //注册视频收藏观察者
        Rxbus.getDefault().toObservable(RefreshVideoCollectionEvent.class)
                .subscribeOn(Schedulers.io())
                .map(new Func1<RefreshVideoCollectionEvent, Integer>() {
                    @Override
                    public Integer call(RefreshVideoCollectionEvent event) {
                        // Each loaded video whose id matches the event's video takes the event's
                        // collection status and count; the result is the matching index, or -1
                        // when nothing matches.
                        List<VideoDetailBean> beanList = mAdapter.getAllData();
                        int position = -1;
                        for (VideoDetailBean bean : beanList) {
                            if (bean.getVideoId().equals(event.getBean().getVideoId())) {
                                bean.setCollectionStatus(event.getBean().getCollectionStatus());
                                bean.setCollectionCount(event.getBean().getCollectionCount());
                                // If several beans match, all are updated but only one index is
                                // returned, so only that row is redrawn.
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
                    protected void onEvent(Integer position) {
                        // -1 means the video is not in this list, so nothing is redrawn.
                        if (position != -1) {
                            mAdapter.notifyItemChanged(position);
                        }
                    }
                });

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The retry button restarts from page 1 through onRefresh rather than repeating the failed
        // page.
        mLoadingAndRetryLayout = LoadingAndRetryManager.generate(mInterestingVideoRecy, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(final View retryView) {
                retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRefresh();
                    }
                });
            }

        });
        // The loading view covers the list until the first answer picks content, empty or retry.
        mLoadingAndRetryLayout.showLoading();
        onRefresh();
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes onNext clear the adapter before adding, so a refresh replaces the
        // list instead of appending to it.
        mPage = 1;
        loadInterestingVideos();
    }

    @Override
    public void onLoadMore() {
        // No page change here; mPage already points past the last non-empty page.
        loadInterestingVideos();
    }

    private void loadInterestingVideos() {
        // Captured so the callbacks can tell whether mPage has moved since the request. For
        // example, if a refresh resets mPage to 1 while page 3 is in flight, page 3's answer is
        // ignored.
        final int page = mPage;
        RetrofitUtil.getInstance().getProxy().getDIYVideos(UFToken.getToken(), page, 0, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<List<VideoDetailBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<VideoDetailBean>>>() {

                    @Override
                    protected void onRxError(ApiException ex) {
                        // A failed later page pauses the load-more footer and the list already
                        // loaded stays; mPage is not advanced, so the next load-more asks for the
                        // same page again.
                        if (page == 1 && mPage == 1) {
                            // Only a page-1 request that failed while mPage is still 1 shows the
                            // retry view, whose button calls onRefresh.
                            mLoadingAndRetryLayout.showRetry();
                        } else if (page == mPage) {
                            mAdapter.pauseMore();
                        }
                    }

                    @Override
                    public void onNext(ApiModel<List<VideoDetailBean>> data) {
                        // Stale answers are dropped so they cannot append to a list that a refresh
                        // has since restarted.
                        if (page != mPage) {
                            return;
                        }
                        List<VideoDetailBean> videos = data.getData();
                        KLog.e("返回数据长度：" + (videos == null ? 0 : videos.size()));
                        // The first page clears old rows, and its size decides between the content
                        // view and the empty view.
                        if (mPage == 1) {
                            KLog.e("第一页数据-----");
                            mAdapter.clear();
                            if (videos != null && videos.size() > 0) {
                                mLoadingAndRetryLayout.showContent();
                            } else {
                                mLoadingAndRetryLayout.showEmpty();
                            }

                        }

                        // A null data list adds nothing, but on page 1 the list has already been
                        // cleared and the empty view shown.
                        if (videos != null) {
                            KLog.e("页码：" + mPage);
                            mAdapter.addAll(videos);
                        }

                        KLog.e("所有数据长度：" + mAdapter.getAllData().size());
                        // Advancing only on a non-empty page means an empty answer leaves mPage
                        // alone. After pages 1 and 2 each return items, mPage is 3.
                        if (videos != null && videos.size() > 0) {
                            mPage++;
                        }
                    }
                });
    }

    private void startVideoPlay(List<VideoDetailBean> videoList, int position, int type, int page) {
        // The cast needs the list from getAllData to implement Serializable, or it throws
        // ClassCastException.
        Intent intent = Routers.resolve(_mActivity, "uf://videoPlay");
        intent.putExtra("videoList", (Serializable) videoList);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        startActivity(intent);
    }
}
