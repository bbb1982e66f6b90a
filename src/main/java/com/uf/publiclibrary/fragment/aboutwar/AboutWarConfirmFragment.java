/*
 * Shows the confirmation screen for a match-challenge order built from an AboutWarConfigBean taken
 * from the fragment arguments, and submits that order. init reads the bean, initViews looks up the
 * views and wires the back and pay buttons, and initDataBind copies the bean's text fields into
 * the views before showPrices works out who pays what. Pressing pay shows a loading dialog and
 * sends the order through one of two service calls, chosen by whether the location type is
 * "official". A successful reply opens the cashier route with the returned payment id and amount,
 * then finishes the host activity.
 */
package com.uf.publiclibrary.fragment.aboutwar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.AboutWarConfigBean;
import com.uf.beanlibrary.match.SendWarBean;
import com.uf.publiclibrary.R;

public class AboutWarConfirmFragment extends SwipeBackBaseFragment {
    /**
     * Set once in init and read by every later method; its location type and pay style decide both
     * the displayed split and which request is sent.
     */
    private AboutWarConfigBean warConfig; //约战配置实体

    private ImageView backIcon;
    private Button payButton; //支付按钮
    private LoadingDialog loadingDialog;

    private LinearLayout orderDetailLayout; //订单详情容器
    private TextView teamNameText; //队伍名称
    private TextView sendNameText; //送至人姓名
    private TextView sendPhoneText; //送至人手机号
    private TextView colorNameText; //球衣颜色
    private TextView remarkText; //备注
    private TextView matchLocationText; //比赛场地名称
    private TextView matchLocationValueText; //比赛场地名称
    private TextView sitePriceText; //比赛场地价格
    private TextView matchNullText;
    private TextView matchDateText; //比赛日期
    private TextView matchServiceText; //比赛配套服务
    private TextView servicePriceText; //服务价格
    private TextView payFeeText; //支付金额
    private TextView payTypeText; //支付方式

    private TextView aboutwarLocationPayType; //约战 比赛场地费支付类型：“在线支付场地费” “线下支付场地费”
    private TextView warLocationText; //约战 比赛场地金额
    private TextView warServiceText; //约战 配套服务
    private TextView responseLocationPayType; //应战 比赛场地费支付类型：“在线支付场地费” “线下支付场地费”
    private TextView acceptLocationText; //应战 比赛场地金额
    private TextView acceptServiceText; //应战 配套服务

