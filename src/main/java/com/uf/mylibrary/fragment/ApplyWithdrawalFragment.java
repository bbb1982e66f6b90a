/*
 * Lets the user withdraw wallet money to a bank account. The balance and payee name come in
 * through the arguments Bundle. A text watcher keeps the amount field to two decimals and checks
 * it against the balance and a minimum of 100, and the submit button runs further field checks.
 * Once those pass, a pay-code keyboard dialog collects the code, and its OK button first verifies
 * the code with the server and only then sends the withdrawal request. On success it posts a
 * wallet event, opens the withdrawal detail route and pops itself; inputAmount and payCode carry
 * state between these steps.
 */
package com.uf.mylibrary.fragment;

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

import com.github.mzule.activityrouter.router.Routers;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.BasicDialog;
import com.uf.basiclibrary.event.WalletPaySuccessEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.popups.customview.UFKeyboardEditextView;
import com.uf.basiclibrary.popups.listeners.UFOnInputFinishedListener;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.FormatNumberUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.mylibrary.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApplyWithdrawalFragment extends SwipeBackBaseFragment {

    private ImageView mBackIcon;
    private TextView mTitle, mAllMoneyText, mInputText, mPayeeName;
    private EditText mInputMoney, mAccountPayee, mBankName;
    private Button mAllMoney, mSubmit;
    private LoadingDialog mLoadingDialog;

    /**
     * money is the wallet balance taken from the "money" argument. inputAmount holds the parsed
     * input, and -1 means the field is empty.
     */
    private double money, inputAmount;

    /**
     * A new keyboard dialog is made on each submit that passes checkData. The cancel, OK and
     * input-finished callbacks and applyWithdraw's handlers all dismiss or clear this same
     * instance.
     */
    private UFKeyboardEditextView mkeyEditext;
    /**
     * Set by the keyboard's input-finished callback and read when OK is pressed, so it holds the
     * last completed entry.
     */
    private String payCode;

    /**
     * The Bundle must carry "money" as a numeric string and "userName"; initDataBind and the
     * all-money button read both from the arguments.
     */
    public static ApplyWithdrawalFragment newInstance(Bundle bundle){
        ApplyWithdrawalFragment fragment=new ApplyWithdrawalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_apply_withdrawal;
    }

    @Override
    protected void initViews() {
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mAllMoneyText = (TextView) rootView.findViewById(R.id.all_money_text);
        mInputMoney = (EditText) rootView.findViewById(R.id.input_money);
        mInputText = (TextView) rootView.findViewById(R.id.input_text);
        mAllMoney = (Button) rootView.findViewById(R.id.all_money);
        mPayeeName = (TextView) rootView.findViewById(R.id.payee_name);
        mAccountPayee = (EditText) rootView.findViewById(R.id.account_payee);
        mBankName = (EditText) rootView.findViewById(R.id.bank_name);
        mSubmit = (Button) rootView.findViewById(R.id.submit);

        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("加载中...");
    }

    @Override
    protected void initDataBind() {
        // When "money" is empty or absent, money keeps its default 0, so every positive amount
        // then counts as over the balance.
        if (!TextUtils.isEmpty(getArguments().getString("money"))) {
            money = Double.valueOf(getArguments().getString("money"));
        }
        // The text watcher restores this same tip whenever the amount is back in range.
        mInputText.setText(getString(R.string.advance_tip, FormatNumberUtil.format(getArguments().getString("money"))));
        mPayeeName.setText(getArguments().getString("userName"));

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        mAllMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the raw balance string, which fires the text watcher and so
                // reruns the range checks; the cursor then goes to its end.
                mInputMoney.setText(getArguments().getString("money"));
                mInputMoney.setSelection(getArguments().getString("money").length());
            }
        });

        // Submit starts disabled and greyed. Only the text watcher turns it on, once the field has
        // text and the amount passes the range checks.
        mSubmit.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_unclick));
        mSubmit.setEnabled(false);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkData();
            }
        });

        mInputMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断金额小数点后面几位
                if (s.toString().contains(".")) {
                    // Digits after the point are length - 1 - index of the point. For example,
                    // "12.345" gives 6 - 1 - 2 = 3, so it is cut to "12.34". setText fires this
                    // watcher again for the cut text, while this call goes on with the cut value
                    // in s.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mInputMoney.setText(s);
                        mInputMoney.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the point, so the later parse sees
                // a number.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mInputMoney.setText(s);
                    mInputMoney.setSelection(2);
                }
                // 0开头的取消第一个0
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    // Reached when the text starts with 0 followed by a non-point character, for
                    // example "05". The field is reset to its first character "0", and this call
                    // skips the checks below because setText reruns the watcher.
                    mInputMoney.setText(s.subSequence(0, 1));
                    mInputMoney.setSelection(1);
                } else {
                    // Any non-empty text first enables submit; the range checks below may disable
                    // it again.
                    if (s.length() > 0) {
                        mSubmit.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mSubmit.setEnabled(true);
                    } else {
                        mSubmit.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_unclick));
                        mSubmit.setEnabled(false);
                    }
                    //输入的金额和可以提现金额做判断
                    if (!TextUtils.isEmpty(s.toString())) {
                        // Text such as "0." or "12." parses fine. The -1 for empty text fails both
                        // range checks below, so the normal tip comes back.
                        inputAmount = Double.valueOf(s.toString());
                    } else {
                        inputAmount = -1;
                    }
                    KLog.e(inputAmount);
                    // With money 500, "600" is over the balance, "50" is under 100, and "0" and
                    // "250" fall through to the tip. A value of 0 passes here, but checkData
                    // rejects it as not positive.
                    if (inputAmount > money) {
                        mInputText.setTextColor(getResources().getColor(R.color.common_red));
                        mInputText.setText("输入金额超过钱包余额");
                        mSubmit.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_unclick));
                        mSubmit.setEnabled(false);
                    } else if (inputAmount >= 0 && inputAmount < 100 && inputAmount != 0) {
                        mInputText.setTextColor(getResources().getColor(R.color.common_red));
                        mInputText.setText("输入金额不能小于100");
                        mSubmit.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_unclick));
                        mSubmit.setEnabled(false);
                    } else {
                        mInputText.setTextColor(getResources().getColor(R.color.common_bd));
                        mInputText.setText(getString(R.string.advance_tip, FormatNumberUtil.format(getArguments().getString("money"))));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 判断数据输入情况
     */
    private void checkData() {
        // Checks run in order and stop at the first failure with a toast: empty or non-positive
        // amount, empty account, account under 16 characters, empty bank name, then the same
        // balance and minimum rules the watcher applies.
        if (TextUtils.isEmpty(mInputMoney.getText())) {
            Toast.showShort(getActivity(), "请输入提现金额");
            return;
        }
        // The field is re-parsed here as a float. The range checks further down use inputAmount,
        // which the text watcher set from the same field.
        float inputMoney = Float.parseFloat(mInputMoney.getText().toString());
        if (inputMoney <= 0) {
            Toast.showShort(getActivity(), "请输入提现金额");
            return;
        }
        if (TextUtils.isEmpty(mAccountPayee.getText())) {
            Toast.showShort(getActivity(), "请输入收款账号");
            return;
        }
        if (mAccountPayee.getText().length() < 16) {
            Toast.showShort(getActivity(), "请输入正确银行卡号");
            return;
        }
        if (TextUtils.isEmpty(mBankName.getText())) {
            Toast.showShort(getActivity(), "请输入账户开户行");
            return;
        }
        if (inputAmount > money) {
            Toast.showShort(getActivity(), "输入金额超过钱包余额");
            return;
        }
        if (inputAmount < 100 && inputAmount != 0) {
            Toast.showShort(getActivity(), "输入金额不能小于100");
            return;
        }

        // Only reached when every check passed; the request itself waits for the pay-code dialog's
        // OK button.
        inputPayCode();
    }

    /**
     * 打开键盘输入支付密码
     */
    private void inputPayCode() {
        // Each call replaces the reference held in mkeyEditext with a fresh dialog.
        mkeyEditext = new UFKeyboardEditextView();
        mkeyEditext.show(getFragmentManager());
        //取消
        mkeyEditext.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mkeyEditext.dismiss();
            }
        });
        // 内容提示
        mkeyEditext.setContent("提现" + FormatNumberUtil.format(String.valueOf(inputAmount)) + "元");
        // 确定事件
        mkeyEditext.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadingDialog.show();

                // Amount, account and bank name are read from the fields when OK is pressed,
                // together with payCode as the input-finished callback last set it.
                applyWithdraw(mInputMoney.getText().toString(),
                        mAccountPayee.getText().toString(),
                        mBankName.getText().toString(),
                        payCode);
            }
        });
        // 输入完成后回调
        mkeyEditext.setInputFinishedListener(new UFOnInputFinishedListener() {
            @Override
            public void onInputFinished(String paycode) {
                // Only stores the finished code for the OK handler; nothing is sent at this point.
                payCode = paycode;
            }
        });
    }

    /**
     * Chains two calls: checkPayCode, then applyWithdraw only if the check passes. Both run on the
     * io scheduler and are observed on the main thread, so the filter and flatMap bodies can touch
     * views.
     */
    private void applyWithdraw(final String amount, final String bankAccount, final String bankName, final String payCode){
        //检测支付密码是否输入正确
        RetrofitUtil.getInstance().getProxy()
                .checkPayCode(UFToken.getToken(), payCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ApiModel<Integer>, Boolean>() {
                    @Override
                    public Boolean call(ApiModel<Integer> integerApiModel) {
                        // Only ec 200 with data 1 lets the item through to flatMap. Every other
                        // case returns false, so no onNext follows and the branch handles its own
                        // UI.
                        if (integerApiModel.getEc() == 200 && integerApiModel.getData() == 1) {
                            return true;
                        } else if (integerApiModel.getEc() == 200 && integerApiModel.getData() == 3) {
                            // 状态为3的时候说明支付密码已锁定
                            mLoadingDialog.dismiss();
                            mkeyEditext.dismiss();

                            // For data 3, both dialogs close and this dialog's OK opens the
                            // pay-code recovery route.
                            final BasicDialog dialog = new BasicDialog(_mActivity);
                            dialog.setTitle("支付密码输入错误3次帐号已锁定");
                            dialog.setOkText("找回支付密码");
                            dialog.setCancleText("取消");
                            dialog.setDialogInterface(new BasicDialog.DialogInterface() {
                                @Override
                                public void dialogOk(View v) {
                                    dialog.dismiss();
                                    Routers.open(_mActivity, "uf://payVerifyCode/8");
                                }
                            });
                            dialog.show();
                            return false;
                        }else if (integerApiModel.getEc() == 200) {
                            mLoadingDialog.dismiss();
                            // Any other data value with ec 200 counts as a wrong code. The loading
                            // dialog closes and the keyboard input is cleared so the code can be
                            // typed again, with the keyboard left open.
                            mkeyEditext.removeAll();
                            Toast.showShort(_mActivity, "支付密码输入有误");
                            return false;
                        } else {
                            // A non-200 ec shows the server's em message.
                            Toast.showShort(_mActivity, integerApiModel.getEm());
                            return false;
                        }
                    }
                })
                .flatMap(new Func1<ApiModel<Integer>, Observable<ApiModel>>() {
                    @Override
                    public Observable<ApiModel> call(ApiModel<Integer> integerApiModel) {
                        // Receives only the item the filter let through. It sends the amount,
                        // account and bank name captured when OK was pressed, and the same payCode
                        // again.
                        return
                                RetrofitUtil.getInstance().getProxy()
                                        .applyWithdraw(UFToken.getToken(),
                                                amount,
                                                bankAccount,
                                                bankName,
                                                payCode)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .compose(this.<ApiModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel>() {
                    // Errors from either call arrive here, since flatMap joins both into one
                    // stream, which is also bound to the fragment's DESTROY event.
                    @Override
                    protected void onRxError(ApiException ex) {
                        mLoadingDialog.dismiss();
                        mkeyEditext.dismiss();
                        Toast.showShort(_mActivity, ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel integerApiModel) {
                        mLoadingDialog.dismiss();
                        mkeyEditext.dismiss();
                        // Listeners on the Rxbus get a WalletPaySuccessEvent with the argument
                        // "2". The detail route is then built from the account and amount fields
                        // as they read now.
                        Rxbus.getDefault().post(new WalletPaySuccessEvent("2"));
                        Routers.open(getActivity(), "uf://advanceDetail?type=detailWithdraw&payee="+mAccountPayee.getText().toString()+"&amount="+mInputMoney.getText().toString());
                        pop();
                    }
                });
    }
}
