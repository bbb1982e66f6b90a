/*
 * Shows one order's details, with the kind of order picked by the "type" and "id" arguments read
 * in init. initViews shows the sections for that kind and asks the presenter for event or enroll
 * details. The presenter answers through eventDetail or enrollDetail, which fill the views, keep
 * tradeId and amount for the cashier route, and start a payment countdown for unpaid event orders.
 * The shared isPay flag gates the cancel and pay buttons, and it goes false when the countdown
 * ends. A wallet-payment event stops the timer and reloads through initViews, while a successful
 * cancel posts CancleOrderEvent and pops the fragment.
 */
package com.uf.mylibrary.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.BasicDialog;
import com.uf.basiclibrary.event.CancleOrderEvent;
import com.uf.basiclibrary.event.WalletPaySuccessEvent;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.FormatNumberUtil;
import com.uf.basiclibrary.utils.NoDoubleClickListener;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.my.EnrollOrderDetailBean;
import com.uf.beanlibrary.my.EventOrderDetailBean;
import com.uf.mylibrary.R;
import com.uf.mylibrary.contract.IOrderDetailContract;
import com.uf.mylibrary.contract.presenter.IOrderDetailPresenterImpl;

import java.text.SimpleDateFormat;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单详情
 */
public class OrderDetailFragment extends SwipeBackBaseFragment implements IOrderDetailContract.View {

    /**
     * Created in init with this fragment passed as both arguments; every network action goes
     * through it, and results come back through the View callbacks below.
     */
    private IOrderDetailContract.Presenter mPresenter;

    /**
     * The bundle is expected to carry an int "type" and a String "id", both read in init;
     * Bundle.getInt returns 0 when "type" is absent, which lands in the shop branch of initViews.
     */
    public static OrderDetailFragment newInstance(Bundle bundle) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * The default 1 is overwritten in init; 1 and 2 are event orders, with 2 also showing the
     * accepting side, 3 is an enroll order, and any other value shows the shop section.
     */
    int type = 1;//fragment类型  比赛约战类型 type = 1

    /**
     * Passed unchanged to every presenter call; it is not checked here.
     */
    private String orderId;

    @Override
    protected void init() {
        mPresenter = new IOrderDetailPresenterImpl(this,this);
        // init runs before initViews, so type and orderId are set before they are used to choose
        // the layout and request details.
        type = getArguments().getInt("type");
        orderId = getArguments().getString("id");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_detail;
    }

    private ScrollView mScrollView;

    private View detail_match;//比赛
    private View detail_yz;//应战
    private View detail_aboutwar;//发起方
    private View detail_apply;//报名
    private View detail_shop;//周边


    private TextView mTimeLeft;//倒计时

    //基本信息
    private TextView mOrderdetailDate;//日期
    private TextView mOrderdetailStatus;//状态
    private TextView mOrderdetailMoney;//金额
    private TextView mOrderNo;//订单号

    //发起方
    private LinearLayout mOrderDetailAboutwar;//布局
    private TextView mWarTeam;//球队名称
    private TextView mWarName;//球队管理员
    private TextView mWarPhone;//联系方式
    private TextView mWarColor;//球衣颜色
    private TextView mWarRemark;//友情提示

    //应方
    private LinearLayout mOrderDetailYz;//布局
    private TextView mAcceptTeam;//球队名称
    private TextView mAcceptName;//球队管理员
    private TextView mAcceptPhone;//联系方式
    private TextView mAcceptColor;//球衣颜色
    private TextView mAcceptRemark;//友情提示

    //比赛
    private TextView mMatchLocationText;//场地
    private TextView mMatchDateText;//比赛时间
    private TextView mMatchServiceText;//服务
    private TextView mMatchServiceFee;//服务费用
    private TextView mMatchLocationFee;//场地费
    private TextView mAllFee;//比赛费用合计
    private TextView mPayType;//支付类型

    //费用说明
    private TextView mWarText;//发起方 费用说明
    private TextView mAcceptText;//应战方 费用说明

    //1.主队  2.客队
    private TextView mWarLocationFee;//主队场地费
    private TextView mWarServiceFee;//主队订场费

