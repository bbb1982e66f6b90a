/*
 * Shows the wallet balance and routes to the recharge, withdrawal, coupons, wallet-security and
 * bill screens. The starting balance comes from the "money" argument. Each WalletPaySuccessEvent
 * on the bus then triggers a balance request whose result replaces the shown amount. Wallet
 * security and withdrawal both go through checkPayCode, which opens the target screen when the
 * server's result is 1 and otherwise shows the prompt to set a wallet payment password. Withdrawal
 * is also gated on the "status" argument, and the same argument bundle is forwarded to the
 * recharge, certification and withdrawal screens.
 */
package com.uf.mylibrary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.BasicDialog;
import com.uf.basiclibrary.event.WalletPaySuccessEvent;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ExceptionMapper;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.FormatNumberUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.mylibrary.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyWalletFragment extends SwipeBackBaseFragment {
    private ImageView mBackIcon;
    private TextView mTitle;
    private TextView mBalance;
    private TextView mMywallet;
    private TextView mWalletsafe;
    private RelativeLayout mRechargeView;
    private RelativeLayout mApplyWithDView;
    private RelativeLayout mWalletCouponsView;
    private RelativeLayout mWalletSafeView;
    private RelativeLayout mMyBillView;
    /**
     * One prompt is shared by the security and withdrawal paths. Its OK button opens the
     * verify-code route.
     */
    private BasicDialog dialogPayCode;
    /**
     * Shown instead of withdrawal when the status argument is anything but 2. Its OK button starts
     * certification with the same arguments.
     */
    private BasicDialog dialogCertStatus;
    private LoadingDialog mLoadingDialog;

    /**
     * The bundle is read later for "money" and "status" without a null check, so callers must pass
     * a non-null bundle.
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
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("加载中...");
        mBackIcon = rootView.findViewById(R.id.back_icon);
        mTitle = rootView.findViewById(R.id.title);
        mBalance = rootView.findViewById(R.id.balance);
        mMywallet = rootView.findViewById(R.id.mywallet);
        mWalletsafe = rootView.findViewById(R.id.walletsafe);
        mRechargeView = rootView.findViewById(R.id.recharge_view);
        mApplyWithDView = rootView.findViewById(R.id.withdrawal_view);
        mWalletCouponsView = rootView.findViewById(R.id.wallet_coupons_view);
        mWalletSafeView = rootView.findViewById(R.id.wallet_safe_view);
        mMyBillView = rootView.findViewById(R.id.my_bill_view);
        mRechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards this fragment's arguments unchanged.
                start(WalletRechargeFragment.newInstance(getArguments()));
            }
        });
        mApplyWithDView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the security path, no loading dialog is shown before this check. The
                // dismiss calls in the callback then leave the screen as it is.
                checkPayCode(2);
            }
        });
        mWalletCouponsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Routers.open(getActivity(), "uf://publicweb?webType=0x18");
            }
        });
        mWalletSafeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingDialog.show();
                checkPayCode(1);
            }
        });
        mMyBillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(BillFragment.newInstance());
            }
        });
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        // Each payment event starts its own balance request, which runs on the io thread and is
        // delivered on the main thread.
        Rxbus.getDefault().toObservable(WalletPaySuccessEvent.class).flatMap(new Func1<WalletPaySuccessEvent, Observable<ApiModel<String>>>() {
            @Override
            public Observable<ApiModel<String>> call(WalletPaySuccessEvent updateBalance) {
                return RetrofitUtil.getInstance().getProxy().walletBalance(UFToken.getToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(skipBalanceError(MyWalletFragment.this));
            }
        }).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new AbsRxSubscriber<ApiModel<String>>() {
            @Override
            protected void onRxError(ApiException ex) {
                Toast.showShort(getActivity(), ex.getDisplayMessage());
            }

            @Override
            public void onNext(ApiModel<String> stringApiModel) {
                // The balance arrives as a string and is passed through FormatNumberUtil before
                // display.
                mBalance.setText(FormatNumberUtil.format(stringApiModel.getData()));
            }
        });
    }

    /**
     * A failed balance refresh is shown and skipped, so the payment listener stays and the next
     * payment refreshes the balance again.
     */
    public static Func1<Throwable, Observable<ApiModel<String>>> skipBalanceError(final Fragment fragment) {
        // Each call builds a new function that captures the given fragment. The fragment's
        // activity is looked up when an error happens, not when the function is built.
        return new Func1<Throwable, Observable<ApiModel<String>>>() {
            @Override
            public Observable<ApiModel<String>> call(Throwable throwable) {
                Toast.showShort(fragment.getActivity(), ExceptionMapper.toApiException(throwable).getDisplayMessage());
                // An empty observable completes without emitting, so flatMap adds nothing to the
                // outer stream for that event.
                return Observable.empty();
            }
        };
    }

    @Override
    protected void initDataBind() {

        // With no "money" argument, 0.00 is shown until a payment event refreshes the balance.
        if (getArguments().getString("money") != null)
            mBalance.setText(getArguments().getString("money"));
        else mBalance.setText("0.00");
        dialogPayCode = new BasicDialog(getActivity());
        dialogPayCode.setTitle("请先设置钱包支付密码");
        dialogPayCode.setOkText("去设置");
        dialogPayCode.setCancleText("稍后设置");
        dialogPayCode.setDialogInterface(new BasicDialog.DialogInterface() {
            @Override
            public void dialogOk(View view) {
                Routers.open(getActivity(), "uf://payVerifyCode/7");
                dialogPayCode.dismiss();
            }
        });
        dialogCertStatus = new BasicDialog(getActivity());
        dialogCertStatus.setTitle("申请提现请先完成实名认证");
        dialogCertStatus.setOkText("去认证");
        dialogCertStatus.setCancleText("稍后认证");
        dialogCertStatus.setDialogInterface(new BasicDialog.DialogInterface() {
            @Override
            public void dialogOk(View view) {
                start(CertificationFragment.newInstance(getArguments()));
                dialogCertStatus.dismiss();
            }
        });
    }

    //检查支付密码状态并跳转: type 1 钱包安全, type 2 申请提现
    private void checkPayCode(final int type) {
        // Bound to DESTROY, so a response that arrives after the fragment is destroyed is dropped
        // instead of touching its dialogs.
        RetrofitUtil.getInstance().getProxy().checkPayCode(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<Integer>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mLoadingDialog.dismiss();
                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<Integer> payCodeResult) {
                        mLoadingDialog.dismiss();
                        if (type == 1) {
                            // Only a data value of 1 opens the security screen. Any other value
                            // shows the payment-password prompt.
                            if (payCodeResult.getData() == 1)
                                start(WalletSafeFragment.newInstance());
                            else
                                dialogPayCode.show();
                        } else if (type == 2){
                            if (mLoadingDialog != null)
                                mLoadingDialog.dismiss();
                            // Withdrawal checks the status argument before the pay-code result.
                            // For example, status 1 with data 1 still shows the certification
                            // dialog, while status 2 with data 0 shows the password prompt.
                            if (!(getArguments().getInt("status") == 2)){
                                dialogCertStatus.show();
                            }else {
                                if (payCodeResult.getData() == 1)
                                    start(ApplyWithdrawalFragment.newInstance(getArguments()));
                                else
                                    dialogPayCode.show();
                            }
                        }
                    }
                });
    }
}
