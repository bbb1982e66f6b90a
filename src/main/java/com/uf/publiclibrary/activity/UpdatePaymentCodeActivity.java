/*
 * Runs the pay-code form in one or two steps. For type 9, the first submit checks the current
 * code. checkPayCodeSuccess keeps that code in oldCode, clears the fields and shows the confirm
 * field, and the next submit changes the code. Every other type sets the code in a single submit,
 * using the verify code from the intent. The presenter calls the success methods back, and each
 * final success shows a message and closes the screen.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.contract.IUpdatePaymentCodeContract;
import com.uf.publiclibrary.contract.presenters.IUpdatePaymentCodePresenterImpl;

/**
 * 支付密码: the screen behind uf://updatePayCode/userCodeType/verifyCode. Types 7 (设置) and 8
 * (忘记) set the pay code with the verify code that GetUserCodeActivity checked; type 9 (修改, from
 * WalletSafeFragment with code 0) asks for the current pay code first and then changes it. A new
 * code is six digits, typed twice.
 */
public class UpdatePaymentCodeActivity extends SwipeBackBaseActivity implements IUpdatePaymentCodeContract.View {
    private IUpdatePaymentCodeContract.Presenter presenter;
    private TextView tipText;
    private EditText codeInput;
    private EditText confirmInput;
    private int userCodeType;
    private String verifyCode;
    /**
     * The current pay code once the server has accepted it (type 9 only).
     */
    private String oldCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_paycode);
        // Defaults to 0 when the extra is missing. Type 0 takes the same set path and title as
        // type 7.
        userCodeType = getIntent().getIntExtra("userCodeType", 0);
        verifyCode = getIntent().getStringExtra("verifyCode");
        presenter = new IUpdatePaymentCodePresenterImpl(this, this);

        ImageView titleBack = (ImageView) findViewById(R.id.title_back);
        TextView titleText = (TextView) findViewById(R.id.title_tv);
        tipText = (TextView) findViewById(R.id.pay_code_tip);
        codeInput = (EditText) findViewById(R.id.pay_code_ed);
        confirmInput = (EditText) findViewById(R.id.pay_code_confirm_ed);
        Button submitButton = (Button) findViewById(R.id.pay_code_submit);

        // Type 9 starts with only the first field showing, because the current code is typed once.
        if (userCodeType == 9) {
            titleText.setText(getString(R.string.pubact_update_paycode));
            tipText.setText("请输入当前支付密码");
            confirmInput.setVisibility(View.GONE);
        } else {
            titleText.setText(getString(userCodeType == 8 ? R.string.forget_paycode : R.string.set_paycode));
            tipText.setText("请设置6位数字支付密码");
        }

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The checks run in order: format first, then the old-code check for type 9 while oldCode is
     * null. That check skips the confirm comparison, because the confirm field is hidden at that
     * point. Only after it must both fields match. Example for type 9: submitting "123456" calls
     * checkPayCode; after it succeeds, "654321" typed twice calls updatePayCode(oldCode,
     * "654321").
     */
    private void submit() {
        String code = codeInput.getText().toString();
        // matches requires the whole text to be exactly six ASCII digits, so "12345", "1234567"
        // and "12 456" all fail.
        if (!code.matches("\\d{6}")) {
            showMessage("请输入6位数字密码");
        } else if (userCodeType == 9 && oldCode == null) {
            presenter.checkPayCode(code);
        } else if (!code.equals(confirmInput.getText().toString())) {
            showMessage("两次输入的密码不一致");
        } else if (userCodeType == 9) {
            presenter.updatePayCode(oldCode, code);
        } else {
            presenter.setPayCode(verifyCode, code);
        }
    }

    @Override
    public void checkPayCodeSuccess(int status) {
        // Reads the field again instead of keeping the value that was sent. The field still holds
        // that value here, because clearInput only runs on the next line.
        oldCode = codeInput.getText().toString();
        clearInput();
        tipText.setText("请设置新的6位数字支付密码");
        // From now on, submit takes the confirm branch, since oldCode is no longer null.
        confirmInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void updatePayCodeSuccess() {
        showMessage("支付密码修改成功");
        finish();
    }

    @Override
    public void clearInput() {
        codeInput.setText("");
        confirmInput.setText("");
    }

    @Override
    public void setPayCodeSuccess() {
        showMessage("支付密码设置成功");
        finish();
    }

    @Override
    public void showMessage(String s) {
        ToastUtils.show(this, s);
    }
}
