/*
 * Starts a recharge for an entered amount and hands the server's recharge data to the view for the
 * cashier step. Failures go to the view's error callback, and the request is tied to the
 * fragment's lifecycle.
 */
package com.uf.mylibrary.contract.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.RechargeBean;
import com.uf.mylibrary.contract.IWalletRechargeContract;
import com.uf.mylibrary.fragment.WalletRechargeFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IWalletRechargePresenterImpl implements IWalletRechargeContract.Presenter {
    private IWalletRechargeContract.View view = null;
    private WalletRechargeFragment mFragment = null;
    public IWalletRechargePresenterImpl(IWalletRechargeContract.View view, WalletRechargeFragment mFragment){
        this.view = view;
        this.mFragment = mFragment;
    }
    @Override
    public void recharge(String money) {
        // money is sent as the caller's string with no local validation, and the token is read at
        // call time. The request is dropped when the fragment emits DESTROY.
        RetrofitUtil.getInstance().getProxy()
                .recharge(UFToken.getToken(), money)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel<RechargeBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<RechargeBean>>() {
                    @Override
                    protected void onRxError(ApiException e) {
                        view.onError(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<RechargeBean> rechargeBeanApiModel) {
                        // Only the data part of the response is passed on to the view.
                        view.toCashier(rechargeBeanApiModel.getData());
                    }
                });
    }
}
