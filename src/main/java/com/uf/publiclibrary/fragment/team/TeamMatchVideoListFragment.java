/*
 * Shows a team's match highlight videos as a paged list with swipe-to-refresh and load-more. init
 * reads the team, match group and match name from the arguments. initViews builds the list, its
 * footers and the title. initDataBind wraps the list in a loading/retry manager and starts the
 * first fetch, so it needs mVideoRecy from initViews. Each fetch asks for page mPage; only a
 * non-empty response moves mPage on, and page 1 clears the adapter and picks the content, empty or
 * retry view.
 */
package com.uf.publiclibrary.fragment.team;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.TeamMatchVideosBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.TeamMatchVideoAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 球队-比赛集锦
 */

public class TeamMatchVideoListFragment extends SwipeBackBaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private EasyRecyclerView mVideoRecy;

    private TeamMatchVideoAdapter mAdapter;

    private LoadingAndRetryManager mLoadingAndRetryManager;

    /**
     * Next page to request. Starts at 1 and onRefresh sets it back to 1; only a non-empty response
     * raises it, so a failed or empty page is asked for again under the same number.
     */
    private int mPage = 1;
    private String mTeamId;

    private String mMatchGroupId;

    private String mMatchName;
    private ImageView mBackIcon;
    private TextView mTitle;

    /**
     * The bundle should carry the teamId, matchGroupId and matchName keys that init reads; a
     * missing key leaves its field null.
     */
    public static TeamMatchVideoListFragment newInstance(Bundle bundle) {
        TeamMatchVideoListFragment teamMatchVideoListFragment = new TeamMatchVideoListFragment();
        teamMatchVideoListFragment.setArguments(bundle);
        return teamMatchVideoListFragment;
    }

    @Override
    protected void init() {
        mTeamId = getArguments().getString("teamId");
        mMatchGroupId = getArguments().getString("matchGroupId");
        mMatchName = getArguments().getString("matchName");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_teammatch_video;
    }

    @Override
    protected void initViews() {
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);

        mVideoRecy = (EasyRecyclerView) rootView.findViewById(R.id.videos_easy);
        mVideoRecy.setRefreshingColorResources(R.color.common_red);
        mVideoRecy.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Divider in the common background colour, height 20, with zero left and right padding.
        mVideoRecy.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_bg), 20, 0, 0));
        mAdapter = new TeamMatchVideoAdapter(getActivity(), this);
        mVideoRecy.setAdapter(mAdapter);
        mVideoRecy.setRefreshListener(this);
        // The more footer calls onLoadMore on this fragment, which fetches the page held in mPage.
        mAdapter.setMore(R.layout.view_more, this);
        mAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {
                // Shows the more footer again, so the same page can be requested once more.
                mAdapter.resumeMore();
            }
        });

        mAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                mAdapter.resumeMore();
            }
        });

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // Uses the values read in init, which must run before this method.
        mTitle.setText(mMatchName);
        mAdapter.setTeamId(mTeamId);
        mAdapter.setMatchName(mMatchName);
    }

    @Override
    protected void initDataBind() {
        // The manager wraps mVideoRecy, so the list must already exist. The retry button goes
        // through onRefresh, which starts over from page 1.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mVideoRecy, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            }
        });
        mLoadingAndRetryManager.showLoading();
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // With the page back at 1, onNext clears the adapter before it adds the new items.
        mPage = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // mPage was already raised after the last non-empty page, so this asks for the next one.
        loadData();
    }

    private void loadData() {
        // Runs the request on the io scheduler and handles results on the main thread. The
        // subscription ends at the fragment's DESTROY event, so no callback reaches the views
        // after that.
        RetrofitUtil.getInstance().getProxy().teamMatchVideos(UFToken.getToken(), mTeamId, mMatchGroupId, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<List<TeamMatchVideosBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<List<TeamMatchVideosBean>>>() {

                    // A failed first load shows the retry view; the more footer stays as it is on
                    // later pages.
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Only onNext raises mPage, so a failed swipe refresh also lands here with
                        // mPage at 1.
                        if (mPage == 1) {
                            mVideoRecy.setRefreshing(false);
                            mLoadingAndRetryManager.showRetry();
                        }
                    }

                    @Override
                    public void onNext(ApiModel<List<TeamMatchVideosBean>> listApiModel) {
                        // Example: a first page with 10 items clears the list, shows the content
                        // and sets mPage to 2, so the next load-more asks for page 2. A null or
                        // empty first page shows the empty view and leaves mPage at 1.
                        if (mPage == 1) {
                            mAdapter.clear();
                            if (listApiModel.getData() != null && listApiModel.getData().size() > 0) {
                                mLoadingAndRetryManager.showContent();
                                mPage++;
                            } else {
                                mLoadingAndRetryManager.showEmpty();
                            }
                        } else {
                            if (listApiModel.getData() != null && listApiModel.getData().size() > 0) {
                                mPage++;
                            }
                        }
                        // Runs for every page after the checks above, so items from page 1 go into
                        // the cleared adapter and later pages are appended after them.
                        mAdapter.addAll(listApiModel.getData());
                    }
                });
    }

}
