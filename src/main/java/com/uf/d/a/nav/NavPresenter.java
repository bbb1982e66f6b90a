/*
 * Fetches service navigation flags and uses them to show or hide two entry points on the view.
 * loadData sends the request on the IO scheduler and delivers the result on the Android main
 * thread. There, handleNav maps each flag to a visibility call. An API error instead sends the
 * exception's display message to view.showError. The view passed to the constructor is the only
 * state, and it is only called from the subscriber callbacks.
 */
package com.uf.d.a.nav;

import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.service.ServiceNavBean;
import com.uf.service.contract.ServiceContract;

public class NavPresenter implements ServiceContract.Presenter {
    private ServiceContract.View2 view;

    public NavPresenter(ServiceContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        HttpManager.getInstance().getLoggedService()
                .loadServiceNav(HttpParams.getInstance())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        // The untyped response is cast to ApiModel<ServiceNavBean> before its
                        // flags are read.
                        handleNav((ApiModel<ServiceNavBean>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    /**
                     * @param bean isAppointMember、isMatchManager 为 1 时显示对应入口，否则隐藏
                     */
                    public void handleNav(ApiModel<ServiceNavBean> bean){
                        // Only a value of exactly 1 shows the statistics entry; 0, 2 or any other
                        // value hides it. Both branches set visibility, so a later load can hide
                        // an entry that an earlier one showed.
                        if (bean.getData().getIsAppointMember() == 1) {
                            view.setStatisticsVisible(true);
                        }else{
                            view.setStatisticsVisible(false);
                        }
                        // The match-manage entry follows the same rule: 1 shows it, any other
                        // value hides it.
                        if (bean.getData().getIsMatchManager() == 1) {
                            view.setMatchManageVisible(true);
                        }else{
                            view.setMatchManageVisible(false);
                        }
                    }
                });
    }
}
