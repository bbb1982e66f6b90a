/*
 * Shows one order's details in a swipe-back fragment and lets the user pay for it or cancel it.
 * The type argument decides which sections are visible and whether the presenter loads an event
 * order or an enroll order. The presenter's results come back through showEventDetail or
 * showEnrollDetail, which fill the views and, for payable event orders, start a payment countdown.
 * The pay and cancel buttons go to the presenter through checkOrderStatus. toPay and toCancel then
 * read state that the detail callbacks and the countdown have stored: payId, payAmount,
 * timeLeftSeconds and canPay. Cancelling and timing out both post OrderStatusChangedEvent on
 * RxBus, and an OrderDetailRefreshEvent on the same bus reloads the whole screen.
 */
package com.uf.account.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.R;
import com.uf.mine.contract.OrderDetailContract;
import com.uf.mine.presenter.OrderDetailPresenterImpl;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.event.OrderDetailRefreshEvent;
import com.uf.basiclibrary.event.OrderStatusChangedEvent;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.my.EnrollOrderDetailBean;
import com.uf.beanlibrary.my.EventOrderDetailBean;

import java.text.SimpleDateFormat;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements the view side of OrderDetailContract, so the presenter built in init can push loaded
 * orders, errors and the results of status checks back into this fragment.
 */
public class OrderDetailFragment extends SwipeBackBaseFragment implements OrderDetailContract.OrderDetailView {
    /**
     * The default of 1 is replaced in init by the "type" argument. If the bundle has no such key,
     * Bundle.getInt returns 0, and initViews then takes its final branch, which shows the shop
     * section and loads nothing.
     */
    int type = 1;//1:发布的约战 2：应战的约战 3：报名的赛事

    private OrderDetailContract.OrderDetailPresenter presenter;
    private ScrollView scrollView;

    private View matchLayout;
    private View acceptLayout;
    private View warLayout;
    private View applyLayout;
    private View shopLayout;
    private View payLayout;

    private TextView timeLeftText;//剩余时间

    private TextView dateText;
    private TextView statusText;
    private TextView moneyText;
    private TextView orderNoText;

    private LinearLayout warInfoLayout;
    private TextView warTeam;
    private TextView warName;
    private TextView warPhone;
    private TextView warColor;
    private TextView warRemark;

    private LinearLayout acceptInfoLayout;
    private TextView acceptTeam;
    private TextView acceptName;
    private TextView acceptPhone;
    private TextView acceptColor;
    private TextView acceptRemark;

    private TextView matchLocationText;
    private TextView matchDateText;
    private TextView matchServiceText;
    private TextView matchServiceFee;
    private TextView matchLocationFee;
    private TextView totalFeeText;
    private TextView payType;

    private TextView acceptText;
    private TextView warText;
    private TextView warLocationFee;
    private TextView warServiceFee;
    private TextView acceptLocationFee;
    private TextView acceptServiceFee;
    private TextView orderFee;

    private TextView cancelOrderButton;
    private TextView payOrderButton;

    private TextView applyTeam;
    private TextView applyName;
    private TextView applyPhone;
    private TextView applyMatch;
    private TextView applyMatchBegin;
    private TextView applyFee;

    /**
     * orderId comes from the "id" argument and is passed to every presenter call here. payId and
     * payAmount are filled only when a loaded order is in a payable state, and toPay reads them to
     * build the cashier route.
     */
    private String orderId;
    private String payId;
    private String payAmount;

    /**
     * This is the single live countdown. startCountDown replaces it, and onCancelSuccess and
     * onDestroyView cancel it so that onTick and onFinish stop touching the views.
     */
    private CountDownTimer countDownTimer;
    private String timeLeftSeconds = "";
    /**
     * Both button listeners read this flag. It turns false either when a payable event order
     * arrives with an empty timeLeft or when the countdown finishes. Nothing here sets it back to
     * true.
     */
    private boolean canPay = true;//订单是否可操作，超时关闭后为false

    /**
     * initViews shows it before the first load, and the cancel confirmation shows it again.
     * showError, showEventDetail, showEnrollDetail and onCancelSuccess are the calls that dismiss
     * it.
     */
    private LoadingDialog loadingDialog;
    /**
     * This stays null until showCancelConfirm runs. onCancelSuccess dismisses it without a null
     * check, so a cancel success is expected only after the confirm dialog has been built.
     */
    private TwoButtonDialog cancelDialog;