    private TextView mAcceptLocationFee;//客队场地费
    private TextView mAcceptServiceFee;//客队订场费
    /**
     * Shows the home side's share only, the sum of home site fee and home service fee computed at
     * the end of eventDetail.
     */
    private TextView mOrderFee;

    private TextView mCancleOrder;//取消订单
    private TextView mPayOrder;//支付

    //报名信息
    private TextView mApplyTeam;//团队名称
    private TextView mApplyName;//管理员
    private TextView mApplyPhone;//联系电话
    private TextView mApplyMatch;//比赛名称
    private TextView mApplyMathcBegin;//比赛开始
    private TextView mApplyFee;//费用
    private LoadingDialog mLoadingDialog;

    //支付 倒计时
    private CountDownTimer timer;
    /**
     * Pay bar container; visible only while the loaded order is awaiting payment.
     */
    private View detail_pay;//支付选项

    @Override
    protected void initViews() {
        // Runs again after a wallet payment, so each reload shows a fresh loader; showMessage,
        // eventDetail, enrollDetail and cancleSuccess are the places that dismiss it.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("加载中...");
        mLoadingDialog.show();

        // Clicks that reach the root view close this fragment through pop().
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // These lookups repeat whenever initViews is re-run from the wallet event, reassigning the
        // fields to the same views.
        mScrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        detail_match = rootView.findViewById(R.id.order_detail_match);
        detail_yz = rootView.findViewById(R.id.order_detail_yz);
        detail_aboutwar = rootView.findViewById(R.id.order_detail_aboutwar);
        detail_apply = rootView.findViewById(R.id.order_detail_apply);
        detail_shop = rootView.findViewById(R.id.order_detail_shop);
        detail_pay = rootView.findViewById(R.id.pay_ll);


        mTimeLeft = (TextView) rootView.findViewById(R.id.time_left);
        mOrderdetailDate = (TextView) rootView.findViewById(R.id.orderdetail_date);
        mOrderdetailStatus = (TextView) rootView.findViewById(R.id.orderdetail_status);
        mOrderdetailMoney = (TextView) rootView.findViewById(R.id.orderdetail_money);
        mOrderNo = (TextView) rootView.findViewById(R.id.order_no);

        //发起方
        mOrderDetailAboutwar = (LinearLayout) rootView.findViewById(R.id.order_detail_aboutwar);
        mWarTeam = (TextView) rootView.findViewById(R.id.war_team);
        mWarName = (TextView) rootView.findViewById(R.id.war_name);
        mWarPhone = (TextView) rootView.findViewById(R.id.war_phone);
        mWarColor = (TextView) rootView.findViewById(R.id.war_color);
        mWarRemark = (TextView) rootView.findViewById(R.id.war_remark);

        //应战
        mOrderDetailYz = (LinearLayout) rootView.findViewById(R.id.order_detail_yz);
        mAcceptTeam = (TextView) rootView.findViewById(R.id.accept_team);
        mAcceptName = (TextView) rootView.findViewById(R.id.accept_name);
        mAcceptPhone = (TextView) rootView.findViewById(R.id.accept_phone);
        mAcceptColor = (TextView) rootView.findViewById(R.id.accept_color);
        mAcceptRemark = (TextView) rootView.findViewById(R.id.accept_remark);

        mMatchLocationText = (TextView) rootView.findViewById(R.id.match_location_text);
        mMatchDateText = (TextView) rootView.findViewById(R.id.match_date_text);
        mMatchServiceText = (TextView) rootView.findViewById(R.id.match_service_text);
        mMatchServiceFee = (TextView) rootView.findViewById(R.id.match_service_fee);
        mMatchLocationFee = (TextView) rootView.findViewById(R.id.match_location_fee);

        mAllFee = (TextView) rootView.findViewById(R.id.all_fee);
        mPayType = (TextView) rootView.findViewById(R.id.pay_type);


        mWarText = (TextView) rootView.findViewById(R.id.war_text);
        mAcceptText = (TextView) rootView.findViewById(R.id.accept_text);

        mWarLocationFee = (TextView) rootView.findViewById(R.id.war_location_fee);
        mWarServiceFee = (TextView) rootView.findViewById(R.id.war_service_fee);

        mAcceptLocationFee = (TextView) rootView.findViewById(R.id.accept_location_fee);
        mAcceptServiceFee = (TextView) rootView.findViewById(R.id.accept_service_fee);

        mOrderFee = (TextView) rootView.findViewById(R.id.order_fee);

        mCancleOrder = (TextView) rootView.findViewById(R.id.cancel_order);
        mPayOrder = (TextView) rootView.findViewById(R.id.pay_order);


        //报名
        mApplyTeam = (TextView) rootView.findViewById(R.id.apply_team);
        mApplyName = (TextView) rootView.findViewById(R.id.apply_name);
        mApplyPhone = (TextView) rootView.findViewById(R.id.apply_phone);
        mApplyMatch = (TextView) rootView.findViewById(R.id.apply_match);
        mApplyMathcBegin = (TextView) rootView.findViewById(R.id.apply_mathc_begin);
        mApplyFee = (TextView) rootView.findViewById(R.id.apply_fee);


        //界面显示方式
        if (type == 1) {
            detail_match.setVisibility(View.VISIBLE);
            detail_yz.setVisibility(View.GONE);
            detail_aboutwar.setVisibility(View.VISIBLE);
            detail_apply.setVisibility(View.GONE);
            detail_shop.setVisibility(View.GONE);

            mPresenter.eventDetailOrder(orderId);


        } else if (type == 2) {
            detail_match.setVisibility(View.VISIBLE);
            detail_yz.setVisibility(View.VISIBLE);
            detail_aboutwar.setVisibility(View.VISIBLE);
            detail_apply.setVisibility(View.GONE);
            detail_shop.setVisibility(View.GONE);
            mPresenter.eventDetailOrder(orderId);
        } else if (type == 3) {

            detail_match.setVisibility(View.GONE);
            detail_yz.setVisibility(View.GONE);
            detail_aboutwar.setVisibility(View.GONE);
            detail_apply.setVisibility(View.VISIBLE);
            detail_shop.setVisibility(View.GONE);
            // Enroll orders get a blank, disabled cancel button, leaving only the pay action.
            mCancleOrder.setText("");
            mCancleOrder.setEnabled(false);
            mPresenter.enrollDetailOrder(orderId);

        } else {
            detail_match.setVisibility(View.GONE);
            detail_yz.setVisibility(View.GONE);
            detail_aboutwar.setVisibility(View.GONE);
            detail_apply.setVisibility(View.GONE);
            detail_shop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initDataBind() {
        // While isPay holds, the tap asks the presenter to check the status with action 1; after
        // the countdown ends or when no time was left, it only shows a closed toast.
        mCancleOrder.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isPay) {
                    mPresenter.checkOrderStatus(orderId, 1);
                }else{
                    Toast.showShort(getActivity(),"订单已经超时关闭");
                }
            }
        });

        mPayOrder.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The action code 2 asks the presenter to check the status before paying; the
                // presenter reads event orders only, so an enroll order (type 3) goes straight to pay.
                if (isPay && type == 3) {
                    toPay();
                } else if (isPay) {
                    mPresenter.checkOrderStatus(orderId, 2);
                }else{
                    Toast.showShort(getActivity(),"订单已经超时关闭");
                }
            }
        });


        // Lives until the fragment's DESTROY event and delivers on the main thread; on wallet
        // payment success it stops the countdown and re-runs initViews, so details are requested
        // again and the status and pay bar refresh.
        Rxbus.getDefault().toObservable(WalletPaySuccessEvent.class)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<WalletPaySuccessEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<WalletPaySuccessEvent>() {
                    @Override
                    protected void onEvent(WalletPaySuccessEvent s) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        initViews();
                    }
                });
    }

    /**
     * Kept in a field because cancleSuccess dismisses it, so cancleSuccess expects cancleOrder to
     * have created it first.
     */
    private BasicDialog dialog;

    /**
     * Only the OK button acts: it shows the loader and asks the presenter to cancel, and the
     * outcome arrives through cancleSuccess or showMessage.
     */
    private void cancleOrder() {
        dialog = new BasicDialog(getActivity());
        dialog.setTitle("确定取消订单?");
        dialog.setOkText("确定");
        dialog.setCancleText("取消");
        dialog.setDialogInterface(new BasicDialog.DialogInterface() {
            @Override
            public void dialogOk(View v) {
                mLoadingDialog.show();
                mPresenter.cancleOrder(orderId);

            }
        });
        dialog.show();

    }

    /**
     * Set by the detail callbacks only when the order is awaiting payment, and read by toPay to
     * build the cashier route.
     */
    private String tradeId;
    private String amount;

    @Override
    public void showMessage(String message) {
        mLoadingDialog.dismiss();
        Toast.showShort(getActivity(), message);
    }

    @Override
    public void eventDetail(EventOrderDetailBean bean) {
        mLoadingDialog.dismiss();

        if (bean.getStatus() == 1 || bean.getStatus() == 3) {
            tradeId = bean.getPayId();
            amount = bean.getAmount();
            detail_pay.setVisibility(View.VISIBLE);
            mTimeLeft.setVisibility(View.VISIBLE);
        } else {
            detail_pay.setVisibility(View.GONE);
            mTimeLeft.setVisibility(View.GONE);
        }


        //基本信息
        if (!TextUtils.isEmpty(bean.getCreateDate())) {
            mOrderdetailDate.setText(TimeStampUtil.getYearMonthDateTime(bean.getCreateDate()));
        }

        //订单状态
        if (!TextUtils.isEmpty(bean.getStatusName())) {
            mOrderdetailStatus.setText(bean.getStatusName());
        }


        //订单金额
        if (!TextUtils.isEmpty(bean.getAmount())) {
            mOrderdetailMoney.setText(FormatNumberUtil.format(bean.getAmount()));
            mPayOrder.setText("支付" + FormatNumberUtil.format(bean.getAmount()));
        }
        //订单号
        if (!TextUtils.isEmpty(bean.getEventId())) {
            mOrderNo.setText(bean.getEventId());
        }

        //发起方
        if (!TextUtils.isEmpty(bean.getHomeTeam().getTeamName())) {
            mWarTeam.setText(bean.getHomeTeam().getTeamName());
        }

        if (!TextUtils.isEmpty(bean.getHomeTeam().getUserNickname())) {
            mWarName.setText(bean.getHomeTeam().getUserNickname());
        }


        if (!TextUtils.isEmpty(bean.getHomeTeam().getUserPhone())) {
            mWarPhone.setText(bean.getHomeTeam().getUserPhone());
        }

        if (!TextUtils.isEmpty(bean.getHomeTeam().getColorName())) {
            mWarColor.setText(bean.getHomeTeam().getColorName());
        }


        if (!TextUtils.isEmpty(bean.getHomeTeam().getRemark())) {
            mWarRemark.setText(bean.getHomeTeam().getRemark());
        }


        //应战方
        if (bean.getEventType() == 2) {
            if (!TextUtils.isEmpty(bean.getGuestTeam().getTeamName())) {
                mAcceptTeam.setText(bean.getGuestTeam().getTeamName());
            }

            if (!TextUtils.isEmpty(bean.getGuestTeam().getUserNickname())) {
                mAcceptName.setText(bean.getGuestTeam().getUserNickname());
            }


            if (!TextUtils.isEmpty(bean.getGuestTeam().getUserPhone())) {
                mAcceptPhone.setText(bean.getGuestTeam().getUserPhone());
            }

            if (!TextUtils.isEmpty(bean.getGuestTeam().getColorName())) {
                mAcceptColor.setText(bean.getGuestTeam().getColorName());
            }


            if (!TextUtils.isEmpty(bean.getGuestTeam().getRemark())) {
                mAcceptRemark.setText(bean.getGuestTeam().getRemark());
            }
        }


        if (!TextUtils.isEmpty(bean.getSiteName())) {
            mMatchLocationText.setText(bean.getSiteName());
        }

        if (!TextUtils.isEmpty(bean.getSiteFee())) {
            mMatchLocationFee.setText(FormatNumberUtil.format(bean.getSiteFee()));
        }

        //场地时间
        if (!TextUtils.isEmpty(bean.getBeginDate())) {
            mMatchDateText.setText(TimeStampUtil.getYearMonthDateTime(bean.getBeginDate()));
        }


        if (!TextUtils.isEmpty(bean.getProduct().getServiceDesc())) {
            mMatchServiceText.setText(bean.getProduct().getServiceDesc());
        }

        if (!TextUtils.isEmpty(bean.getProduct().getSalePrice())) {
            mMatchServiceFee.setText(FormatNumberUtil.format(bean.getProduct().getSalePrice()));
        }

        // A total is shown if either part exists; for example siteFee "100" and an empty salePrice
        // give 100.0 + 0 = 100.0, and the string "100.0" goes to FormatNumberUtil; a non-numeric
        // value makes Double.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(bean.getSiteFee()) || !TextUtils.isEmpty(bean.getProduct().getSalePrice())) {
            //缺少的一项按 0 计算
            double siteFee = TextUtils.isEmpty(bean.getSiteFee()) ? 0 : Double.valueOf(bean.getSiteFee());
            double salePrice = TextUtils.isEmpty(bean.getProduct().getSalePrice()) ? 0 : Double.valueOf(bean.getProduct().getSalePrice());
            double totalFee = siteFee + salePrice;
            mAllFee.setText(FormatNumberUtil.format(totalFee + ""));
        }


        if (!TextUtils.isEmpty(bean.getPayStyleName())) {
            mPayType.setText(bean.getPayStyleName());
        }

        // Site type 1 picks the online explanation and 2 or 3 the offline one for both sides;
        // other values leave the text unchanged.
        if (bean.getSiteType() == 1) {
            mAcceptText.setText(getString(R.string.order_detail_match_location_fee_onling));
            mWarText.setText(getString(R.string.order_detail_match_location_fee_onling));

        } else if (bean.getSiteType() == 2 || bean.getSiteType() == 3) {
            mAcceptText.setText(getString(R.string.order_detail_match_location_fee_offline));
            mWarText.setText(getString(R.string.order_detail_match_location_fee_offline));
        }

        if (!TextUtils.isEmpty(bean.getHomeSiteFee())) {
            mWarLocationFee.setText(FormatNumberUtil.format(bean.getHomeSiteFee()));
        }

        if (!TextUtils.isEmpty(bean.getHomeServiceFee())) {
            mWarServiceFee.setText(FormatNumberUtil.format(bean.getHomeServiceFee()));
        }


        if (!TextUtils.isEmpty(bean.getGuestSiteFee())) {
            mAcceptLocationFee.setText(FormatNumberUtil.format(bean.getGuestSiteFee()));
        }

        if (!TextUtils.isEmpty(bean.getGuestServiceFee())) {
            mAcceptServiceFee.setText(FormatNumberUtil.format(bean.getGuestServiceFee()));
        }

        // Always computed, even when both parts are empty: home site "80" and service "20" give
        // 100.0, while two empty values give 0.0.
        double homeSiteFee = TextUtils.isEmpty(bean.getHomeSiteFee()) ? 0 : Double.valueOf(bean.getHomeSiteFee());
        double homeServiceFee = TextUtils.isEmpty(bean.getHomeServiceFee()) ? 0 : Double.valueOf(bean.getHomeServiceFee());
        double orderTotal = homeSiteFee + homeServiceFee;
        mOrderFee.setText(FormatNumberUtil.format(orderTotal + ""));


        //倒计时
        if (type == 1 || type == 2) {

            if (bean.getStatus() == 1 || bean.getStatus() == 3) {
                if (!TextUtils.isEmpty(bean.getTimeLeft())) {
                    startCountDownTime(Long.valueOf(bean.getTimeLeft()));
                } else {
                    mTimeLeft.setText("");
                    mOrderdetailStatus.setText("订单关闭(超时未支付)");
                    isPay = false;
                }
            }

        }
    }

    @Override
    public void enrollDetail(EnrollOrderDetailBean bean) {
        mLoadingDialog.dismiss();

        // Enroll status 1 means awaiting payment, so only then are the pay id and enroll fee kept
        // for toPay.
        if (bean.getEnrollStatus() == 1) {
            tradeId = bean.getPayId();
            amount = bean.getEnrollFee();
        }

        if (bean.getEnrollStatus() == 1) {//待支付
            detail_pay.setVisibility(View.VISIBLE);
        } else {
            detail_pay.setVisibility(View.GONE);
        }

        // Enroll orders never run a countdown, so timeLeft keeps its empty initial value unless a
        // countdown ran earlier.
        mTimeLeft.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(bean.getCreateDate())) {
            mOrderdetailDate.setText(TimeStampUtil.getYearMonthDateTime(bean.getCreateDate()));
        }

        if (!TextUtils.isEmpty(bean.getStatusName())) {
            mOrderdetailStatus.setText(bean.getStatusName());
        }

        if (!TextUtils.isEmpty(bean.getEnrollFee())) {
            mOrderdetailMoney.setText(FormatNumberUtil.format(bean.getEnrollFee()));
            mPayOrder.setText("支付 " + FormatNumberUtil.format(bean.getEnrollFee()));
        }

        if (!TextUtils.isEmpty(bean.getEnrollId())) {
            mOrderNo.setText(bean.getEnrollId());
        }

        //报名信息
        if (!TextUtils.isEmpty(bean.getTeamName())) {
            mApplyTeam.setText(bean.getTeamName());
        }

        if (!TextUtils.isEmpty(bean.getNickname())) {
            mApplyName.setText(bean.getNickname());
        }
        if (!TextUtils.isEmpty(bean.getPhone())) {
            mApplyPhone.setText(bean.getPhone());

        }

        if (!TextUtils.isEmpty(bean.getMatchName())) {
            mApplyMatch.setText(bean.getMatchName());
        }

        if (!TextUtils.isEmpty(bean.getPhone())) {
            mApplyPhone.setText(bean.getPhone());

        }


        // The bean supplies an already formatted date, so it is shown as is rather than through
        // TimeStampUtil.
        if (!TextUtils.isEmpty(bean.getFormatDate())) {
            mApplyMathcBegin.setText(bean.getFormatDate());
        }

        if (!TextUtils.isEmpty(bean.getEnrollFee())) {
            mApplyFee.setText(FormatNumberUtil.format(bean.getEnrollFee()));
        }


    }

    @Override
    public void toCancel() {
        //取消订单
        cancleOrder();

    }

    @Override
    public void toPay() {
        // tradeId, amount and timeLeft come from the last detail response and countdown tick. If
        // no countdown has run, timeLeft is empty. tradeType is 3 for an enroll order, else 5.
        Routers.open(getActivity(), "uf://cashier?tradeId=" + tradeId + "&amount=" + amount + "&tradeType=" + (type == 3 ? 3 : 5) + "&timeLeft="+timeLeft);
    }


    /**
     * Stopping the timer first keeps onFinish from firing later and posting a second
     * CancleOrderEvent; then the dialog and loader close, the event is broadcast on the bus and
     * the fragment is popped.
     */
    @Override
    public void cancleSuccess() {

        if (timer != null) {
            timer.cancel();
        }

        dialog.dismiss();
        mLoadingDialog.dismiss();

        Rxbus.getDefault().post(new CancleOrderEvent());
        pop();
    }

    /**
     * Remaining seconds as a decimal string, rewritten on each countdown tick and forwarded to the
     * cashier in toPay.
     */
    private String timeLeft = "";
    /**
     * Starts true and is cleared on expiry or a missing timeLeft; nothing in this class sets it
     * back to true, so a reload does not re-enable the buttons.
     */
    private boolean isPay = true;

    //开启倒计时功能
    private void startCountDownTime(long secondsLeft) {
        // Cancelling any earlier timer keeps two countdowns from writing the same views when
        // eventDetail runs again after a reload.
        if (timer != null) {
            timer.cancel();
        }

        // Converts seconds to milliseconds with a one-second tick; for 125 seconds it runs 125000
        // ms, and the first tick shows about "02:05".
        timer = new CountDownTimer(secondsLeft * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division truncates, so 124999 ms gives "124".
                timeLeft = millisUntilFinished / 1000 + "";
                // The remaining milliseconds are formatted as a Date, showing only its minute and
                // second fields.
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

                mTimeLeft.setText(sdf.format(millisUntilFinished).toString());

            }

            @Override
            public void onFinish() {
                mTimeLeft.setText("");
                mOrderdetailStatus.setText("订单关闭(超时未支付)");
                isPay = false;
                Rxbus.getDefault().post(new CancleOrderEvent());
            }
        };
        timer.start();

    }


    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }
}
