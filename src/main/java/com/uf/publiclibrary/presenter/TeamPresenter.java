/*
 * Drives a team search screen with two paged requests: a keyword search for teams and one team's
 * against list. Each sends the login token, subscribes on the io scheduler, observes on the
 * Android main thread and ends at the fragment's DESTROY event. Success hands the data list to the
 * view, and an API error shows its display message. No state is kept between calls beyond the view
 * and the fragment.
 */
package com.uf.publiclibrary.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.team.SearchTeamInfoBean;
import com.uf.beanlibrary.team.TeamAgainstListBean;
import com.uf.publiclibrary.contract.TeamSearchContract;
import com.uf.publiclibrary.fragment.video.TeamAgainstSearchFragment;

import java.util.List;

public class TeamPresenter implements TeamSearchContract.Presenter {
    private TeamSearchContract.View2 view;
    private TeamAgainstSearchFragment fragment;

    /**
     * The fragment comes first in the arguments and serves only to bind requests to its lifecycle.
     */
    public TeamPresenter(TeamAgainstSearchFragment fragment, TeamSearchContract.View2 view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void searchTeams(String keyword, int page) {
        // The keyword and page are passed through unchanged, and each page's list goes to the view
        // on its own.
        HttpManager.getInstance().getLoggedService()
                .searchTeamInfo(HttpParams.getToken(), keyword, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(fragment.<ApiModel<List<SearchTeamInfoBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<List<SearchTeamInfoBean>>>() {
                    @Override
                    public void onNext(ApiModel<List<SearchTeamInfoBean>> listApiModel) {
                        handleTeams(listApiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }


                    public void handleTeams(ApiModel<List<SearchTeamInfoBean>> apiModel) {
                        view.showTeams(apiModel.getData());
                    }
                });
    }

    @Override
    public void loadTeamAgainstList(String teamId, int page) {
        // Keyed by team id and page; the result goes to the view's showAgainstList.
        HttpManager.getInstance().getLoggedService()
                .loadTeamAgainstList(HttpParams.getToken(), teamId, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(fragment.<ApiModel<List<TeamAgainstListBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<List<TeamAgainstListBean>>>() {
                    @Override
                    public void onNext(ApiModel<List<TeamAgainstListBean>> listApiModel) {
                        handleTeamAgainstList(listApiModel);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleTeamAgainstList(ApiModel<List<TeamAgainstListBean>> apiModel) {
                        view.showAgainstList(apiModel.getData());
                    }
                });
    }
}
