/*
 * A search screen that first shows saved history keys in a three-column grid. After a query it
 * replaces them with one list that mixes match and team results. The fragment is the view side of
 * a presenter created in init: it passes searches, history loading and clearing to that presenter,
 * which answers through setHistoryAdapter, setHistoryEmpty, showRetry and setSearchResultView. A
 * LoadingAndRetryManager wrapped around the container switches between loading, content, empty and
 * retry states. It is created in onViewCreated, which also starts the history load. Tapping a
 * result opens a router URL for a match group or a team.
 */
package com.uf.library.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnLoadingAndRetryListener;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.home.SearchMatchBean;
import com.uf.beanlibrary.home.SearchTeamBean;
import com.uf.library.R;
import com.uf.library.adapter.SearchHistoryAdapter;
import com.uf.library.adapter.SearchMatchAdapter;
import com.uf.library.contract.ISearchContract;
import com.uf.library.contract.presenter.SearchPresenterImpl;

import java.util.List;

public class SearchFragment extends SwipeBackBaseFragment implements ISearchContract.View {

    private RelativeLayout mSearchView;
    private ImageView mSearchIcon;
    private TextView mSearchText;
    private EditText mInputKey;
    private View mSearchHistoryView,mContainer;
    /**
     * search_teams holds the mixed result list, which includes matches as well as teams.
     */
    private EasyRecyclerView search_history_recycler, search_teams;
    private ISearchContract.Presenter mPresenter;
    private View mMatchView, mSearchResultView;
    /**
     * Assigned only in onViewCreated, yet search() and the state callbacks below dereference it,
     * so they depend on onViewCreated having already run.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private ImageView mIconBack;
    private TextView mClearHistoryView;
    private ImageView mClearIcon;

    public static SearchFragment newInstance(){
        return new SearchFragment();
    }

    @Override
    protected void init() {
        mPresenter = new SearchPresenterImpl(getActivity(),this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initViews() {
        mIconBack = (ImageView) rootView.findViewById(R.id.icon_back);
        mSearchView = (RelativeLayout) rootView.findViewById(R.id.search_view);
        mSearchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        mInputKey = (EditText) rootView.findViewById(R.id.input_key);
        mSearchText = (TextView) rootView.findViewById(R.id.search_text);
        mClearIcon = (ImageView) rootView.findViewById(R.id.clear_icon);
        mContainer = rootView.findViewById(R.id.container);
        mSearchHistoryView = rootView.findViewById(R.id.search_history_view);
        mSearchResultView = rootView.findViewById(R.id.search_result_view);
        mMatchView = rootView.findViewById(R.id.match_view);
        mClearHistoryView = (TextView) rootView.findViewById(R.id.clearHistory);
        search_history_recycler = (EasyRecyclerView) rootView.findViewById(R.id.search_history_list);
        // History keys are laid out three per row.
        search_history_recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        search_teams = (EasyRecyclerView) rootView.findViewById(R.id.search_teams);
        search_teams.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Results are separated by a divider of height 1 in the common_line color, with no side
        // insets.
        search_teams.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_line), 1, 0, 0));
        mIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        mSearchView.setBackgroundResource(R.drawable.home_search_header_bg);
        mSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mClearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clearHistory();
            }
        });
        mInputKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is shown whenever the field holds any text, even a single space.
                if (charSequence.length() != 0){
                    mClearIcon.setVisibility(View.VISIBLE);
                }else {
                    mClearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged with length zero, which hides the clear
                // icon again.
                mInputKey.setText("");
            }
        });
    }

    private void search() {
        // The key is trimmed first, so input made only of whitespace counts as empty: it shows a
        // toast and sends no request.
        String key = mInputKey.getText().toString().trim();
        if (StringUtils.isEmpty(key)){
            showToastMessage("请输入搜索关键字");
            return;
        }
        // The loading state is shown before the request starts; the presenter's later callback
        // moves it to content, empty or retry.
        mLoadingAndRetryManager.showLoading();
        mPresenter.search(key);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry callback passes the manager's retry view to retryLoad so its button can be
        // wired up.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mContainer, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryLoad(retryView);
            }
        });
        // The screen starts in the loading state until the presenter replies with history, empty
        // or retry.
        mLoadingAndRetryManager.showLoading();
        mPresenter.loadHistory();

    }
    public void retryLoad(View retryView) {
        // The retry button runs search() again with whatever the input holds now. If the input is
        // empty, it only shows a toast and the retry view stays.
        View view = retryView.findViewById(R.id.id_btn_retry);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                search();
            }
        });
    }


    @Override
    protected void initDataBind() {

    }

    @Override
    public void setHistoryAdapter(final SearchHistoryAdapter adapter) {
        mLoadingAndRetryManager.showContent();
        search_history_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A history tap copies the key into the input, so a later retry repeats that key.
                // It calls the presenter directly instead of search(), so the key is not trimmed
                // or checked and no loading state is shown.
                String key = adapter.getItem(position);
                mInputKey.setText(key);
                mPresenter.search(key);
            }
        });
    }

    @Override
    public void setHistoryEmpty() {
        mLoadingAndRetryManager.showEmpty();
    }

    @Override
    public void showRetry() {
        mLoadingAndRetryManager.showRetry();
    }


    @Override
    public void setSearchResultView(List<SearchTeamBean> teamDataSource, List<SearchMatchBean> matchDataSource) {
        // The empty state is shown only when both lists are null. Non-null empty lists fall
        // through and display content with no rows.
        if (teamDataSource == null && matchDataSource == null){
            mLoadingAndRetryManager.showEmpty();
            return;
        }
        // Once results are shown, the history view is hidden, and nothing in this class makes it
        // visible again.
        mLoadingAndRetryManager.showContent();
        //展示搜索结果
        mSearchResultView.setVisibility(View.VISIBLE);
        //隐藏搜索历史
        mSearchHistoryView.setVisibility(View.GONE);
        // A new adapter is built on each result. Matches are added before teams, so with 2 matches
        // and 3 teams, positions 0–1 are matches and 2–4 are teams.
        final SearchMatchAdapter matchAdapter = new SearchMatchAdapter(getActivity());
        matchAdapter.addAll(matchDataSource);
        matchAdapter.addAll(teamDataSource);
        search_teams.setAdapter(matchAdapter);
        matchAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item's runtime type picks the route: a match opens matchtopics by group id,
                // and a team opens teamdetail by team id. Items of any other type are ignored.
                Object object = matchAdapter.getItem(position);
                if (object instanceof SearchMatchBean) {
                    Routers.open(getActivity(),"uf://matchtopics?matchGroupId="+((SearchMatchBean) matchAdapter.getItem(position)).getMatchGroupId());
                }else if (object instanceof SearchTeamBean) {
                    Routers.open(getActivity(),"uf://teamdetail?teamId="+((SearchTeamBean) matchAdapter.getItem(position)).getTeamId());
                }
            }
        });
    }

    @Override
    public void showToastMessage(String message) {
        Toast.showShort(getActivity(),message);
    }
}
