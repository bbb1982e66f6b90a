/*
 * Collects a phone number for the flows LoginFragment opens: register, forgot password, shortcut
 * login and the WeChat follow-up. The fragment's arguments go to PhoneVerifyPresenterImpl through
 * presenter.init. Each edit goes to the presenter as it happens. The next button checks
 * isPhoneValid before it shows a loading dialog and calls presenter.setCode. The presenter answers
 * through setCountdown, which packs the number and phoneTag, plus the WeChat extras for tags 4 to
 * 6, and starts PhoneCodeFragment.
 */
package com.uf.loginlibrary.ui;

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

import com.logging.core.LogPrinter;
import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.contract.ResetPasswordContract;
import com.uf.loginlibrary.presenter.PhoneVerifyPresenterImpl;

public class PhoneNumberFragment extends BaseFragment implements ResetPasswordContract.ResetPasswordView {

    private EditText phoneNumberInput;
    private Button nextButton;
    private TextView titleView;
    private ResetPasswordContract.ResetPasswordPresenter presenter;
    private ImageView backView;
    private View registerView;
    private LoadingDialog loadingDialog;
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Logs the raw text, then passes the trimmed field value to presenter.setPassword.
            LogPrinter.print(s.toString());
            String phoneNumber = phoneNumberInput.getText().toString().trim();
            presenter.setPassword(phoneNumber);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static PhoneNumberFragment newInstance(Bundle phoneData) {
        PhoneNumberFragment fragment = new PhoneNumberFragment();
        fragment.setArguments(phoneData);
        return fragment;
    }

    @Override
    protected void init() {
        presenter = new PhoneVerifyPresenterImpl(this, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_phone_number;
    }

    @Override
    protected void initDataBind() {
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("请等待...");
        titleView = rootView.findViewById(R.id.title_tv);
        phoneNumberInput = rootView.findViewById(R.id.phone_number_ed);
        nextButton = rootView.findViewById(R.id.next_btn);
        backView = rootView.findViewById(R.id.title_back);
        registerView=rootView.findViewById(R.id.register_view);

        // Runs before the watcher is attached. The mobile pre-fill below runs afterwards, so that
        // pre-fill does go through the watcher.
        presenter.init(getArguments());
        phoneNumberInput.addTextChangedListener(inputWatcher);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhone();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a web page through the router instead of pushing a fragment.
                Routers.open(getActivity(), "uf://publicweb?webType=0x17");
            }
        });


        // LoginFragment.openForgetPassword puts "mobile". setText fires the watcher, so the
        // presenter sees the pre-filled number, and the cursor then moves to its end.
        String phoneNumber = getArguments().getString("mobile");
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberInput.setText(phoneNumber);
            phoneNumberInput.setSelection(phoneNumberInput.length());
        }
    }

    private void submitPhone() {
        String phoneNumber = phoneNumberInput.getText().toString().trim();
        // An invalid number gets a toast and no request. A valid one shows the dialog until
        // hideLoading.
        if (!presenter.isPhoneValid(phoneNumber)) {
            ToastUtils.show(getActivity(), R.string.check_mobile);
        } else {
            loadingDialog.show();
            presenter.setCode(phoneNumber);
        }
    }

    @Override
    public void setCountdown(int phoneTag) {
        String phoneNumber = phoneNumberInput.getText().toString().trim();
        Bundle phoneData = new Bundle();
        // Worked case: phoneTag 2 gives only phone and phoneTag. phoneTag 5 also gets the three
        // weChat keys, filled from presenter.getPhone, getPassword and getCode in that order.
        phoneData.putString("phone", phoneNumber);
        phoneData.putInt("phoneTag", phoneTag);
        if(phoneTag==6||phoneTag==5||phoneTag==4){
            phoneData.putString("weChatUnionId", presenter.getPhone());
            phoneData.putString("weChatNickname", presenter.getPassword());
            phoneData.putString("weChatPic", presenter.getCode());
        }
        start(PhoneCodeFragment.newInstance(phoneData));
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        if (enabled) {
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            nextButton.setClickable(false);
            nextButton.setEnabled(false);
            nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_unclick));
        }
    }

    @Override
    public void showPhone(String phoneNumber) {
        titleView.setText(phoneNumber);
    }

    @Override
    public void setSendButtonEnabled(boolean enabled) {
        if (enabled) {
            registerView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's space in the layout, so the form does not shift.
            registerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(getActivity(), message);
    }
}
