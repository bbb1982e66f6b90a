/*
 * Runs the verification-code step: it shows the phone number and a code field, requests a code and
 * submits what the user typed. VerifyCodePresenterImpl gets the fragment's arguments in
 * presenter.init. It drives the screen through showPhone, setSceneType, setButtonEnabled and the
 * navigate callbacks, which lead to PasswordFragment, to ImproveInfoFragment, or out of the
 * activity through router URLs. The get-code link is held back by a 60-second countdown run on a
 * Handler. The click listener, countdownTask and tickCountdown share its state through
 * countdownSeconds and countdownFinished.
 */
package com.uf.loginlibrary.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.contract.VerifyCodeContract;
import com.uf.loginlibrary.presenter.VerifyCodePresenterImpl;

public class PhoneCodeFragment extends BaseFragment implements VerifyCodeContract.VerifyCodeView {

    private EditText codeInput;
    private Button nextButton;
    private TextView getCodeView, codeNumberView, phoneNumberView, titleView;
    private ImageView backView;
    private VerifyCodeContract.VerifyCodePresenter presenter;
    /**
     * Seconds left on the countdown: it goes from 60 down to 0 and is reset to 60 when it ends.
     */
    private int countdownSeconds = 60;
    /**
     * Set true to stop countdownTask from posting itself again; cleared on each new send.
     */
    private boolean countdownFinished;
    private LoadingDialog loadingDialog;

    public static PhoneCodeFragment newInstance(Bundle phoneData) {
        PhoneCodeFragment fragment = new PhoneCodeFragment();
        fragment.setArguments(phoneData);
        return fragment;
    }

    @Override
    protected void init() {
        presenter = new VerifyCodePresenterImpl(this, getActivity());

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_phone_codes;
    }

    @Override
    protected void initDataBind() {

        // titleView is assigned in initViews, so this depends on that having run first.
        titleView.setText("请输入验证码");
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("发送中...");

        titleView = rootView.findViewById(R.id.title_tv);
        phoneNumberView = rootView.findViewById(R.id.phone_number_tv);
        codeInput = rootView.findViewById(R.id.phone_codes_ed);
        getCodeView = rootView.findViewById(R.id.get_code);
        codeNumberView = rootView.findViewById(R.id.code_number);
        nextButton = rootView.findViewById(R.id.next_btn);
        backView = rootView.findViewById(R.id.title_back);

        codeInput.addTextChangedListener(inputWatcher);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputCode = codeInput.getText().toString().trim();
                // Shown before submitCode and dismissed only through hideLoading.
                loadingDialog.show();
                presenter.submitCode(inputCode);
            }
        });
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the presenter refuses, nothing changes: no dialog and no countdown.
                if (!presenter.canSendCode()) {
                    return;
                }
                loadingDialog.show();
                presenter.sendCode();
                // Disabling the link blocks a second send while the countdown runs; tickCountdown
                // enables it again.
                getCodeView.setEnabled(false);
                countdownFinished = false;
                // A delay of 0 runs the first tick at once, so the text reads 59s right after the
                // tap.
                handler.postDelayed(countdownTask, 0);
            }
        });

        // Called after every view is found and every listener is set, so view callbacks made
        // during init find the widgets ready.
        presenter.init(getArguments());
    }

    @Override
    public void showPhone(String phoneNumber) {
        phoneNumberView.setText(getString(R.string.phone_number_tv, phoneNumber));
    }

    @Override
    public void setSceneType(int code) {

        // code is formatted into the get_codes_number string resource.
        codeNumberView.setText(getString(R.string.get_codes_number, code));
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
    public void showMessage(String error) {
        ToastUtils.show(getActivity(), error);
    }

    @Override
    public void navigateToRegister(Bundle phoneData) {
        // Despite the method's name, this opens PasswordFragment with the given Bundle.
        start(PasswordFragment.newInstance(phoneData));
    }

    @Override
    public void navigateToMain() {
        Routers.open(getActivity(), "uf://main");
        getActivity().finish();
    }

    @Override
    public void navigateToSetCity() {
        Routers.open(getActivity(), "uf://selectcity?isback=0");
        getActivity().finish();
    }

    @Override
    public void navigateToWechatBind(Bundle phoneData) {

        start(ImproveInfoFragment.newInstance(phoneData));
    }

    private Handler handler = new Handler();
    /**
     * Posts itself again every 1000 ms until countdownFinished is set; each run calls
     * tickCountdown once.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (!countdownFinished) {
                tickCountdown();
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Trace from 60: the first tick shows 59s, and the tick about 59 seconds later shows 0s. The
     * next tick finds 0 left, resets the count to 60 and restores the link, roughly 60 seconds
     * after the tap.
     */
    private void tickCountdown() {
        if (countdownSeconds >= 1) {
            countdownSeconds--;
            getCodeView.setText(countdownSeconds + "s");
            getCodeView.setTextColor(getResources().getColor(R.color.nine_two));
        } else {
            countdownFinished = true;
            // Also drops any run already posted, on top of setting the flag.
            handler.removeCallbacks(countdownTask);
            countdownSeconds = 60;
            getCodeView.setEnabled(true);
            getCodeView.setText(getResources().getText(R.string.get_codes));
            getCodeView.setTextColor(getResources().getColor(R.color.login_text_color));
        }
    }

    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String inputCode = codeInput.getText().toString().trim();
            // Each edit passes the trimmed code to the presenter.
            presenter.updateSubmitState(inputCode);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps a posted tick from running after the fragment is destroyed.
        handler.removeCallbacks(countdownTask);
    }
}
