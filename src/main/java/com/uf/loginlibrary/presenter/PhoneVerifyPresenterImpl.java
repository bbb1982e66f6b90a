/*
 * Sets the screen title and send-button state for a phoneTag, then checks a phone number with the
 * server. The outcome is either a numbered countdown flow on the view or a message. init must run
 * first, because phoneTag steers init, setCode and both result handlers. Tag 4 first asks whether
 * the number can be bound, and only if it can does it go on to the registration check that tags 1,
 * 2, 3 and 5 start with. Both requests are tied to the fragment passed as repository and end when
 * that fragment is destroyed.
 */
package com.uf.loginlibrary.presenter;

import android.os.Bundle;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.Validator;
import com.uf.beanlibrary.ApiModel;
import com.uf.loginlibrary.contract.ResetPasswordContract;
import com.uf.loginlibrary.ui.PhoneNumberFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhoneVerifyPresenterImpl implements ResetPasswordContract.ResetPasswordPresenter {

    private String weChatUnionId;
    private String weChatNickname;
    private String weChatPic;
    private int phoneTag;
    private PhoneNumberFragment repository;
    private ResetPasswordContract.ResetPasswordView view;

    public PhoneVerifyPresenterImpl(ResetPasswordContract.ResetPasswordView view, PhoneNumberFragment repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * Returns the WeChat union id read in init, which is only filled for tags 4 and 5; for other
     * tags it is null.
     */
    @Override
    public String getPhone() {
        return weChatUnionId;
    }

    @Override
    public String getPassword() {
        return weChatNickname;
    }

    @Override
    public String getCode() {
        return weChatPic;
    }

    /**
     * Tags 4 and 5 also keep the WeChat identity fields that the getters above return. A tag
     * outside 1 to 5 sets neither the title nor the button state.
     */
    @Override
    public void init(Bundle bundle) {
        phoneTag = bundle.getInt("phoneTag");
        if (phoneTag == 4 || phoneTag == 5 || phoneTag == 5) {
            weChatUnionId = bundle.getString("weChatUnionId");
            weChatNickname = bundle.getString("weChatNickname");
            weChatPic = bundle.getString("weChatPic");
            view.showPhone("验证手机号");
            view.setSendButtonEnabled(false);
        } else if (phoneTag == 1) {
            view.showPhone("注册");
            view.setSendButtonEnabled(true);
        } else if (phoneTag == 2) {
            view.showPhone("忘记密码");
            view.setSendButtonEnabled(false);
        } else if (phoneTag == 3) {
            view.showPhone("快捷登录");
            view.setSendButtonEnabled(false);
        }
    }

    @Override
    public void setPassword(String password) {
        // The button is enabled whenever the input is non-empty; its format is not checked here.
        boolean isPhone = Validator.isEmpty(password);
        view.setButtonEnabled(!isPhone);
    }

    @Override
    public boolean isPhoneValid(String phone) {
        return Validator.isPhoneNumber(phone);
    }

    @Override
    public void setCode(final String phone) {
        // A tag outside 1 to 5 sends no request.
        switch (phoneTag) {
            case 1:
            case 5:
            case 3:
            case 2:
                // 检查手机号是否注册
                checkPhoneRegistered(phone);
                break;
            case 4:
                checkPhoneBindable(phone);
                break;
        }

    }

    private void checkPhoneBindable(final String phone) {
        // A result of 1 ends the flow with a message. A result of 2 chains into
        // checkPhoneRegistered without hiding the loading state, which that call's handler hides.
        // Any other value changes nothing on the view.
        HttpManager.getInstance().getLoggedService().checkPhoneBinding(phone)
                .b(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .a(repository.bindUntilEvent(FragmentEvent.DESTROY))
                .b(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel<Integer>) o);
                    }

                    @Override
                    protected void onApiError(ApiException exception) {
                        view.hideLoading();
                        view.showMessage(exception.getDisplayMessage());
                    }

                    public void handleResult(ApiModel<Integer> data) {
                        if (data.getData() == 1) { //绑定或者注册过
                            view.hideLoading();
                            view.showMessage("手机号已绑定其他账号,请更换手机号");
                        } else if (data.getData() == 2) {
                            checkPhoneRegistered(phone);
                        }
                    }
                });
    }

    private void checkPhoneRegistered(final String phone) {
        // The handler hides loading first, then maps the registration result and the tag to an
        // outcome. If registered, tags 1 and 5 get a message, tag 2 gives countdown 2, tag 3 gives
        // 3 and tag 4 gives 5. If not registered, tag 1 gives 1, tag 5 gives 6, tag 4 gives 4, and
        // tags 2 and 3 get a message. For example, a tag 4 number that passed the binding check
        // and is unregistered leads to setCountdown(4).
        HttpManager.getInstance().getLoggedService().checkPhoneRegistration(phone)
                .b(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .a(repository.bindUntilEvent(FragmentEvent.DESTROY))
                .b(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel<Integer>) o);
                    }

                    @Override
                    protected void onApiError(ApiException exception) {
                        view.hideLoading();
                        view.showMessage(exception.getDisplayMessage());
                    }

                    public void handleResult(ApiModel<Integer> data) {
                        view.hideLoading();
                        if (data.getData() == 1) { //绑定或者注册过
                            if (phoneTag == 1 || phoneTag == 5) {
                                view.showMessage("手机号码已注册,请更换手机号");
                            } else if (phoneTag == 2) {
                                view.setCountdown(2);
                            } else if (phoneTag == 3) {
                                view.setCountdown(3);
                            } else if (phoneTag == 4) {
                                view.setCountdown(5);
                            }
                        } else {
                            if (phoneTag == 1) {
                                view.setCountdown(1);
                            } else if (phoneTag == 5) {
                                view.setCountdown(6);
                            } else if (phoneTag == 4) {
                                view.setCountdown(4);
                            } else if (phoneTag == 2 || phoneTag == 3) {
                                view.showMessage("手机号码不存在");
                            }
                        }
                    }
                });
    }
}
