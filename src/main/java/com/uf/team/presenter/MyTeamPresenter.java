/*
 * Fetches a list of teams over the logged-in HTTP service and hands it to the view. loadTeams runs
 * the request on an IO thread and delivers the reply on the main thread. The request stops when
 * the given fragment is destroyed. A successful reply is stored in teams before showTeams is
 * called, so the view reads the list back through getTeams.
 */
package com.uf.team.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.team.contract.MyTeamContract;
import com.uf.video.VideoFragment;

import java.util.List;

public class MyTeamPresenter implements MyTeamContract.Presenter {

    private VideoFragment lifecycleProvider;
    private MyTeamContract.View view;

    /**
     * Null until the first successful load; each later success replaces it with that reply's data.
     */
    private List<MyTeamBean> teams;

    public MyTeamPresenter(VideoFragment lifecycleProvider, MyTeamContract.View view){
        this.lifecycleProvider = lifecycleProvider;
        this.view = view;
    }

    @Override
    public void loadTeams() {
        HttpManager.getInstance().getLoggedService()
                .loadMatchTeams(HttpParams.create(), "")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        handleModel((ApiModel<List<MyTeamBean>>)o);
                    }

                    @Override
                    protected void onApiError(ApiException error) {
                            // API failures reach the view only as a display message, and teams
                            // keeps its previous value.
                            view.showError(error.getDisplayMessage());
                    }

                    public void handleModel(ApiModel<List<MyTeamBean>> model){
                        teams = model.getData();
                        view.showTeams();
                    }
                });
    }

    @Override
    public List<MyTeamBean> getTeams() {
        return teams;
    }
}
