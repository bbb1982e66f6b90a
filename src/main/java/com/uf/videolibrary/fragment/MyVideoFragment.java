/*
 * Lists the selected team's match videos in one column, fetched page by page from myTeamVideos,
 * with pull-to-refresh, load-more and a loading/retry/empty wrapper. A tap opens the team event
 * videos route with that match's details. The team comes from selectTeam, which stores mTeamId,
 * hands it to the adapter and, once the wrapper exists, reloads from page 1. mPage and mTeamId are
 * shared by the request and its callbacks, and an answer is applied only if both still match what
 * was requested. Before onLazyInitView runs, selectTeam only records the id, and the first load in
 * onLazyInitView uses whatever mTeamId holds then, possibly null.
 */
package com.uf.videolibrary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.MyTeamVideosBean;
import com.uf.videolibrary.R;
import com.uf.videolibrary.adapter.MyVideoAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , RecyclerArrayAdapter.OnLoadMoreListener {
    private EasyRecyclerView mMyVideoEasy;
    private MyVideoAdapter mAdapter;
    /**
     * Set only by selectTeam; sent with each request and with each tap.
     */
    private String mTeamId;
    /**
     * Next page to request; 1 after a refresh, and set to one past the last non-empty page.
     */
    private int mPage;
    private LoadingAndRetryManager mLoadingAndRetryLayout;

    public static MyVideoFragment getInstance() {
        return new MyVideoFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.my_video_fragment;
    }

    @Override
    protected void initViews() {
        mMyVideoEasy = (EasyRecyclerView) rootView.findViewById(R.id.my_videos_easy);

        mMyVideoEasy.setRefreshingColorResources(R.color.common_red);
        mMyVideoEasy.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows are separated by a divider 20 high in the common background colour, with both side
        // insets 0.
        mMyVideoEasy.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_bg), 20, 0, 0));
        mAdapter = new MyVideoAdapter(getActivity());
        mMyVideoEasy.setRefreshingColorResources(R.color.common_red);
        mMyVideoEasy.setRefreshListener(this);
        // The view_more footer calls onLoadMore on this fragment when it comes into view.
        mAdapter.setMore(R.layout.view_more, this);

        mMyVideoEasy.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped row's match and the current team go to the event video list. For
                // example, home team "A" and guest team "B" become "A VS B", and the begin date is
                // formatted by TimeStampUtil.
                MyTeamVideosBean data = mAdapter.getItem(position);

                Bundle bundle = new Bundle();
                bundle.putString("matchName", data.getMatchName());
                bundle.putString("teamName", data.getHomeTeamName() + " VS " + data.getGuestTeamName());
                bundle.putString("eventTime", TimeStampUtil.getDate_Time(data.getBeginDate()));
                bundle.putString("eventAddress", data.getLocation());
                bundle.putString("teamId", mTeamId);
                bundle.putString("eventId", data.getEventId());
                Intent intent = Routers.resolve(_mActivity, "uf://teamEventVideosList");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The retry button restarts from page 1 through onRefresh.
        mLoadingAndRetryLayout = LoadingAndRetryManager.generate(mMyVideoEasy, new OnLoadingAndRetryListener() {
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
        mLoadingAndRetryLayout.showLoading();
        onRefresh();
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * The null checks cover calls made before initViews has built the adapter or before
     * onLazyInitView has built the wrapper. In those cases only mTeamId is kept for the first
     * load.
     */
    public void selectTeam(String teamId) {
        mTeamId = teamId;
        if (mAdapter != null) {
            mAdapter.setTeamId(teamId);
        }
        if (mLoadingAndRetryLayout != null) {
            mLoadingAndRetryLayout.showLoading();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes onNext clear the list before adding, so a team switch or refresh
        // replaces rather than appends.
        mPage = 1;
        loadTeamVideos(mTeamId);
    }

    @Override
    public void onLoadMore() {
        // No page change here; mPage already points past the last non-empty page.
        loadTeamVideos(mTeamId);
    }

    private void loadTeamVideos(String teamId) {
        // Each answer is handled as the page it asked for, not the page current when it arrives,
        // and only while its team is still the one shown.
        final int page = mPage;
        RetrofitUtil.getInstance().getProxy().myTeamVideos(UFToken.getToken(), teamId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<List<MyTeamVideosBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<MyTeamVideosBean>>>() {

                    @Override
                    protected void onRxError(ApiException ex) {
                        // Only a first-page failure shows the retry view; a failed load-more keeps
                        // the current list and mPage, and pauses the load-more footer.
                        if (page == 1) {
                            mLoadingAndRetryLayout.showRetry();
                        } else {
                            mAdapter.pauseMore();
                        }
                    }

                    @Override
                    public void onNext(ApiModel<List<MyTeamVideosBean>> data) {
                        // If team A's page 1 is in flight when team B is selected, A's answer
                        // arrives with teamId A against mTeamId B and is dropped. An answer for an
                        // older page after a refresh is dropped the same way.
                        if (!TextUtils.equals(teamId, mTeamId) || page != mPage) {
                            return;
                        }
                        List<MyTeamVideosBean> videos = data.getData();
                        // The first page clears old rows, and its size picks the content or empty
                        // view; a null list still clears and shows empty.
                        if (page == 1) {
                            KLog.e("第一页数据-----");
                            mAdapter.clear();
                            if (videos != null && videos.size() > 0) {
                                mLoadingAndRetryLayout.showContent();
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
                            // Derived from the requested page rather than incremented, so page 2
                            // answered with items sets mPage to 3. An empty answer leaves mPage,
                            // and the next load-more asks for the same page.
                            mPage = page + 1;
                        }
                    }
                });
    }
}
