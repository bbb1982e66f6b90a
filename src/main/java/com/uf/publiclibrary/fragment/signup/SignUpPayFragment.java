/*
 * The form is filled either from a server request in order mode (when loadEnrollOrderDetail
 * returns) or from applyDetail in initDataBind. The pay button opens the cashier through an
 * activity-router URL built from the pay id and amount of whichever source is active. A
 * PaySuccessEvent only sets paidFlag. The refresh and navigation run in onResume when the user
 * comes back, through refreshHandler.
 */
package com.uf.publiclibrary.fragment.signup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.log.Logger;
import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.event.ApplyRefreshEvent;
import com.uf.basiclibrary.event.PaySuccessEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchApplyBean;
import com.uf.beanlibrary.my.EnrollOrderDetailBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.fragment.match.MatchTopicsFragment;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Payment screen for a sign-up. With "type" 1 it loads an existing order by "orderId"; otherwise
 * it shows the "applyDetail" passed in. After payment succeeds it refreshes and returns to
 * MatchTopicsFragment.
 */
public class SignUpPayFragment extends SwipeBackBaseFragment {

    private RelativeLayout headerView;
    private ImageView backIcon;
    private TextView applyDateText,
            applyMoneyText,
            applyTeamNameText,
            applyContactText,
            applyNoText,
            applyMatchNameText,
            applyMatchDateText,
            applyMatchFeeText;
    private Button payButton;

    /**
     * Set only when type is not 1. In that mode it is the sole source for both the form and the
     * cashier.
     */
    private MatchApplyBean applyDetail;

    /**
     * Set only in order mode and used by loadOrderDetail.
     */
    private String orderId;

    private LoadingDialog loadingDialog;

    /**
     * Bundle.getInt returns 0 when "type" is absent, so a missing key selects the applyDetail
     * mode.
     */
    private int payType = 0;

    /**
     * Null until loadOrderDetail succeeds; openCashier checks it before paying in order mode.
     */
    private EnrollOrderDetailBean orderDetail;

