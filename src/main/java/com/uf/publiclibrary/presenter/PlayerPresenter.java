/*
 * Drives a player search screen with two paged requests: a keyword search for players and one
 * player's against list. Both send the login token, subscribe on the io scheduler, observe on the
 * Android main thread and end at the fragment's DESTROY event. Success hands the data list
 * straight to the view, and an API error shows its display message. The two calls share no state,
 * so they can run in any order.
 */
package com.uf.publiclibrary.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.team.PlayerAgainstListBean;
import com.uf.beanlibrary.team.SearchPlayerInfoBean;
import com.uf.publiclibrary.contract.PlayerSearchContract;
import com.uf.publiclibrary.fragment.video.PlayerAgainstSearchFragment;

import java.util.List;

public class PlayerPresenter implements PlayerSearchContract.Presenter {
    private PlayerSearchContract.View2 view;
    private PlayerAgainstSearchFragment fragment;

    /**
     * Takes the fragment first and the view second; the fragment is used only to bind each request
     * to its lifecycle.
     */
    public PlayerPresenter(PlayerAgainstSearchFragment fragment, PlayerSearchContract.View2 view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void searchPlayers(String keyword, int page) {
        // The keyword and page number go to the server unchanged; nothing here merges a page with
        // earlier ones, so each result list is passed on alone.
        HttpManager.getInstance().getLoggedService()
                .searchPlayerInfo(HttpParams.getToken(), keyword, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(fragment.<ApiModel<List<SearchPlayerInfoBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<List<SearchPlayerInfoBean>>>() {
                    @Override
                    public void onNext(ApiModel<List<SearchPlayerInfoBean>> listApiModel) {
                        handlePlayers(listApiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    public void handlePlayers(ApiModel<List<SearchPlayerInfoBean>> apiModel) {
                        view.showPlayers(apiModel.getData());
                    }
                });
    }

    @Override
    public void loadPlayerAgainstList(String playerId, int page) {
        // Same pattern as the search, keyed by a player id and page; results go to
        // showAgainstList.
        HttpManager.getInstance().getLoggedService()
                .loadPlayerAgainstList(HttpParams.getToken(), playerId, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(fragment.<ApiModel<List<PlayerAgainstListBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<List<PlayerAgainstListBean>>>() {
                    @Override
                    public void onNext(ApiModel<List<PlayerAgainstListBean>> listApiModel) {
                        handlePlayerAgainstList(listApiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    public void handlePlayerAgainstList(ApiModel<List<PlayerAgainstListBean>> apiModel) {
                        view.showAgainstList(apiModel.getData());
                    }
                });
    }
}
