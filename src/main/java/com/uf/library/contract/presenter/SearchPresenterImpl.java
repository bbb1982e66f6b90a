/*
 * Keeps search history as a string set under searchHistory in the spName preferences, and runs
 * searches. loadHistory wraps the stored set in a new SearchHistoryAdapter. search records the key
 * before asking the server, then shows the team and match results. clearHistory deletes the key.
 * The empty-history view also stands for a search that found nothing.
 */
package com.uf.library.contract.presenter;

import android.content.Context;

import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.home.HomeSearchBean;
import com.uf.beanlibrary.home.SearchMatchBean;
import com.uf.beanlibrary.home.SearchTeamBean;
import com.uf.library.adapter.SearchHistoryAdapter;
import com.uf.library.contract.ISearchContract;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchPresenterImpl implements ISearchContract.Presenter {
    private ISearchContract.View mView;
    private SPUtil mSp;
    private Context mContext;

    public SearchPresenterImpl(Context context, ISearchContract.View view) {
        mView = view;
        mContext = context;
        mSp = new SPUtil(context, "spName");
    }

    @Override
    public void loadHistory() {
        Set<String> history = mSp.getStringSet("searchHistory");
        // Only a null set means empty; an empty stored set still gets an adapter, just with no
        // rows.
        if (history == null) {
            mView.setHistoryEmpty();
        } else {
            SearchHistoryAdapter adapter = new SearchHistoryAdapter(mContext);
            adapter.addAll(history);
            mView.setHistoryAdapter(adapter);
        }
    }

    @Override
    public void search(String key) {
        Set<String> history = mSp.getStringSet("searchHistory");
        if (history == null) {
            history = new HashSet<>();
        }
        // The key is saved before the request, so it stays in history even if the search fails,
        // and a repeated key is stored once.
        if (!history.contains(key)) {
            history.add(key);
        }
        mSp.putStringSet("searchHistory", history);

        RetrofitUtil.getInstance().getProxy().homeSearch(UFToken.getToken(), key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<HomeSearchBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showToastMessage(ex.getDisplayMessage());
                        // After an error the view offers a retry along with the message.
                        mView.showRetry();
                    }

                    @Override
                    public void onNext(ApiModel<HomeSearchBean> homeSearchBeanApiModel) {
                        List<SearchMatchBean> matchSource = homeSearchBeanApiModel.getData().getMatchList();
                        List<SearchTeamBean> teamSource = homeSearchBeanApiModel.getData().getTeamList();
                        // Null and empty lists count the same; results show when either list has
                        // entries, such as two teams and no matches.
                        boolean noMatch = matchSource == null || matchSource.size() == 0;
                        boolean noTeam = teamSource == null || teamSource.size() == 0;
                        if (noMatch && noTeam) {
                            mView.setHistoryEmpty();
                        } else {
                            mView.setSearchResultView(teamSource, matchSource);
                        }
                    }
                });
    }

    @Override
    public void clearHistory() {
        mSp.remove("searchHistory");
        // The view is told right away, without reloading the now-removed set.
        mView.setHistoryEmpty();
    }
}
