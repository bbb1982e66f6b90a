package com.uf.publiclibrary.presenter;

import com.uf.basiclibrary.event.FollowEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.team.TeamDetailBean;
import com.uf.beanlibrary.team.TeamPlayerInfoBean;
import com.uf.publiclibrary.contract.TeamDetailContract;

import java.util.List;

/**
 * Every request uses the team stored by saveTeam, so saveTeam must be called before any load or
 * update.
 */
public class TeamManagePresenterImpl implements TeamDetailContract.Presenter {

    private TeamDetailContract.View2 view;
    private TeamDetailBean team;

    public TeamManagePresenterImpl(TeamDetailContract.View2 view) {
        this.view = view;
    }

    @Override
    public void saveTeam(TeamDetailBean team) {
        this.team = team;
    }

    @Override
    public void loadTeamDetail(int page) {
        // Results arrive on the thread set by the second operator, and the view is updated there.
        HttpManager.getInstance()
                .getLoggedService()
                .loadTeamPlayers(HttpParams.getToken(),
                        team.getTeamId(), page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel<List<TeamPlayerInfoBean>>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // On error the loading indicator is shown, not hidden.
                        view.showError(e.getDisplayMessage());
                        view.showLoading();
                    }

                    public void handleResult(ApiModel<List<TeamPlayerInfoBean>> data){

                        // An empty or null page only hides the loading indicator, and showPlayers
                        // is not called for it.
                        if(null==data.getData()||data.getData().size()==0){
                            view.hideLoading();
                            return;
                        }
                        view.showPlayers(data.getData());
                    }
                });
    }

    @Override
    public void followTeam(String userId, final int status, final String teamId) {
        // setFollowed(true) is set before the request, and every path, success or error, sets it
        // back to false.
        view.setFollowed(true);
        HttpManager.getInstance()
                .getLoggedService()
                .setPlayerType(HttpParams.getToken(), userId,
                        team.getTeamId(), status)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.setFollowed(false);
                        view.showError(e.getDisplayMessage());
                    }

                    // On success the list is emptied and reloaded from page 1, then a FollowEvent
                    // carrying teamId and status is posted so other subscribers can react.
                    public void handleResult(ApiModel data){

                        view.setFollowed(false);
                        view.showError("设置成功");
                        view.showEmpty();
                        view.onTeamReady();
                        loadTeamDetail(1);

                        RxBus.getInstance().post(new FollowEvent(teamId, status));

                    }
                });
    }

    @Override
    public void loadPlayers(String userId, final int count) {
        view.setFollowed(true);
        HttpManager.getInstance()
                .getLoggedService()
                .removeTeamPlayer(HttpParams.getToken(), userId,
                        team.getTeamId())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.setFollowed(false);
                        view.showError(e.getDisplayMessage());

                    }

                    public void handleResult(ApiModel data){
                        view.showError("移除成功");
                        view.setFollowed(false);
                        view.showFollowCount(count);
                    }
                });
    }
}
