/*
 * Lists a team's members as a paged, pull-to-refresh list and serves as the view for a presenter.
 * The presenter loads pages and reports back through showPlayers, showNoMore, showRetry,
 * removePlayerAt and the other view callbacks. setTeamDetail must run before lazy init: while
 * teamDetail is null nothing is built, and the same call also hands the team to the presenter. The
 * team's player type sets the adapter's first mode and decides whether a hint is shown. When page
 * 1 arrives, the mode can change again if the signed-in user is the first or second member, and
 * that role is posted on the RxBus.
 */
package com.uf.publiclibrary.fragment.team;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.PlayerInfoEvent;
import com.uf.basiclibrary.event.RefreshPlayersEvent;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.DebouncedItemClickListener;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.team.TeamDetailBean;
import com.uf.beanlibrary.team.TeamPlayerInfoBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.TeamPlayerAdapter;
import com.uf.publiclibrary.contract.TeamDetailContract;
import com.uf.publiclibrary.presenter.TeamManagePresenterImpl;

import java.util.List;

/**
 * @Description : 球队成員
 */

public class TeamPlayersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TeamDetailContract.View2 {
    private EasyRecyclerView playersRecycler;
    TeamPlayerAdapter adapter;
    private LoadAndRetryManager loadService;
    private LoadingDialog loadingDialog;
    private TeamDetailContract.Presenter presenter;
    TeamDetailBean teamDetail;
    private TextView tipsView;

    public static TeamPlayersFragment newInstance() {
        return new TeamPlayersFragment();
    }

