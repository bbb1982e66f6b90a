/*
 * Shows a single password field; PhoneCodeFragment opens it through navigateToRegister. The
 * fragment's arguments go to PasswordResetPresenterImpl through presenter.init. Each edit sends
 * the trimmed password to presenter.bindWechat, which answers through setButtonEnabled. The
 * confirm button sends the password to presenter.checkPhone, and navigateToMain moves on to
 * ImproveInfoFragment with the Bundle it is given. Back, from either the title arrow or the system
 * key, goes through hideLoading, which pops the stack to LoginFragment rather than one step back.
 */
package com.uf.loginlibrary.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.contract.WechatBindContract;
import com.uf.loginlibrary.presenter.PasswordResetPresenterImpl;

public class PasswordFragment extends BaseFragment implements WechatBindContract.WechatBindView {

    private TextView titleView;
    private EditText passwordInput;
    private Button confirmButton;
    private WechatBindContract.WechatBindPresenter presenter;
    private ImageView backView, passwordToggleView;
    private boolean passwordVisible;

    public static PasswordFragment newInstance(Bundle phoneData) {

        PasswordFragment fragment = new PasswordFragment();
        fragment.setArguments(phoneData);
        return fragment;
    }

    @Override
    protected void init() {

        presenter = new PasswordResetPresenterImpl(this);
        presenter.init(getArguments());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_password;
    }

    @Override
    protected void initDataBind() {
        // titleView is assigned in initViews, so this must run after it.
        titleView.setText("设置密码");
    }

    @Override
    protected void initViews() {

        titleView = rootView.findViewById(R.id.title_tv);
        passwordInput = rootView.findViewById(R.id.pwd_ed);
        passwordToggleView = rootView.findViewById(R.id.pwd_iv);
        confirmButton = rootView.findViewById(R.id.determine_btn);
        backView = rootView.findViewById(R.id.title_back);

        // hideLoading here closes no dialog; it pops back to LoginFragment.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });

        passwordInput.addTextChangedListener(inputWatcher);
        passwordToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordVisible starts false, so the first tap takes the else branch: it masks
                // the text, sets the closed-eye icon and flips the flag to true. The next tap
                // shows the plain text.
                if (passwordVisible) {
                    passwordToggleView.setImageResource(R.drawable.login_icon_eye_see);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordToggleView.setImageResource(R.drawable.login_icon_eye);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation changes.
                passwordInput.setSelection(passwordInput.getText().length());
                passwordInput.postInvalidate();
                // Flipped last, so the branch above acts on the old state.
                passwordVisible = !passwordVisible;

            }
        });

    }

    private void submitPassword() {
        String password = passwordInput.getText().toString().trim();
        presenter.checkPhone(password);
    }

    /**
     * Every edit sends the trimmed password to the presenter again.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String password = passwordInput.getText().toString().trim();
            presenter.bindWechat(password);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // a true value locks the button, false unlocks it
    @Override
    public void setButtonEnabled(boolean enabled) {
        // The colour follows the same state: a locked button uses btn_unclick and an unlocked one
        // uses white.
        if (enabled) {
            confirmButton.setClickable(false);
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_unclick));
        } else {
            confirmButton.setClickable(true);
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }

    @Override
    public void showMessage(String error) {
        ToastUtils.show(getActivity(), error);
    }

    @Override
    public boolean onBackPressedSupport() {
        hideLoading();
        // Returning true consumes the back press; hideLoading above does the navigation instead.
        return true;
    }

    @Override
    public void hideLoading() {
        // Pops every fragment above LoginFragment, so leaving this screen skips the phone and code
        // screens.
        popTo(LoginFragment.class, false);
    }

    @Override
    public void navigateToMain(Bundle data) {
        // The Bundle from the presenter becomes ImproveInfoFragment's arguments unchanged.
        start(ImproveInfoFragment.newInstance(data));
    }
}