    /**
     * The bundle must hold an AboutWarConfigBean under the key "warConfig", because init casts it
     * and every later step dereferences it.
     */
    public static AboutWarConfirmFragment newInstance(Bundle bundle){
        AboutWarConfirmFragment frag = new AboutWarConfirmFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void init() {
        // getArguments() returns null when no bundle was set, so creating this fragment without
        // newInstance makes this line throw.
        warConfig = (AboutWarConfigBean) getArguments().getSerializable("warConfig");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_aboutwar_confirm;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.icon_back);
        payButton = (Button) rootView.findViewById(R.id.pay);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only in the error and success callbacks of the submit
                // methods. loadingDialog is assigned further down in initViews, which works
                // because this code runs only on a click after setup has finished.
                loadingDialog.show();
                // Official venues go through sendOfficialWar; any other location type goes through
                // sendPersonalWar with the site fee and date. getLocationType() must be non-null
                // here, or equals throws.
                if(warConfig.getLocationType().equals("official")) {
                    submitOfficialOrder();
                } else {
                    submitSiteOrder();
                }
            }
        });

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...");

        orderDetailLayout = (LinearLayout) rootView.findViewById(R.id.order_detail_aboutwar);
        teamNameText = (TextView) rootView.findViewById(R.id.war_teamname);
        sendNameText = (TextView) rootView.findViewById(R.id.send_name);
        sendPhoneText = (TextView) rootView.findViewById(R.id.send_phone);
        colorNameText = (TextView) rootView.findViewById(R.id.war_color);
        remarkText = (TextView) rootView.findViewById(R.id.war_remark);
        matchLocationText = (TextView) rootView.findViewById(R.id.match_location);
        matchLocationValueText = (TextView) rootView.findViewById(R.id.match_location_text);
        sitePriceText = (TextView) rootView.findViewById(R.id.textView2);
        matchNullText  = (TextView) rootView.findViewById(R.id.match_null);
        matchDateText = (TextView) rootView.findViewById(R.id.match_date_text);
        matchServiceText = (TextView) rootView.findViewById(R.id.match_service_text);
        servicePriceText = (TextView) rootView.findViewById(R.id.service_price);
        payFeeText= (TextView) rootView.findViewById(R.id.pay_fee);
        payTypeText = (TextView) rootView.findViewById(R.id.pay_type);

        warLocationText = (TextView) rootView.findViewById(R.id.war_location);
        warServiceText = (TextView) rootView.findViewById(R.id.war_service);
        acceptLocationText = (TextView) rootView.findViewById(R.id.accept_location);
        acceptServiceText = (TextView) rootView.findViewById(R.id.accept_service);
        aboutwarLocationPayType = (TextView) rootView.findViewById(R.id.aboutwar_location_pay_type);
        responseLocationPayType = (TextView) rootView.findViewById(R.id.response_location_pay_type);

    }

    /**
     * Needs warConfig from init and the views from initViews. Each text field is set only when the
     * bean value is non-empty, so a null or empty value leaves the layout's default text in place.
     */
    @Override
    protected void initDataBind() {
//        显示基本信息
        if(!TextUtils.isEmpty(warConfig.getTeamName())) {
            teamNameText.setText(warConfig.getTeamName());
        }
        if(!TextUtils.isEmpty(warConfig.getSendName())) {
            sendNameText.setText(warConfig.getSendName());
        }
        if(!TextUtils.isEmpty(warConfig.getSendPhone())) {
            sendPhoneText.setText(warConfig.getSendPhone());
        }
        if(!TextUtils.isEmpty(warConfig.getColorName())) {
            colorNameText.setText(warConfig.getColorName());
        }
        if(!TextUtils.isEmpty(warConfig.getRemark())) {
            remarkText.setText(warConfig.getRemark());
        }
        if(!TextUtils.isEmpty(warConfig.getLocationName())) {
            matchLocationValueText.setText(warConfig.getLocationName());
        }

        // The site price row shows the official sale price for official venues and the entered
        // site fee otherwise, matching the two fees that showPrices totals.
        if(warConfig.getLocationType().equals("official")){
            if(!TextUtils.isEmpty(warConfig.getLocationSalePrice())) {
                sitePriceText.setText(MoneyFormatter.formatCurrency(warConfig.getLocationSalePrice()));
            }
        } else {
            if(!TextUtils.isEmpty(warConfig.getSiteFee())) {
                sitePriceText.setText(MoneyFormatter.formatCurrency(warConfig.getSiteFee()));
            }
        }

        if(!TextUtils.isEmpty(warConfig.getLocationDate())) {
            matchDateText.setText(warConfig.getLocationDate());
        }
        if(!TextUtils.isEmpty(warConfig.getServiceName())) {
            matchServiceText.setText(warConfig.getServiceName());
        }
        if(!TextUtils.isEmpty(warConfig.getServiceSalePrice())) {
            servicePriceText.setText(MoneyFormatter.formatCurrency(warConfig.getServiceSalePrice()));
        }
        if(!TextUtils.isEmpty(warConfig.getPayTypeName())) {
            payTypeText.setText(warConfig.getPayTypeName());
        }

        showPrices();

    }

    /**
     * Computes the full order total and the split between the challenger (the war* views) and the
     * responder (the accept* views). Pay style "1" halves both the location fee and the service
     * fee between the sides; any other style puts the whole amount on the challenger and shows
     * ¥0.00 for the responder. Unlike the text fields above, these amounts are parsed without an
     * empty check, so every price used must be a parseable number.
     */
    private void showPrices() {
        if(warConfig.getLocationType().equals("official")) {
            //线上购买
            double totalFee = Double.parseDouble(warConfig.getLocationSalePrice()) + Double.parseDouble(warConfig.getServiceSalePrice());
            // With a location price of 200 and a service price of 50, payFeeText shows the full
            // 250 whatever the pay style; the button below may show less.
            payFeeText.setText(MoneyFormatter.formatCurrency("" + totalFee));
            aboutwarLocationPayType.setText("在线支付场地费");
            responseLocationPayType.setText("在线支付场地费");
            if(warConfig.getPayStyle().equals("1")){
//              百分比支付
                warLocationText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(warConfig.getLocationSalePrice())/2)));
                acceptLocationText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(warConfig.getLocationSalePrice())/2)));
                warServiceText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(warConfig.getServiceSalePrice())/2)));
                acceptServiceText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(warConfig.getServiceSalePrice())/2)));
                // Worked example for pay style "1": 200/2 + 50/2 = 125, so the button reads 支付
                // followed by the formatted 125.
                payButton.setText("支付"+MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(warConfig.getLocationSalePrice())/2+Double.parseDouble(warConfig.getServiceSalePrice())/2)));
            } else {
//              标准支付
                warLocationText.setText(MoneyFormatter.formatCurrency(warConfig.getLocationSalePrice()));
                warServiceText.setText(MoneyFormatter.formatCurrency(warConfig.getServiceSalePrice()));
                acceptLocationText.setText("¥0.00");
                acceptServiceText.setText("¥0.00");
                // Standard style: the challenger pays both fees in full, 200 + 50 = 250, which
                // here matches payFeeText.
                payButton.setText("支付"+MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(warConfig.getLocationSalePrice())+Double.parseDouble(warConfig.getServiceSalePrice()))));
            }
        } else {
            //线下购买
            double totalFee = Double.parseDouble(warConfig.getSiteFee()) + Double.parseDouble(warConfig.getServiceSalePrice());
            // Offline: the site fee is counted in the total, but the labels below state it is paid
            // offline.
            payFeeText.setText(MoneyFormatter.formatCurrency(String.valueOf(totalFee)));
            aboutwarLocationPayType.setText("线下支付场地费");
            responseLocationPayType.setText("线下支付场地费");
            if(warConfig.getPayStyle().equals("1")){
//              百分比支付
                warLocationText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(warConfig.getSiteFee())/2)));
                acceptLocationText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(warConfig.getSiteFee())/2)));
                warServiceText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(warConfig.getServiceSalePrice())/2)));
                acceptServiceText.setText(MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(warConfig.getServiceSalePrice())/2)));
                // Only the service fee is charged online here. With a site fee of 200 and a
                // service price of 50 under style "1", the button shows 25, not 125.
                payButton.setText("支付"+MoneyFormatter.formatCurrency(String.valueOf(Double.parseDouble(warConfig.getServiceSalePrice())/2)));
            } else {
//              标准支付
                warLocationText.setText(MoneyFormatter.formatCurrency(warConfig.getSiteFee()));
                warServiceText.setText(MoneyFormatter.formatCurrency(warConfig.getServiceSalePrice()));
                acceptLocationText.setText("¥0.00");
                acceptServiceText.setText("¥0.00");
                // Standard offline style: the button charges the full service fee only, for
                // example 50, because the site fee is left out of the online payment.
                payButton.setText("支付"+MoneyFormatter.formatCurrency(warConfig.getServiceSalePrice()));
            }
        }
    }

    /**
     * Sends the order for an official venue using the venue site id. The request runs on the IO
     * scheduler and delivers its result on the main thread. bindUntilEvent unsubscribes on
     * DESTROY, so the callbacks do not run after the fragment is destroyed.
     */
    private void submitOfficialOrder() {
        HttpManager.getInstance().getLoggedService()
                .sendOfficialWar(
                        HttpParams.getCommonParam(), warConfig.getDivisionId(), warConfig.getTeamId(), warConfig.getVenueSiteId(),
                        warConfig.getProductId(), warConfig.getColorId(), warConfig.getPayStyle(), warConfig.getRemark(), warConfig.getSecret())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<SendWarBean>>() {
                    @Override
                    protected void onApiError(ApiException error) {
                        // Dismissing the dialog on error leaves the screen interactive, so pay can
                        // be pressed again after the toast.
                        loadingDialog.dismiss();
                        ToastUtils.show(getActivity(), error.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<SendWarBean> sendWarBeanApiModel) {
                        // The cashier route takes the challenger's (home) pay id and online fee
                        // from the reply, with tradeType 5 and payType 1 fixed. getData() must be
                        // non-null for this to work.
                        loadingDialog.dismiss();
                        //跳转支付
                        Routers.open(getActivity(),
                                "uf://cashier?tradeId=" + sendWarBeanApiModel.getData().getHomePayId() + "&amount=" + sendWarBeanApiModel.getData().getHomeOnlineFee() + "&tradeType=5&timeLeft=" + sendWarBeanApiModel.getData().getTimeLeft() + "&payType=1&eventId=" + sendWarBeanApiModel.getData().getEventId());
                        // Finishing the host activity right after opening the cashier means going
                        // back from payment does not return to this confirmation screen.
                        getActivity().finish();
                    }
                });
    }

    /**
     * Sends the order for a non-official location. Unlike the official call, it passes the team
     * site id, the begin date and the site fee; its reply is handled the same way.
     */
    private void submitSiteOrder() {
        HttpManager.getInstance().getLoggedService()
                .sendPersonalWar(
                        HttpParams.getCommonParam(), warConfig.getDivisionId(), warConfig.getTeamId(), warConfig.getTeamSiteId(),
                        warConfig.getProductId(), warConfig.getColorId(), warConfig.getBeginDate(), warConfig.getSiteFee(), warConfig.getPayStyle(), warConfig.getRemark(),
                        warConfig.getSecret())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<SendWarBean>>() {
                    @Override
                    protected void onApiError(ApiException error) {
                        loadingDialog.dismiss();
                        // The toast shows the API exception's display message, using the host
                        // activity as context.
                        ToastUtils.show(getActivity(), error.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<SendWarBean> sendWarBeanApiModel) {
                        loadingDialog.dismiss();
                        //跳转支付
                        Routers.open(getActivity(),
                                "uf://cashier?tradeId=" + sendWarBeanApiModel.getData().getHomePayId() + "&amount=" + sendWarBeanApiModel.getData().getHomeOnlineFee() + "&tradeType=5&timeLeft=" + sendWarBeanApiModel.getData().getTimeLeft() + "&payType=1&eventId=" + sendWarBeanApiModel.getData().getEventId());
                        // As in the official flow, the activity closes once the cashier has been
                        // opened.
                        getActivity().finish();
                    }
                });
    }
}