    @Override
    protected void init() {
        // The presenter is built here with this fragment as its view, and setupViews later passes
        // it to the adapter, so it has to exist before that.
        presenter = new TeamManagePresenterImpl(this);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_team_players;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // With no team detail, no views, dialog or load service are created, and no request is
        // made. The callbacks that use these objects depend on this setup having run.
        if (teamDetail!=null){
            setupViews();
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setLoadingText("请等待...");
            //绑定retry
            loadService = LoadAndRetryManager.bind(playersRecycler, new OnRetryListener() {
                @Override
                public void onRetry(View v) {
                    bindRetry(v);
                }
            });
            // Player types 2 and 3 show the hint text; any other value hides it.
            if (StringUtils.orDefault(teamDetail.getPlayerType()) == 2 || StringUtils.orDefault(teamDetail.getPlayerType()) == 3) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(getString(AppResources.StringRes.team_player_longclick));
            }else{
                tipsView.setVisibility(View.GONE);
            }
            loadService.showLoading();
            loadPlayers(false);
        }
    }

    private void setupViews() {
        tipsView = (TextView) rootView.findViewById(AppResources.IdRes.team_tips);
        playersRecycler = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.players_recycle);
        playersRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        playersRecycler.addItemDecoration(new DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line), 1, 0, 0));
        adapter = new TeamPlayerAdapter(getActivity(), presenter);
        // The first mode comes from the team's player type; onTeamReady and showPlayers can change
        // it later.
        adapter.setMode(StringUtils.orDefault(teamDetail.getPlayerType()));
        playersRecycler.setRefreshing(true);
        playersRecycler.setRefreshingColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.common_red));
        playersRecycler.setRefreshListener(this);

        adapter.setNoMore(AppResources.LayoutIds.view_nomore);
        adapter.setMore(AppResources.LayoutIds.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPlayers(true);
            }
        });
        // The header is a fixed layout, inflated without a parent, and needs no binding.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
                      @Override
                      public View onCreateView(ViewGroup parent) {
                          return LayoutInflater.from(getActivity()).inflate(AppResources.LayoutIds.team_player_header_view, null);
                      }

                      @Override
                      public void onBindView(View headerView) {

                      }
                  });

        adapter.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(int position) {
                // Positions outside 0 to adapter.getCount() are ignored, so no member is opened for them.
                if (position >= 0 && position < adapter.getCount()) {
                    TeamPlayerInfoBean teamPlayerInfoBean = adapter.getItem(position);
                    // Opens the member detail route for the tapped item, using that member's user
                    // id as the query value.
                    Routers.open(getActivity(),"uf://teamPlayerDetail?userId="+teamPlayerInfoBean.getUserId());
                }
            }
        });

        playersRecycler.setAdapter(adapter);

        // A RefreshPlayersEvent reloads from page 1 until the fragment is destroyed.
        RxBus.getInstance().observeEvent(RefreshPlayersEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<RefreshPlayersEvent>() {
                    @Override
                    protected void onEvent(RefreshPlayersEvent value) {
                        loadPlayers(false);
                    }
                });
    }

    @Override
    public void onTeamReady() {
        // Puts the adapter back in mode 1 and hides the hint, whatever the team's player type was.
        adapter.setMode(1);
        tipsView.setVisibility(View.GONE);
    }

    private int pageIndex = 1;

    /**
     * Same paging as elsewhere: loadMore increments pageIndex, anything else resets it to 1; the
     * presenter gets the resulting page number.
     */
    private void loadPlayers(boolean loadMore) {
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        this.presenter.loadPlayers(pageIndex);
    }


    public void bindRetry(View view) {
        view.findViewById(AppResources.IdRes.id_btn_retry)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPlayers(false);
                    }
                });
    }

    public void setTeamDetail(TeamDetailBean teamDetailBean) {
        if (teamDetailBean != null) {
            teamDetail = teamDetailBean;
            // A null argument is ignored, so any team set earlier is kept, both here and in the
            // presenter.
            this.presenter.saveTeam(teamDetailBean);
        }
    }


    @Override
    public void resetPage() {
        // Lets the presenter return paging to page 1 without starting a load.
        pageIndex = 1;
    }

    @Override
    public void removePlayerAt(int position) {
        // Removes by adapter position, as given by the presenter.
        this.adapter.remove(position);
    }

    @Override
    public void onRefresh() {
        loadPlayers(false);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    @Override
    public void showRetry() {
        loadService.showError();
    }

    @Override
    public void showNoMore() {
        // On page 1 this means the team has no members, so the empty view's text becomes a
        // team-dissolved message. On later pages load-more is stopped, and the no-more footer is
        // set again.
        if (pageIndex == 1) {
            TextView textView = (TextView) loadService.target.getEmptyView().findViewById(AppResources.IdRes.errorStateContentTextView);
            textView.setText("球队已解散");
            loadService.showEmpty();
        } else {
            adapter.stopMore();
            adapter.setNoMore(AppResources.LayoutIds.view_nomore);
        }
    }

    @Override
    public void showPlayers(List<TeamPlayerInfoBean> list) {
        //鉴权
        if (pageIndex == 1) {
            // A first page replaces the whole list; later pages skip this block and are only
            // appended.
            loadService.showContent();
            adapter.clear();
            // -1 means the signed-in user matched neither of the first two members, so no role
            // event is posted.
            int authority = -1;
            //角色判断(count>0 && (index 0 或者 index 1是自己)
            if (list.size() > 0) {
                // The first member's id is compared with the user id stored in preferences; an
                // empty stored id never matches.
                String leaderId = list.get(0).getUserId();
                String userId = new PreferenceHelper(getActivity(), "spName").getString("userId", "");
                if (!userId.equals("") && leaderId.equals(userId)) {
                    adapter.setMode(3);
                    authority = 3;
                }

                if (list.size() > 1) {
                    // A match on the second member takes precedence over the first, and both mode
                    // and authority come from that member's player type. Example: if the user is
                    // second with type 2, the mode and authority are 2.
                    String captainId = list.get(1).getUserId();
                    if (!userId.equals("") && captainId.equals(userId)) {
                        adapter.setMode(list.get(1).getPlayerType());
                        authority = list.get(1).getPlayerType();
                    }
                }

                if (authority != -1) {
                    // The event carries the first member's nickname together with the role found.
                    RxBus.getInstance().post(new PlayerInfoEvent(list.get(0).getNickname(), authority));
                }
            }
        }
        // Items are added for every page; on page 1 the list was cleared above, so they replace
        // the old ones.
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            // true shows the loading dialog and false dismisses it.
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (adapter != null) {
            // The adapter only exists after setupViews, hence the null check; its popups are
            // dismissed whenever this page stops being visible.
            adapter.dismissPopup();
        }
    }
}
