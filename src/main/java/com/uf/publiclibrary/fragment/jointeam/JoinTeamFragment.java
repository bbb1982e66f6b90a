/*
 * Lists teams through MyTeamPresenter, filtered by the trimmed search keyword, with
 * pull-to-refresh, a load-more footer and a retry view for the first load. Every load goes through
 * loadTeams, which moves the shared page counter before asking the presenter. The presenter
 * answers through the MyTeamContract.View2 callbacks: type 1 drives the page-level loading, empty
 * and retry states, and any other type mainly closes the loading dialog. The page counter then
 * decides whether results replace or extend the list. Tapping a row opens the team's detail route,
 * and showTeam posts a team on RxBus and swaps this screen for SelectLocationFragment.
 */
package com.uf.publiclibrary.fragment.jointeam;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.event.MyTeamHolderB;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.MyTeamAdapter;
import com.uf.publiclibrary.contract.MyTeamContract;
import com.uf.publiclibrary.presenter.MyTeamPresenter;

import java.util.List;

public class JoinTeamFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyTeamContract.View2 {
    private ImageView backIcon;
    private TextView titleView;
    private RelativeLayout searchView;
    private ImageView searchIcon;
    private EditText keyInput;
    private ImageView clearIcon;
    private EasyRecyclerView teamsRecycler;
    private LoadAndRetryManager loadRetryView;
    private LoadingDialog loadingDialog;
    private TextView searchText;
    MyTeamAdapter teamAdapter;

    /**
     * Current page: reset to 1 for fresh loads and incremented for load-more. The callbacks read
     * it to choose between replacing and appending.
     */
    private Integer page = 1;

    private MyTeamContract.Presenter presenter;

    public static JoinTeamFragment newInstance() {
        return new JoinTeamFragment();
    }

    @Override
    protected void init() {
        // The presenter receives this fragment as its View2 and is also handed to the adapter in
        // initViews.
        presenter = new MyTeamPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_jointeam;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...");
        teamsRecycler = (EasyRecyclerView) rootView.findViewById(AppResources.IdRes.teams_recy);
        backIcon = (ImageView) rootView.findViewById(AppResources.IdRes.back_icon);
        titleView = (TextView) rootView.findViewById(AppResources.IdRes.title);
        searchView = (RelativeLayout) rootView.findViewById(AppResources.IdRes.search_view);
        searchIcon = (ImageView) rootView.findViewById(AppResources.IdRes.search_icon);
        keyInput = (EditText) rootView.findViewById(AppResources.IdRes.input_key);
        clearIcon = (ImageView) rootView.findViewById(AppResources.IdRes.clear_icon);
        searchText = (TextView) rootView.findViewById(AppResources.IdRes.search_text);

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search shows the dialog and reloads from page 1 with the current keyword; the
                // dialog is dismissed in the callbacks' non-type-1 branches.
                loadingDialog.show();
                loadTeams(false, true);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // The recycler starts in the refreshing state; the first load is triggered from
        // onViewCreated.
        teamsRecycler.setRefreshing(true);
        teamsRecycler.setRefreshingColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.common_red));
        teamsRecycler.setRefreshListener(this);

        teamsRecycler.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line), 1, 0, 0));
        teamsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        teamAdapter = new MyTeamAdapter(getActivity(), this, presenter);
        teamsRecycler.setAdapter(teamAdapter);
        teamAdapter.setNoMore(AppResources.LayoutIds.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                teamAdapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                teamAdapter.resumeMore();
            }
        });
        teamAdapter.setMore(AppResources.LayoutIds.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reaching the load-more footer requests the next page with the same keyword.
                loadTeams(true, false);
            }
        });
        teamAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The route's teamId comes from the bean of the tapped row.
                Routers.open(getActivity(), "uf://teamdetail?teamId=" + teamAdapter.getItem(i).getTeamId());
            }
        });

        keyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the keyword field has text; clearing the
                // field does not reload the list by itself.
                if (s.length() != 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyInput.setText("");
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wraps teamsRecycler, which must already be bound by initViews, with loading, retry and
        // empty views; the retry view is wired through setRetryListener.
        loadRetryView = new LoadAndRetryManager(teamsRecycler, new OnRetryListener() {
            @Override
            public void setRetryEvent(View view) {
                setRetryListener(view);
            }
        });
        // The first fetch loads page 1 without the dialog, while the loading view covers the list.
        loadRetryView.showLoading();
        loadTeams(false, false);
    }

    /**
     * The retry layout must contain id_btn_retry; tapping it reloads page 1 without the dialog.
     */
    public void setRetryListener(View view) {
        view.findViewById(AppResources.IdRes.id_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTeams(false, false);
            }
        });
    }

    private void loadTeams(boolean more, boolean showLoading) {
        if (more) {
            // The counter moves before the request, so the callbacks see the page they answer. For
            // example, after the first load and three load-mores, the request and the callbacks
            // both use page 4.
            page++;
        } else {
            page = 1;
        }
        presenter.loadTeams(keyInput.getText().toString().trim(), page, showLoading);
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onTeamLoadFailed(int type) {
        // Type 1 failures show the retry view; other failures only close the dialog and leave the
        // list unchanged.
        if (type == 1) {
            loadRetryView.showRetry();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onTeamListEmpty(int type) {
        if (type == 1) {
            // An empty page after the first marks the end of the list, so load-more stops and the
            // no-more footer appears; an empty first page shows the empty view.
            if (page != 1) {
                teamAdapter.stopMore();
                teamAdapter.setNoMore(AppResources.LayoutIds.view_nomore);
            } else {
                loadRetryView.showEmpty();
            }
        } else {
            loadingDialog.dismiss();
            // For other types, an empty result clears the list, so rows from the previous search
            // disappear.
            teamAdapter.clear();
        }
    }

    @Override
    public void showTeams(int type, List<MyTeamBean> teams) {
        if (type == 1) {
            loadRetryView.showContent();
        } else {
            loadingDialog.dismiss();
        }
        // Page 1 replaces the list and later pages append; for example, page 2 adds its teams
        // below those of page 1.
        if (page == 1) {
            teamAdapter.clear();
        }
        teamAdapter.addAll(teams);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void showTeam(MyTeamBean team) {
        // The team is posted on RxBus before navigating. startWithPop then removes this screen as
        // the location screen opens for the same team id.
        RxBus.getInstance().post(new MyTeamHolderB(team));

        Bundle args = new Bundle();
        args.putString("teamId",team.getTeamId());
        startWithPop(SelectLocationFragment.newInstance(args));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 without the dialog.
        loadTeams(false, false);
    }
}
