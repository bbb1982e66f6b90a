/*
 * Runs a two-step password reset. First checkOldPhone asks the server whether a number matches the
 * logged-in account, then changePassword sends the new password together with that number. The
 * phone field is set only when the server answers 1, so changePassword relies on an earlier
 * successful check; otherwise phone is still null when it is sent. Requests run on the io
 * scheduler, and results and errors are shown on the main thread.
 */
package com.uf.mine.presenter;

import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.Validator;
import com.uf.beanlibrary.ApiModel;
import com.uf.mine.contract.AccountSecurityContract;

public class ForgetPasswordPresenter implements AccountSecurityContract.AccountSecurityPresenter {
    private AccountSecurityContract.AccountSecurityView view;
    /**
     * Set only by a successful checkOldPhone and later read by changePassword.
     */
    private String phone;
    public ForgetPasswordPresenter(AccountSecurityContract.AccountSecurityView view) {
        this.view = view;
    }

    @Override
    public void checkOldPhone(final String phone) {
        // The format is checked locally first, so an invalid number never reaches the server.
        if (!Validator.isPhoneNumber(phone)){
            view.showToast("手机号码格式不正确");
            return;
        }
        HttpManager.getInstance().getLoggedService()
                .matchPhone(HttpParams.getToken(),phone)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<Integer>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showToast(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> apiModel) {
                        // Server code 1 means the number matches and 2 means it does not. Any
                        // other value leaves the screen unchanged.
                        if (apiModel.getData() == 1){
                            ForgetPasswordPresenter.this.phone = phone;
                            view.toInputNewPassword();
                        }else if (apiModel.getData() == 2){
                            view.showToast("输入手机号码有误");
                        }
                    }
                });
    }

    @Override
    public void changePassword(String password) {
        // The password rules live in Validator. A rejected password shows a toast and sends no
        // request.
        if (!Validator.isValidPassword(password)) {
            view.showToast("密码格式不正确");
            return;
        }
        HttpManager.getInstance().getLoggedService()
                .modifyPassword(HttpParams.getToken(),phone,password)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showToast(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        // Only onSuccess is called here; the response body is not read.
                        view.onSuccess();
                    }
                });
    }
}
