/*
 * Defines the search screen's view and presenter: the presenter keeps a local history of queries,
 * runs a search and reports teams and matches found, nothing found, or an error.
 */
package com.uf.home.contract;

import com.uf.beanlibrary.home.SearchMatchBean;
import com.uf.beanlibrary.home.SearchTeamBean;
import com.uf.home.adapter.HistoryList;

import java.util.List;

public interface SearchContract {
    interface SearchView{
        void showEmptyHistory();
        void showHistory(HistoryList historyList);
        void showError(String msg);
        void showResults(List<SearchTeamBean> teamBeanList, List<SearchMatchBean> matchBeanList);
        void showNoResults();
    }

    interface SearchPresenter{
        void loadHistory();
        void search(String content);
        void clearHistory();
    }
}
