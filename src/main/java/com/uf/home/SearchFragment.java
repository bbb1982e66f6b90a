/*
 * Lets the user search teams and matches by keyword and shows past keywords until a search
 * returns. init builds the presenter. onViewCreated wraps container in the loading helper, shows
 * loading and asks for history, which comes back through showHistory or showEmptyHistory. A search
 * starts from the search text, a history tap or a retry, goes through presenter.search, and ends
 * in showResults, showNoResults or showError. search() needs loadingHelper, which onViewCreated
 * creates.
 */
package com.uf.home;

import android.os.Bundle;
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
import com.jude.easyrecyclerview.a.e;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.loadandretry.LoadAndRetryManager;
import com.uf.basiclibrary.customview.loadandretry.OnRetryListener;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.home.SearchMatchBean;
import com.uf.beanlibrary.home.SearchTeamBean;
import com.uf.home.R;
import com.uf.home.adapter.HistoryList;
import com.uf.home.adapter.SearchResultAdapter;
import com.uf.home.contract.SearchContract;
import com.uf.home.presenter.SearchPresenterImpl;

import java.util.List;

/*
* 搜索fragment
*/

public class SearchFragment extends SwipeBackBaseFragment implements SearchContract.SearchView {
    private ImageView backIcon;
    private RelativeLayout searchView;
    private ImageView searchIcon;
    private EditText keywordInput;
    private TextView searchText;
    private ImageView clearIcon;
    private View matchView;
    private View historyView;
    private View resultView;
    private EasyRecyclerView historyList;
    private EasyRecyclerView teamList;
    private TextView clearHistoryText;
    private View container;

    private SearchContract.SearchPresenter presenter;
    private LoadAndRetryManager loadingHelper;

    /**
     * No arguments are set; everything this fragment shows comes from user input and the
     * presenter.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    protected void init() {
        // The presenter gets the activity as well as this view; every view callback below is
        // invoked by it.
        presenter = new SearchPresenterImpl(getActivity(), this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.icon_back);
        searchView = (RelativeLayout) rootView.findViewById(R.id.search_view);
        searchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        keywordInput = (EditText) rootView.findViewById(R.id.input_key);
        searchText = (TextView) rootView.findViewById(R.id.search_text);
        clearIcon = (ImageView) rootView.findViewById(R.id.clear_icon);
        container = rootView.findViewById(R.id.container);

        historyView = rootView.findViewById(R.id.search_history_view);
        resultView = rootView.findViewById(R.id.search_result_view);
        matchView = rootView.findViewById(R.id.match_view);


        clearHistoryText = (TextView) rootView.findViewById(R.id.clearHistory);
        //key_list
        historyList = (EasyRecyclerView) rootView.findViewById(R.id.search_history_list);
        // History keywords are laid out three per row.
        historyList.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        teamList = (EasyRecyclerView) rootView.findViewById(R.id.search_teams);
        teamList.setLayoutManager(new LinearLayoutManager(getActivity()));
        teamList.a(new com.jude.easyrecyclerview.b.a_2(getResources().getColor(R.color.common_line), 1, 0, 0));


        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        searchView.setBackgroundResource(R.drawable.home_search_header_bg);

        // Tapping the search text runs search() on the current input.
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });


        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearHistory();
            }
        });

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the input has text; clearing the input below
                // fires this watcher again and hides the icon.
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
                keywordInput.setText("");
            }
        });

    }


    /**
     * Trims the keyword and shows a prompt toast when the result is empty, so blank or space-only
     * input never reaches the presenter; otherwise it shows loading before searching.
     */
    private void search() {
        String key = keywordInput.getText().toString().trim();
        if (StringUtils.isEmpty(key)) {
            showError("请输入搜索关键字");
        } else {
            loadingHelper.showLoading();
            presenter.search(key);
        }
    }

    @Override
    protected void initDataBind() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading helper is created here, once the view exists, and covers container; its
        // retry view is passed to bindRetry.
        loadingHelper = LoadAndRetryManager.generate(container, new OnRetryListener() {
            @Override
            public void onRetry(View retryView) {
                bindRetry(retryView);
            }
        });

        loadingHelper.showLoading();
        presenter.loadHistory();
    }

    /**
     * Retry reruns search() with whatever the input holds at that moment.
     */
    public void bindRetry(View retryView) {
        retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    /**
     * Tapping a history keyword copies it into the input and searches for it directly, without the
     * empty check or the loading state that search() uses.
     */
    @Override
    public void showHistory(final HistoryList adapter) {
        loadingHelper.showContent();
        historyList.setAdapter(adapter);
        adapter.a(new e.d() {
            @Override
            public void a(int position) {
                String history = (String) adapter.e(position);
                keywordInput.setText(history);
                presenter.search(history);
            }
        });

    }

    @Override
    public void showEmptyHistory() {
        loadingHelper.showEmpty();
    }

    /**
     * No results shows the error view, so its retry button repeats the search.
     */
    @Override
    public void showNoResults() {
        loadingHelper.showError();
    }

    @Override
    public void showResults(List<SearchTeamBean> teams, final List<SearchMatchBean> matches) {
        // Only the case where both lists are null counts as empty; empty lists, or a single null
        // list, still show the result view and hide the history.
        if (teams == null && matches == null) {
            loadingHelper.showEmpty();
        } else {
            loadingHelper.showContent();
            resultView.setVisibility(View.VISIBLE);
            historyView.setVisibility(View.GONE);

            // A new adapter is built for each result set and given the matches, then the teams.
            final SearchResultAdapter adapter = new SearchResultAdapter(getActivity());

            adapter.a(matches);
            adapter.a(teams);
            teamList.setAdapter(adapter);
            adapter.a(new e.d() {
                @Override
                public void a(int position) {
                    // The type of the clicked item picks the route: a match opens its topics by
                    // matchGroupId and a team opens its detail by teamId; items of any other type
                    // are ignored.
                    Object item = adapter.e(position);
                    if (item instanceof SearchMatchBean) {
                        Routers.open(getActivity(), "uf://matchtopics?matchGroupId=" + ((SearchMatchBean) adapter.e(position)).getMatchGroupId());
                    } else if (item instanceof SearchTeamBean) {
                        Routers.open(getActivity(), "uf://teamdetail?teamId=" + ((SearchTeamBean) adapter.e(position)).getTeamId());
                    }

                }
            });
        }
    }

    /**
     * Errors from the presenter, and the empty-keyword prompt, appear as a toast and leave the
     * current view state unchanged.
     */
    @Override
    public void showError(String err) {
        ToastUtils.show(getActivity(), err);
    }
}
