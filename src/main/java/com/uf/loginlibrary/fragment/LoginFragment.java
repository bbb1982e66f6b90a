/*
 * Runs the account-and-password login screen and starts the phone-number flows. Text typed in
 * either input goes to the presenter, which sets the login button's state through
 * loginButtonIsClick. A click on the button runs local format checks before mPresenter.login, and
 * the presenter answers through loginSuccess, toSelectedCity, showMessage or loadingDismiss.
 * Third-party login through AuthorizeLogin reports to loginHandler, which passes the profile to
 * the presenter, while weChatLogin opens PhoneNumberFragment with that profile. The register,
 * forgot-password and shortcut clicks each open the same PhoneNumberFragment, and a different
 * phoneTag tells it which flow to run.
 */
package com.uf.loginlibrary.fragment;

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

import com.common.api.AuthorizeLogin;
import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.entity.UserInfoData;
import com.common.loginlibrary.handler.LoginHandler;
import com.common.utils.LoginLog;
import com.github.mzule.activityrouter.router.Routers;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.TokenModel;
import com.uf.beanlibrary.login.PhoneLogin;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.constant.LoginConstant;
import com.uf.loginlibrary.contract.ILoginContract;
import com.uf.loginlibrary.contract.presenters.LoginPresenterImpl;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginFragment extends BaseFragment implements View.OnClickListener, ILoginContract.View {
    private TextView mForgetPwd;
    private Button mLoginBtn;
    private TextView mLoginRegister, mLoginShortcut;
    private TextView mLoginWechat;
    private ImageView mLoginLogo;
    private EditText mLoginMobileInput;
    private EditText mLoginPassInput;
    private LoadingDialog mDialog;
    /**
     * Singleton helper for third-party login, assigned in initPlatform. It is used by onClick,
     * onActivityResult and loginHandler, and stays null until init has run.
     */
    private AuthorizeLogin loginShareInstance;

    private ILoginContract.Presenter mPresenter;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected void init() {
        // Created before initPlatform registers loginHandler, so the handler's complete callback,
        // which calls mPresenter, finds a presenter in place.
        mPresenter = new LoginPresenterImpl(this, this);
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
        loginShareInstance = AuthorizeLogin.getInstance();
        loginShareInstance.isPrintLog(true);// 是否打印log
        // Registers loginHandler with the host activity. Results of login(Platform.WX) come back
        // through it, and onActivityResult forwards activity results to this same instance.
        loginShareInstance.setLoginHandler(getActivity(), loginHandler);
    }

    @Override
    protected void initViews() {
        // Shown by loginCheck just before the request and hidden only through loadingDismiss.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setLoadingText("登录中...");
        mLoginLogo = (ImageView) rootView.findViewById(R.id.login_logo);
        mForgetPwd = (TextView) rootView.findViewById(R.id.forget_pwd);
        mLoginBtn = (Button) rootView.findViewById(R.id.login_btn);
        mLoginRegister = (TextView) rootView.findViewById(R.id.login_register);
        mLoginShortcut = (TextView) rootView.findViewById(R.id.login_shortcut);
        mLoginWechat = (TextView) rootView.findViewById(R.id.login_wechat);
        mLoginMobileInput = (EditText) rootView.findViewById(R.id.login_mobile_input);
        mLoginPassInput = (EditText) rootView.findViewById(R.id.login_pass_input);

        mLoginRegister.setOnClickListener(LoginFragment.this);
        mForgetPwd.setOnClickListener(LoginFragment.this);
        mLoginShortcut.setOnClickListener(LoginFragment.this);
        mLoginBtn.setOnClickListener(LoginFragment.this);
        mLoginWechat.setOnClickListener(this);
        // Both fields share one watcher, so editing either one makes the presenter re-evaluate the
        // pair and decide the button state.
        mLoginMobileInput.addTextChangedListener(watcher);
        mLoginPassInput.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        if (view.getId() == R.id.login_register) {
            toRegister();
        } else if (view.getId() == R.id.forget_pwd) {
            toForgetPassWord();
        } else if (view.getId() == R.id.login_shortcut) {
            shortCutLogin();
        } else if (view.getId() == R.id.login_wechat) {
            // Starts the third-party login. The outcome arrives later in loginHandler, not here.
            loginShareInstance.login(Platform.WX);
        } else if (view.getId() == R.id.login_btn) {
            loginCheck();
        }
    }

    /**
     * Validates the trimmed inputs in a fixed order and stops at the first failure, showing its
     * toast. An 11-character entry must pass the presenter's checkMobile. Any other length must be
     * exactly 13, so a 13-character account reaches the password check without checkMobile, and a
     * 12-character one fails with check_account. Only when the password check passes too is the
     * dialog shown and login sent.
     */
    private void loginCheck() {
        String mobile = mLoginMobileInput.getText().toString().trim();
        String pass = mLoginPassInput.getText().toString().trim();
        // An 11-character entry that passes checkMobile skips the next branch, because its length
        // is 11.
        if (mobile.length() == 11 && !mPresenter.checkMobile(mobile)) {
            Toast.showShort(getActivity(), R.string.check_mobile);
        } else if (mobile.length() != 11 && mobile.length() != 13) {
            Toast.showShort(getActivity(), R.string.check_account);
        } else if (!mPresenter.checkPassWord(pass)) {
            Toast.showShort(getActivity(), R.string.check_pass);
        } else {
            mDialog.show();
            mPresenter.login(mobile, pass);
        }
    }

    @Override
    public void loginSuccess() {
        // Opens the main route by URI and finishes the host activity, so pressing back does not
        // return to login.
        Routers.open(getActivity(), "uf://main");
        getActivity().finish();
    }

    @Override
    public void toSelectedCity() {
        // Same pattern as loginSuccess, but routes to city selection with isback=0 in the query.
        Routers.open(getActivity(), "uf://selectcity?isback=0");
        getActivity().finish();
    }

    @Override
    public void loadingDismiss() {
        // Guarded because mDialog exists only after initViews. A presenter callback arriving
        // earlier would otherwise throw.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void loginButtonIsClick(boolean isClick) {
        // Enabled, clickable and text colour change together, so the presenter's single flag
        // controls both how the button looks and whether onClick can reach loginCheck.
        if (isClick) {
            mLoginBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            mLoginBtn.setEnabled(true);
            mLoginBtn.setClickable(true);
        } else {
            mLoginBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_unclick));
            mLoginBtn.setEnabled(false);
            mLoginBtn.setClickable(false);
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.showShort(getActivity(), message);
    }

    @Override
    public void weChatLogin(Integer code, String unionId, String nickName, String pic) {
        Bundle bundle = new Bundle();
        if (code == 600) {
            bundle.putInt("phoneTag", LoginConstant.WECHATUNREGISTER);
        } else if (code == 601) {
            bundle.putInt("phoneTag", LoginConstant.WECHATREGISTER);
        }
        bundle.putString("weChatUnionId", unionId);
        bundle.putString("weChatNickname", nickName);
        bundle.putString("weChatPic", pic);
        start(PhoneNumberFragment.newInstance(bundle));
    }

    private void toRegister() {
        Bundle bundle = new Bundle();
        bundle.putInt("phoneTag", LoginConstant.REGISTER);
        start(PhoneNumberFragment.newInstance(bundle));
    }

    private void toForgetPassWord() {
        Bundle bundle = new Bundle();
        // The mobile is put in the bundle only when something was typed. It is passed untrimmed,
        // and PhoneNumberFragment fills its field with it.
        if (!TextUtils.isEmpty(mLoginMobileInput.getText()))
            bundle.putString("mobile", mLoginMobileInput.getText().toString());
        bundle.putInt("phoneTag", LoginConstant.FORGET);
        start(PhoneNumberFragment.newInstance(bundle));
    }

    /**
     * Public, unlike toRegister, but it follows the same pattern with the SHORTCUT tag.
     */
    public void shortCutLogin() {
        Bundle bundle = new Bundle();
        bundle.putInt("phoneTag", LoginConstant.SHORTCUT);
        start(PhoneNumberFragment.newInstance(bundle));
    }

    /**
     * Assigned as a field initializer, so it already exists when initViews attaches it to both
     * inputs.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Reads both fields instead of the changed CharSequence, because the presenter needs
            // the pair whichever field changed.
            String mobile = mLoginMobileInput.getText().toString().trim();
            String pwd = mLoginPassInput.getText().toString().trim();
            mPresenter.watchLoginInput(mobile, pwd);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Receives the results of loginShareInstance.login. The complete callback logs the profile and
     * then hands the union id, nickname and picture URL to mPresenter.weChatLogin. The error and
     * cancel callbacks only show a toast.
     */
    private LoginHandler loginHandler = new LoginHandler() {
        @Override
        public void complete(UserInfoData data) {
            LoginLog.e("Success=============>" + loginShareInstance.getCurrrentPlatform().name());
            // Logs only whether an access token is present, as a mask, and not its value.
            LoginLog.e("Token=============>" + (data.getAccess_token() != null ? "***" : null));
            LoginLog.e("Nickname========>" + data.getNickname());
            LoginLog.e("gender==========>" + data.getGender());
            LoginLog.e("headUrl=============>" + data.getPictureUrl());
            LoginLog.e("QQ==>openid,WeChat===>openid,Sina===>uid="
                    + data.getOpenid());
            LoginLog.e("WeChat===>unionid=" + data.getUnionid());
            mPresenter.weChatLogin(data.getUnionid(),
                    data.getNickname(), data.getPictureUrl());
        }

        @Override
        public void error(String msg) {
            Toast.showShort(getActivity(), msg);
        }

        @Override
        public void cancel() {
            Toast.showShort(getActivity(), "取消登录");
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the default handling and passes every result on to AuthorizeLogin, so a
        // third-party login that returns through an activity result can complete.
        loginShareInstance.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests a token on the IO scheduler and handles the reply on the main thread. The token is
     * stored with UFToken.updateToken only when it is non-empty, and errors are only logged.
     */
    public void onGetTokenClick(View v) {
        RetrofitUtil.getInstance().get().getToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<TokenModel>>() {
                    @Override protected void onRxError(ApiException ex) {
                        KLog.e(ex.getCode() + "-----" + ex.getDisplayMessage() + "--------");
                    }

                    @Override public void onNext(ApiModel<TokenModel> tokenModelApiModel) {
                        if (!TextUtils.isEmpty(tokenModelApiModel.getData().token))
                            UFToken.updateToken(tokenModelApiModel.getData().token);
                    }
                });
    }

    /**
     * Chains two requests. It sends a login, keeps the reply only if ec is 200, then uses the
     * token from that reply to request a refreshed token, and delivers the result on the main
     * thread.
     */
    public void onRequestClick() {
        RetrofitUtil.getInstance().getProxy().login("13111111111", "12345678", "1")
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ApiModel>() {
                    @Override
                    public void call(ApiModel apiModel) {
                    }
                })
                .filter(new Func1<ApiModel<PhoneLogin>, Boolean>() {
                    @Override
                    public Boolean call(ApiModel<PhoneLogin> phoneLoginApiModel) {
                        // Replies with any other ec are dropped without raising an error, so the
                        // subscriber sees only onCompleted.
                        return phoneLoginApiModel.getEc() == 200;
                    }
                })
                .flatMap(new Func1<ApiModel<PhoneLogin>, Observable<ApiModel<TokenModel>>>() {
                    @Override
                    public Observable<ApiModel<TokenModel>> call(ApiModel<PhoneLogin> phoneLoginApiModel) {
                        // The second request's observable takes the place of the login reply in
                        // the stream.
                        return RetrofitUtil.getInstance().getProxy().refreshToken(phoneLoginApiModel.getData().getToken());
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<TokenModel>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<TokenModel>>() {
                               @Override
                               protected void onRxError(ApiException ex) {
                               }

                               @Override
                               public void onNext(ApiModel<TokenModel> apiModel) {
                                   KLog.e();
                               }

                               @Override
                               public void onCompleted() {
                                   super.onCompleted();
                                   KLog.e();
                               }
                           }
                );
    }
}
