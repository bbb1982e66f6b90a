/*
 * Shows a paged list of teams for one division, fetched from the API with the saved token and the
 * division id set through setDivisionId. onLazyInitView shows a loading state and calls onRefresh,
 * which resets page to 1 and calls loadTeams. Pull-to-refresh, the retry button and the footers
 * also call loadTeams. Each reply goes to handleTeamList, which picks the empty, content or retry
 * state and advances page only after a non-empty result. Tapping a row opens TeamDetailFragment
 * through the parent fragment.
 */
package com.uf.publiclibrary.fragment.match;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.auth.TokenManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchTeamBean;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.MyTeamAdapter2;

import java.util.List;

/**
 * 赛事队伍
 */

public class MatchTeamsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static MatchTeamsFragment newInstance() {
        return new MatchTeamsFragment();
    }

    private EasyRecyclerView recyclerView;
    private MyTeamAdapter2 adapter;

    private LoadAndRetryManager loadService;
    private View lineView;
    /**
     * The next page to request. It starts at 1, is reset by onRefresh, and grows only after a
     * non-empty page: page 1 with 10 teams makes it 2, and an empty page 2 leaves it at 2.
     */
    private int page = 1;

    private String divisionId;

    private TextView teamCountView;

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_match_teams;
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Wraps recyclerView, so initViews must already have run. The retry view's button is bound
        // when that view is created.
        loadService = LoadAndRetryManager.generate(recyclerView, new OnRetryListener() {   //目标view
            @Override
            public void onRetryViewCreated(View v) {
                bindRetryButton(v);
            }
        });
        loadService.showLoading();
        // Goes through onRefresh so the first request also starts from page 1.
        onRefresh();
    }

    @Override
    protected void initViews() {
        lineView = rootView.findViewById(AppResources.IdRes.line);
        teamCountView = (TextView) rootView.findViewById(AppResources.IdRes.team_count);

        recyclerView = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.teams_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.a(new com.jude.easyrecyclerview.b.a_2(getResources().getColor(AppResources.ColorRes.common_line),
                1, 0, 0));
        // A pull-to-refresh gesture calls onRefresh on this fragment.
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.common_red));
        adapter = new MyTeamAdapter2(getActivity());
        recyclerView.setAdapter(adapter);

        // The load-more footer and a click on the no-more footer ask for the current page again,
        // which is still the last one that came back empty; merely showing the no-more footer
        // does not.
        adapter.a(AppResources.LayoutIds.view_more, new com.jude.easyrecyclerview.a.e.f() {
            @Override
            public void a() {
                loadTeams();
            }
        });

        adapter.a(AppResources.LayoutIds.view_nomore, new com.jude.easyrecyclerview.a.e.h() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
                loadTeams();
            }
        });
        adapter.a(new com.jude.easyrecyclerview.a.e.d() {
            @Override
            public void a(int i) {
                // The row item is cast to MyTeamBean, so the adapter must hold only that type.
                MyTeamBean teamBean = (MyTeamBean) adapter.e(i);
                // The bundle carries the team's id, name and picture together with this fragment's
                // divisionId. The parent fragment must be of the type it is cast to, or the tap
                // throws ClassCastException.
                Bundle bundle = new Bundle();
                bundle.putString("teamId", teamBean.getTeamId());
                bundle.putString("divisionId", divisionId);
                bundle.putString("teamName", teamBean.getTeamName());
                bundle.putString("teamPic", teamBean.getTeamPic());
                ((me.yokeyword.fragmentation.d) getParentFragment()).start(TeamDetailFragment.newInstance(bundle));
            }
        });
    }

    public void bindRetryButton(View view) {
        view.findViewById(AppResources.IdRes.id_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTeams();
            }
        });
    }

    /**
     * Requests the current page for the current divisionId. The reply is cast to
     * ApiModel<MatchTeamBean> in onNext.
     */
    private void loadTeams() {
        HttpManager.getInstance().getApiService()
                .getMatchTeamList(TokenManager.getToken(), divisionId, Integer.valueOf(page))
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .b(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleTeamList((ApiModel<MatchTeamBean>) o);
                    }

                    @Override
                    protected void onApiError(ApiException exception) {
                        // Any API error switches to the retry view, even if content was showing.
                        // page is unchanged, so a retry asks for the same page.
                        loadService.showRetry();
                        ToastUtils.show(getActivity(), exception.getDisplayMessage());
                    }

                    public void handleTeamList(ApiModel<MatchTeamBean> model) {
                        // If the data or the team list is null, nothing changes: the state view
                        // and page stay as they were.
                        if (model.getData() != null && model.getData().getTeamList() != null) {
                            List<MyTeamBean> datas = model.getData().getTeamList();
                            if (datas.size() <= 0) {    //没有数据
                                // Only an empty first page hides the divider and shows the empty
                                // state. An empty later page leaves the list as it is.
                                if (page == 1) {
                                    lineView.setVisibility(View.GONE);
                                    loadService.showEmpty();
                                }
                                adapter.a(datas);
                            } else {
                                lineView.setVisibility(View.VISIBLE);
                                loadService.showContent();
                                if (page == 1) { // 第一页，先刷新
                                    // The label uses the server's team count, not the list size: a
                                    // count of 12 gives "参赛球队:12支".
                                    teamCountView.setText("参赛球队:" + model.getData().getTeamCount() + "支");
                                    adapter.h();
                                }
                                adapter.a(model.getData().getTeamList());
                                // Advanced only here, so the next load asks for the following
                                // page.
                                page += 1;
                            }
                        }
                    }
                });
    }

    public void setDivisionId(String divisionId) {
        // Only stores the id. Requests made later use it, but setting it does not reload the list.
        this.divisionId = divisionId;
    }

    @Override
    public void onRefresh() {
        // Starting again at page 1 makes the page-1 branches run: the count label and the empty
        // state.
        page = 1;
        loadTeams();
    }
}
