/*
 * Shows the wallet top-up screen: the balance passed in as the "money" argument, three preset
 * amounts and a free-form amount field. The preset radio group and the text field both feed the
 * shared rechargeMoney field, and submit sends it to the presenter while a loading dialog shows.
 * The presenter answers through toCashier, which opens the cashier route, or onError, and both
 * close the dialog. A bus subscription refetches and shows the balance whenever a
 * WalletPaySuccessEvent arrives, until the fragment is destroyed.
 */
package com.uf.mylibrary.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.event.WalletPaySuccessEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.FormatNumberUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.RechargeBean;
import com.uf.mylibrary.R;
import com.uf.mylibrary.contract.IWalletRechargeContract;
import com.uf.mylibrary.contract.presenter.IWalletRechargePresenterImpl;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 类描述：充值fragment
 */

public class WalletRechargeFragment extends SwipeBackBaseFragment implements
        IWalletRechargeContract.View {


    private ImageView mBackIcon;
    private TextView mTitle;
    /**
     * Balance text read from the arguments in init; shown through FormatNumberUtil in
     * initDataBind.
     */
    private String money;
    private TextView mAllMoneyText;
    private RadioGroup rechargeGroup;
    private RadioButton mRecharge2;
    private RadioButton mRecharge5;
    private RadioButton mRecharge10;
    private EditText mInputMoney;
    private Button mSubmit;
    private GradientDrawable drawableRed;
    private GradientDrawable drawableWhite;
    /**
     * Amount sent on submit, kept as a string. It starts at "200" to match the first preset, which
     * initViews highlights in white. It is overwritten by each preset choice or by a valid typed
     * amount.
     */
    private String rechargeMoney = "200";
    private IWalletRechargeContract.Presenter mPresenter;
    private LoadingDialog mLoadingDialog;

    public static WalletRechargeFragment newInstance(Bundle bundle) {
        WalletRechargeFragment fragment = new WalletRechargeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // Throws if the fragment was built without a Bundle, so callers should create it through
        // newInstance with a "money" entry.
        money = getArguments().getString("money");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_walletrecharge;
    }

    @Override
    protected void initViews() {
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("加载中...");
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mAllMoneyText = (TextView) rootView.findViewById(R.id.all_money_text);
        rechargeGroup = (RadioGroup) rootView.findViewById(R.id.radio);
        mRecharge2 = (RadioButton) rootView.findViewById(R.id.recharge_2);
        mRecharge5 = (RadioButton) rootView.findViewById(R.id.recharge_5);
        mRecharge10 = (RadioButton) rootView.findViewById(R.id.recharge_10);
        mInputMoney = (EditText) rootView.findViewById(R.id.input_money);
        mSubmit = (Button) rootView.findViewById(R.id.submit);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // Paints the first preset as selected so it matches the default rechargeMoney of "200".
        mRecharge2.setTextColor(getResources().getColor(R.color.white));
        mRecharge5.setTextColor(getResources().getColor(R.color.common_red));
        mRecharge10.setTextColor(getResources().getColor(R.color.common_red));
    }

    @Override
    protected void initDataBind() {
        // Needs the views from initViews, since mAllMoneyText is used right after.
        mPresenter = new IWalletRechargePresenterImpl(this, this);
        mAllMoneyText.setText(FormatNumberUtil.format(money));
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = mInputMoney.getText().toString().trim();
                // A typed amount takes priority over the preset. A blank field falls back to the
                // last preset, or to a typed amount kept from an earlier submit.
                if (!TextUtils.isEmpty(money)) {
                    double amount;
                    try {
                        amount = Double.parseDouble(money);
                    } catch (NumberFormatException e) {
                        Toast.showShort(getActivity(), "请输入正确金额");
                        return;
                    }
                    // Catches "0" and "0.00", which parse to zero. Any other parseable number
                    // passes.
                    if (amount == 0) {
                        Toast.showShort(getActivity(), "请输入正确金额");
                        return;
                    }
                    // Stores the trimmed text as typed, not the parsed double. For example, " 50.5
                    // " is sent as "50.5".
                    rechargeMoney = money;
                } else {
                    if (TextUtils.isEmpty(rechargeMoney)) {
                        Toast.showShort(getActivity(), "充值金额不能为空");
                        return;
                    }
                }
                mLoadingDialog.show();
                mPresenter.recharge(rechargeMoney);
            }
        });
        mInputMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On Android, clearCheck fires onCheckedChanged with -1. That matches no preset,
                // but it still empties and unfocuses this field before the focus requests below
                // run. rechargeMoney keeps the old preset value.
                rechargeGroup.clearCheck();
                mRecharge2.setTextColor(getResources().getColor(R.color.common_red));
                mRecharge5.setTextColor(getResources().getColor(R.color.common_red));
                mRecharge10.setTextColor(getResources().getColor(R.color.common_red));
                mInputMoney.setFocusable(true);
                mInputMoney.setFocusableInTouchMode(true);
                mInputMoney.requestFocus();
                mInputMoney.findFocus();
            }
        });
        rechargeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Compares against the view ids because the listener receives the checked id. Each
                // branch whitens the chosen button, reddens the other two and sets the matching
                // amount.
                if (i == mRecharge2.getId()) {
                    mRecharge2.setTextColor(getResources().getColor(R.color.white));
                    mRecharge5.setTextColor(getResources().getColor(R.color.common_red));
                    mRecharge10.setTextColor(getResources().getColor(R.color.common_red));
                    rechargeMoney = "200";
                } else if (i == mRecharge5.getId()) {
                    mRecharge5.setTextColor(getResources().getColor(R.color.white));
                    mRecharge2.setTextColor(getResources().getColor(R.color.common_red));
                    mRecharge10.setTextColor(getResources().getColor(R.color.common_red));
                    rechargeMoney = "500";
                } else if (i == mRecharge10.getId()) {
                    mRecharge2.setTextColor(getResources().getColor(R.color.common_red));
                    mRecharge5.setTextColor(getResources().getColor(R.color.common_red));
                    mRecharge10.setTextColor(getResources().getColor(R.color.white));
                    rechargeMoney = "1000";
                }
                // Clears any typed amount so that a blank field makes submit use the preset just
                // chosen.
                mInputMoney.setText("");
                mInputMoney.clearFocus();
            }
        });
        //刷新余额
        Rxbus.getDefault().toObservable(WalletPaySuccessEvent.class)
                .flatMap(new Func1<WalletPaySuccessEvent, Observable<ApiModel<String>>>() {
                    @Override
                    public Observable<ApiModel<String>> call(WalletPaySuccessEvent updateBalance) {
                        // Each payment-success event starts one balance request on the io
                        // scheduler and delivers it on the main thread. Request errors go to
                        // MyWalletFragment.skipBalanceError instead of being passed straight on.
                        return RetrofitUtil.getInstance()
                                .getProxy()
                                .walletBalance(UFToken.getToken())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext(MyWalletFragment.skipBalanceError(WalletRechargeFragment.this));
                    }
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<String>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Shows the error's display message as a short toast.
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> stringApiModel) {
                        // Shows the balance text as returned, without the FormatNumberUtil
                        // formatting used for the first value.
                        mAllMoneyText.setText(stringApiModel.getData());
                    }
                });
    }

    @Override
    public void toCashier(RechargeBean mRechargeBean) {
        mLoadingDialog.dismiss();
        Routers.open(getActivity(), "uf://cashier?tradeId=" +
                mRechargeBean.getTradeId() + "&amount=" + mRechargeBean.getAmount() + "&tradeType=1");
    }

    @Override
    public void onError(String message) {
        // Closes the dialog opened on submit before showing the failure message.
        mLoadingDialog.dismiss();
        Toast.showShort(getActivity(), message);
    }
}
