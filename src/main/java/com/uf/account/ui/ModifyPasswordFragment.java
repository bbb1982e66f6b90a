/*
 * Changes the password in two steps through one input field: step 1 sends the entered phone check
 * to the presenter, and once the presenter calls toInputNewPassword, the same field is reset to
 * take the new password, which the presenter then submits. An eye icon toggles between masked and
 * plain display of the field. The presenter reports back through showToast for messages and
 * onSuccess, which closes the screen.
 */
package com.uf.account.ui;

import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.mine.R;
import com.uf.mine.contract.AccountSecurityContract.AccountSecurityPresenter;
import com.uf.mine.contract.AccountSecurityContract.AccountSecurityView;
import com.uf.mine.presenter.ForgetPasswordPresenter;

/**
 * Two-step flow: step 1 checks the phone, and toInputNewPassword switches to step 2, where the
 * same field takes the new password.
 */
public class ModifyPasswordFragment extends SwipeBackBaseFragment implements AccountSecurityView {

    private ImageView backIcon;
    private TextView titleView;
    private TextView checkOldPhoneText;
    private TextView setNewPassText;
    private EditText passwordInput;
    private View lineView;
    private ImageView eyeToggle;
    private Button submitButton;
    /**
     * Starts at 1 and is set to 2 only in toInputNewPassword; the submit handler acts only on 1
     * or 2.
     */
    private int step = 1;
    /**
     * Tracks which display mode the eye toggle last set, so the next tap switches to the other
     * one.
     */
    private boolean passwordVisible = false;
    private AccountSecurityPresenter presenter;

    public static ModifyPasswordFragment newInstance() {
        return new ModifyPasswordFragment();
    }

    @Override
    protected void init() {
        // Created in init, before initViews attaches the click handlers that call it.
        presenter = new ForgetPasswordPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_modify_password;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        titleView = (TextView) rootView.findViewById(R.id.title);
        checkOldPhoneText = (TextView) rootView.findViewById(R.id.check_old_phone_text);
        setNewPassText = (TextView) rootView.findViewById(R.id.set_new_pass);
        passwordInput = (EditText) rootView.findViewById(R.id.input);
        lineView = rootView.findViewById(R.id.line);
        eyeToggle = (ImageView) rootView.findViewById(R.id.eye);
        submitButton = (Button) rootView.findViewById(R.id.btn);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the phone-binding screen, the text is trimmed before it goes to the
                // presenter, so leading or trailing spaces never reach it.
                String text = passwordInput.getText().toString().trim();
                if (step == 1) {
                    presenter.checkOldPhone(text);
                } else if (step == 2) {
                    presenter.changePassword(text);
                }
            }
        });

        // Switches between the password transformation, which masks the text, and
        // HideReturnsTransformationMethod, which shows it plainly, and swaps the icon to match.
        eyeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordVisible = false;
                    eyeToggle.setImageResource(R.drawable.login_icon_eye);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                    eyeToggle.setImageResource(R.drawable.login_icon_eye_see);
                }
            }
        });
    }

    @Override
    protected void initDataBind() {
    }

    /**
     * Grays the first label and highlights the second, clears the field, applies the password
     * input type with masking, and reveals the divider and eye toggle before moving to step 2.
     */
    @Override
    public void toInputNewPassword() {
        checkOldPhoneText.setTextColor(ContextCompat.getColor(getActivity(), R.color.nine_two));
        setNewPassText.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
        passwordInput.setText("");
        passwordInput.setHint(getString(R.string.newpass_hint));
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        lineView.setVisibility(View.VISIBLE);
        eyeToggle.setVisibility(View.VISIBLE);
        submitButton.setText(getString(R.string.ok));
        step = 2;
    }

    /**
     * Called by the presenter once the change is accepted; leaving the screen is the only success
     * feedback here.
     */
    @Override
    public void onSuccess() {
        pop();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(getActivity(), msg);
    }
}
