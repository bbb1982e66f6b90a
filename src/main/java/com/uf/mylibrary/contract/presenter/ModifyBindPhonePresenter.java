/*
 * Drives a multi-step change of the account's bound phone number. checkOldPhone confirms the
 * current number with the server, checkNewPhone validates the replacement and checks that it is
 * unregistered, sendCode requests a verification code, and bind verifies the code and then submits
 * both numbers with it. The steps share mOldPhone and mNewPhone, which only earlier successful
 * steps set, so they must run in that order. Each step reports through toasts or a view callback
 * that moves the screen forward.
 */
package com.uf.mylibrary.contract.presenter;

import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.DataVerification;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.mylibrary.contract.IModifyBindPhoneContract;
import com.uf.mylibrary.fragment.ModifyBindPhoneFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ModifyBindPhonePresenter implements IModifyBindPhoneContract.Presenter {
    private IModifyBindPhoneContract.View mView;
    private ModifyBindPhoneFragment mFragment;
    /**
     * Set only after the server matches the old number (result 1); null until then.
     */
    private String mOldPhone;
    /**
     * Set only once the server reports the new number as unregistered (result 2); sendCode and
     * bind both read it.
     */
    private String mNewPhone;

    public ModifyBindPhonePresenter( IModifyBindPhoneContract.View view, ModifyBindPhoneFragment fragment) {
        mView = view;
        mFragment = fragment;
    }

    @Override
    public void checkOldPhone( final String phone) {
        // The empty check runs before the format check, so no request is made for input that fails
        // either one, and each failure shows its own toast.
        if (StringUtils.isEmpty(phone)) {
            mView.showToastMessage("请输入旧手机号码");
        } else if (!DataVerification.isMobile(phone)) {
            mView.showToastMessage("手机号码格式不正确");
        } else {
            RetrofitUtil.getInstance().getProxy()
                    .matchPhone(UFToken.getToken(), phone.trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbsRxSubscriber<ApiModel<Integer>>() {
                        @Override
                        protected void onRxError(ApiException e) {
                            mView.showToastMessage(e.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ApiModel<Integer> integerApiModel) {
                            // Result 1 means the number matches the account and advances to
                            // new-number entry; 2 shows a mismatch toast; any other value does
                            // nothing.
                            if (integerApiModel.getData() == 1){
                                mOldPhone = phone;
                                mView.toInputNewPhone();
                            } else if (integerApiModel.getData() == 2){
                                mView.showToastMessage("输入手机号码不正确");
                            }

                        }
                    });

        }
    }

    @Override
    public void checkNewPhone(final String phone) {
        if (StringUtils.isEmpty(phone)) {
            mView.showToastMessage("请输入新手机号");
        } else if (!DataVerification.isMobile(phone)) {
            mView.showToastMessage("手机号码不正确");
        } else if (mOldPhone.equals(phone)){
            mView.showToastMessage("新手机号码不能和旧手机号码一样");
        } else {
            //检查输入手机号是否重复
            RetrofitUtil.getInstance()
                    .getProxy()
                    .phoneIsExist(phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbsRxSubscriber<ApiModel<Integer>>() {
                        @Override
                        protected void onRxError(ApiException e) {
                            mView.showToastMessage(e.getDisplayMessage());

                        }

                        @Override
                        public void onNext(ApiModel<Integer> integerApiModel) {
                            // Here 1 means already registered and blocks the change. 2 means the
                            // number is free, so it is kept and the view moves on to sending a
                            // code.
                            if (integerApiModel.getData() == 1){
                                mView.showToastMessage("输入手机号已注册,请更换手机号");
                            } else if (integerApiModel.getData() == 2){
                                mNewPhone = phone;
                                mView.toSendCode();
                            }
                        }
                    });
        }
    }

    @Override
    public void sendCode() {
        RetrofitUtil.getInstance().getProxy()
                .sendCode(mNewPhone, 4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    @Override
                    protected void onRxError(ApiException e) {
                        mView.showToastMessage(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel apiModel) {
                        mView.sendCode();
                    }
                });
    }

    @Override
    public void bind(final String code) {
        // Only emptiness is checked locally; the server decides whether the code is right.
        if (StringUtils.isEmpty(code)) {
            mView.showToastMessage("请输入验证码");
        } else {
            RetrofitUtil.getInstance().getProxy()
                    .verifyCode(mNewPhone, code, 4)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<ApiModel<Integer>, Boolean>() {
                        @Override
                        public Boolean call(ApiModel<Integer> phoneLoginApiModel) {
                            if (phoneLoginApiModel.getData() == 2){
                                mView.showToastMessage("验证码错误");
                            }
                            return phoneLoginApiModel.getData() == 1;
                        }
                    })
                    .flatMap(new Func1<ApiModel, Observable<ApiModel>>() {
                        @Override
                        public Observable<ApiModel> call(ApiModel
                                                                 phoneLoginApiModel) {
                            // Runs only after the code is verified, sending the token, both stored
                            // numbers and the code in one request.
                            return RetrofitUtil.getInstance()
                                    .getProxy()
                                    .modifyBindPhone(UFToken.getToken(), mOldPhone, mNewPhone, code)
                                    .subscribeOn(Schedulers.io());
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mFragment.<ApiModel>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new AbsRxSubscriber<ApiModel>() {
                        @Override
                        protected void onRxError(ApiException e) {
                            mView.showToastMessage(e.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ApiModel apiModel) {
                            // The view receives a masked number: the regex keeps the first three
                            // and last four digits of an eleven-digit run and replaces the middle
                            // four, so 13800001234 becomes 138****1234.
                            mView.bindSuccessful(mNewPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            KLog.e();
                        }
                    });

        }
    }
}
