/*
 * Lets the user search teams by keyword and then pick one match record of a chosen team, handing
 * the picked record back to the fragment that started this one. Two lists share the screen. The
 * team list shows first, and tapping a team asks the presenter for that team's match list. The
 * presenter's callbacks (showTeams, showAgainstList, showError) fill the adapters, close the
 * loading dialog and switch which list is visible. searchType records which list is active so the
 * shared load-more callback pages the right one, while teamPage and againstPage hold each list's
 * page and are reset to 1 for a new query.
 */
package com.uf.publiclibrary.fragment.video;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.team.SearchTeamInfoBean;
import com.uf.beanlibrary.team.TeamAgainstListBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.SearchTeamAdapter;
import com.uf.publiclibrary.adapter.TeamAgainstAdapter;
import com.uf.publiclibrary.contract.TeamSearchContract;
import com.uf.publiclibrary.presenter.TeamPresenter;

import java.util.List;

public class TeamAgainstSearchFragment extends SwipeBackBaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener,
        TeamSearchContract.View2 {
    private ImageView backButton;
    private RelativeLayout searchBar;
    private EditText keywordInput;
    private TextView searchButton;
    private ImageView clearButton;
    private EasyRecyclerView teamRecycle, againstRecycle;
    private SearchTeamAdapter teamAdapter;
    private TeamAgainstAdapter againstAdapter;

    /**
     * Both counters start at 1, and a value of 1 when results arrive tells showTeams or
     * showAgainstList to clear the adapter first instead of appending.
     */
    private int teamPage = 1;
    private int againstPage = 1;
    private TeamSearchContract.Presenter presenter;
    /**
     * 0 before any search, 1 while the team list is being paged and 2 while a team's match list
     * is; onLoadMore ignores any other value.
     */
    private int searchType;
    /**
     * Kept so that later pages of the match list are requested for the same team that was tapped.
     */
    private String selectedTeamId;

    private LoadingDialog loadingDialog;

    public static TeamAgainstSearchFragment newInstance() {
        return new TeamAgainstSearchFragment();
    }


    @Override
    protected void init() {
        // The presenter reports back through showTeams, showAgainstList and showError, which this
        // fragment implements.
        presenter = new TeamPresenter(this, this);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_video_team_against;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(_mActivity);
        loadingDialog.setLoadingText("加载中...");

        backButton = rootView.findViewById(AppResources.IdRes.icon_back);
        searchBar = rootView.findViewById(AppResources.IdRes.search_view);
        keywordInput = rootView.findViewById(AppResources.IdRes.input_key);
        searchButton = rootView.findViewById(AppResources.IdRes.search_text);
        clearButton = rootView.findViewById(AppResources.IdRes.clear_icon);
        teamRecycle = rootView.findViewById(AppResources.IdRes.search_teams);
        againstRecycle = rootView.findViewById(AppResources.IdRes.search_teams_aginst);
        teamRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        teamRecycle.addItemDecoration(new DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line),1,0,0));
        againstRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        againstRecycle.addItemDecoration(new DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line),1,0,0));

        teamAdapter = new SearchTeamAdapter(_mActivity);
        teamRecycle.setAdapter(teamAdapter);
        teamRecycle.setEmptyView(AppResources.LayoutIds.item_empty_view);
        // Both adapters register this fragment as their load-more listener, so onLoadMore has to
        // tell them apart by searchType.
        teamAdapter.setMore(AppResources.LayoutIds.view_more, this);

        againstAdapter = new TeamAgainstAdapter(_mActivity);
        againstRecycle.setAdapter(againstAdapter);
        againstRecycle.setEmptyView(AppResources.LayoutIds.item_empty_view);
        againstAdapter.setMore(AppResources.LayoutIds.view_more, this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        searchBar.setBackgroundResource(AppResources.DrawableRes.home_search_header_bg);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                teamRecycle.setVisibility(View.VISIBLE);
                againstRecycle.setVisibility(View.GONE);
                // A new keyword search always restarts at page 1 of the team list and points
                // paging at the team list.
                teamPage = 1;
                searchType = 1;
                searchTeams();
            }
        });

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds text.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which also hides the clear
                // icon.
                keywordInput.setText("");
            }
        });

        teamAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //搜索对抗的队伍
                searchType = 2;
                againstPage = 1;
                // The dialog is shown here because searchAgainst does not show it itself;
                // showAgainstList or showError dismisses it.
                loadingDialog.show();
                selectedTeamId = teamAdapter.getItem(position).getTeamId();
                searchAgainst();
            }
        });


        againstAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //选中某场对抗
                TeamAgainstListBean bean = againstAdapter.getItem(position);
                Bundle bundle = new Bundle();
                // The caller reads the chosen match from the "against" key of the result bundle.
                bundle.putSerializable("against", bean);
                setFragmentResult(RESULT_OK, bundle);
                pop();
            }
        });


        // Starting state: only the team list is visible until a team is tapped and its matches
        // arrive.
        teamRecycle.setVisibility(View.VISIBLE);
        againstRecycle.setVisibility(View.GONE);
    }


    private void searchTeams() {
        // The keyword is trimmed, so input of only spaces counts as empty and sends no request.
        String keyword = keywordInput.getText().toString().trim();
        if (StringUtils.isEmpty(keyword)) {
            showToast("请输入搜索关键字");
            return;
        }
        loadingDialog.show();
        presenter.searchTeams(keyword, teamPage);
    }

    private void searchAgainst() {
        presenter.loadTeamAgainstList(selectedTeamId, againstPage);
    }

    @Override
    protected void initDataBind() {

    }


    public void showToast(String msg) {
        ToastUtils.show(getActivity(), msg);
    }


    @Override
    public void onLoadMore() {
        // For example, after a team search searchType is 1, so scrolling to the end raises
        // teamPage from 1 to 2 and asks for page 2 with the same keyword.
        switch (searchType) {
            case 1:
                teamPage++;
                searchTeams();
                break;
            case 2:
                againstPage++;
                searchAgainst();
                break;
        }
    }

    @Override
    public void showError(String msg) {
        loadingDialog.dismiss();
        ToastUtils.show(getActivity(), msg);
    }

    @Override
    public void showTeams(List<SearchTeamInfoBean> teams) {
        // Page 1 clears both adapters, so a fresh team search also drops a match list left from an
        // earlier team pick.
        if (teamPage == 1) {
            againstAdapter.clear();
            teamAdapter.clear();
        }
        teamAdapter.addAll(teams);
        loadingDialog.dismiss();
    }

    @Override
    public void showAgainstList(List<TeamAgainstListBean> data) {
        // The lists switch only when match data arrives, so after an error the team list stays on
        // screen.
        teamRecycle.setVisibility(View.GONE);
        againstRecycle.setVisibility(View.VISIBLE);
        if (againstPage == 1) {
            againstAdapter.clear();
        }
        againstAdapter.addAll(data);
        loadingDialog.dismiss();
    }


    @Override
    public boolean onBackPressedSupport() {
        exitPage();
        // exitPage has already popped, so the back press is consumed here.
        return true;
    }

    /**
     * Leaving without a pick still reports RESULT_OK, but with an empty bundle, so the caller has
     * to check for the "against" key.
     */
    private void exitPage() {
        setFragmentResult(RESULT_OK, new Bundle());
        pop();
    }
}
