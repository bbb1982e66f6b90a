/*
 * Loads the user's teams and checks whether they may create or join another. loadTeam sends the
 * list to the view, or reports an empty state. checkTeamFull asks the server about the team limit
 * and, if allowed, routes by the caller's type. Both requests run on the io scheduler, report on
 * the main thread and are not tied to a lifecycle.
 */
package com.uf.mine.presenter;

import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.mine.contract.MyTeamContract;

import java.util.List;

public class TeamPresenter implements MyTeamContract.MyTeamPresenter {
    private MyTeamContract.MyTeamView view;

    public TeamPresenter(MyTeamContract.MyTeamView view) {
        this.view = view;
    }

    @Override
    public void loadTeam() {
        // Only the token is sent; the server decides which teams belong to the user.
        HttpManager.getInstance().getLoggedService()
                .loadMyTeams(HttpParams.getToken())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<List<MyTeamBean>>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        // Load failures go to showError, while checkTeamFull reports its failures
                        // through showMessage.
                        view.showError(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<MyTeamBean>> listApiModel) {
                        // A null or empty list goes to showEmpty instead of showTeam.
                        if (listApiModel.getData() == null || listApiModel.getData().size() == 0){
                            view.showEmpty();
                        }else {
                            view.showTeam(listApiModel.getData());
                        }
                    }
                });
    }

    @Override
    public void checkTeamFull(final int type) {
        HttpManager.getInstance().getLoggedService()
                .isTeamFull(HttpParams.getToken())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<Integer>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        // Failures leave the screen where it is and show only a message.
                        view.showMessage(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> intApiModel) {
                        // 1 means the limit is reached; 2 means the user may proceed, routed by
                        // type, where 1 calls toCreateTeam and 2 calls toJoinTeam. Any other
                        // type does nothing.
                        if (intApiModel.getData() == 1){
                            view.showMessage("球队数量已达上限");
                        }else if (intApiModel.getData() == 2){
                            if (type == 1){
                            view.toCreateTeam();
                            }else if (type == 2){
                                view.toJoinTeam();
                            }
                        }
                    }
                });
    }
}
