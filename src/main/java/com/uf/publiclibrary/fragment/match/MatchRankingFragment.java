/*
 * Shows a match's rankings on two tabs, a paged team ranking list and a player leaderboard, and
 * switches one shared loading overlay between loading, empty and content states. The caller sets
 * the division and match group ids before the view lazily initialises. At that point the player
 * data load and the first team page load both start through RankingPresenter. The presenter
 * answers through showRanking, showPlayerData, hideLoading and showError. The page field decides
 * whether a team batch replaces the list or is appended to it.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.match.MatchRankingAllBean;
import com.uf.beanlibrary.match.RankPlayerDataBean;
import com.uf.publiclibrary.AppResources.ColorRes;
import com.uf.publiclibrary.AppResources.IdRes;
import com.uf.publiclibrary.AppResources.LayoutIds;
import com.uf.publiclibrary.adapter.MatchRankingAdapter;
import com.uf.publiclibrary.adapter.RankPlayerAdapter;
import com.uf.publiclibrary.model.RankPlayerRow;
import com.uf.publiclibrary.mvp.contract.IRankingPresenter;
import com.uf.publiclibrary.mvp.contract.IRankingView;
import com.uf.publiclibrary.presenter.RankingPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事数据模块
 *
 */

public class MatchRankingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, com.jude.easyrecyclerview.a.e.f, IRankingView {

    /**
     * Wraps the container view, so whichever tab is visible shares the same loading, empty and
     * content overlay.
     */
    private LoadAndRetryManager loadingHelper;
    /**
     * Set through setDivisionId before lazy init. It is sent with every team ranking request and
     * with player requests while divisionMode is 1.
     */
    private String divisionId;
    private IRankingPresenter presenter;
    private MatchRankingAdapter teamAdapter;
    private RankPlayerAdapter playerAdapter;
    private EasyRecyclerView teamRankList;
    private com.jude.easyrecyclerview.b.c headerDecoration;
    private TextView teamTab;
    private TextView playerTab;
    private TextView divisionView;
    private RelativeLayout playerTip;
    private EasyRecyclerView playerRankList;
    private String matchGroupId;
    private View container;
    /**
     * Next team page to request. onRefresh resets it to 1, and showRanking advances it only after
     * a non-empty batch.
     */
    private int page = 1;
    /**
     * 1 means player data is filtered to divisionId, 2 means it is loaded with an empty division
     * id. The division label toggles between the two.
     */
    private int divisionMode = 1;

    /**
     * Takes no arguments, so setDivisionId and setMatchGroupId must be called before
     * onLazyInitView reads those fields.
     */
    public static MatchRankingFragment newInstance() {
        return new MatchRankingFragment();
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public void setMatchGroupId(String matchGroupId) {
        this.matchGroupId = matchGroupId;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_match_ranking;
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // Views and the presenter exist by now (initViews runs when the view is created), as the
        // presenter callbacks use the adapters.
        super.onLazyInitView(savedInstanceState);

        // The retry button runs onRefresh, which reloads only team page 1; player data is not
        // requested again.
        loadingHelper = LoadAndRetryManager.create(container, new OnRetryListener() {
            @Override
            public void setRetryEvent(View view) {
                view.findViewById(IdRes.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MatchRankingFragment.this.onRefresh();
                    }
                });
            }
        });
        loadingHelper.showLoading();

        // The player request runs alongside the team refresh below, and its result arrives through
        // showPlayerData or hideLoading.
        presenter.loadPlayerData(matchGroupId, divisionId);

