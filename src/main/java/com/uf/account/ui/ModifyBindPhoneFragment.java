/*
 * Changes the account's bound phone in three steps through a single input field, with the
 * presenter deciding when each step passes. The submit button reads the field and calls the
 * presenter method for the current step; the presenter answers through the view callbacks that
 * advance the step, report a sent code, show messages, or finish with the masked new number. A
 * countdown timer tied to the get-code button starts when a code is sent and is cancelled when the
 * fragment is destroyed.
 */
package com.uf.account.ui;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.event.TextHolderL;
import com.uf.basiclibrary.callback.ResultCallback;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.CountdownTimer;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.mine.R;
import com.uf.mine.contract.SettingsContract.SettingsPresenter;
import com.uf.mine.contract.SettingsContract.SettingsView;
import com.uf.mine.presenter.PhoneBindPresenter;

/**
 * Three-step flow tracked in step: 1 then 2 then 3. The presenter callbacks toInputNewPhone and
 * toInputCode are what move the screen to steps 2 and 3.
 */
public class ModifyBindPhoneFragment extends SwipeBackBaseFragment implements ResultCallback,SettingsView {

    private ImageView backIcon;
    private TextView titleView;
    private TextView checkOldPhoneText;
    private TextView inputNewPhoneText;
    private TextView checkBindText;
    private EditText inputEdit;
    private View lineView;
    private Button getCodeButton;
    private Button submitButton;
    private CountdownTimer countDownTimer;
    private SettingsPresenter presenter;
    /**
     * Starts at 1. Only toInputNewPhone sets it to 2 and only toInputCode sets it to 3; any other
     * value sends nothing on submit.
     */
    private int step = 1;
    public static ModifyBindPhoneFragment newInstance() {
        return new ModifyBindPhoneFragment();
    }
    @Override
    protected void init() {
        // Created in init, before initViews wires the buttons, so every click handler can use it;
        // this fragment is passed as both constructor arguments.
        presenter = new PhoneBindPresenter(this, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_modify_bindphone;
    }

    @Override
    protected void initViews() {
        // The timer is given this fragment, which implements ResultCallback.
        countDownTimer = new CountdownTimer(this);
        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        titleView = (TextView) rootView.findViewById(R.id.title);
        checkOldPhoneText = (TextView) rootView.findViewById(R.id.check_old_phone_text);
        inputNewPhoneText = (TextView) rootView.findViewById(R.id.input_new_phone_text);
        checkBindText = (TextView) rootView.findViewById(R.id.chekc_bind_text);
        inputEdit = (EditText) rootView.findViewById(R.id.input);
        lineView = rootView.findViewById(R.id.line);
        getCodeButton = (Button) rootView.findViewById(R.id.get_code);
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
                // The raw text is sent without trimming, and which presenter method receives it
                // depends only on step.
                String content = inputEdit.getText().toString();
                if (step == 1){
                    presenter.checkOldPhone(content);
                } else if(step==2){
                    presenter.checkNewPhone(content);
                }else if(step==3){
                    presenter.verifyAndChangePhone(content);
                }
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests a code without reading the input field; a successful send comes back
                // through onCodeSent.
                presenter.sendVerifyCode();
            }
        });
    }
    @Override
    protected void initDataBind() {

    }

    /**
     * On success the button returns to its get-code label in the link color at 14sp; on failure
     * the error string itself is shown on the button in gray at 12sp.
     */
    @Override
    public void onResult(boolean success, String error) {
        if (success) {
            getCodeButton.setText(getString(R.string.get_code));
            getCodeButton.setTextColor(Color.parseColor("#507DAF"));
            getCodeButton.setTextSize(14);
        } else {
            getCodeButton.setText(error);
            getCodeButton.setTextColor(getResources().getColor(R.color.nine_two));
            getCodeButton.setTextSize(12);
        }
    }

    /**
     * Highlights the second label, clears the input and moves to step 2.
     */
    @Override
    public void toInputNewPhone() {
        checkOldPhoneText.setTextColor(ContextCompat.getColor(getActivity(), R.color.nine_two));
        inputNewPhoneText.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
        inputEdit.setHint(getString(R.string.input_new_hint));
        inputEdit.setText("");
        step = 2;
    }

    /**
     * Marks the third label as current, reveals the divider and the get-code button, clears the
     * field for the code and relabels the submit button before moving to step 3.
     */
    @Override
    public void toInputCode() {
        checkOldPhoneText.setTextColor(ContextCompat.getColor(getActivity(), R.color.nine_two));
        inputNewPhoneText.setTextColor(ContextCompat.getColor(getActivity(), R.color.nine_two));
        checkBindText.setTextColor(ContextCompat.getColor(getActivity(), R.color.three));
        inputEdit.setHint(getString(R.string.input_code_hint));
        lineView.setVisibility(View.VISIBLE);
        getCodeButton.setVisibility(View.VISIBLE);
        inputEdit.setText("");
        submitButton.setText(getString(R.string.bind));
        step = 3;
    }

    /**
     * Starts the countdown only when none is running, so repeated sends do not restart it;
     * otherwise it only logs.
     */
    @Override
    public void onCodeSent() {
        if(!countDownTimer.isRunning()){
            countDownTimer.start();
        }
        else{
            com.socks.library.KLog.e("timer is running");
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    @Override
    public void onPhoneChanged(String maskedPhone) {
        // Posts the masked new phone on the bus and then leaves the screen.
        RxBus.getInstance().post(new TextHolderL(maskedPhone));
        pop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initViews created the timer; cancelling a
        // running timer stops it from updating views that are gone.
        if(countDownTimer != null && countDownTimer.isRunning()){
            countDownTimer.cancel();
        }
    }
}
