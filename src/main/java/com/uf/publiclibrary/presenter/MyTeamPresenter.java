/*
 * Runs the team search page by page and joins a team. It tells the view which kind of load each
 * result belongs to. The loadMore flag becomes 1 for a first load and 2 for a load-more, and that
 * number goes to showTeams, onTeamListEmpty or onTeamLoadFailed. Joining hands the returned team
 * to showTeam, or shows the server message on failure.
 */
package com.uf.publiclibrary.presenter;

import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.contract.MyTeamContract;

import java.util.List;

public class MyTeamPresenter implements MyTeamContract.Presenter {
    private MyTeamContract.View2 view;

    public MyTeamPresenter(MyTeamContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadTeams(String keyword, int page, boolean loadMore) {
        HttpManager.getInstance().getLoggedService().searchTeams(HttpParams.getToken(), keyword, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<List<MyTeamBean>>>() {
                    @Override
                    protected void onApiError(ApiException exception) {
                        if (!loadMore) {
                            view.onTeamLoadFailed(1);
                        } else {
                            view.onTeamListEmpty(2);
                        }
                    }

                    @Override
                    public void onNext(ApiModel<List<MyTeamBean>> responseModel) {
                        if (responseModel.getData() == null || responseModel.getData().size() == 0) {
                            if(!loadMore) {
                                view.onTeamListEmpty(1);
                            }else{
                                view.onTeamListEmpty(2);
                            }
                        } else {
                            if(!loadMore) {
                                view.showTeams(1, responseModel.getData());
                            }else{
                                view.showTeams(2, responseModel.getData());
                            }
                        }
                    }
                });
    }

    @Override
    public void joinTeam(String teamId, String code) {
        // Sends the team id and code with the token. Whatever team the response carries goes
        // straight to showTeam.
        HttpManager.getInstance().getLoggedService().joinTeam(HttpParams.getToken(), teamId, code)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<MyTeamBean>>() {
                    @Override
                    protected void onApiError(ApiException exception) {
                        view.showMessage(exception.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<MyTeamBean> responseModel) {
                        view.showTeam(responseModel.getData());
                    }
                });
    }

}