        onRefresh();
    }

    @Override
    protected void initViews() {
        // The loading overlay is built on this view in onLazyInitView, so the lookup has to happen
        // here first.
        container = rootView.findViewById(IdRes.container);
        presenter = new RankingPresenter(MatchRankingFragment.this, this);

        teamTab = (TextView) rootView.findViewById(IdRes.team_view);
        playerTab = (TextView) rootView.findViewById(IdRes.player_view);
        playerTip = (RelativeLayout) rootView.findViewById(IdRes.player_tip);

        teamTab.requestFocus();
        teamTab.setSelected(true);
        teamRankList = (EasyRecyclerView) rootView.findViewById(IdRes.ranking_list);
        teamRankList.setLayoutManager(new LinearLayoutManager(getActivity()));
        com.jude.easyrecyclerview.b.a_2 divider = new com.jude.easyrecyclerview.b.a_2(ColorRes.common_line, 0, 0, 0);
        teamRankList.a(divider);
        teamRankList.setRefreshingColorResources(ColorRes.common_red);
        teamRankList.setRefreshListener(this);
        teamAdapter = new MatchRankingAdapter(getActivity());
        headerDecoration = new com.jude.easyrecyclerview.b.c(teamAdapter);
        teamRankList.a(headerDecoration);
        teamRankList.setAdapter(teamAdapter);
        // Registers this fragment with the view_more layout; its a() method below requests the
        // current value of page.
        teamAdapter.a(LayoutIds.view_more, this);

        playerRankList = (EasyRecyclerView) rootView.findViewById(IdRes.play_rank_list);
        playerRankList.setLayoutManager(new LinearLayoutManager(getActivity()));
        playerAdapter = new RankPlayerAdapter(MatchRankingFragment.this.getContext());
        playerRankList.setAdapter(playerAdapter);

        teamAdapter.a(LayoutIds.view_nomore, new com.jude.easyrecyclerview.a.e.h() {
            @Override
            public void a() {

            }

            @Override
            public void b() {
                teamAdapter.c();
            }
        });
        teamAdapter.a(LayoutIds.view_error, new com.jude.easyrecyclerview.a.e.c() {
            @Override
            public void a() {

            }

            @Override
            public void b() {
                teamAdapter.c();
            }
        });
        teamTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is shared with the player tab, so coming back restores empty or
                // content depending on whether the team adapter holds any items.
                if (teamAdapter.k().size() == 0) {
                    loadingHelper.showEmpty();
                } else {
                    loadingHelper.showContent();
                }
                teamTab.setSelected(true);
                playerTab.setSelected(false);
                playerTip.setVisibility(View.INVISIBLE);
                teamRankList.setVisibility(View.VISIBLE);
                playerRankList.setVisibility(View.GONE);
            }
        });
        playerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always shows content, which clears any empty or loading state the team list left
                // on the shared overlay.
                loadingHelper.showContent();
                playerTab.setSelected(true);
                teamTab.setSelected(false);
                playerTip.setVisibility(View.VISIBLE);
                teamRankList.setVisibility(View.GONE);
                playerRankList.setVisibility(View.VISIBLE);
            }
        });

        divisionView = (TextView) rootView.findViewById(IdRes.select_division);
        divisionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label names what the next tap will do. In mode 1 it reads "view all
                // divisions", and a tap loads with an empty division id, switches to mode 2 and
                // changes the label to "view this division".
                if (divisionMode == 2) {
                    divisionView.setText("查看全部赛区");
                    divisionMode = 1;
                    presenter.loadPlayerData(matchGroupId, divisionId);
                } else if (divisionMode == 1) {
                    divisionView.setText("查看本赛区");
                    presenter.loadPlayerData(matchGroupId, "");
                    divisionMode = 2;
                }
            }
        });
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(getActivity(), error);
    }

    @Override
    public void showRanking(List<MatchRankingAllBean> rankings) {
        // Page 1 with data calls h() and then a(rankings), and page 1 without data shows the empty
        // state. Later pages only call a(rankings).
        if (page == 1) {
            if (rankings.size() > 0) {
                loadingHelper.showContent();
                teamAdapter.h();
                teamAdapter.a(rankings);
            } else {
                loadingHelper.showEmpty();
            }
        } else {
            loadingHelper.showContent();
            teamAdapter.a(rankings);
        }
        // For example, a first batch of 20 moves page to 2, and an empty later batch leaves it at
        // 2, so the next load-more asks for the same page again.
        if (rankings.size() > 0) {
            page++;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes showRanking treat the reply as a first page rather than appending
        // it.
        page = 1;
        presenter.loadRanking(divisionId, page);
    }

    @Override
    public void a() {
        com.c.a.a_2.b();
        // Requests whatever page showRanking last advanced to.
        presenter.loadRanking(divisionId, page);
    }

    @Override
    public void hideLoading() {
        // Rebuilds the player table as three leaderboard sections (points, rebounds, assists) with
        // empty player lists, so the section headers stay visible without data.
        playerAdapter.h();
        List<RankPlayerRow> rankPlayerRows = new ArrayList<>();
        rankPlayerRows.add(new RankPlayerRow("得分榜", "球队", "场均", "总分", new ArrayList<>()));
        rankPlayerRows.add(new RankPlayerRow("篮板榜", "球队", "场均", "总篮板", new ArrayList<>()));
        rankPlayerRows.add(new RankPlayerRow("助攻榜", "球队", "场均", "总助攻", new ArrayList<>()));
        playerAdapter.a(rankPlayerRows);
        playerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPlayerData(RankPlayerDataBean rankPlayerDataBean) {
        playerAdapter.h();
        // Each section gets the matching per-game average list from the bean, always in the order
        // points, rebounds, assists.
        playerAdapter.setData(rankPlayerDataBean);
        List<RankPlayerRow> rankPlayerRows = new ArrayList<>();
        rankPlayerRows.add(new RankPlayerRow("得分榜", "球队", "场均", "总分", rankPlayerDataBean.getScoreListAvg()));
        rankPlayerRows.add(new RankPlayerRow("篮板榜", "球队", "场均", "总篮板", rankPlayerDataBean.getReboundListAvg()));
        rankPlayerRows.add(new RankPlayerRow("助攻榜", "球队", "场均", "总助攻", rankPlayerDataBean.getAssistListAvg()));
        playerAdapter.a(rankPlayerRows);
        playerAdapter.notifyDataSetChanged();
    }

}