    /**
     * Set by the PaySuccessEvent listener and read in onResume.
     */
    private boolean paidFlag = false;

    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment. Any message,
     * whatever its what value, posts ApplyRefreshEvent first and then pops back to
     * MatchTopicsFragment.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RxBus.getInstance().post(new ApplyRefreshEvent());
            popTo(MatchTopicsFragment.class, false);
        }
    };

    public static SignUpPayFragment newInstance(Bundle args) {
        SignUpPayFragment fragment = new SignUpPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        payType = getArguments().getInt("type");
        if (payType != 1) {
            applyDetail = (MatchApplyBean) getArguments().getSerializable("applyDetail");
        } else {
            orderId = getArguments().getString("orderId");
        }
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_signup_pay;
    }

    @Override
    protected void initViews() {
        // Registered while the views are built, so a payment completed while the cashier screen is
        // in front is recorded.
        registerPaidEvent();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("请等待...");
        headerView = (RelativeLayout) rootView.findViewById(AppResources.IdRes.header_view);
        backIcon = (ImageView) rootView.findViewById(AppResources.IdRes.back_icon);
        applyDateText = (TextView) rootView.findViewById(AppResources.IdRes.apply_date);
        applyMoneyText = (TextView) rootView.findViewById(AppResources.IdRes.apply_money);
        applyTeamNameText = (TextView) rootView.findViewById(AppResources.IdRes.apply_team_name);
        applyContactText = (TextView) rootView.findViewById(AppResources.IdRes.apply_contact);
        applyNoText = (TextView) rootView.findViewById(AppResources.IdRes.apply_no);
        applyMatchNameText = (TextView) rootView.findViewById(AppResources.IdRes.apply_match_name);
        applyMatchDateText = (TextView) rootView.findViewById(AppResources.IdRes.apply_match_date);
        applyMatchFeeText = (TextView) rootView.findViewById(AppResources.IdRes.apply_match_fee);
        payButton = (Button) rootView.findViewById(AppResources.IdRes.topay);
        // Order mode starts its request here; in the other mode the fields are filled in
        // initDataBind.
        if (payType == 1) {
            loadOrderDetail();
        }
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCashier();
            }
        });
    }

    private void openCashier() {
        String money, payId;
        if (payType == 1) {
            // orderDetail is only set after loadOrderDetail succeeds; until then there is nothing
            // to pay.
            if (orderDetail == null) {
                return;
            }
            // Order mode pays the order's enroll fee, and the other mode pays payMoney from
            // applyDetail.
            money = orderDetail.getEnrollFee();
            payId = orderDetail.getPayId();
        } else {
            payId = applyDetail.getPayId();
            money = applyDetail.getPayMoney();
        }
        Routers.open(getActivity(), "uf://cashier?tradeId=" + payId + "&amount=" + money + "&tradeType=3");
    }

    private void loadOrderDetail() {
        loadingDialog.showLoading();
        // Success fills the form through onOrderDetailReceived. Failure shows a toast and leaves
        // orderDetail null, so the pay button does nothing.
        HttpManager.getInstance().getLoggedService().loadEnrollOrderDetail(HttpParams.getCommonParams(), orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onOrderDetailReceived((ApiModel<EnrollOrderDetailBean>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.showToast(getActivity(), e.getDisplayMessage());
                        loadingDialog.dismissLoading();
                    }
                });
    }

    public void onOrderDetailReceived(ApiModel<EnrollOrderDetailBean> result) {
        loadingDialog.dismissLoading();
        fillOrderDetail(result.getData());
    }

    private void fillOrderDetail(EnrollOrderDetailBean enrollOrderDetailBean) {
        // Assigned before any view update so openCashier can use it. The data must be non-null,
        // since the next line dereferences it.
        orderDetail = enrollOrderDetailBean;
        applyDateText.setText(DateUtils.formatDateTime(enrollOrderDetailBean.getCreateDate()));
        applyMoneyText.setText(MoneyFormatter.formatCurrency(enrollOrderDetailBean.getEnrollFee()));
        applyTeamNameText.setText(enrollOrderDetailBean.getTeamName());
        applyContactText.setText(enrollOrderDetailBean.getNickname());
        applyNoText.setText(enrollOrderDetailBean.getPhone());
        applyMatchNameText.setText(enrollOrderDetailBean.getMatchName());
        applyMatchDateText.setText(DateUtils.formatDate(enrollOrderDetailBean.getMatchBegin()) + "-" + DateUtils.formatDate(enrollOrderDetailBean.getMatchEnd()));
        applyMatchFeeText.setText(MoneyFormatter.formatCurrency(enrollOrderDetailBean.getEnrollFee()));
        // The label repeats the formatted enroll fee after the pay prefix.
        payButton.setText("支付 " + MoneyFormatter.formatCurrency(enrollOrderDetailBean.getEnrollFee()));
    }

    @Override
    protected void initDataBind() {
        // In order mode applyDetail is null, so this block is skipped and fillOrderDetail fills
        // the same views later.
        if (applyDetail != null) {
            applyDateText.setText(DateUtils.formatDateTime(applyDetail.getCreateDate()));
            // The amount line shows payMoney as received, while the fee line and the button format
            // it with MoneyFormatter.
            applyMoneyText.setText(applyDetail.getPayMoney());
            applyTeamNameText.setText(applyDetail.getTeamName());
            applyContactText.setText(applyDetail.getPhone());
            applyMatchNameText.setText(applyDetail.getMatchName());
            // The range is the begin date via formatDate, then 至, then the end via formatMonthDay.
            applyMatchDateText.setText(DateUtils.formatDate(applyDetail.getMatchBegin()) + "至" + DateUtils.formatMonthDay(applyDetail.getMatchEnd()));
            applyMatchFeeText.setText(MoneyFormatter.formatCurrency(applyDetail.getPayMoney()));
            payButton.setText("支付 " + MoneyFormatter.formatCurrency(applyDetail.getPayMoney()));
        }
    }


    private void registerPaidEvent() {
        // The listener only raises the flag; no navigation happens while the cashier is in front.
        RxBus.getInstance().observeEvent(PaySuccessEvent.class).subscribe(new EventSubscriber<PaySuccessEvent>() {
            @Override
            protected void onEvent(PaySuccessEvent paySuccessEvent) {
                Logger.log("SignUpPayFragment-------->");
                paidFlag = true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // returning from the cashier after a successful payment
        if (paidFlag) {
            // Deferred by 10 ms through a view post and then handled by refreshHandler, so the
            // refresh and pop run after onResume returns rather than inside it.
            applyDateText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshHandler.sendEmptyMessage(1);
                }
            }, 10);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press; it always pops to MatchTopicsFragment instead of
        // the previous screen.
        goBack();
        return true;
    }

    /**
     * Both the back icon and the system back key end here, so leaving this screen always goes to
     * MatchTopicsFragment, whether paid or not.
     */
    private void goBack() {
        Logger.log("back");
        popTo(MatchTopicsFragment.class, false);
    }
}
