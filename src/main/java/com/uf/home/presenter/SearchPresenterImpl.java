/*
 * Keeps a search history as a string set in the "spName" preferences and runs searches against the
 * server. search records the query before the request goes out, so a query is kept even if the
 * request fails. loadHistory and clearHistory read and drop that set to refresh the history view.
 */
package com.uf.home.presenter;

import android.content.Context;

import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.home.HomeSearchBean;
import com.uf.beanlibrary.home.SearchMatchBean;
import com.uf.beanlibrary.home.SearchTeamBean;
import com.uf.home.adapter.HistoryList;
import com.uf.home.contract.SearchContract;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchPresenterImpl implements SearchContract.SearchPresenter {
    private SearchContract.SearchView view;
    private PreferenceHelper preferences;
    private Context context;
    public SearchPresenterImpl(Context context, SearchContract.SearchView view) {
        this.view = view;
        this.context = context;
        preferences = new PreferenceHelper(context, "spName");
    }
    @Override
    public void loadHistory() {
        // A null set means no history is stored, and the view gets its empty state.
        Set<String> searchHistory = preferences.getStringSet("searchHistory");
        if (searchHistory == null) {
            view.showEmptyHistory();
        } else {
            HistoryList historyList = new HistoryList(context);
            historyList.setData(searchHistory);
            view.showHistory(historyList);
        }
    }
    @Override
    public void search(String content) {
        Set<String> searchHistory = preferences.getStringSet("searchHistory");
        if (searchHistory == null) {
            // A first search starts a new set; being a set, it stores a repeated query only once.
            searchHistory = new HashSet<>();
        }
        if (!searchHistory.contains(content)) {
            searchHistory.add(content);
        }
        // The whole set is written back on each search, including when nothing was added.
        preferences.putStringSet("searchHistory", searchHistory);

        HttpManager.getInstance().getLoggedService().search(HttpParams.create(),content)
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .b(new ErrorSubscriber<ApiModel<HomeSearchBean>>() {
                    @Override
                    public void onNext(ApiModel<HomeSearchBean> model) {
                        handleSearchResult(model);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // On failure the error and the no-results state are both shown.
                        view.showError(e.getDisplayMessage());
                        view.showNoResults();
                    }

                    public void handleSearchResult(ApiModel<HomeSearchBean> model){
                        List<SearchMatchBean> matchList = model.getData().getMatchList();

                        List<SearchTeamBean> teamList = model.getData().getTeamList();
                        // When both lists are null or empty, the view goes back to the
                        // empty-history state rather than showNoResults.
                        if ((matchList == null || matchList.size()==0)&&(teamList == null || teamList.size()==0)) {
                            view.showEmptyHistory();
                        } else {
                            // Teams come first in this call, while the bean is read matches first.
                            view.showResults(teamList,matchList);
                        }
                    }

                });
    }

    @Override
    public void clearHistory() {
        // Drops the stored set and resets the view without contacting the server.
        preferences.remove("searchHistory");
        view.showEmptyHistory();
    }
}
