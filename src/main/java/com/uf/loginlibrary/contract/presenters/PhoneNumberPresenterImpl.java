/*
 * Runs the phone-number entry step. initData reads the phone tag (and, for some tags, WeChat
 * profile fields) and sets the title and the visibility of the registration protocol.
 * sendMobileCode then checks the number with the server according to the tag, and phoneIsExist
 * turns the server answer plus the tag into either a toast or sendCodeSuccess with a LoginConstant
 * check type. Both requests are bound to the fragment until DESTROY, so no view callbacks run
 * after the fragment is destroyed.
 */
package com.uf.loginlibrary.contract.presenters;

import android.os.Bundle;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.utils.DataVerification;
import com.uf.beanlibrary.ApiModel;
import com.uf.loginlibrary.constant.LoginConstant;
import com.uf.loginlibrary.contract.IPhoneNumberContract;
import com.uf.loginlibrary.fragment.PhoneNumberFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhoneNumberPresenterImpl implements IPhoneNumberContract.IPhoneNumberPresenter{
    private IPhoneNumberContract.IPhoneNumberView mView;
    private int mPhoneTag;
    private String mWeChatId;
    private String mWeChatNickName;
    private String mWeChatPic;
    /**
     * Held only to bind request lifecycles through bindUntilEvent.
     */
    private PhoneNumberFragment mFragment;
    public PhoneNumberPresenterImpl(IPhoneNumberContract.IPhoneNumberView view,PhoneNumberFragment fragment) {
       mView = view;
       mFragment = fragment;
    }

    @Override
    public String getWeChatId() {
        return mWeChatId;
    }

    @Override
    public String getWeChatNickName() {
        return mWeChatNickName;
    }

    @Override
    public String getWeChatPic() {
        return mWeChatPic;
    }

    @Override
    public void initData(Bundle bundle) {
        mPhoneTag = bundle.getInt("phoneTag");
        // Tags 4 and 5 take the WeChat branch, which stores the profile fields and hides the
        // protocol. For tags outside 1 to 5, neither the title nor the protocol visibility is set.
        if(mPhoneTag==4||mPhoneTag==5||mPhoneTag==5){
            mWeChatId = bundle.getString("weChatUnionId");
            mWeChatNickName = bundle.getString("weChatNickname");
            mWeChatPic = bundle.getString("weChatPic");
            mView.setTitle("验证手机号");
            mView.showRegisterProtrol(false);
        }else {
            // Tag 1 is the only one that shows the registration protocol.
            if (mPhoneTag == 1) {
                mView.setTitle("注册");
                mView.showRegisterProtrol(true);
            } else if (mPhoneTag == 2) {
                mView.setTitle("忘记密码");
                mView.showRegisterProtrol(false);
            } else if (mPhoneTag == 3) {
                mView.setTitle("快捷登录");
                mView.showRegisterProtrol(false);
            }
        }
    }

    @Override
    public void watchInput(String input) {

        boolean inputEmpty = DataVerification.isEmpty(input);
        mView.nextBtnClick(!inputEmpty);
    }

    @Override
    public boolean checkMobile(String mobile) {
        return DataVerification.isMobile(mobile);
    }

    @Override
    public void sendMobileCode(final String mobile) {
        // Tags 1, 2, 3 and 5 go straight to the registration check. Tag 4 first checks whether the
        // number is already bound. Any other tag sends nothing.
        switch (mPhoneTag){
            case 1:
                //1注册,校验手机号是否已经注册(1  手机号已注册，2  手机号可用)
                phoneIsExist(mobile);
                break;
            case 2:
                //2 忘记密码
                phoneIsExist(mobile);
                break;
            case 3:
                //3快捷登录   //3.判断手机号是否已经注册(1  手机号已注册，2  手机号可用)
                phoneIsExist(mobile);
                break;
            case 4:
                //4 微信绑定手机号
                phoneIsBind(mobile);
                break;
            case 5:
                phoneIsExist(mobile);
                break;
            default:break;
        }
    }

    //验证手机号是否被绑定
    private void phoneIsBind(final String mobile) {
        // A data value of 1 stops the flow with a toast. A value of 2 chains into phoneIsExist
        // while loading stays shown until that request finishes. Any other value does nothing.
        RetrofitUtil.getInstance().getProxy()
                .phoneIsAvailable(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel<Integer>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<Integer>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.loadingDismiss();
                        mView.showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> integerApiModel) {
                        if(integerApiModel.getData()==1){
                            mView.loadingDismiss();
                            mView.showToast("手机号已绑定其他账号,请更换手机号");
                        }else if(integerApiModel.getData()==2){
                            phoneIsExist(mobile);
                        }
                    }
                });
    }

    //验证手机号是否被注册
    private void phoneIsExist(final String mobile) {
        RetrofitUtil.getInstance().getProxy()
                .phoneIsExist(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel<Integer>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<Integer>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.loadingDismiss();
                        mView.showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> apiModel) {
                        mView.loadingDismiss();
                        // Data 1 means the number is registered. Example: tag 2 with a registered
                        // number proceeds with CHECK_FORGET, while tag 1 or 5 is refused with a
                        // toast.
                        if(apiModel.getData() == 1){
                            if(mPhoneTag == 1 || mPhoneTag == 5){
                                mView.showToast("手机号码已注册,请更换手机号");
                            }else if(mPhoneTag == 2 ){
                                mView.sendCodeSuccess(LoginConstant.CHECK_FORGET);
                            }else if(mPhoneTag == 3){
                                mView.sendCodeSuccess(LoginConstant.CHECK_SHORTCUT);
                            }else if(mPhoneTag == 4){
                                mView.sendCodeSuccess(LoginConstant.CHECK_WECHATUNREGISTERPHONE);
                            }
                        }else {
                            if(mPhoneTag == 1 ){
                                mView.sendCodeSuccess(LoginConstant.CHECK_REGISTER);
                            }else if(mPhoneTag == 5 ){
                                mView.sendCodeSuccess(LoginConstant.CHECK_WECHATREGISTERPHONEUNBIND);
                            }else if(mPhoneTag == 4 ){
                                mView.sendCodeSuccess(LoginConstant.CHECK_WECHATUNREGISTERPHONEUNBIND);
                            } else if (mPhoneTag == 2 || mPhoneTag == 3){
                                mView.showToast("手机号码不存在");
                            }
                        }
                    }
                });
    }
}
