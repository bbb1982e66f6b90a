/*
 * Manages a team's player list: it pages through the players, removes a player and changes a
 * player's type. initData stores the team detail, and every request reads the team id from it, so
 * initData must be called before any other method. Each request runs on the IO scheduler and
 * reports on the main thread. After a type change succeeds, the view resets its paging and reloads
 * page 1. An UpdateTeamleadEvent carrying the nickname and new type is then posted on the Rxbus
 * for other subscribers.
 */
package com.uf.publiclibrary.contract.presenters;

import com.uf.basiclibrary.event.UpdateTeamleadEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.team.TeamDetailBean;
import com.uf.beanlibrary.team.TeamPlayerInfoBean;
import com.uf.publiclibrary.contract.ITeamPlayerContract;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeamPlayerPresenterImpl implements ITeamPlayerContract.Presenter {
    private ITeamPlayerContract.View mView;
    private TeamDetailBean mDetail;

    public TeamPlayerPresenterImpl(ITeamPlayerContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void initData(TeamDetailBean detailBean) {
        this.mDetail = detailBean;
    }

    @Override
    public void loadData(final int page) {
        // The page number goes straight to the server. A null or empty result shows the empty
        // state whatever the page, so an empty later page also triggers showEmpty.
        RetrofitUtil.getInstance().getProxy().getTeamPlayers(UFToken.getToken(), mDetail.getTeamId(), page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AbsRxSubscriber<ApiModel<List<TeamPlayerInfoBean>>>() {
            @Override
            protected void onRxError(ApiException e) {
                mView.showMessage(e.getDisplayMessage());
                mView.showRetry();
            }

            @Override
            public void onNext(ApiModel<List<TeamPlayerInfoBean>> teamPlayerInfoBeanApiModel) {
                if (teamPlayerInfoBeanApiModel.getData() == null || teamPlayerInfoBeanApiModel.getData().size() == 0) {
                    mView.showEmpty();
                } else {
                    mView.setResult(teamPlayerInfoBeanApiModel.getData());
                }
            }
        });

    }

    @Override
    public void removePlayer(String userId, final int position) {
        // The loading indicator is shown before the request and hidden on both success and error.
        mView.isShowLoading(true);
        RetrofitUtil.getInstance().getProxy().removePlayer(UFToken.getToken(), userId, mDetail.getTeamId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AbsRxSubscriber<ApiModel>() {
            @Override
            protected void onRxError(ApiException e) {
                mView.isShowLoading(false);
                mView.showMessage(e.getDisplayMessage());

            }

            @Override
            public void onNext(ApiModel apiModel) {
                mView.showMessage("移除成功");
                mView.isShowLoading(false);
                // position is final so this callback can capture it; the row is removed locally
                // and nothing is reloaded.
                mView.removeItem(position);
            }
        });


    }

    @Override
    public void setPlayerType(String userId, final int type, final String nickName) {
        mView.isShowLoading(true);
        RetrofitUtil.getInstance().getProxy().modifyPlayerType(UFToken.getToken(), userId, mDetail.getTeamId(), type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AbsRxSubscriber<ApiModel>() {
            @Override
            protected void onRxError(ApiException e) {
                mView.isShowLoading(false);
                mView.showMessage(e.getDisplayMessage());
            }

            @Override
            public void onNext(ApiModel apiModel) {
                mView.isShowLoading(false);
                mView.showMessage("设置成功");
                // resetPage runs before loadData(1) so the view's paging state starts over along
                // with the fresh first page.
                mView.resetPage();
                mView.setPlayerType();
                loadData(1);
                // The event is posted right after the reload is started, without waiting for the
                // reload to finish.
                Rxbus.getDefault().post(new UpdateTeamleadEvent(nickName, type));
            }
        });


    }
}
