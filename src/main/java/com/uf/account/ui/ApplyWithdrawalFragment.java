/*
 * Collects a withdrawal request: an amount, the payee's account number and the opening bank, with
 * the balance and payee name taken from the "money" and "userName" arguments. A TextWatcher on the
 * amount normalizes the text to at most two decimals and no stray leading zero, and keeps
 * inputAmount in step with it. It enables submit only for non-empty text that is within the
 * balance and not between 0 and 100. Submitting repeats the checks and opens a password keypad
 * popup. Its confirm button runs requestWithdraw, which verifies the pay password first and calls
 * applyWithdraw only after a match. On success it posts a refresh event, opens the withdrawal
 * detail route and pops this screen.
 */
package com.uf.account.ui;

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

import com.socks.library.KLog;
import com.github.mzule.activityrouter.router.Routers;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.R2;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.event.AdvanceRefreshEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.popups.callback.StringCallback;
import com.uf.basiclibrary.popups.customview.KeyboardPopup;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApplyWithdrawalFragment extends SwipeBackBaseFragment {
    private ImageView backIcon;
    private TextView titleText;

    private TextView allMoneyText; //当前额度提示
    private EditText inputMoneyEdit;//提现金额
    private TextView inputTipText;//输入金额提示
    private Button allMoneyButton; //全部提现
    private TextView payeeNameText;
    private EditText accountPayeeEdit;//账户
    private EditText bankNameEdit;//开户行
    private Button submitButton;

    /**
     * balance is parsed from the "money" argument and stays 0 when that is empty or missing.
     * inputAmount mirrors the amount field, with -1 for empty text. Both the watcher and
     * submitWithdrawal compare them.
     */
    private double balance, inputAmount;


    /**
     * Recreated on every successful submit check; requestWithdraw closes or clears it depending on
     * the verification result.
     */
    private KeyboardPopup passwordPopup;
    /**
     * Set by the popup's password callback; the confirm listener sends whatever value it holds at
     * the moment of the tap.
     */
    private String payPassword;
    private LoadingDialog loadingDialog;

    public static ApplyWithdrawalFragment newInstance(Bundle bundle) {
        ApplyWithdrawalFragment fragment = new ApplyWithdrawalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R2.layout.fragment_apply_withdrawal;
    }

    @Override
    protected void initViews() {
        backIcon = rootView.findViewById(R2.id.back_icon);
        titleText = rootView.findViewById(R2.id.title);
        allMoneyText = rootView.findViewById(R2.id.all_money_text);
        inputMoneyEdit = rootView.findViewById(R2.id.input_money);
        inputTipText = rootView.findViewById(R2.id.input_text);
        allMoneyButton = rootView.findViewById(R2.id.all_money);
        payeeNameText = rootView.findViewById(R2.id.payee_name);
        accountPayeeEdit = rootView.findViewById(R2.id.account_payee);
        bankNameEdit = rootView.findViewById(R2.id.bank_name);
        submitButton = rootView.findViewById(R2.id.submit);

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...");
    }


    @Override
    protected void initDataBind() {
        // TextUtils.isEmpty also covers a missing argument (null), so balance then stays 0 and any
        // positive amount shows the over-balance warning.
        if (!TextUtils.isEmpty(getArguments().getString("money"))) {
            balance = Double.valueOf(getArguments().getString("money"));
        }

        inputTipText.setText(getString(R2.string.advance_tip, MoneyFormatter.formatCurrency(getArguments().getString("money"))));
        payeeNameText.setText(getArguments().getString("userName"));
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        allMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in the balance string exactly as passed and moves the cursor to its end.
                // setText fires the TextWatcher, so this value is validated like typed input.
                inputMoneyEdit.setText(getArguments().getString("money"));
                inputMoneyEdit.setSelection(getArguments().getString("money").length());
            }
        });

        // Submit starts disabled, and only the TextWatcher turns it on once the amount field has
        // text.
        submitButton.setTextColor(ContextCompat.getColor(getActivity(), R2.color.btn_unclick));
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWithdrawal();
            }
        });


        inputMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence charSequence = s;
                if (charSequence.toString().contains(".")) {
                    // Keeps at most two digits after the dot. For "12.345", the length is 6 and
                    // the dot is at index 2, so 6-1-2=3 digits follow. That is more than 2, so the
                    // text becomes subSequence(0, 5) = "12.34". setText fires this watcher again
                    // with the shortened text.
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0,
                                charSequence.toString().indexOf(".") + 3);
                        inputMoneyEdit.setText(charSequence);
                        inputMoneyEdit.setSelection(charSequence.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot, so Double.valueOf below
                // never sees a bare dot.
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    inputMoneyEdit.setText(charSequence);
                    inputMoneyEdit.setSelection(2);
                }

                // A leading zero may only be followed by a dot. For "05", the character at index 1
                // is "5", so the text is cut to "0" and this call returns early. The call fired by
                // setText then does the validation for "0".
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        inputMoneyEdit.setText(charSequence.subSequence(0, 1));
                        inputMoneyEdit.setSelection(1);
                        return;
                    }
                }
                if (charSequence.length() > 0) {
                    submitButton.setTextColor(ContextCompat.getColor(getActivity(), R2.color.white));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setTextColor(ContextCompat.getColor(getActivity(), R2.color.btn_unclick));
                    submitButton.setEnabled(false);
                }

                // Empty text gives -1. That is not above a non-negative balance and fails the >= 0
                // test, so the neutral tip is restored and submit stays disabled from the length
                // check above.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    inputAmount = Double.valueOf(charSequence.toString());
                } else {
                    inputAmount = -1;
                }
                KLog.d(inputAmount);
                // Checks run in order: first over balance, then 0 < amount < 100. With balance
                // 500, "600" shows the over-balance warning and "50" the minimum warning, and both
                // disable submit. "0" and "200" restore the tip and leave submit as the length
                // check set it.
                if (inputAmount > balance) {
                    inputTipText.setTextColor(getResources().getColor(R2.color.common_red));
                    inputTipText.setText("输入金额超过钱包余额");
                    submitButton.setTextColor(ContextCompat.getColor(getActivity(), R2.color.btn_unclick));
                    submitButton.setEnabled(false);
                } else if ((inputAmount >= 0.0d) && (inputAmount < 100d) && (inputAmount != 0.0d)) {
                    inputTipText.setTextColor(getResources().getColor(R2.color.common_red));
                    inputTipText.setText("输入金额不能小于100");

                    submitButton.setTextColor(ContextCompat.getColor(getActivity(), R2.color.btn_unclick));
                    submitButton.setEnabled(false);
                } else {
                    inputTipText.setTextColor(getResources().getColor(R2.color.common_bd));
                    inputTipText.setText(getString(R2.string.advance_tip, MoneyFormatter.formatCurrency(getArguments().getString("money"))));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Validates in this order: amount present and positive, account present and at least 16
     * characters, bank name present, then the same balance and below-100 checks as the watcher.
     * The first failing check shows a toast and stops. Only when all pass does the password popup
     * open.
     */
    private void submitWithdrawal() {
        if (TextUtils.isEmpty(inputMoneyEdit.getText())) {
            ToastUtils.show(getActivity(), "请输入提现金额");
        } else {
            float moneyF = Float.parseFloat(inputMoneyEdit.getText().toString());
            if (moneyF <= 0) {
                ToastUtils.show(getActivity(), "请输入提现金额");
            } else if (TextUtils.isEmpty(accountPayeeEdit.getText())) {
                ToastUtils.show(getActivity(), "请输入收款账号");
            } else if (accountPayeeEdit.getText().length() < 16) {
                ToastUtils.show(getActivity(), "请输入正确银行卡号");

            } else if (TextUtils.isEmpty(bankNameEdit.getText())) {
                ToastUtils.show(getActivity(), "请输入账户开户行");
            } else if (inputAmount > balance) {
                ToastUtils.show(getActivity(), "输入金额超过钱包余额");
            } else if ((inputAmount < 100d) && (inputAmount != 0.0d)) {
                ToastUtils.show(getActivity(), "输入金额超过钱包余额");
            } else {
                showPasswordPopup();
            }

        }
    }


    /**
     * Opens a fresh keypad popup for this submission. Its label shows "提现" plus inputAmount
     * formatted by MoneyFormatter. Close only dismisses the popup. Confirm shows the loading
     * dialog and sends the current field texts with the last password the callback stored.
     */
    private void showPasswordPopup() {
        passwordPopup = new KeyboardPopup();
        passwordPopup.showPopup(getFragmentManager());
        passwordPopup.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
            }
        });
        passwordPopup.setAmountText("提现" + MoneyFormatter.formatCurrency(String.valueOf(inputAmount)) + "元");
        passwordPopup.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                requestWithdraw(inputMoneyEdit.getText().toString(),
                        accountPayeeEdit.getText().toString(), bankNameEdit.getText().toString(),
                        payPassword);

            }
        });

        passwordPopup.setPasswordCallback(new StringCallback() {
            @Override
            public void onResult(String password) {
                payPassword = password;
            }
        });
    }

    /**
     * 申请提现
     */
    private void requestWithdraw(String Amount, String payCardNo, String openingBank, String password) {
        /*
         * 先校验密码是否正确，如果返回1，则正确，可进行提现
         * 返回1：密码匹配成功
         * 返回3：密码连续输入3次错误，账号锁定
         */
        HttpManager.getInstance().getLoggedService().verifyMatchPayCode(HttpParams.getToken(), password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ApiModel<Integer>, Boolean>() {
                    // Gates the chain on the verification result: only ec 200 with data 1 reaches
                    // flatMap and applyWithdraw. Every rejected branch dismisses the loading
                    // dialog here because nothing more reaches the subscriber. With data 3 the
                    // popup is also closed and a dialog is shown, and any ec other than 200 shows
                    // the server's message.
                    @Override
                    public Boolean call(ApiModel<Integer> apiModel) {
                        Boolean isSuccess;
                        if (apiModel.getEc() == 200 && apiModel.getData() == 1) {
                            //密码正确
                            isSuccess = true;

                        } else if (apiModel.getEc() == 200 && apiModel.getData() == 3) {
                            loadingDialog.dismiss();
                            //手动关闭密码框
                            passwordPopup.dismiss();
                            //密码错误三次，弹窗警告
                            TwoButtonDialog dialog = new TwoButtonDialog(_mActivity);
                            dialog.setTitleText("支付密码输入错误3次帐号已锁定");
                            dialog.setOkText("找回支付密码");
                            dialog.setCancelText("取消");
                            // By the time this button can be tapped, the filter has already
                            // returned false, so the withdrawal chain has stopped and only the
                            // recovery route opens.
                            dialog.setOkListener(new TwoButtonDialog.OkListener() {
                                @Override
                                public void onOk(View v) {
                                    dialog.dismiss();
                                    //修改支付密码
                                    Routers.open(_mActivity, "uf://payVerifyCode/" + 8);

                                }
                            });
                            dialog.show();
                            isSuccess = false;
                        } else if (apiModel.getEc() == 200) {
                            // A wrong password keeps the popup open with its input cleared for
                            // another try; the loading dialog is dismissed here.
                            loadingDialog.dismiss();
                            passwordPopup.clearInput();
                            //密码错误
                            ToastUtils.show(_mActivity, "支付密码输入有误");
                            isSuccess = false;
                        } else {
                            loadingDialog.dismiss();
                            ToastUtils.show(_mActivity, apiModel.getEm());
                            isSuccess = false;
                        }
                        return isSuccess;
                    }
                })
                .flatMap(new Func1<ApiModel<Integer>, Observable<ApiModel>>() {
                    @Override
                    public Observable<ApiModel> call(ApiModel<Integer> apiModel) {
                        // Runs only for a verification that passed the filter. It sends the
                        // amount, card number, bank and password captured when confirm was tapped,
                        // not the fields' current contents.
                        return HttpManager.getInstance().getLoggedService().applyWithdraw(HttpParams.getToken(),
                                Amount, payCardNo, openingBank, password)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel>() {
                    // Failures from either request arrive here as ApiException, because errors
                    // pass through flatMap. The toast shows the display message and the password
                    // popup stays open.
                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(_mActivity, e.getDisplayMessage());
                        loadingDialog.dismiss();
                    }

                    // Reached only with the applyWithdraw response. It closes both dialogs, posts
                    // AdvanceRefreshEvent("2"), then opens the detail route built from the current
                    // field texts. For example, amount field "200" ends the URI with
                    // "&amount=200". The form is popped last.
                    @Override
                    public void onNext(ApiModel apiModel) {
                        loadingDialog.dismiss();
                        passwordPopup.dismiss();
                        //刷新列表
                        RxBus.getInstance().post(new AdvanceRefreshEvent("2"));

                        //提交成功，进入提现详情页面
                        Routers.open(getActivity(), "uf://advanceDetail?type=detailWithdraw"
                                + "&payee=" + accountPayeeEdit.getText().toString() + "&amount=" + inputMoneyEdit.getText().toString());
                        pop();
                    }
                });
    }
}
