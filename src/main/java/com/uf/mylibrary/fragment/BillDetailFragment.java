/*
 * Loads one trade's details by the id passed to newInstance and shows them. initDataBind shows a
 * loading dialog and starts the tradeDetail request, whose response is observed on the main
 * thread. The dialog is dismissed on both success and error. Two lookup methods turn the status
 * and trade-type codes into Chinese labels before display.
 */
package com.uf.mylibrary.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.FormatNumberUtil;
import com.uf.basiclibrary.utils.TimeStampUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.my.TradeDetailBean;
import com.uf.mylibrary.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 明细详情
 */

public class BillDetailFragment extends SwipeBackBaseFragment {

    private ImageView mBackIcon;
    private TextView mTitle, mDetailTime, mDetailStatus, mDetailAmount, mDetailTrade, mDetailType, mDetailMemo;
    private String tradeId;
    private LoadingDialog mLoadingDialog;

    public static BillDetailFragment newInstance(String tradeId) {
        Bundle bundle = new Bundle();
        bundle.putString("tradeId", tradeId);
        BillDetailFragment fragment = new BillDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // Read from the key newInstance writes; getDetail sends it, and onNext also shows it as
        // the trade number.
        tradeId = getArguments().getString("tradeId");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_bill_detail;
    }

    @Override
    protected void initViews() {
        // initDataBind calls show on this dialog, so it must exist by then.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText("加载中...");

        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        mDetailTime = (TextView) rootView.findViewById(R.id.detail_time);
        mDetailStatus = (TextView) rootView.findViewById(R.id.detail_status);
        mDetailAmount = (TextView) rootView.findViewById(R.id.detail_amount);
        mDetailTrade = (TextView) rootView.findViewById(R.id.detail_trade);
        mDetailType = (TextView) rootView.findViewById(R.id.detail_type);
        mDetailMemo = (TextView) rootView.findViewById(R.id.detail_memo);
    }

    @Override
    protected void initDataBind() {
        // onNext and onRxError both dismiss the dialog, so a finished request closes it either
        // way.
        mLoadingDialog.show();
        getDetail();
    }

    private void getDetail() {
        // Bound to the DESTROY event, so the subscription ends if the fragment is destroyed first
        // and no views are set afterwards.
        RetrofitUtil.getInstance().getProxy()
                .tradeDetail(UFToken.getToken(), tradeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ApiModel<TradeDetailBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<TradeDetailBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mLoadingDialog.dismiss();

                        Toast.showShort(getActivity(), ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ApiModel<TradeDetailBean> tradeDetailBeanApiModel) {
                        mLoadingDialog.dismiss();

                        // All fields except the trade number come from getData(). The time goes
                        // through TimeStampUtil and the amount through FormatNumberUtil before
                        // display.
                        mDetailTime.setText(TimeStampUtil.getYearMonthDateTime(tradeDetailBeanApiModel.getData().getTime()));
                        mDetailStatus.setText(getWalletStatus(tradeDetailBeanApiModel.getData().getStatus()));
                        mDetailAmount.setText(FormatNumberUtil.format(tradeDetailBeanApiModel.getData().getAmount()));
                        // Shows the id sent with the request, not a value from the response.
                        mDetailTrade.setText(tradeId);
                        mDetailType.setText(getTradeType(tradeDetailBeanApiModel.getData().getTradeType()));
                        mDetailMemo.setText(tradeDetailBeanApiModel.getData().getTradeMemo());
                    }
                });
    }

    /**
     * Maps status codes 1 to 6 to labels; for example, 2 gives 提现成功. Any other code keeps the
     * empty string, so the view shows nothing.
     */
    private String getWalletStatus(int walletStatus) {
        String status = "";
        switch (walletStatus) {
            case 1:
                status = "消费成功";
                break;
            case 2:
                status = "提现成功";
                break;
            case 3:
                status = "充值成功";
                break;
            case 4:
                status = "退款成功";
                break;
            case 5:
                status = "处理中";
                break;
            case 6:
                status = "未知";
                break;
        }
        return status;
    }

    /**
     * Maps trade types 1 to 8 to labels; for example, 5 gives 约应战消费. Unmatched codes return an
     * empty string.
     */
    private String getTradeType(int type) {
        String tradeType = "";
        switch (type) {
            case 1:
                tradeType = "充值";
                break;
            case 2:
                tradeType = "提现";
                break;
            case 3:
                tradeType = "赛事报名消费";
                break;
            case 4:
                tradeType = "赛事报名退款";
                break;
            case 5:
                tradeType = "约应战消费";
                break;
            case 6:
                tradeType = "约应战退款";
                break;
            case 7:
                tradeType = "商城购物消费";
                break;
            case 8:
                tradeType = "商城订单退款";
                break;
        }
        return tradeType;
    }
}
