/*
 * Sends the pay-password requests for the update screen: checking the current password, changing
 * it, and setting it anew. Each request runs on an io thread, delivers on the main thread, and is
 * dropped when the activity reaches DESTROY, so results do not reach a destroyed screen. Change
 * and reset treat any onNext as success and show the server's display message on failure.
 * Verification branches on the integer it gets back.
 */
package com.uf.publiclibrary.presenter;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.publiclibrary.activity.UpdatePaymentCodeActivity;
import com.uf.publiclibrary.contract.PaymentCodeContract;

public class PaymentCodePresenter implements PaymentCodeContract.Presenter {
    private UpdatePaymentCodeActivity activity;
    private PaymentCodeContract.View2 view;

    public PaymentCodePresenter(UpdatePaymentCodeActivity activity, PaymentCodeContract.View2 view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void updatePaymentCode(String newPwd, String confirmPwd) {
        // Both strings go to modifyPayCode unchanged. The response body is not inspected, so
        // reaching onNext alone means success.
        HttpManager.getInstance().getLoggedService().modifyPayCode(HttpParams.getToken(), newPwd, confirmPwd)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.<ApiModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel>() {
                    @Override
                    protected void onApiError(ApiException exception) {
                        view.showError(exception.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel responseModel) {
                        view.onUpdateSuccess();
                    }
                });
    }

    @Override
    public void verifyPassword(String password) {
        // Maps the returned integer to a callback. Null shows a fixed message. 1 calls
        // onVerifySuccess with that 1. 2 calls onPasswordWrong and then shows the same fixed
        // message. 3 shows a different fixed message. Any other value, for example 4, gives no
        // callback at all.
        HttpManager.getInstance().getLoggedService().verifyMatchPayCode(HttpParams.getToken(), password)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.<ApiModel<Integer>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<Integer>>() {
                    @Override
                    protected void onApiError(ApiException exception) {
                        view.showError(exception.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> responseModel) {
                        Integer data = responseModel.getData();
                        // The null check must come first, because the comparisons below unbox the
                        // Integer and would throw on null.
                        if(data == null){
                            view.showError("密码不正确");
                            return;
                        }
                        if (data == 1) {
                            view.onVerifySuccess(responseModel.getData());
                        } else if (data == 2) {
                            view.onPasswordWrong();
                            view.showError("密码不正确");
                        } else if (data == 3) {
                            view.showError("您的账户已被冻结");
                        }
                    }
                });
    }

    @Override
    public void resetPaymentCode(String newPwd, String confirmPwd) {
        // This is the same flow as updatePaymentCode, but it calls setPayCode and reports
        // onResetSuccess.
        HttpManager.getInstance().getLoggedService().setPayCode(HttpParams.getToken(), newPwd, confirmPwd)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.<ApiModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel>() {
                    @Override
                    protected void onApiError(ApiException exception) {
                        view.showError(exception.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel responseModel) {
                        view.onResetSuccess();
                    }
                });
    }

}
