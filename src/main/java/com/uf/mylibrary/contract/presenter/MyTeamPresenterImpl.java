/*
 * Presenter that loads the current user's teams and checks whether another team may be created or
 * joined, reporting to the IMyTeamContract view given to its constructor. Both requests send the
 * token from UFToken, run on the io scheduler and deliver on the Android main thread, so the view
 * is called on the UI thread. Failures arrive in onRxError as an ApiException carrying a display
 * message.
 */
package com.uf.mylibrary.contract.presenter;

import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.mylibrary.contract.IMyTeamContract;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyTeamPresenterImpl implements IMyTeamContract.Presenter{
    private IMyTeamContract.View mView;

    public MyTeamPresenterImpl(IMyTeamContract.View view){
        this.mView = view;
    }

    @Override
    public void loadData() {
        // A null list and an empty list are both treated as having no teams and lead to showEmpty.
        // A failed request offers a retry rather than a plain message, unlike isTeamFull.
        RetrofitUtil.getInstance().getProxy().getMyTeam(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<List<MyTeamBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showRetry(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<List<MyTeamBean>> myTeamBeanApiModel) {
                        if(myTeamBeanApiModel.getData() == null || myTeamBeanApiModel.getData().size() == 0){
                            mView.showEmpty();
                        }else{
                            mView.bindTeamsData(myTeamBeanApiModel.getData());
                        }
                    }
                });
    }

    @Override
    public void isTeamFull(final int type) {
        // The server answers with a status code. With 1, only the team-limit message is shown.
        // With 2, the user may go on, and type picks the screen: 1 means create and 2 means join.
        // Any other code, or any other type with code 2, leads to no view call at all.
        RetrofitUtil.getInstance().getProxy().isTeamFull(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<Integer>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> integerApiModel) {
                        if(integerApiModel.getData() == 1){
                            mView.showMessage("球队数量已达上限");
                        }else if(integerApiModel.getData() == 2){
                            if(type == 1){
                                mView.toCreateTeam();
                            }else if(type == 2) {
                                mView.toJoinTeam();
                            }
                        }
                    }
                });
    }
}
