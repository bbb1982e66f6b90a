/*
 * Drives the register and login screen. validateInput enables the button only when both fields are
 * non-empty, and the two validity checks delegate to Validator. login and checkPhoneRegistered
 * send requests whose success stores the token and userId, then navigates by the saved city. Both
 * requests are bound to the given LoginFragment and end at its DESTROY event.
 */
package com.uf.loginlibrary.presenter;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.AppGlobals;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.Validator;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.login.PhoneLogin;
import com.uf.loginlibrary.contract.RegisterContract;
import com.uf.loginlibrary.ui.LoginFragment;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class RegisterPresenterImpl implements RegisterContract.RegisterPresenter {

    private RegisterContract.RegisterView mRegisterView;
    /**
     * Supplies bindUntilEvent, so a response arriving after the fragment is destroyed does not
     * reach the view.
     */
    private LoginFragment lifecycle;

    public RegisterPresenterImpl(RegisterContract.RegisterView registerView, LoginFragment lf) {
        this.mRegisterView = registerView;
        this.lifecycle = lf;
    }

    @Override
    public void validateInput(String phone, String code) {
        boolean enabled = !Validator.isEmpty(phone) && !Validator.isEmpty(code);
        mRegisterView.setButtonEnabled(enabled);
    }

    @Override
    public boolean isPhoneValid(String phone) {
      return  Validator.isPhoneNumber(phone);
    }

    @Override
    public boolean isPasswordValid(String password) {
        return  Validator.isValidPassword(password);
    }

    @Override
    public void login(String phone, String password) {
        // The third argument 1 goes with a password here, while the verification-code presenter
        // passes 2 together with an SMS code.
        HttpManager.getInstance().getLoggedService().login(phone, password, 1).b(Schedulers.d())
                .a(AndroidSchedulers.a()).a(lifecycle.<ApiModel<PhoneLogin>>bindUntilEvent(FragmentEvent.DESTROY))
                .b(new ErrorSubscriber<ApiModel<PhoneLogin>>() {
                    @Override
                    protected void onApiError(ApiException ex) {
                        mRegisterView.hideLoading();
                        mRegisterView.showError(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<PhoneLogin> phoneLoginApiModel) {
                        mRegisterView.hideLoading();
                        saveLoginAndNavigate(phoneLoginApiModel.getData());
                    }
                });
    }
    
    /**
     * Expects non-null data, since the token and userId are read before routing. A city that was
     * never saved reads back as "" and leads to navigateToSetCity.
     */
    private void saveLoginAndNavigate(PhoneLogin data) {
        HttpParams.setToken(data.getToken());
        PreferenceHelper spHelperForLogin = new PreferenceHelper(AppGlobals.appContext, "spName");
        spHelperForLogin.putString("userId", data.getUserId());
        if (spHelperForLogin.getString("city","").equals("")){
            mRegisterView.navigateToSetCity();
        }else{
            mRegisterView.navigateToMain();
        }
    }

    @Override
    public void checkPhoneRegistered(final String phone, final String password, final String code) {
        HttpManager.getInstance().getLoggedService().checkPhoneRegistered(phone).b(Schedulers.d()).a(AndroidSchedulers
                .a()).a(lifecycle.<ApiModel<PhoneLogin>>bindUntilEvent(FragmentEvent.DESTROY)).b(new ErrorSubscriber<ApiModel<PhoneLogin>>() {
            @Override
            public void onNext(ApiModel<PhoneLogin> apiModel) {
                mRegisterView.hideLoading();
                saveLoginAndNavigate(apiModel.getData());
            }

            @Override
            protected void onApiError(ApiException ex) {
                // Codes 600 and 601 become a register hint that carries the entered phone,
                // password and code, so the view can reuse them. Any other API error is shown as
                // text.
                if (ex.getCode() == 600 || ex.getCode() == 601) {
                    mRegisterView.showRegisterHint(ex.getCode(), phone, password, code);
                } else {
                    mRegisterView.showError(ex.getDisplayMessage());
                }
            }
        });
    }
    
}
