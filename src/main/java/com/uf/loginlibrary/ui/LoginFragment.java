/*
 * Drives the login screen: phone and password fields, a login button, a WeChat sign-in entry and
 * links into the phone-number flow. Each edit to either field sends the trimmed pair to a
 * RegisterPresenterImpl, and the presenter answers through setButtonEnabled. Pressing login checks
 * the input locally, shows a loading dialog and calls presenter.login. WeChat sign-in goes through
 * the shared LoginManager, whose success callback passes the union id, nickname and avatar to the
 * presenter. The register, forgot-password and shortcut links, and the WeChat follow-up, all push
 * PhoneNumberFragment with a phoneTag integer in its arguments; a finished login leaves the host
 * activity through a router URL.
 */
package com.uf.loginlibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.login.LoginManager;
import com.common.loginlibrary.entity.LoginUserInfo;
import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.handler.AuthListener;
import com.common.util.Logger;
import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.contract.RegisterContract;
import com.uf.loginlibrary.presenter.RegisterPresenterImpl;

public class LoginFragment extends BaseFragment implements View.OnClickListener, RegisterContract.RegisterView {

    private TextView wechatView, registerView, forgetPwdView, shortcutView;
    private ImageView logoView;
    private EditText mobileInput, passwordInput;
    private Button loginButton;
    private RegisterContract.RegisterPresenter presenter;
    private LoginManager platformHelper;
    private LoadingDialog loadingDialog;
    /**
     * Reads both fields on every change, not only the edited one, so the presenter always checks
     * the current pair.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phoneNumber = mobileInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            presenter.validateInput(phoneNumber, password);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Receives the outcome of a third-party login from LoginManager, which is given this listener
     * in initPlatform.
     */
    private AuthListener loginListener = new AuthListener() {

        @Override
        public void onSuccess(LoginUserInfo data) {

            Logger.logError("Success=============>" + platformHelper.getPlatform().name());
            // The token is never written out; the log line shows only a mask when a token is
            // present, or null.
            Logger.logError("Token=============>" + (data.getAccessToken() != null ? "***" : null));
            Logger.logError("Nickname========>" + data.getNickname());
            Logger.logError("gender==========>" + data.getGender());
            Logger.logError("headUrl=============>" + data.getAvatarUrl());
            Logger.logError("QQ==>openid,WeChat===>openid,Sina===>uid=" + data.getOpenId());
            Logger.logError("WeChat===>unionid=" + data.getUnionId());
            // Only the union id, nickname and avatar URL go on to the presenter. The same three
            // values come back as the weChat extras when showRegisterHint runs.
            presenter.checkPhoneRegistered(data.getUnionId(),data.getNickname(),data.getAvatarUrl());
        }

        @Override
        public void onFailure(String errorMsg) {

           ToastUtils.show(getActivity(),errorMsg);
        }

        @Override
        public void onCancel() {

            ToastUtils.show(getActivity(),"取消登录");
        }
    };


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected void init() {
        // Created before initPlatform, so the presenter exists before loginListener can call it.
        presenter = new RegisterPresenterImpl(this, this);
        initPlatform();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initDataBind() {

    }

    private void initPlatform() {

        platformHelper = LoginManager.getInstance();
        platformHelper.setLogEnabled(true);
        // Registers loginListener with the shared LoginManager singleton; the WeChat branch in
        // onClick depends on this having run.
        platformHelper.init(getActivity(), loginListener);
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("登录中...");
        logoView = rootView.findViewById(R.id.login_logo);
        forgetPwdView = rootView.findViewById(R.id.forget_pwd);
        loginButton = rootView.findViewById(R.id.login_btn);
        registerView = rootView.findViewById(R.id.login_register);
        shortcutView = rootView.findViewById(R.id.login_shortcut);
        wechatView = rootView.findViewById(R.id.login_wechat);

        mobileInput = rootView.findViewById(R.id.login_mobile_input);
        passwordInput = rootView.findViewById(R.id.login_pass_input);

        registerView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        shortcutView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        // Both inputs share one watcher, so an edit to either field checks the pair again.
        mobileInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        if (v.getId() == R.id.login_register) { //注册
            openRegister();
        } else if (v.getId() == R.id.forget_pwd) { //忘记密码
            openForgetPassword();
        } else if (v.getId() == R.id.login_shortcut) { //快捷登录
            openShortcutLogin();
        } else if (v.getId() == R.id.login_wechat) { //微信登录
            platformHelper.login(Platform.WX);
        } else if (v.getId() == R.id.login_btn) { //普通登录
            attemptLogin();
        }
    }

    private void attemptLogin() {
        String phoneNumber = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // Worked cases: an 11-character entry must also pass isPhoneValid. A 13-character entry
        // skips that check. Any other length, such as 10 or 12, shows the account error. The
        // password is checked only after the account passes.
        if (phoneNumber.length() == 11 && !presenter.isPhoneValid(phoneNumber)) {
            ToastUtils.show(getActivity(), R.string.check_mobile);
        } else if ((phoneNumber.length() != 11) && (phoneNumber.length() != 13)) {
            ToastUtils.show(getActivity(), R.string.check_account);
        } else if (!presenter.isPasswordValid(password)) {
            ToastUtils.show(getActivity(), R.string.check_pass);
        } else {
            // The dialog is dismissed only through hideLoading.
            loadingDialog.show();
            presenter.login(phoneNumber, password);
        }
    }

    @Override
    public void navigateToMain() {
        // Finishing the host activity after routing takes the login screen off the back stack.
        Routers.open(getActivity(), "uf://main");
        getActivity().finish();
    }

    @Override
    public void navigateToSetCity() {
        // Same exit as navigateToMain, but the route is city selection and the URL carries
        // isback=0.
        Routers.open(getActivity(), "uf://selectcity?isback=0");
        getActivity().finish();
    }

    @Override
    public void hideLoading() {
        // The null check lets this run even before initViews has created the dialog.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        // Enabled, clickable and text colour change together, so the button looks the way it acts.
        if (enabled) {
            loginButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            loginButton.setEnabled(true);
            loginButton.setClickable(true);
        } else {
            loginButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_unclick));
            loginButton.setEnabled(false);
            loginButton.setClickable(false);
        }
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(getActivity(), error);
    }

    @Override
    public void showRegisterHint(Integer phoneTag, String unionId, String nickName, String pic) {
        Bundle phoneData = new Bundle();
        // the result code picks the phone flow tag
        if (phoneTag == 600){
            // Any other phoneTag value adds no phoneTag extra, but the three WeChat extras below
            // are still added.
            phoneData.putInt("phoneTag", 4);
        } else if (phoneTag == 601){
            phoneData.putInt("phoneTag", 5);
        }
        phoneData.putString("weChatUnionId", unionId);
        phoneData.putString("weChatNickname", nickName);
        phoneData.putString("weChatPic", pic);
        start(PhoneNumberFragment.newInstance(phoneData));
    }

    private void openRegister() {
        Bundle phoneData = new Bundle();
        // Tags 1, 2 and 3 are put by openRegister, openForgetPassword and openShortcutLogin, which
        // all open the same PhoneNumberFragment.
        phoneData.putInt("phoneTag", 1);
        start(PhoneNumberFragment.newInstance(phoneData));
    }

    private void openForgetPassword() {
        Bundle phoneData = new Bundle();
        // Hands over the typed mobile, untrimmed, under "mobile" so PhoneNumberFragment can
        // pre-fill it; an empty field adds nothing.
        if (!TextUtils.isEmpty(mobileInput.getText())) {
            phoneData.putString("mobile", mobileInput.getText().toString());
        }
        phoneData.putInt("phoneTag", 2);

        start(PhoneNumberFragment.newInstance(phoneData));
    }

    public void openShortcutLogin() {
        Bundle phoneData = new Bundle();
        phoneData.putInt("phoneTag", 3);
        start(PhoneNumberFragment.newInstance(phoneData));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to LoginManager after the base class has handled it.
        platformHelper.onActivityResult(requestCode, resultCode, data);
    }
}
