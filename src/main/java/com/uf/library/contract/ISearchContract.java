/*
 * Pairs the search screen view with its presenter, which keeps the search history and shows either
 * that history or the team and match results of a search.
 */
package com.uf.library.contract;

import com.uf.beanlibrary.home.SearchMatchBean;
import com.uf.beanlibrary.home.SearchTeamBean;
import com.uf.library.adapter.SearchHistoryAdapter;

import java.util.List;

public interface ISearchContract {
    interface View {
        void setHistoryEmpty();

        void setHistoryAdapter(SearchHistoryAdapter adapter);

        void showRetry();

        void showToastMessage(String msg);

        void setSearchResultView(List<SearchTeamBean> teamSource, List<SearchMatchBean> matchSource);
    }

    interface Presenter {
        void loadHistory();

        void search(String key);

        void clearHistory();
    }
}
