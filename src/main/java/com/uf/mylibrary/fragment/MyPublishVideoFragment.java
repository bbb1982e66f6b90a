/*
 * Shows the user's published videos as a paged list with pull-to-refresh and a load-more footer.
 * onRefresh resets mPage to 1, and onLoadMore requests the current mPage; both go through
 * loadPublishedVideos. A non-empty response moves mPage on by one. The first page replaces the
 * list and picks the content or empty view, and later pages are appended. Tapping a video opens
 * the video-play route with the full loaded list, the tapped position, a type of 10 and the
 * current mPage.
 */
package com.uf.mylibrary.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.Util;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.mylibrary.R;
import com.uf.mylibrary.adapter.PublishVideoAdapter;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyPublishVideoFragment extends SwipeBackBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener {

    private EasyRecyclerView mPublishVideoRecy;

    private LoadingAndRetryManager mLoadingAndRetryLayout;
    private PublishVideoAdapter mAdapter; //适配器
    //当前页码
    private int mPage;

    public static MyPublishVideoFragment newInstance() {
        return new MyPublishVideoFragment();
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
        mPublishVideoRecy = (EasyRecyclerView) rootView.findViewById(R.id.publish_videos);
        mAdapter = new PublishVideoAdapter(getActivity(), this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mPublishVideoRecy.setLayoutManager(linearLayoutManager);

        // Spacing of 5dp converted to pixels; edge-side and start padding are turned off below.
        SpaceDecoration itemDecoration = new SpaceDecoration(Util.dip2px(_mActivity, 5));
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(false);

        mPublishVideoRecy.addItemDecoration(itemDecoration);
        mPublishVideoRecy.setRefreshingColorResources(R.color.common_red);
        mPublishVideoRecy.setRefreshListener(this);
        // The view_more footer calls onLoadMore when it is reached, which fetches page mPage.
        mAdapter.setMore(R.layout.view_more, this);
        mPublishVideoRecy.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<VideoDetailBean> beanList = mAdapter.getAllData();
                // mPage passed here is the next page to load, not the page last shown; after one
                // successful load it is 2.
                startVideoPlay(beanList, position, 10, mPage);
            }
        });

        // Built before the first onRefresh, because the response callbacks use this manager.
        mLoadingAndRetryLayout = LoadingAndRetryManager.generate(mPublishVideoRecy, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            }
        });
        // The loading view stays until the first page's response, or its failure, replaces it.
        mLoadingAndRetryLayout.showLoading();

        onRefresh();
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes onNext clear the adapter and choose the content or empty view
        // again.
        mPage = 1;
        loadPublishedVideos();
    }

    @Override
    public void onLoadMore() {
        loadPublishedVideos();
    }

    //获取已发布的视频，带分页
    private void loadPublishedVideos() {
        // The call is bound until DESTROY, so a response arriving after the fragment is destroyed
        // is never delivered.
        RetrofitUtil.getInstance().getProxy().getDIYVideos(UFToken.getToken(), mPage, 1, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<List<VideoDetailBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<VideoDetailBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Only a failed first page shows the retry view; a failed load-more leaves
                        // the list and mPage as they were, so the next attempt asks for the same
                        // page.
                        if (mPage == 1) {
                            mLoadingAndRetryLayout.showRetry();
                        }
                    }

                    @Override
                    public void onNext(ApiModel<List<VideoDetailBean>> apiModel) {
                        List<VideoDetailBean> videos = apiModel.getData();
                        if (videos == null) {
                            videos = Collections.emptyList();
                        }
                        // Null data is treated as an empty page.
                        KLog.e("返回数据长度：" + videos.size());
                        if (mPage == 1) {
                            KLog.e("第一页数据-----");
                            //清除之前的数据
                            mAdapter.clear();
                            if (videos != null && videos.size() > 0) {
                                mLoadingAndRetryLayout.showContent();
                            } else {
                                mLoadingAndRetryLayout.showEmpty();
                            }
                        }
                        KLog.e("页码：" + mPage);
                        for (VideoDetailBean bean : videos) {
                            // Each loaded video is tagged with type 3 before it reaches the
                            // adapter and, through it, the player.
                            bean.setVideoType(3);
                        }
                        mAdapter.addAll(videos);
                        KLog.e("所有数据长度：" + mAdapter.getAllData().size());
                        // The page only moves forward when data arrived, so an empty page is
                        // requested again on the next load-more.
                        if (videos != null && videos.size() > 0) {
                            mPage++;
                        }
                    }
                });
    }

    private void startVideoPlay(List<VideoDetailBean> videoList, int position, int type, int page) {
        Intent intent = Routers.resolve(_mActivity,"uf://videoPlay");
        // The cast requires the runtime list from getAllData to be Serializable.
        intent.putExtra("videoList", (Serializable) videoList);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        startActivity(intent);
    }
}
