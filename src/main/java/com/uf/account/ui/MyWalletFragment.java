/*
 * Wallet screen that shows the balance passed in the arguments and reloads it from the server
 * whenever a BalanceChangedHolder event arrives. Recharge and withdrawal only show notices,
 * coupons open a web route, and bills push BillFragment. The security entry first asks hasPayCode
 * through handleStatusCheck before moving on. initDataBind sets the first balance text and builds
 * the two prompt dialogs that handleStatusCheck shows. The same argument bundle, read for "money"
 * and "status", is passed on to CertificationFragment and ApplyWithdrawalFragment.
 */
package com.uf.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.R;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.event.BalanceChangedHolder;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ApiSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;

import rx.Observable;

public class MyWalletFragment extends SwipeBackBaseFragment {

    private ImageView backIcon;
    private TextView titleView, balanceView, walletLabel, safeStatusView;
    private RelativeLayout rechargeView, withdrawalView, couponsView, safeView, billView;
    private LoadingDialog loadingDialog;
    /**
     * Both dialogs are built in initDataBind and shown only from handleStatusCheck's result
     * handler.
     */
    private TwoButtonDialog setPasswordDialog, bindAccountDialog;

    /**
     * The bundle is read for "money" and "status" and is passed unchanged to later screens.
     */
    public static MyWalletFragment newInstance(Bundle bundle) {
        MyWalletFragment fragment = new MyWalletFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_wallet;
    }

    @Override
    protected void initViews() {

        loadingDialog = new LoadingDialog(getActivity());
        // The dialog is shown by the security entry and closed by handleStatusCheck on both
        // success and error.
        loadingDialog.setLoadingText("加载中...");
        backIcon = rootView.findViewById(R.id.back_icon);
        titleView = rootView.findViewById(R.id.title);
        balanceView = rootView.findViewById(R.id.balance);
        walletLabel = rootView.findViewById(R.id.mywallet);
        safeStatusView = rootView.findViewById(R.id.walletsafe);
        rechargeView = rootView.findViewById(R.id.recharge_view);
        withdrawalView = rootView.findViewById(R.id.withdrawal_view);
        couponsView = rootView.findViewById(R.id.wallet_coupons_view);
        safeView = rootView.findViewById(R.id.wallet_safe_view);
        billView = rootView.findViewById(R.id.my_bill_view);


        // Recharge only shows a notice that the function is paused; no request is made.
        rechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ToastUtils.show(getActivity(),"充值功能暂停使用");
            }
        });


        // Withdrawal likewise only shows a notice and opens no screen.
        withdrawalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ToastUtils.show(getActivity(),"提现功能停止使用，账户余额将由官方统一退款");
            }
        });


        couponsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Routers.open(getActivity(), "uf://publicweb?webType=0x18");
            }
        });


        safeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 1 selects the security-page path in handleStatusCheck; the dialog stays up
                // until the hasPayCode answer arrives.
                loadingDialog.show();
                handleStatusCheck(1);
            }
        });

        billView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bill page is pushed onto this fragment stack with start, so back returns
                // here.
                start(BillFragment.newInstance());
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pop();
            }
        });

        //余额更改的监听
        RxBus.getInstance().observeEvent(BalanceChangedHolder.class).flatMap(new rx.functions.Func1<BalanceChangedHolder, Observable<ApiModel<String>>>() {
            @Override
            public Observable<ApiModel<String>> call(BalanceChangedHolder o) {

                // Each event starts a fresh balance request. onErrorResumeNext swaps a failed
                // request for the observable from skipBalanceError, because an error inside
                // flatMap would otherwise end the outer stream and stop later events from being
                // handled.
                return HttpManager.getInstance().getLoggedService().loadWalletBalance(HttpParams.getToken())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .onErrorResumeNext(com.uf.mylibrary.fragment.MyWalletFragment.skipBalanceError(MyWalletFragment.this));
            }
        }).compose(this.<ApiModel<String>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ApiSubscriber<ApiModel<String>>() {
                    @Override
                    protected void onApiError(ApiException ex) {

                        // Only errors that still reach the outer subscriber are shown, as a toast
                        // with the exception's display message.
                        ToastUtils.show(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<String> data) {

                        // Refreshed balances go through MoneyFormatter, while the first value from
                        // the arguments is shown exactly as passed.
                        balanceView.setText(MoneyFormatter.formatCurrency(data.getData()));
                    }
                });
    }


    @Override
    protected void initDataBind() {

        // A missing "money" argument shows "0.00"; any value that is present is displayed without
        // formatting.
        if (getArguments().getString("money") != null){
            balanceView.setText(getArguments().getString("money"));
        } else {
            balanceView.setText("0.00");
        }



        //未验证支付密码弹框
        setPasswordDialog = new TwoButtonDialog(getActivity());
        setPasswordDialog.setTitleText("请先设置钱包支付密码");
        setPasswordDialog.setOkText("去设置");
        setPasswordDialog.setCancelText("稍后设置");
        setPasswordDialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View v) {

                Routers.open(getActivity(), "uf://payVerifyCode/7");
                setPasswordDialog.dismiss();
            }
        });

        //未实名认证弹窗
        bindAccountDialog = new TwoButtonDialog(getActivity());
        bindAccountDialog.setTitleText("申请提现请先完成实名认证");
        bindAccountDialog.setOkText("去认证");
        bindAccountDialog.setCancelText("稍后认证");
        bindAccountDialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View v) {

                // The certification screen receives the same argument bundle that this fragment
                // was created with.
                start(CertificationFragment.newInstance(getArguments()));
                bindAccountDialog.dismiss();
            }
        });
    }

    /**
     * 检查是否设置支付密码
     */
    private void handleStatusCheck(final int type) {

        // hasPayCode returns 1 when a pay password is set, as the branches below treat it. Type 1
        // opens WalletSafeFragment or the set-password prompt. Type 2 first requires the "status"
        // argument to be 2, then applies the same password check before opening
        // ApplyWithdrawalFragment.
        HttpManager.getInstance().getLoggedService().hasPayCode(HttpParams.getToken())
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .compose(this. bindUntilEvent(FragmentEvent.DESTROY))
                            .subscribe(new ApiSubscriber<ApiModel<Integer>>() {

                                @Override
                                protected void onApiError(ApiException ex) {

                                    // The loading dialog is closed on errors as well, so a failed
                                    // check does not leave it covering the screen.
                                    loadingDialog.dismiss();
                                    ToastUtils.show(getActivity(), ex.getDisplayMessage());
                                }

                                @Override
                                public void onNext(ApiModel<Integer> data) {

                                    loadingDialog.dismiss();

                                    if (type == 1) {
                                        if (data.getData() == 1) {
                                            start(WalletSafeFragment.newInstance());
                                        } else {

                                            setPasswordDialog.show();
                                        }
                                    } else if (type == 2) {
                                        if (loadingDialog != null){
                                            loadingDialog.dismiss();
                                        }
                                        // Example: with type 2 and status 1, bindAccountDialog is
                                        // shown whatever hasPayCode returned; with status 2 and
                                        // data 0, setPasswordDialog is shown instead.
                                        if (getArguments().getInt("status") != 2) {
                                            bindAccountDialog.show();
                                        } else {
                                            if (data.getData() == 1) {

                                                start(ApplyWithdrawalFragment.newInstance(getArguments()));
                                            } else {
                                                setPasswordDialog.show();
                                            }
                                        }

                                    }

                                }
                            });
    }

}
