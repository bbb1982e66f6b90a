/*
 * Shows one trade record in detail. The trade id arrives through the fragment arguments, a single
 * request fetches the record, and six text views are filled from it. A loading dialog is shown
 * before the request and dismissed on either outcome, and a failure shows the server's display
 * message as a toast. Two local lookup methods turn the numeric status and trade type codes into
 * fixed Chinese labels.
 */
package com.uf.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.R;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.DateUtils;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.TradeDetailBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收支明细页面
 */

public class TradeDetailFragment extends SwipeBackBaseFragment {

    private LoadingDialog loadingDialog;
    private ImageView backIcon;
    private TextView titleView;
    /**
     * Read from the arguments in init. It is both the request key and the text shown in the trade
     * id row.
     */
    private String tradeId;
    private TextView detailTimeView;
    private TextView detailStatusView;
    private TextView detailAmountView;
    private TextView detailTradeView;
    private TextView detailTypeView;
    private TextView detailMemoView;

    public static TradeDetailFragment newInstance(String tradeId) {
        Bundle args = new Bundle();
        // This key must match the one read back in init.
        args.putString("tradeId", tradeId);
        TradeDetailFragment fragment = new TradeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        tradeId = getArguments().getString("tradeId");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_bill_detail;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...");
        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        titleView = (TextView) rootView.findViewById(R.id.title);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        detailTimeView = (TextView) rootView.findViewById(R.id.detail_time);
        detailStatusView = (TextView) rootView.findViewById(R.id.detail_status);
        detailAmountView = (TextView) rootView.findViewById(R.id.detail_amount);
        detailTradeView = (TextView) rootView.findViewById(R.id.detail_trade);
        detailTypeView = (TextView) rootView.findViewById(R.id.detail_type);
        detailMemoView = (TextView) rootView.findViewById(R.id.detail_memo);
    }

    @Override
    protected void initDataBind() {
        // The dialog is shown before loadDetail starts so that both the success and the error path
        // have an open dialog to dismiss.
        loadingDialog.show();
        loadDetail();
    }

    private void loadDetail() {
        // Fetches on an IO thread and handles the reply on the main thread. It unsubscribes when
        // the fragment is destroyed, so a late reply does not touch released views.
        HttpManager.getInstance()
                .getLoggedService()
                .loadTradeDetail(HttpParams.getToken(), tradeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber<ApiModel<TradeDetailBean>>() {

                    public void showDetail(ApiModel<TradeDetailBean> data) {
                        loadingDialog.dismiss();
                        // DateUtils formats the time and MoneyFormatter formats the amount. The
                        // trade id row shows the id from the arguments, not a value from the
                        // response.
                        detailTimeView.setText(DateUtils.formatTime(data.getData().getTime()));
                        detailStatusView.setText(getStatusText(data.getData().getStatus()));
                        detailAmountView.setText(MoneyFormatter.formatCurrency(data.getData().getAmount()));
                        detailTradeView.setText(tradeId);
                        detailTypeView.setText(getTradeTypeText(data.getData().getTradeType()));
                        detailMemoView.setText(data.getData().getTradeMemo());
                    }

                    @Override
                    protected void onApiError(ApiException apiException) {
                        // On failure the dialog is closed as well, and the detail rows keep
                        // whatever text the layout gave them.
                        loadingDialog.dismiss();
                        ToastUtils.show(getActivity(), apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<TradeDetailBean> tradeDetailBeanApiModel) {
                        showDetail(tradeDetailBeanApiModel);
                    }
                });
    }

    /**
     * Maps status codes 1 to 6 to labels; any other code yields an empty string, which leaves the
     * status row blank.
     */
    private String getStatusText(int status) {
        String statusText = "";
        switch (status) {
            case 1:
                statusText = "消费成功";
                break;
            case 2:
                statusText = "提现成功";
                break;
            case 3:
                statusText = "充值成功";
                break;
            case 4:
                statusText = "退款成功";
                break;
            case 5:
                statusText = "处理中";
                break;
            case 6:
                statusText = "未知";
                break;
        }
        return statusText;
    }

    /**
     * Maps trade type codes 1 to 8 to labels: top-up, withdrawal, and a spend and refund pair each
     * for event sign-up, challenge matches and shop orders. Any other code gives an empty string.
     * The list page gets its type text from StatusTextHelper instead.
     */
    private String getTradeTypeText(int type) {
        String statusText = "";
        switch (type) {
            case 1:
                statusText = "充值";
                break;
            case 2:
                statusText = "提现";
                break;
            case 3:
                statusText = "赛事报名消费";
                break;
            case 4:
                statusText = "赛事报名退款";
                break;
            case 5:
                statusText = "约应战消费";
                break;
            case 6:
                statusText = "约应战退款";
                break;
            case 7:
                statusText = "商城购物消费";
                break;
            case 8:
                statusText = "商城订单退款";
                break;
        }
        return statusText;
    }
}
