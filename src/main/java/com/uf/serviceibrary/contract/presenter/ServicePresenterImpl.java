/*
 * Loads the service navigation flags for the current token and pushes them to the view. The
 * request runs on an IO thread, and its result or error is delivered on the Android main thread,
 * where the view is updated.
 */
package com.uf.serviceibrary.contract.presenter;

import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.service.ServiceNavBean;
import com.uf.serviceibrary.contract.IServiceContract;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServicePresenterImpl implements IServiceContract.Presenter {
    /**
     * Receives every result and error of loadData; it is set only by the constructor.
     */
    private IServiceContract.View mView;

    public ServicePresenterImpl(IServiceContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void loadData() {
        RetrofitUtil
                .getInstance()
                .getProxy()
                .getServiceNav(UFToken.getToken())
                .subscribeOn(Schedulers.io())//在IO执行
                .observeOn(AndroidSchedulers.mainThread())//在主线程执行
                .subscribe(new AbsRxSubscriber<ApiModel<ServiceNavBean>>() {

                    @Override
                    protected void onRxError(ApiException e) {
                        // Failures reach the user only as the exception's display message; neither
                        // entry's visibility changes.
                        mView.showMessage(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<ServiceNavBean> serviceNavBeanApiModel) {
                        // Each flag shows its entry only when it equals 1; 0 or any other value
                        // hides it, so a successful response sets both entries.
                        if (serviceNavBeanApiModel.getData().getIsAppointMember() == 1) {
                            mView.setAppointMemberVisibily(true);
                        } else {
                            mView.setAppointMemberVisibily(false);
                        }
                        if (serviceNavBeanApiModel.getData().getIsMatchManager() == 1) {
                            mView.setMatchManagerVisibily(true);
                        } else {
                            mView.setMatchManagerVisibily(false);
                        }
                    }
                });
    }
}
