/*
 * Runs a checkout screen for one trade, taking the trade id, amount, optional trade type and
 * optional countdown seconds from the launching intent. It offers Alipay, WeChat and wallet
 * payment through a PayContract.Presenter. The presenter reports back through the View2 callbacks
 * here: payWithWechat(String) supplies the wallet balance, showPayState enables or disables wallet
 * payment, and getPayCode prompts the user to set a pay code. getPayState handles success by
 * broadcasting events, routing by trade type and closing the screen. Wallet payment also needs a
 * password from a keyboard popup and stops working once the countdown expires.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.github.mzule.activityrouter.router.Routers;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.BaseActivity;
import com.uf.basiclibrary.constant.StatusTextHelper;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.event.OrderPaidEvent;
import com.uf.basiclibrary.event.PayCancelEvent;
import com.uf.basiclibrary.event.PayStateChangedEvent;
import com.uf.basiclibrary.event.PaySuccessEvent;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.popups.callback.StringCallback;
import com.uf.basiclibrary.popups.customview.KeyboardPopup;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.contract.PayContract;
import com.uf.publiclibrary.presenter.PayPresenter;

import java.text.SimpleDateFormat;

public class CashierDeskActivity extends BaseActivity implements PayContract.View2 {
    private PayContract.Presenter presenter;
    LoadingDialog loadingDialog;
    private View container;
    private ImageView backIcon;
    private TextView payMoneyText;
    private RelativeLayout alipayView;
    private RelativeLayout wechatPayView;
    private RelativeLayout walletPayView;
    private TextView walletPayText;
    private TextView balanceText;
    private String amount;
    private String balance;
    private String tradeId;
    private String tradeType;
    private CountDownTimer countDownTimer;
    private String timeLeft;
    private int payMethod;
    private String orderId;
    private TextView timeLeftText;
    private LinearLayout timeLayout;
    private boolean orderNotExpired = true;

    private String payPassword;
    private KeyboardPopup passwordDialog;
    private String eventId;
    private int payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are reset before the extras are read because only trade type "5" fills them; a
        // payType of 0 makes getPayState skip both routing branches.
        payType = 0;
        eventId = "";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashierdesk);
        presenter = new PayPresenter(this, this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("");
        tradeId = getIntent().getStringExtra("tradeId");
        amount = getIntent().getStringExtra("amount");
        // Defaulting to an empty string keeps the switch statements from receiving null, which
        // would throw a NullPointerException.
        if (getIntent().hasExtra("tradeType")) {
            tradeType = getIntent().getStringExtra("tradeType");
        } else {
            tradeType = "";
        }
        this.timeLeft = getIntent().getStringExtra("timeLeft");
        // Type "7" is an order: a missing or empty countdown becomes 900 seconds, and orderId is
        // kept for OrderPaidEvent. Type "5" parses payType from a string extra, so a non-numeric
        // value throws here.
        switch (tradeType) {
            case "7":
                if (timeLeft == null || timeLeft.equals(""))
                    timeLeft = "900";
                orderId = getIntent().getStringExtra("orderId");
                break;
            case "5":
                if (getIntent().hasExtra("payType"))
                    payType = Integer.parseInt(getIntent().getStringExtra("payType"));
                if (payType == 1 || payType == 2) {
                    eventId = getIntent().getStringExtra("eventId");
                }
                break;
        }
        // The answer arrives later through this activity's View2 callbacks, not as a return value.
        presenter.getPayCode();
        initViews();
    }

    private void initViews() {
        container = findViewById(R.id.container);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        payMoneyText = (TextView) findViewById(R.id.pay_money_text);
        alipayView = (RelativeLayout) findViewById(R.id.alipay_view);
        wechatPayView = (RelativeLayout) findViewById(R.id.wechat_pay_view);
        walletPayView = (RelativeLayout) findViewById(R.id.wallet_pay_view);
        balanceText = (TextView) findViewById(R.id.blance_text);
        walletPayText = (TextView) findViewById(R.id.wallet_pay_text);
        timeLeftText = (TextView) findViewById(R.id.time_left_text);
        timeLayout = (LinearLayout) findViewById(R.id.time_ll);
        setupViews();
    }

    private void setupViews() {


        // The countdown row appears only when a time was given; Long.valueOf throws on non-numeric
        // text.
        if (!TextUtils.isEmpty(timeLeft)) {
            startCountDown(Long.valueOf(timeLeft));
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        // Trade type "1" never offers the wallet, so its state is not requested; every other type
        // queries it and shows the wallet row.
        if ("1".equals(tradeType)) {
            walletPayView.setVisibility(View.GONE);
        } else {
            presenter.getPayState();
            walletPayView.setVisibility(View.VISIBLE);
        }

        KLog.e(MoneyFormatter.formatCurrency(amount));
        payMoneyText.setText(MoneyFormatter.formatCurrency(amount));

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(new PayCancelEvent());
                CashierDeskActivity.this.finish();
            }
        });
        alipayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = 1;
                String typeText = "";
                // A non-numeric tradeType leaves typeText empty instead of failing the click.
                if (!TextUtils.isEmpty(tradeType)) {
                    try {
                        typeText = StatusTextHelper.getTypeText(Integer.valueOf(tradeType));
                    } catch (NumberFormatException e) {
                    }
                }
                presenter.payWithOrder(tradeId, typeText, amount);
            }
        });
        wechatPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = 2;
                presenter.payWithWechat(tradeId);
            }
        });

        // A later state change elsewhere enables the wallet row through showPayState(1); the
        // subscription is released when the activity is destroyed.
        RxBus.getInstance().observeEvent(PayStateChangedEvent.class).compose(this.<PayStateChangedEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new EventSubscriber<PayStateChangedEvent>() {
                    @Override
                    protected void onEvent(PayStateChangedEvent event) {
                        showPayState(1);
                    }
                });
    }

    @Override
    public void getPayState() {
        loadingDialog.dismiss();
        RxBus.getInstance().post(new PaySuccessEvent(tradeType));
        switch (tradeType) {
            case "1":
                Routers.open(this, "uf://advanceDetail?amount=" + amount + "&type=detailRecharge&paymentType=" + payMethod);
                break;

            case "7":
                RxBus.getInstance().post(new OrderPaidEvent(orderId));
                break;
            // Type "5" routes only for payType 1 or 2, each carrying the eventId read in onCreate.
            case "5":
                if (payType == 1) {
                    KLog.e("aboutwar--->success" + eventId);
                    Routers.open(this, "uf://aboutwar_success?eventId=" + eventId);
                } else if (payType == 2) {
                    Routers.open(this, "uf://publicweb?webType=0x10&eventId=" + eventId);
                }
                break;
            default:
                break;
        }
        finish();
    }

    /**
     * Builds a fresh popup on each wallet attempt; typed input reaches payPassword only through
     * the input-finished callback.
     */
    private void showPasswordDialog() {
        passwordDialog = new KeyboardPopup();
        passwordDialog.setTitle("" + MoneyFormatter.formatCurrency(amount) + "");
        passwordDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });
        passwordDialog.setOnSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit does nothing until at least six characters have been entered; otherwise
                // the popup closes and the presenter verifies the password for this trade.
                if (!TextUtils.isEmpty(payPassword) && payPassword.length() >= 6) {
                    passwordDialog.dismiss();
                    loadingDialog.show();
                    presenter.verifyPayPassword(payPassword, tradeId, tradeType);

                }

            }
        });
        passwordDialog.setOnInputFinishedListener(new StringCallback() {
            @Override
            public void onResult(String result) {
                payPassword = result;
            }
        });
        passwordDialog.showPopup(getSupportFragmentManager());
    }

    /**
     * State 1 enables wallet payment; any other state blanks the balance and turns the balance
     * text into a link for setting up a pay code.
     */
    @Override
    public void showPayState(int state) {
        loadingDialog.dismiss();
        if (state == 1) {
            walletPayText.setTextColor(getResources().getColor(R.color.three));
            balanceText.setTextColor(getResources().getColor(R.color.set_pay_code));
            balanceText.setText("" + MoneyFormatter.formatCurrency(balance));
            balanceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the wallet click checks the countdown flag. The balance and amount
                    // strings are then compared as doubles: balance "30.00" against amount "45"
                    // fails and shows the insufficient-balance toast.
                    if (orderNotExpired) {
                        if (Double.valueOf(balance) >= Double.valueOf(amount)) {
                            // payMethod 3 marks wallet payment, which getPayState passes on in the
                            // recharge route.
                            payMethod = 3;
                            showPasswordDialog();
                        } else {
                            ToastUtils.show(CashierDeskActivity.this, "钱包余额不足");
                        }
                    } else {
                        ToastUtils.show(CashierDeskActivity.this, "订单已经超时关闭");
                    }
                }
            });
        } else {
            walletPayText.setTextColor(getResources().getColor(R.color.common_bd));
            balanceText.setText("");
            balanceText.setTextColor(getResources().getColor(R.color.set_pay_code));
            balanceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Routers.open(CashierDeskActivity.this, "uf://payVerifyCode/7");
                }

            });
        }
    }

    /**
     * Despite the name, the incoming string is stored as the wallet balance that the wallet click
     * later compares with the amount.
     */
    @Override
    public void payWithWechat(String code) {
        this.balance = code;
        balanceText.setText("" + MoneyFormatter.formatCurrency(code));
    }

    /**
     * Clearing the popup input means a rejected password must be typed again from scratch.
     */
    @Override
    public void showError(String error) {
        loadingDialog.dismiss();
        ToastUtils.show(this, error);
        if (passwordDialog != null) {
            passwordDialog.clearInput();
        }
    }

    /**
     * The dialog's OK button leads to the pay-code verification route with argument 8; cancelling
     * only closes the dialog.
     */
    @Override
    public void getPayCode() {
        loadingDialog.dismiss();
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setTitleText("");
        dialog.setOkText("");
        dialog.setCancelText("");
        dialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View view) {
                dialog.dismiss();
                Routers.open(CashierDeskActivity.this, "uf://payVerifyCode/8");
            }
        });
        dialog.show();
    }

    private void startCountDown(long time) {

        // The time is in seconds and is converted to milliseconds, with a tick every second; 900
        // runs for fifteen minutes.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // timeLeft is kept in whole seconds so it mirrors the remaining countdown.
                timeLeft = String.valueOf(millisUntilFinished / 1000);
                SimpleDateFormat format = new SimpleDateFormat("");
                KLog.d("" + format.format(millisUntilFinished));
                timeLeftText.setText(format.format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Clearing this flag is what blocks later wallet payments; the Alipay and WeChat
                // buttons do not check it.
                orderNotExpired = false;
                timeLeftText.setText("00:00");
            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep updating views after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
