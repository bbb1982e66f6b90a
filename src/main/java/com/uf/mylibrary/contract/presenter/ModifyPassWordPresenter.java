/*
 * Changes the password in two steps. checkOldPhone confirms that the entered number belongs to the
 * account and remembers it, then modifyPwd sends that number with the new password. Results arrive
 * on the main thread, and errors become view messages.
 */
package com.uf.mylibrary.contract.presenter;

import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.DataVerification;
import com.uf.beanlibrary.ApiModel;
import com.uf.mylibrary.contract.IModifyPassWordContract;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyPassWordPresenter implements IModifyPassWordContract.Presenter {
    private IModifyPassWordContract.View mView;
    /**
     * Holds the number confirmed by checkOldPhone; it is null until a match, and modifyPwd sends
     * whatever it holds.
     */
    private String inputPhone;
    public ModifyPassWordPresenter(IModifyPassWordContract.View view) {
        this.mView = view;
    }

    @Override
    public void checkOldPhone(final String input) {
        // There is no separate empty check here; the mobile-format check alone decides whether a
        // request is made.
        if (!DataVerification.isMobile(input)){
            mView.showMessage("手机号码格式不正确");
        } else {
            RetrofitUtil.getInstance().getProxy()
                    .matchPhone(UFToken.getToken(), input)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbsRxSubscriber<ApiModel<Integer>>() {
                        @Override
                        protected void onRxError(ApiException e) {
                            mView.showMessage(e.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ApiModel<Integer> integerApiModel) {
                            // 1 means a match and moves the view to code entry; 2 shows a
                            // wrong-number message; other values are ignored.
                            if (integerApiModel.getData() == 1){
                                inputPhone = input;
                                mView.toInputCode();
                            } else if (integerApiModel.getData() == 2){
                                mView.showMessage("输入手机号码有误");
                            }
                        }
                    });
        }
    }



    @Override
    public void modifyPwd(final String pwd) {
        // The password format is checked locally before any request is made, using
        // DataVerification.isPassWord.
        if (!DataVerification.isPassWord(pwd)){
            mView.showMessage("密码格式不正确");
        } else {
            RetrofitUtil.getInstance().getProxy()
                    .modifyPassWord(UFToken.getToken(), inputPhone, pwd)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbsRxSubscriber<ApiModel>() {
                        @Override
                        protected void onRxError(ApiException e) {
                            mView.showMessage(e.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ApiModel apiModel) {
                            // Any successful response counts as success; the response body is not
                            // inspected.
                            mView.modifySuccess();

                        }
                    });
        }
    }
}
