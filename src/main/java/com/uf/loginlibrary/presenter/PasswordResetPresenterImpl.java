/*
 * Takes a new password together with the phone, verification code and phoneTag that init reads
 * from the bundle, so init must run before checkPhone. checkPhone first checks the password
 * format. For tag 1 it forwards all four values to the next screen. For tag 2 it sends a password
 * reset request and reports the result through the view.
 */
package com.uf.loginlibrary.presenter;

import android.os.Bundle;

import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.Validator;
import com.uf.beanlibrary.ApiModel;
import com.uf.loginlibrary.contract.WechatBindContract.WechatBindPresenter;
import com.uf.loginlibrary.contract.WechatBindContract.WechatBindView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PasswordResetPresenterImpl implements WechatBindPresenter {

    private WechatBindView view;
    private int phoneTag;
    private String phone;
    private String verifyCode;

    public PasswordResetPresenterImpl(WechatBindView view) {
        this.view = view;
    }

    @Override
    public void bindWechat(String password) {
        boolean isEmpty = Validator.isEmpty(password);
        view.setButtonEnabled(isEmpty);
    }

    @Override
    public void init(Bundle bundle) {

        phoneTag = bundle.getInt("phoneTag");
        phone = bundle.getString("phone");
        verifyCode = bundle.getString("verifyCode");
    }

    @Override
    public void checkPhone(String password) {
        //判断密码是否正确
        if (!Validator.isValidPassword(password)) {
            view.showMessage("密码格式不正确");
        } else {
            // Tag 1 makes no request here: the values travel on in a bundle under the same keys
            // init reads, plus pwd. A valid password with any tag other than 1 or 2 does nothing.
            if (phoneTag == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("phoneTag", phoneTag);
                bundle.putString("phone", phone);
                bundle.putString("verifyCode", verifyCode);
                bundle.putString("pwd", password);
                view.navigateToMain(bundle);
            } else if (phoneTag == 2) {
                // On success the view shows a confirmation and leaves its loading state; on an API
                // error only the server's display message is shown.
                HttpManager.getInstance().getLoggedService().resetPassword(phone, verifyCode, password)
                        .b(Schedulers.d())
                        .a(AndroidSchedulers.mainThread())
                        .b(new ErrorSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleResult((ApiModel) o);
                            }

                            @Override
                            protected void onApiError(ApiException exception) {
                                view.showMessage(exception.getDisplayMessage());
                            }

                            public void handleResult(ApiModel data) {
                                view.showMessage("修改密码成功");
                                view.hideLoading();
                            }
                        });
            }

        }

    }
}
