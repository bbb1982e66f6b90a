/*
 * Runs a two-step picker: a keyword search fills the player list, tapping a player loads that
 * player's against list into a second list, and tapping an entry returns it. Requests go out
 * through the presenter, and results come back through the View2 callbacks showPlayers,
 * showAgainstList and showError. searchMode records which list is active, so onLoadMore pages the
 * right one; it stays 0 until the first search or pick, and until then load-more does nothing.
 * Each page counter is reset to 1 on a new search or pick, and the show callbacks clear the
 * adapter only for page 1, so later pages append.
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
import com.uf.beanlibrary.team.PlayerAgainstListBean;
import com.uf.beanlibrary.team.SearchPlayerInfoBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.PlayerAgainstAdapter;
import com.uf.publiclibrary.adapter.SearchPlayerAdapter;
import com.uf.publiclibrary.contract.PlayerSearchContract;
import com.uf.publiclibrary.presenter.PlayerPresenter;

import java.util.List;

public class PlayerAgainstSearchFragment extends SwipeBackBaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener, PlayerSearchContract.View2 {

    private EasyRecyclerView searchPlayersRecycler;
    private EasyRecyclerView playerAgainstRecycler;
    private ImageView iconBack;
    private RelativeLayout searchView;
    private EditText inputKey;
    private TextView searchText;
    private ImageView clearIcon;
    private SearchPlayerAdapter searchPlayerAdapter;
    private PlayerAgainstAdapter playerAgainstAdapter;
    private PlayerSearchContract.Presenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * Page number of the keyword search, starting at 1; onLoadMore increments it in mode 1.
     */
    private int searchPage = 1;
    /**
     * Set to 1 by the search button and to 2 by a player tap; onLoadMore switches on it.
     */
    private int searchMode;
    /**
     * User id of the picked player, kept so that later against pages query the same player.
     */
    private String userId;
    /**
     * Page number of the against list, reset to 1 for each picked player.
     */
    private int againstPage = 1;
    /**
     * Nickname of the picked player, returned under "name" with the chosen against entry.
     */
    private String nickName;

    public static PlayerAgainstSearchFragment newInstance() {
        return new PlayerAgainstSearchFragment();
    }

    @Override
    protected void init() {
        // The fragment is passed as both constructor arguments, and the presenter reports back
        // through this fragment's View2 methods.
        presenter = new PlayerPresenter(this, this);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_video_player_against;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(_mActivity);
        loadingDialog.setLoadingText("加载中...");
        iconBack = rootView.findViewById(AppResources.IdRes.icon_back);
        searchView = rootView.findViewById(AppResources.IdRes.search_view);
        inputKey = rootView.findViewById(AppResources.IdRes.input_key);
        searchText = rootView.findViewById(AppResources.IdRes.search_text);
        clearIcon = rootView.findViewById(AppResources.IdRes.clear_icon);
        searchPlayersRecycler = rootView.findViewById(AppResources.IdRes.search_teams);
        playerAgainstRecycler = rootView.findViewById(AppResources.IdRes.search_teams_aginst);
        searchPlayersRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchPlayersRecycler.addItemDecoration(new DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line),
                1,
                0, 0));
        playerAgainstRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        playerAgainstRecycler.addItemDecoration(new DividerDecoration(getResources().getColor(AppResources.ColorRes.common_line),
                1,
                0, 0));
        searchPlayerAdapter = new SearchPlayerAdapter(_mActivity);
        searchPlayersRecycler.setAdapter(searchPlayerAdapter);
        searchPlayersRecycler.setEmptyView(AppResources.LayoutIds.item_empty_view);
        // Both adapters register this fragment as load-more listener, and onLoadMore uses
        // searchMode to decide which list actually advances.
        searchPlayerAdapter.setMore(AppResources.LayoutIds.view_more, this);
        playerAgainstAdapter = new PlayerAgainstAdapter(_mActivity);
        playerAgainstRecycler.setAdapter(playerAgainstAdapter);
        playerAgainstRecycler.setEmptyView(AppResources.LayoutIds.item_empty_view);
        playerAgainstAdapter.setMore(AppResources.LayoutIds.view_more, this);
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        searchView.setBackgroundResource(AppResources.DrawableRes.home_search_header_bg);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search shows the player list again, and it resets the page and mode so
                // that showPlayers clears the old results.
                hideSoftInput();
                searchPlayersRecycler.setVisibility(View.VISIBLE);
                playerAgainstRecycler.setVisibility(View.GONE);
                searchPage = 1;
                searchMode = 1;
                searchPlayers();
            }
        });
        inputKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds text.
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
            public void onClick(View v) {
                inputKey.setText("");
            }
        });
        searchPlayerAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Switches load-more to the against list and restarts it at page 1 for this
                // player.
                searchMode = 2;
                againstPage = 1;
                // The dialog is shown here because loadPlayerAgainst does not show it;
                // showAgainstList or showError dismisses it.
                loadingDialog.showLoading();
                userId = searchPlayerAdapter.getItem(position).getUserId();
                nickName = searchPlayerAdapter.getItem(position).getNickName();
                String userImg = searchPlayerAdapter.getItem(position).getUserImg();
                // Hands the player's name and image to the against adapter before its rows load.
                playerAgainstAdapter.setInfo(nickName, userImg);
                loadPlayerAgainst();
            }
        });
        playerAgainstAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The chosen entry is returned serialized under "against", together with the
                // player's nickname, and then the fragment pops.
                PlayerAgainstListBean bean = playerAgainstAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("against", bean);
                bundle.putString("name", nickName);
                setFragmentResult(RESULT_OK, bundle);
                pop();
            }
        });
        // This listener replaces the one set above, so the back icon ends in exitWithoutSelection
        // and returns an empty bundle.
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithoutSelection();
            }
        });
        // The screen opens on the player list, and the against list stays hidden until a player's
        // results arrive.
        searchPlayersRecycler.setVisibility(View.VISIBLE);
        playerAgainstRecycler.setVisibility(View.GONE);
    }

    private void searchPlayers() {
        String keyword = inputKey.getText().toString().trim();
        // An empty or whitespace-only keyword sends no request and only shows a toast, so the
        // loading dialog is never opened.
        if (StringUtils.isEmpty(keyword)) {
            showToast("请输入搜索关键字");
        } else {
            loadingDialog.showLoading();
            presenter.searchPlayers(keyword, searchPage);
        }
    }

    private void loadPlayerAgainst() {
        presenter.loadPlayerAgainstList(userId, againstPage);
    }

    @Override
    protected void initDataBind() {

    }

    public void showToast(String tip) {
        ToastUtils.showToast(getActivity(), tip);
    }

    @Override
    public void onLoadMore() {
        // Mode 1 pages the keyword search and mode 2 pages the against list; with mode 0, before
        // any action, the call is ignored.
        switch (searchMode) {
            case 1:
                searchPage++;
                searchPlayers();
                break;
            case 2:
                againstPage++;
                loadPlayerAgainst();
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(String tip) {
        loadingDialog.dismissLoading();
        ToastUtils.showToast(getActivity(), tip);
    }

    @Override
    public void showPlayers(List<SearchPlayerInfoBean> players) {
        // On page 1 the adapter is cleared before adding. For example, a new search with
        // searchPage 1 replaces the list, while load-more at page 2 appends.
        if (searchPage == 1) {
            searchPlayerAdapter.clear();
        }
        searchPlayerAdapter.addAll(players);
        loadingDialog.dismissLoading();
    }

    @Override
    public void showAgainstList(List<PlayerAgainstListBean> list) {
        if (againstPage == 1) {
            playerAgainstAdapter.clear();
        }
        // The lists swap only when against results arrive, so after showError the player list
        // stays visible.
        searchPlayersRecycler.setVisibility(View.GONE);
        playerAgainstRecycler.setVisibility(View.VISIBLE);
        playerAgainstAdapter.addAll(list);
        loadingDialog.dismissLoading();
    }

    /**
     * Returns RESULT_OK with an empty bundle, so the caller finds neither "against" nor "name".
     */
    private void exitWithoutSelection() {
        Bundle bundle = new Bundle();
        setFragmentResult(RESULT_OK, bundle);
        pop();
    }

    @Override
    public boolean onBackPressedSupport() {
        exitWithoutSelection();
        // exitWithoutSelection has already popped, so the back press is consumed here.
        return true;
    }
}
