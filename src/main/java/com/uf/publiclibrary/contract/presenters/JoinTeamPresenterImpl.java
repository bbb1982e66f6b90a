/*
 * Loads pages of teams matching a key and joins a team, reporting through IJoinTeamContract.View.
 * Both requests carry the current UFToken, run on the io scheduler and deliver on the main thread.
 * loadData uses the same endpoint for the plain team list and for search; the isSearch flag only
 * decides which list type, 1 or 2, the view is told about.
 */
package com.uf.publiclibrary.contract.presenters;

import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.contract.IJoinTeamContract;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JoinTeamPresenterImpl implements IJoinTeamContract.Presenter {
    private IJoinTeamContract.View mView;

    public JoinTeamPresenterImpl(IJoinTeamContract.View mView) {
        this.mView = mView;
    }

    // list type: 1 = team list, 2 = search result
    @Override
    public void loadData(String key, int page,boolean isSearch) {
        RetrofitUtil.getInstance()
                .getProxy()
                .teamSearch(UFToken.getToken(),key,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<List<MyTeamBean>>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // isSearch is read inside the anonymous subscriber, so it must stay
                        // effectively final. For the list (isSearch false) a failure offers retry
                        // for type 1; for a search a failure shows the empty state for type 2
                        // rather than retry.
                        if(!isSearch)
                            mView.showRetry(1);
                        else
                            mView.showEmpty(2);

                    }

                    @Override
                    public void onNext(ApiModel<List<MyTeamBean>> listApiModel) {
                        // A null data list and an empty one are handled alike: both go to
                        // showEmpty for the current type, so setResult only ever receives a
                        // non-empty list.
                        if(listApiModel.getData() != null && listApiModel.getData().size() != 0){
                            if(!isSearch)
                                mView.setResult(1,listApiModel.getData());
                            else
                                mView.setResult(2,listApiModel.getData());
                        }else{
                            if(!isSearch)
                                mView.showEmpty(1);
                            else
                                mView.showEmpty(2);
                        }

                    }
                });
    }

    @Override
    public void joinTeam(String teamId, String code) {
        // teamId and code are passed unchanged; on success the joined team's bean from the
        // response goes to the view, and on failure the exception's display message is shown.
        RetrofitUtil.getInstance()
                .getProxy()
                .joinTeam(UFToken.getToken(),teamId,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<MyTeamBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<MyTeamBean> myTeamBeanApiModel) {
                        mView.joinTeamSuccess(myTeamBeanApiModel.getData());
                    }
                });
    }

}
