/*
 * Lists the teams of one division page by page and opens a team's detail screen on tap. initViews
 * builds the list, its footers and the click handler, but the first request waits for
 * onLazyInitView. onRefresh cancels any pending request, resets to page 1 and calls loadData. The
 * load-more footer, the no-more footer and the retry button call loadData with the current page.
 * Page 1 replaces the list and sets the team count, later pages append to it, and the page number
 * only advances after a page that has teams.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchTeamBean;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.MatchTeamsAdapter;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchTeamsLazyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds MyTeamBean items, one per team row.
     */
    private MatchTeamsAdapter mAdapter;

    private EasyRecyclerView teams_recycle;

    private TextView mTeamCount;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Set only through setDivisionId. It is sent with every page request and passed on to the
     * detail screen.
     */
    private String mDivisionId;
    /**
     * The next page to request. It starts at 1, is reset to 1 by onRefresh and goes up by one
     * after each non-empty page.
     */
    private int mPage = 1;
    /**
     * Hidden when page 1 comes back empty, and shown again whenever any page has teams.
     */
    private View mLine;
    /**
     * Holds only the latest request. onRefresh unsubscribes it so that a late response cannot be
     * applied after the page has been reset.
     */
    private Subscription mSubscription;

    /**
     * Takes no arguments. The owner supplies the division through setDivisionId.
     */
    public static MatchTeamsLazyFragment newInstance() {
        MatchTeamsLazyFragment fragment = new MatchTeamsLazyFragment();
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_match_teams;
    }

    @Override
    protected void initDataBind() {

    }
    /**
     * The loading state and the first request are set up only when the fragment first becomes
     * visible; the views were set up by initViews when the view was created.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(teams_recycle, new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(View retryView) {
                MatchTeamsLazyFragment.this.setRetryEvent(retryView);
            }
        });
        // The list shows the loading state, then onRefresh requests page 1.
        mLoadingAndRetryManager.showLoading();
        onRefresh();
    }
    @Override
    protected void initViews() {
        mLine = rootView.findViewById(R.id.line);
        mTeamCount = (TextView) rootView.findViewById(R.id.team_count);
        teams_recycle = (EasyRecyclerView) rootView.findViewById(R.id.teams_recycle);
        teams_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        teams_recycle.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_line), 1, 0, 0));
        // A swipe-to-refresh gesture calls onRefresh on this fragment, which implements the
        // listener.
        teams_recycle.setRefreshListener(this);
        teams_recycle.setRefreshingColor(ContextCompat.getColor(getActivity(), R.color.common_red));
        mAdapter = new MatchTeamsAdapter(getActivity());
        teams_recycle.setAdapter(mAdapter);
        // When the list is scrolled to its end, loadData asks for mPage, which already points past
        // the last page loaded.
        mAdapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        mAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                // Only clicking the no-more footer triggers another load. With mPage
                // unchanged after an empty page, this re-requests that same page.
            }

            @Override
            public void onNoMoreClick() {
                loadData();
            }
        });

        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The bundle uses exactly the four keys MatchTeamDetailFragment.init reads. The
                // division id comes from this fragment and not from the team.
                MyTeamBean bean = mAdapter.getItem(position);
                // The detail screen is started through the parent fragment, so the parent must be
                // a SupportFragment or the cast fails.
                Bundle bundle = new Bundle();
                bundle.putString("teamId", bean.getTeamId());
                bundle.putString("divisionId", mDivisionId);
                bundle.putString("teamName", bean.getTeamName());
                bundle.putString("teamPic", bean.getTeamPic());

                ((SupportFragment) getParentFragment()).start(MatchTeamDetailFragment.newInstance(bundle));
            }
        });
    }

    /**
     * Retry reloads the current mPage. That is 1 after a failed refresh, or the failed page after
     * a failed load-more.
     */
    public void setRetryEvent(View retryView) {
        View retry = retryView.findViewById(R.id.id_btn_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }


    private void loadData() {
        // Each call replaces mSubscription with the new request. Nothing here stops two loads from
        // running at once.
        mSubscription = RetrofitUtil.getInstance().getProxy().getMatchTeams(
                UFToken.getToken(),
                mDivisionId,
                mPage).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<MatchTeamBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Any failure, even on a later page, swaps the whole list area for the
                        // retry view.
                        mLoadingAndRetryManager.showRetry();
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<MatchTeamBean> listApiModel) {
                        // A response with null data or a null team list changes nothing, so the
                        // loading state stays on screen.
                        if (listApiModel.getData() != null) {
                            if (listApiModel.getData().getTeamList() != null) {
                                List<MyTeamBean> list = listApiModel.getData().getTeamList();
                                if (list.size() <= 0) {
                                    if (mPage == 1) {
                                        mLine.setVisibility(View.GONE);
                                        mLoadingAndRetryManager.showEmpty();
                                    }
                                    // An empty page still goes through addAll. The adapter takes
                                    // zero added items as the end of the data and shows the
                                    // no-more footer instead of loading more.
                                    mAdapter.addAll(list);
                                } else {
                                    mLine.setVisibility(View.VISIBLE);
                                    mLoadingAndRetryManager.showContent();
                                    // Page 1 clears the old rows first, so a refresh replaces the
                                    // list rather than appending to it. The count comes from
                                    // getTeamCount, not from the list size. For example, 10 teams
                                    // with a count of 25 shows 25 and moves mPage to 2.
                                    if (mPage == 1) {
                                        mTeamCount.setText("参赛球队:" + listApiModel.getData().getTeamCount() + "支");
                                        mAdapter.clear();
                                    }
                                    mAdapter.addAll(listApiModel.getData().getTeamList());
                                    // The page only advances after a page with teams, so an empty
                                    // page is requested again on the next load.
                                    mPage ++;
                                }

                            }
                        }
                    }
                });
    }
    /**
     * Must be set before onLazyInitView starts the first request. Changing it later does not
     * reload the list until the next refresh.
     */
    public void setDivisionId(String divisionId) {
        mDivisionId = divisionId;
    }
    @Override
    public void onRefresh() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mPage = 1;
        loadData();
    }

}
