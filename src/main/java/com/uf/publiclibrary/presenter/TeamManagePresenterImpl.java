/*
 * Manages the player list of one team: loading players page by page, changing a player's type and
 * removing a player. saveTeam must be called before any request, because each request reads its
 * team id from the stored team. setPlayerType and removePlayer show a progress indicator while
 * their request runs. On success, setPlayerType reloads the list from page 1 and posts a
 * FollowEvent on RxBus, while removePlayer drops only the affected row. All results are delivered
 * to View2 on the main thread.
 */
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

public class TeamManagePresenterImpl implements TeamDetailContract.Presenter {

    private TeamDetailContract.View2 view;
    /**
     * The team is set only by saveTeam and is read by every request for its team id.
     */
    private TeamDetailBean team;

    public TeamManagePresenterImpl(TeamDetailContract.View2 view) {
        this.view = view;
    }

    @Override
    public void saveTeam(TeamDetailBean team) {
        this.team = team;
    }

    @Override
    public void loadPlayers(int page) {
        // The page number is passed through unchanged. The view tracks paging, and setPlayerType
        // resets it through resetPage.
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
                        // A failed page load shows the message and then the retry state.
                        view.showError(e.getDisplayMessage());
                        view.showRetry();
                    }

                    public void handleResult(ApiModel<List<TeamPlayerInfoBean>> data){

                        // An empty or null page only shows the no-more state, and showPlayers is
                        // not called for it.
                        if(null==data.getData()||data.getData().size()==0){
                            view.showNoMore();
                            return;
                        }
                        view.showPlayers(data.getData());
                    }
                });
    }

    @Override
    public void setPlayerType(String userId, final int playerType, final String nickname) {
        // showProgress(true) is set before the request, and every path, success or error, sets it
        // back to false.
        view.showProgress(true);
        HttpManager.getInstance()
                .getLoggedService()
                .setPlayerType(HttpParams.getToken(), userId,
                        team.getTeamId(), playerType)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // On error the progress indicator is cleared before the message is shown,
                        // and the list is not reloaded.
                        view.showProgress(false);
                        view.showError(e.getDisplayMessage());
                    }

                    // On success the page is reset and the list reloaded from page 1, then a
                    // FollowEvent carrying nickname and playerType is posted so other subscribers
                    // can react.
                    public void handleResult(ApiModel data){

                        view.showProgress(false);
                        // The success text goes out through showError, which serves here as the
                        // general message channel.
                        view.showError("设置成功");
                        view.resetPage();
                        view.onTeamReady();
                        loadPlayers(1);

                        RxBus.getInstance().post(new FollowEvent(nickname, playerType));

                    }
                });
    }

    @Override
    public void removePlayer(String userId, final int position) {
        // position is final so the callback can use it. The row is removed from the view only
        // after the server call succeeds, and a failed call leaves the list unchanged.
        view.showProgress(true);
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
                        view.showProgress(false);
                        view.showError(e.getDisplayMessage());

                    }

                    public void handleResult(ApiModel data){
                        // Unlike setPlayerType, a removal does not reload the list or post any
                        // RxBus event.
                        view.showError("移除成功");
                        view.showProgress(false);
                        view.removePlayerAt(position);
                    }
                });
    }
}
