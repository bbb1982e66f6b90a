/*
 * Keeps the numbers accepted so far in oldPhone and newPhone, and sets each only after the server
 * approves it. Later steps read those fields, so the calls must come in order. Each step checks
 * its input locally first and reports problems with showToast, without sending a request. The last
 * step chains code verification into the number change and is the only request bound to the
 * fragment lifecycle.
 */
package com.uf.mine.presenter;

import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.ui.ModifyBindPhoneFragment;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Validator;
import com.uf.beanlibrary.ApiModel;
import com.uf.mine.contract.SettingsContract;

import rx.Observable;
import rx.functions.Func1;

/**
 * Presenter for rebinding the phone number in four steps: check the old number, check the new one,
 * send a code, then verify the code and change the number.
 */
public class PhoneBindPresenter implements SettingsContract.SettingsPresenter {
    private SettingsContract.SettingsView view;
    /**
     * Supplies bindUntilEvent for the final verify-and-change request.
     */
    private ModifyBindPhoneFragment provider;
    /**
     * Set when checkOldPhone gets 1. checkNewPhone calls equals on it, so checkOldPhone must have
     * succeeded first.
     */
    private String oldPhone;
    /**
     * Set when checkNewPhone gets 2, then used by sendVerifyCode, verifyCode, changePhone and the
     * masked display.
     */
    private String newPhone;
    public PhoneBindPresenter(SettingsContract.SettingsView view, ModifyBindPhoneFragment provider) {
        this.view = view;
        this.provider = provider;
    }

    @Override
    public void checkOldPhone(final String phone) {
        if (StringUtils.isEmpty(phone)) {
            view.showToast("请输入旧手机号码");
            return;
        }
        if (!Validator.isPhoneNumber(phone)) {
            view.showToast("手机号码格式不正确");
            return;
        }
        HttpManager.getInstance().getLoggedService()
                .matchPhone(HttpParams.getToken(), phone.trim())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<Integer>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showToast(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> apiModel) {
                        // 1 means the number matches the account and 2 means it does not. Other
                        // codes do nothing.
                        if (apiModel.getData() == 1){
                            oldPhone = phone;
                            view.toInputNewPhone();
                        }else if (apiModel.getData() == 2){
                            view.showToast("输入手机号码不正确");
                        }
                    }
                });
    }

    @Override
    public void checkNewPhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            view.showToast("请输入新手机号");
            return;
        }
        if (!Validator.isPhoneNumber(phone)) {
            view.showToast("手机号码不正确");
            return;
        }
        // Reusing the current number is rejected before any request is made.
        if (oldPhone.equals(phone)){
            view.showToast("新手机号码不能和旧手机号码一样");
            return;
        }
        HttpManager.getInstance().getLoggedService()
                .isPhoneExist(phone)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<Integer>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showToast(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> apiModel) {
                        // The codes run the other way from matchPhone: 1 means the number is
                        // already registered, so only 2 lets the flow go on.
                        if (apiModel.getData() == 1){
                            view.showToast("输入手机号已注册,请更换手机号");
                        }else if (apiModel.getData() == 2){
                            newPhone = phone;
                            view.toInputCode();
                        }
                    }
                });
    }

    @Override
    public void sendVerifyCode() {
        // Sends a code of kind 4 to newPhone; it stays null unless checkNewPhone succeeded first.
        HttpManager.getInstance().getLoggedService()
                .sendVerifyCode(newPhone,4)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        view.showToast(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        view.onCodeSent();
                    }
                });
    }

    @Override
    public void verifyAndChangePhone(final String verifyCode) {
        // An empty code only shows a toast; no request is made.
        if (StringUtils.isEmpty(verifyCode)){
            view.showToast("请输入验证码");
        }else {
            HttpManager.getInstance().getLoggedService()
                    .verifyCode(newPhone,verifyCode,4)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .filter(new Func1<ApiModel<Integer>, Boolean>() {
                        @Override
                        public Boolean call(ApiModel<Integer> apiModel) {
                            if (apiModel.getData() == 2){
                                view.showToast("验证码错误");
                            }
                            return apiModel.getData() == 1;
                        }
                    })
                    .flatMap(new Func1<ApiModel, Observable<ApiModel>>() {
                        @Override
                        public Observable<ApiModel> call(ApiModel apiModel) {
                            return HttpManager.getInstance().getLoggedService()
                                    .changePhone(HttpParams.getToken(),oldPhone,newPhone,verifyCode);
                        }
                    })
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(provider.<ApiModel>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new ErrorSubscriber<ApiModel>() {
                        @Override
                        protected void onApiError(ApiException e) {
                            view.showToast(e.getDisplayMessage());
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            KLog.i();
                        }

                        @Override
                        public void onNext(ApiModel apiModel) {
                            // show the new number with its middle four digits masked
                            view.onPhoneChanged(newPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
                        }
                    });
        }
    }
}
