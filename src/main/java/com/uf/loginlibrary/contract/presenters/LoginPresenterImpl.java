/*
 * Drives the login screen: enabling the login button, checking phone and password format, and
 * running phone or WeChat login. Both login requests run on the IO scheduler, deliver on the main
 * thread and are bound to the fragment until its DESTROY event, so results arriving later are
 * dropped. Each success goes through loginSuccess, which updates the token, stores the user id and
 * sends the view to city selection or to the logged-in state.
 */
package com.uf.loginlibrary.contract.presenters;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.DataVerification;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.login.PhoneLogin;
import com.uf.loginlibrary.contract.ILoginContract;
import com.uf.loginlibrary.fragment.LoginFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录
 */

public class LoginPresenterImpl implements ILoginContract.Presenter {
    private ILoginContract.View mView;
    /**
     * The fragment supplies the lifecycle binding for both login requests.
     */
    private LoginFragment mFragment;

    public LoginPresenterImpl(ILoginContract.View view,LoginFragment fragment) {
        this.mView = view;
        this.mFragment=fragment;
    }

    @Override
    public void watchLoginInput(String phone, String password) {
        // The button is enabled only when both fields are non-empty; format checks are separate
        // calls.
        boolean canClick = true;
        if (DataVerification.isEmpty(phone) || DataVerification.isEmpty(password)) {
            canClick = false;
        }
        mView.loginButtonIsClick(canClick);
    }

    @Override
    public boolean checkMobile(String phone) {
        return DataVerification.isMobile(phone);
    }

    @Override
    public boolean checkPassWord(String password) {
        return DataVerification.isPassWord(password);
    }

    @Override
    public void login(String phone,String password) {
        RetrofitUtil.getInstance().getProxy()
                .phoneLogin(phone,password, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel<PhoneLogin>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<PhoneLogin>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.loadingDismiss();
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                        mView.loadingDismiss();
                        loginSuccess(phoneLoginApiModel.getData());
                    }
                });
    }

    /**
     * Same routing as registration: the token is updated, the user id saved in "spName" through
     * InitContext.context, and an empty or absent "city" leads to city selection.
     */
    private void loginSuccess(PhoneLogin data) {
        UFToken.updateToken(data.getToken());

        SPUtil spUtil=new SPUtil(InitContext.context, "spName");
        spUtil.putString("userId",data.getUserId());
        String city=spUtil.getString("city","");
        if(city.equals("")){
            mView.toSelectedCity();
        }else{
            mView.loginSuccess();
        }
    }

    @Override
    public void weChatLogin(final String unionId, final String nickName, final String pic) {
        RetrofitUtil.getInstance().getProxy()
                .wechatLogin(unionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mFragment.<ApiModel<PhoneLogin>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<PhoneLogin>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Error codes 600 and 601 are not shown as messages; the code and the
                        // WeChat unionId, nickname and picture go back to the view so it can
                        // continue with them.
                        if(ex.getCode()==600||ex.getCode()==601){
                            mView.weChatLogin(ex.getCode(),unionId, nickName, pic);
                        }else{
                            mView.showMessage(ex.getDisplayMessage());
                        }
                    }

                    @Override
                    public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                        mView.loadingDismiss();
                        loginSuccess(phoneLoginApiModel.getData());
                    }
                });
    }
}