    /**
     * The bundle should carry an int under "type" and a String under "id"; init reads both.
     */
    public static OrderDetailFragment newInstance(Bundle bundle) {
        OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
        orderDetailFragment.setArguments(bundle);
        return orderDetailFragment;
    }

    @Override
    protected void init() {
        // This must run before initViews. initViews branches on type and calls the presenter with
        // orderId.
        presenter = new OrderDetailPresenterImpl(this, this);
        // An absent "type" key reads as 0, which initViews treats as the shop layout.
        type = getArguments().getInt("type");
        orderId = getArguments().getString("id");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_detail;
    }

    @Override
    protected void initViews() {
        // A new dialog is created on each call. Because the refresh event runs initViews again,
        // every refresh shows a fresh spinner until the next presenter callback dismisses it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...");
        loadingDialog.show();
        // A tap on the root view that no child handles itself calls pop. That leaves the screen
        // the same way a successful cancel does.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        matchLayout = rootView.findViewById(R.id.order_detail_match);
        acceptLayout = rootView.findViewById(R.id.order_detail_yz);
        warLayout = rootView.findViewById(R.id.order_detail_aboutwar);
        applyLayout = rootView.findViewById(R.id.order_detail_apply);
        shopLayout = rootView.findViewById(R.id.order_detail_shop);
        payLayout = rootView.findViewById(R.id.pay_ll);

        timeLeftText = (TextView) rootView.findViewById(R.id.time_left);
        dateText = (TextView) rootView.findViewById(R.id.orderdetail_date);
        statusText = (TextView) rootView.findViewById(R.id.orderdetail_status);
        moneyText = (TextView) rootView.findViewById(R.id.orderdetail_money);
        orderNoText = (TextView) rootView.findViewById(R.id.order_no);

        // This is the same view id as warLayout, so both fields hold the same view. Likewise,
        // acceptInfoLayout below is the same view as acceptLayout.
        warInfoLayout = (LinearLayout) rootView.findViewById(R.id.order_detail_aboutwar);
        warTeam = (TextView) rootView.findViewById(R.id.war_team);
        warName = (TextView) rootView.findViewById(R.id.war_name);
        warPhone = (TextView) rootView.findViewById(R.id.war_phone);
        warColor = (TextView) rootView.findViewById(R.id.war_color);
        warRemark = (TextView) rootView.findViewById(R.id.war_remark);

        acceptInfoLayout = (LinearLayout) rootView.findViewById(R.id.order_detail_yz);
        acceptTeam = (TextView) rootView.findViewById(R.id.accept_team);
        acceptName = (TextView) rootView.findViewById(R.id.accept_name);
        acceptPhone = (TextView) rootView.findViewById(R.id.accept_phone);
        acceptColor = (TextView) rootView.findViewById(R.id.accept_color);
        acceptRemark = (TextView) rootView.findViewById(R.id.accept_remark);

        matchLocationText = (TextView) rootView.findViewById(R.id.match_location_text);
        matchDateText = (TextView) rootView.findViewById(R.id.match_date_text);
        matchServiceText = (TextView) rootView.findViewById(R.id.match_service_text);
        matchServiceFee = (TextView) rootView.findViewById(R.id.match_service_fee);
        matchLocationFee = (TextView) rootView.findViewById(R.id.match_location_fee);
        totalFeeText = (TextView) rootView.findViewById(R.id.all_fee);
        payType = (TextView) rootView.findViewById(R.id.pay_type);

        warText = (TextView) rootView.findViewById(R.id.war_text);
        acceptText = (TextView) rootView.findViewById(R.id.accept_text);
        warLocationFee = (TextView) rootView.findViewById(R.id.war_location_fee);
        warServiceFee = (TextView) rootView.findViewById(R.id.war_service_fee);
        acceptLocationFee = (TextView) rootView.findViewById(R.id.accept_location_fee);
        acceptServiceFee = (TextView) rootView.findViewById(R.id.accept_service_fee);
        orderFee = (TextView) rootView.findViewById(R.id.order_fee);

        cancelOrderButton = (TextView) rootView.findViewById(R.id.cancel_order);
        payOrderButton = (TextView) rootView.findViewById(R.id.pay_order);

        applyTeam = (TextView) rootView.findViewById(R.id.apply_team);
        applyName = (TextView) rootView.findViewById(R.id.apply_name);
        applyPhone = (TextView) rootView.findViewById(R.id.apply_phone);
        applyMatch = (TextView) rootView.findViewById(R.id.apply_match);
        applyMatchBegin = (TextView) rootView.findViewById(R.id.apply_mathc_begin);
        applyFee = (TextView) rootView.findViewById(R.id.apply_fee);
        // type 1 shows the match and home-side sections. type 2 also shows the accepting side.
        // Both of these load an event order. type 3 shows only the apply section and loads an
        // enroll order. Any other value shows the shop section and sends no load request.
        if (type == 1) {
            matchLayout.setVisibility(View.VISIBLE);
            acceptLayout.setVisibility(View.GONE);
            warLayout.setVisibility(View.VISIBLE);
            applyLayout.setVisibility(View.GONE);
            shopLayout.setVisibility(View.GONE);
            presenter.loadEventOrder(orderId);
        } else if (type == 2) {
            matchLayout.setVisibility(View.VISIBLE);
            acceptLayout.setVisibility(View.VISIBLE);
            warLayout.setVisibility(View.VISIBLE);
            applyLayout.setVisibility(View.GONE);
            shopLayout.setVisibility(View.GONE);
            presenter.loadEventOrder(orderId);
        } else if (type == 3) {
            matchLayout.setVisibility(View.GONE);
            acceptLayout.setVisibility(View.GONE);
            warLayout.setVisibility(View.GONE);
            applyLayout.setVisibility(View.VISIBLE);
            shopLayout.setVisibility(View.GONE);
            // For enroll orders the cancel button is blanked and disabled, so paying is the only
            // action left in the pay bar.
            cancelOrderButton.setText("");
            cancelOrderButton.setEnabled(false);
            presenter.loadEnrollOrder(orderId);
        } else {
            matchLayout.setVisibility(View.GONE);
            acceptLayout.setVisibility(View.GONE);
            warLayout.setVisibility(View.GONE);
            applyLayout.setVisibility(View.GONE);
            shopLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initDataBind() {
        // Operation code 1 is used for cancel and 2 for pay, both through checkOrderStatus. Once
        // the order has timed out (canPay false), both buttons show a toast instead.
        cancelOrderButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (canPay) {
                    presenter.checkOrderStatus(orderId, 1);
                } else {
                    ToastUtils.show(getActivity(), "订单已经超时关闭");
                }
            }
        });
        payOrderButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (canPay) {
                    presenter.checkOrderStatus(orderId, 2);
                } else {
                    ToastUtils.show(getActivity(), "订单已经超时关闭");
                }
            }
        });

        // Each refresh event runs initViews again on the main thread. That looks up the views
        // again, shows a new loading dialog and reloads the order for the same type and orderId.
        // Binding until DESTROY ends the subscription when the fragment is destroyed.
        RxBus.getInstance().observeEvent(OrderDetailRefreshEvent.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<OrderDetailRefreshEvent>() {
                    @Override
                    protected void onEvent(OrderDetailRefreshEvent event) {
                        initViews();
                    }
                });
    }

    /**
     * Builds a fresh dialog on each call and keeps it in cancelDialog, which onCancelSuccess
     * dismisses. Confirming shows the loading dialog before cancelOrder is called, and
     * onCancelSuccess or showError dismisses it.
     */
    private void showCancelConfirm() {
        cancelDialog = new TwoButtonDialog(getActivity());
        cancelDialog.setTitleText("确定取消订单?");
        cancelDialog.setOkText("确定");
        cancelDialog.setCancelText("取消");
        cancelDialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View v) {
                loadingDialog.show();
                presenter.cancelOrder(orderId);
            }
        });
        cancelDialog.show();
    }

    @Override
    public void showError(String error) {
        // Dismissing first means a failed load or a failed cancel never leaves the spinner
        // covering the screen. This holds whichever presenter call failed.
        loadingDialog.dismiss();
        ToastUtils.show(getActivity(), error);
    }

    @Override
    public void showEventDetail(EventOrderDetailBean eventOrderDetailBean) {
        // Status 1 or 3 counts as payable. Those statuses store payId and payAmount for toPay and
        // show both the pay bar and the countdown text. Any other status hides both. Every field
        // below is written only when its source string is non-empty, so a blank value leaves the
        // view's earlier text. getHomeTeam and getProduct are dereferenced without null checks, so
        // the bean must carry both objects.
        loadingDialog.dismiss();
        if (eventOrderDetailBean.getStatus() == 1 || eventOrderDetailBean.getStatus() == 3) {
            payId = eventOrderDetailBean.getPayId();
            payAmount = eventOrderDetailBean.getAmount();
            payLayout.setVisibility(View.VISIBLE);
            timeLeftText.setVisibility(View.VISIBLE);
        } else {
            payLayout.setVisibility(View.GONE);
            timeLeftText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getCreateDate())) {
            dateText.setText(DateUtils.formatDateTime(eventOrderDetailBean.getCreateDate()));
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getStatusName())) {
            statusText.setText(eventOrderDetailBean.getStatusName());
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getAmount())) {
            moneyText.setText(MoneyFormatter.formatCurrency(eventOrderDetailBean.getAmount()));
            // The pay button label is the fixed pay prefix followed by the formatted amount. It
            // changes only when the amount is non-empty.
            payOrderButton.setText("支付" + MoneyFormatter.formatCurrency(eventOrderDetailBean.getAmount()));
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getEventId())) {
            orderNoText.setText(eventOrderDetailBean.getEventId());
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getHomeTeam().getTeamName())) {
            warTeam.setText(eventOrderDetailBean.getHomeTeam().getTeamName());
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getHomeTeam().getUserNickname())) {
            warName.setText(eventOrderDetailBean.getHomeTeam().getUserNickname());
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getHomeTeam().getUserPhone())) {
            warPhone.setText(eventOrderDetailBean.getHomeTeam().getUserPhone());
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getHomeTeam().getColorName())) {
            warColor.setText(eventOrderDetailBean.getHomeTeam().getColorName());
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getHomeTeam().getRemark())) {
            warRemark.setText(eventOrderDetailBean.getHomeTeam().getRemark());
        }
        // The guest team is read only for event type 2. Other event types leave the accepting-side
        // fields untouched, so their guest team is never dereferenced.
        if (eventOrderDetailBean.getEventType() == 2) {
            if (!TextUtils.isEmpty(eventOrderDetailBean.getGuestTeam().getTeamName())) {
                acceptTeam.setText(eventOrderDetailBean.getGuestTeam().getTeamName());
            }
            if (!TextUtils.isEmpty(eventOrderDetailBean.getGuestTeam().getUserNickname())) {
                acceptName.setText(eventOrderDetailBean.getGuestTeam().getUserNickname());
            }
            if (!TextUtils.isEmpty(eventOrderDetailBean.getGuestTeam().getUserPhone())) {
                acceptPhone.setText(eventOrderDetailBean.getGuestTeam().getUserPhone());
            }
            if (!TextUtils.isEmpty(eventOrderDetailBean.getGuestTeam().getColorName())) {
                acceptColor.setText(eventOrderDetailBean.getGuestTeam().getColorName());
            }
            if (!TextUtils.isEmpty(eventOrderDetailBean.getGuestTeam().getRemark())) {
                acceptRemark.setText(eventOrderDetailBean.getGuestTeam().getRemark());
            }
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getSiteName())) {
            matchLocationText.setText(eventOrderDetailBean.getSiteName());
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getSiteFee())) {
            matchLocationFee.setText(MoneyFormatter.formatCurrency(eventOrderDetailBean.getSiteFee()));
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getBeginDate())) {
            matchDateText.setText(DateUtils.formatDateTime(eventOrderDetailBean.getBeginDate()));
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getProduct().getServiceDesc())) {
            matchServiceText.setText(eventOrderDetailBean.getProduct().getServiceDesc());
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getProduct().getSalePrice())) {
            matchServiceFee.setText(MoneyFormatter.formatCurrency(eventOrderDetailBean.getProduct().getSalePrice()));
        }
        // Total fee is the site fee plus the product sale price, formatted via the double's string
        // form. For example, "100" + "30.5" gives 130.5, which is passed to formatCurrency as
        // "130.5"; a missing fee counts as 0.
        if (!TextUtils.isEmpty(eventOrderDetailBean.getSiteFee()) || !TextUtils.isEmpty(eventOrderDetailBean.getProduct().getSalePrice())) {
            // Double.valueOf throws NumberFormatException on non-numeric fee text, so both fees
            // must be plain numbers whenever they are non-empty.
            double siteFee = TextUtils.isEmpty(eventOrderDetailBean.getSiteFee()) ? 0 : Double.valueOf(eventOrderDetailBean.getSiteFee());
            double salePrice = TextUtils.isEmpty(eventOrderDetailBean.getProduct().getSalePrice()) ? 0 : Double.valueOf(eventOrderDetailBean.getProduct().getSalePrice());
            double totalFee = siteFee + salePrice;
            totalFeeText.setText(MoneyFormatter.formatCurrency(totalFee + ""));
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getPayStyleName())) {
            payType.setText(eventOrderDetailBean.getPayStyleName());
        }
        // siteType 1 puts the order_detail_match_location_fee_onling string on both the home and
        // accepting labels. siteType 2 or 3 puts the ..._offline string there. Any other value
        // leaves both labels as they were.
        if (eventOrderDetailBean.getSiteType() == 1) {
            acceptText.setText(getString(R.string.order_detail_match_location_fee_onling));
            warText.setText(getString(R.string.order_detail_match_location_fee_onling));
        } else if (eventOrderDetailBean.getSiteType() == 2 || eventOrderDetailBean.getSiteType() == 3) {
            acceptText.setText(getString(R.string.order_detail_match_location_fee_offline));
            warText.setText(getString(R.string.order_detail_match_location_fee_offline));
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getHomeSiteFee())) {
            warLocationFee.setText(MoneyFormatter.formatCurrency(eventOrderDetailBean.getHomeSiteFee()));
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getHomeServiceFee())) {
            warServiceFee.setText(MoneyFormatter.formatCurrency(eventOrderDetailBean.getHomeServiceFee()));
        }

        if (!TextUtils.isEmpty(eventOrderDetailBean.getGuestSiteFee())) {
            acceptLocationFee.setText(MoneyFormatter.formatCurrency(eventOrderDetailBean.getGuestSiteFee()));
        }
        if (!TextUtils.isEmpty(eventOrderDetailBean.getGuestServiceFee())) {
            acceptServiceFee.setText(MoneyFormatter.formatCurrency(eventOrderDetailBean.getGuestServiceFee()));
        }
        // Order fee is the home side's site fee plus its service fee. For example, "80" + "20"
        // gives 100.0; a missing fee counts as 0.
        double homeSiteFee = TextUtils.isEmpty(eventOrderDetailBean.getHomeSiteFee()) ? 0 : Double.valueOf(eventOrderDetailBean.getHomeSiteFee());
        double homeServiceFee = TextUtils.isEmpty(eventOrderDetailBean.getHomeServiceFee()) ? 0 : Double.valueOf(eventOrderDetailBean.getHomeServiceFee());
        double totalOrder = homeSiteFee + homeServiceFee;
        // This runs even when both home fees are empty. In that case totalOrder is 0.0, and
        // formatCurrency receives "0.0".
        orderFee.setText(MoneyFormatter.formatCurrency(totalOrder + ""));
        //判断是否超时
        if (type == 1 || type == 2) {
            // A payable order with a non-empty timeLeft, given in seconds, starts the countdown;
            // for example, "600" runs ten minutes. An empty timeLeft is treated as already
            // expired. The time text is cleared, the status shows the timeout-closed text and
            // canPay turns false. The pay bar stays visible, but both buttons only toast.
            if (eventOrderDetailBean.getStatus() == 1 || eventOrderDetailBean.getStatus() == 3) {
                if (!TextUtils.isEmpty(eventOrderDetailBean.getTimeLeft())) {
                    startCountDown(Long.valueOf(eventOrderDetailBean.getTimeLeft()));
                } else {
                    timeLeftText.setText("");
                    statusText.setText("订单关闭(超时未支付)");
                    canPay = false;
                }

            }
        }

    }

    @Override
    public void showEnrollDetail(EnrollOrderDetailBean enrollOrderDetailBean) {
        // Enroll status 1 is the only payable state here. It stores payId from the bean and uses
        // the enroll fee as payAmount. The time-left text is always hidden and no countdown
        // starts. timeLeftSeconds therefore keeps whatever value it already had, "" on a first
        // load, and toPay passes that value on.
        loadingDialog.dismiss();
        if (enrollOrderDetailBean.getEnrollStatus() == 1) {
            payId = enrollOrderDetailBean.getPayId();
            payAmount = enrollOrderDetailBean.getEnrollFee();
            payLayout.setVisibility(View.VISIBLE);
        } else {
            payLayout.setVisibility(View.GONE);
        }
        timeLeftText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(enrollOrderDetailBean.getCreateDate())) {
            dateText.setText(DateUtils.formatDateTime(enrollOrderDetailBean.getCreateDate()));
        }
        if (!TextUtils.isEmpty(enrollOrderDetailBean.getStatusName())) {
            statusText.setText(enrollOrderDetailBean.getStatusName());
        }
        if (!TextUtils.isEmpty(enrollOrderDetailBean.getEnrollFee())) {
            moneyText.setText(MoneyFormatter.formatCurrency(enrollOrderDetailBean.getEnrollFee()));
            payOrderButton.setText("支付 " + MoneyFormatter.formatCurrency(enrollOrderDetailBean.getEnrollFee()));
        }
        if (!TextUtils.isEmpty(enrollOrderDetailBean.getEnrollId())) {
            orderNoText.setText(enrollOrderDetailBean.getEnrollId());
        }
        if (!TextUtils.isEmpty(enrollOrderDetailBean.getTeamName())) {
            applyTeam.setText(enrollOrderDetailBean.getTeamName());
        }
        if (!TextUtils.isEmpty(enrollOrderDetailBean.getNickname())) {
            applyName.setText(enrollOrderDetailBean.getNickname());
        }
        if (!TextUtils.isEmpty(enrollOrderDetailBean.getPhone())) {
            applyPhone.setText(enrollOrderDetailBean.getPhone());
        }
        if (!TextUtils.isEmpty(enrollOrderDetailBean.getMatchName())) {
            applyMatch.setText(enrollOrderDetailBean.getMatchName());
        }
        // This repeats the phone assignment made a few lines above with the same value, so the
        // displayed phone is the same either way.
        if (!TextUtils.isEmpty(enrollOrderDetailBean.getPhone())) {
            applyPhone.setText(enrollOrderDetailBean.getPhone());
        }
        if (!TextUtils.isEmpty(enrollOrderDetailBean.getFormatDate())) {
            applyMatchBegin.setText(enrollOrderDetailBean.getFormatDate());
        }
        if (!TextUtils.isEmpty(enrollOrderDetailBean.getEnrollFee())) {
            applyFee.setText(MoneyFormatter.formatCurrency(enrollOrderDetailBean.getEnrollFee()));
        }
    }

    /**
     * Opens only the confirm dialog. The actual cancel happens when the user confirms, in
     * showCancelConfirm.
     */
    @Override
    public void toCancel() {
        showCancelConfirm();
    }

    @Override
    public void toPay() {
        //跳转收银台
        Routers.open(getActivity(), "uf://cashier?tradeId=" + payId + "&amount=" + payAmount + "&tradeType=5&timeLeft=" + timeLeftSeconds);
    }

    /**
     * Order matters here. The timer is stopped first so onFinish cannot later post a second status
     * event or change views on a screen that is gone. Then both dialogs close, other subscribers
     * learn that the order changed, and the fragment leaves the stack.
     */
    @Override
    public void onCancelSuccess() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        cancelDialog.dismiss();
        loadingDialog.dismiss();
        RxBus.getInstance().post(new OrderStatusChangedEvent());
        pop();
    }

    /**
     * Runs the payment countdown from a server-supplied number of seconds, ticking once a second.
     * For example, timeLeft 900 gives a 900000 ms timer and about 900 ticks. The timer is kept in
     * countDownTimer so that onCancelSuccess and onDestroyView can cancel it; starting a second
     * timer cancels the first before replacing the reference.
     */
    private void startCountDown(long timeLeft) {
        // A refresh event can reload a payable order while a timer is running. Cancelling here
        // keeps two timers from writing to the same views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeft * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stores whole seconds remaining as a string for the cashier route in
                // toPay. For example, 125400 ms becomes "125". It stays "" until the first
                // tick, so a payment opened before any tick passes an empty timeLeft.
                timeLeftSeconds = String.valueOf(millisUntilFinished / 1000);
                // The remaining milliseconds are formatted as a time of day with minutes and
                // seconds only. For example, 125400 ms shows "02:05". A new formatter is built on
                // every tick.
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                timeLeftText.setText(format.format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // This ends in the same state as an order that arrives with an empty timeLeft: the
                // time is blank, the status shows the closed text and canPay is false. In
                // addition, OrderStatusChangedEvent is posted so listeners elsewhere can refresh
                // their order state.
                timeLeftText.setText("");
                statusText.setText("订单关闭(超时未支付)");
                canPay = false;
                RxBus.getInstance().post(new OrderStatusChangedEvent());
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling before super.onDestroyView stops the ticks before the view hierarchy that
        // timeLeftText and statusText belong to is torn down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
