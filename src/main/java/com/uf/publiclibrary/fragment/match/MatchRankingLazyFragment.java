/*
 * Shows a match ranking with two tabs: a paged team ranking with sticky headers, and player stats
 * split into three boards for points, rebounds and assists. A presenter does the loading and calls
 * back into this view through loadSuccess, loadPlayerSuccess, loadPlayerError and showMessage.
 * initViews builds the views and the presenter. The first lazy show then requests player data and
 * team page 1. A toggle switches player stats between the current division and all divisions, the
 * latter by passing an empty division id. Group and division ids must be set before the first lazy
 * show.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.socks.library.KLog;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.match.MatchRankingAllBean;
import com.uf.beanlibrary.match.RankPlayerDataBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.MatchRankingAdapter;
import com.uf.publiclibrary.adapter.RankPlayerDataAdapter;
import com.uf.publiclibrary.constant.RankPlayerItemBean;
import com.uf.publiclibrary.contract.IMatchRankingContract;
import com.uf.publiclibrary.contract.presenters.MatchRankingPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class MatchRankingLazyFragment extends BaseFragment implements IMatchRankingContract.View, SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener {
    private View mContainer;
    private EasyRecyclerView mEasyRecyclerView, mPlayerEasyView;
    private MatchRankingAdapter mAdapter;
    private RankPlayerDataAdapter mPlayerAdapter;

    private TextView mSelectDivision, mTeamView, mPlayerView;
    private RelativeLayout mPlayerTipView;
    private LoadingAndRetryManager mLoadingAndRetryManager;

    /**
     * Sent only with player-data requests.
     */
    private String mGroupId;
    /**
     * Sent with every team-ranking request, and with player-data requests unless the all-divisions
     * scope is chosen.
     */
    private String mDivisionId;
    /**
     * Next team-ranking page to request; reset to 1 on refresh and advanced only after a non-empty
     * result.
     */
    private int page = 1;
    private IMatchRankingContract.Presenter mPresenter;
    private StickyHeaderDecoration decor;
    private int mPlayerType = 1; // 1代表显示本赛区球员数据（默认值）  2代表显示全部赛区球员数据


    public MatchRankingLazyFragment() {

    }

    public static MatchRankingLazyFragment newInstance() {
        return new MatchRankingLazyFragment();
    }

    /**
     * Read by onLazyInitView, onRefresh, onLoadMore and the division toggle, so set it before the
     * fragment is first shown.
     */
    public void setDivisionId(String divisionId) {
        mDivisionId = divisionId;
    }


    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_match_ranking;
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The presenter and views already exist: initViews ran when the view was created.
        super.onLazyInitView(savedInstanceState);
        // The state manager wraps the container holding both lists; its retry button only re-runs
        // onRefresh, which reloads the team ranking, not player data.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mContainer, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                final View retry_view = retryView.findViewById(R.id.id_btn_retry);
                retry_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            }
        });
        mLoadingAndRetryManager.showLoading();
        // Player data is requested once for the current division, then the team ranking's first
        // page.
        mPresenter.loadPlayerData(mGroupId, mDivisionId);
        onRefresh();
    }

    @Override
    protected void initViews() {
        mContainer = rootView.findViewById(R.id.container);
        mPresenter = new MatchRankingPresenterImpl(this, this);
        mTeamView = (TextView) rootView.findViewById(R.id.team_view);
        mPlayerView = (TextView) rootView.findViewById(R.id.player_view);
        mPlayerTipView = (RelativeLayout) rootView.findViewById(R.id.player_tip);
        // The team tab starts selected; its list is visible while the player list and tip row are
        // hidden.
        mTeamView.requestFocus();
        mTeamView.setSelected(true);
        mEasyRecyclerView = (EasyRecyclerView) rootView.findViewById(R.id.ranking_list);

        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerDecoration itemDecoration = new DividerDecoration(R.color.common_line, 0, 0, 0);
        mEasyRecyclerView.addItemDecoration(itemDecoration);
        mEasyRecyclerView.setRefreshingColorResources(R.color.common_red);
        mEasyRecyclerView.setRefreshListener(this);
        mAdapter = new MatchRankingAdapter(getActivity());
        // The adapter also provides the sticky section headers; this decoration is added after the
        // divider.
        decor = new StickyHeaderDecoration(mAdapter);
        mEasyRecyclerView.addItemDecoration(decor);
        mEasyRecyclerView.setAdapter(mAdapter);
        // Reaching the end of the team list calls this fragment's onLoadMore.
        mAdapter.setMore(R.layout.view_more, this);
        //初始化球员排行数据
        mPlayerEasyView = (EasyRecyclerView) rootView.findViewById(R.id.play_rank_list);
        mPlayerEasyView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPlayerAdapter = new RankPlayerDataAdapter(getContext());
        mPlayerEasyView.setAdapter(mPlayerAdapter);

        // Clicking the no-more or error footer calls resumeMore so load-more can run again.
        mAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {

            @Override
            public void onNoMoreShow() {

            }

            @Override
            public void onNoMoreClick() {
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
        //球队排行
        mTeamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching back to teams shows the empty view if no team rows have been loaded,
                // otherwise the content.
                if (mAdapter.getAllData().size() == 0) {
                    mLoadingAndRetryManager.showEmpty();
                } else {
                    mLoadingAndRetryManager.showContent();
                }

                mTeamView.setSelected(true);
                mPlayerView.setSelected(false);
                mPlayerTipView.setVisibility(View.INVISIBLE);
                mEasyRecyclerView.setVisibility(View.VISIBLE);
                mPlayerEasyView.setVisibility(View.GONE);
            }
        });
        //球员数据
        mPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player tab always shows content, since its adapter holds the three boards
                // even after a failed load.
                mLoadingAndRetryManager.showContent();
                mPlayerView.setSelected(true);
                mTeamView.setSelected(false);
                mPlayerTipView.setVisibility(View.VISIBLE);
                mEasyRecyclerView.setVisibility(View.GONE);
                mPlayerEasyView.setVisibility(View.VISIBLE);
            }
        });
        //切换本赛区/全部赛区的球员数据
        mSelectDivision = (TextView) rootView.findViewById(R.id.select_division);
        mSelectDivision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPlayerType 2 goes back to the current division, and 1 asks for all divisions
                // with an empty id. Each time the label is set to offer the other scope.
                if (mPlayerType == 2) {
                    mSelectDivision.setText("查看全部赛区");
                    mPlayerType = 1;
                    mPresenter.loadPlayerData(mGroupId, mDivisionId);
                } else if (mPlayerType == 1) {
                    mSelectDivision.setText("查看本赛区");
                    mPresenter.loadPlayerData(mGroupId, "");
                    mPlayerType = 2;
                }
            }
        });
    }

    @Override
    public void showMessage(String message) {
        Toast.showShort(getActivity(), message);
    }

    @Override
    public void loadSuccess(List<MatchRankingAllBean> beanList) {
        // Page 1 replaces the rows, and later pages append. Example: page 1 returns 20 rows, so
        // page becomes 2, and the next onLoadMore asks for page 2. An empty page 1 shows the empty
        // view and returns early without clearing the earlier rows.
        if (page == 1) {
            if (beanList.size() <= 0) {
                mLoadingAndRetryManager.showEmpty();
                return;
            }
            mLoadingAndRetryManager.showContent();
            mAdapter.clear();
            mAdapter.addAll(beanList);
        } else {
            mLoadingAndRetryManager.showContent();
            mAdapter.addAll(beanList);
        }
        // An empty later page leaves page unchanged, so the next load-more asks for the same page
        // again.
        if (beanList.size() > 0) {
            page++;
        }
    }

    @Override
    public void onRefresh() {
        // Only the team ranking is reloaded; player data is left as it is.
        page = 1;
        mPresenter.loadData(mDivisionId, page);
    }

    @Override
    public void onLoadMore() {
        KLog.e();
        mPresenter.loadData(mDivisionId, page);
    }

    /**
     * On failure the three boards are still listed, each with an empty list, so the player tab
     * keeps its headings.
     */
    @Override
    public void loadPlayerError() {
        mPlayerAdapter.clear();
        List<RankPlayerItemBean> datas = new ArrayList<>();
        datas.add(new RankPlayerItemBean("得分榜", "球队", "场均", "总分", new ArrayList<>()));
        datas.add(new RankPlayerItemBean("篮板榜", "球队", "场均", "总篮板", new ArrayList<>()));
        datas.add(new RankPlayerItemBean("助攻榜", "球队", "场均", "总助攻", new ArrayList<>()));
        mPlayerAdapter.addAll(datas);
        mPlayerAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadPlayerSuccess(RankPlayerDataBean bean) {
        mPlayerAdapter.clear();
        // The whole bean is handed to the adapter, while the rows are built from its three
        // per-game-average lists.
        mPlayerAdapter.setAllData(bean);
        List<RankPlayerItemBean> datas = new ArrayList<>();
        datas.add(new RankPlayerItemBean("得分榜", "球队", "场均", "总分", bean.getScoreListAvg()));
        datas.add(new RankPlayerItemBean("篮板榜", "球队", "场均", "总篮板", bean.getReboundListAvg()));
        datas.add(new RankPlayerItemBean("助攻榜", "球队", "场均", "总助攻", bean.getAssistListAvg()));
        mPlayerAdapter.addAll(datas);
        mPlayerAdapter.notifyDataSetChanged();
    }
}
