/*
 * Shows the result page after a withdrawal or a recharge, chosen by the "type" intent extra.
 * setupContent fills the title, icon, tip, labels, account line and amount for whichever of
 * BaseConstant.DETAIL_WITHDRAW or DETAIL_RECHARGE matches. Any other type leaves the layout's
 * defaults, and the submit button only closes the page.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.constant.BaseConstant;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.publiclibrary.AppResources;

/**
 * 创建提现/充值明细页面
 *
 */

public class AdvanceDetailActivity extends SwipeBackBaseActivity  {
    private TextView titleView;
    private ImageView iconView;
    private TextView tipView;
    private TextView bankCardView;
    private TextView advanceMoneyView;
    private Button submitButton;
    private TextView cardLabelView;
    private TextView amountView;
    /**
     * Set from the intent before setupContent runs; it must not be null, since setupContent calls
     * equals on it.
     */
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.fragment_advance_detail);
        type = getIntent().getStringExtra("type");
        initViews();
        setupContent();
    }

    protected void initViews() {
        titleView = (TextView) findViewById(AppResources.IdRes.title);
        iconView = (ImageView) findViewById(AppResources.IdRes.icon);
        tipView = (TextView) findViewById(AppResources.IdRes.tip_tv);
        bankCardView = (TextView) findViewById(AppResources.IdRes.bank_card);
        advanceMoneyView = (TextView) findViewById(AppResources.IdRes.advance_money);
        submitButton = (Button) findViewById(AppResources.IdRes.submit);
        cardLabelView = (TextView) findViewById(AppResources.IdRes.card_tv);
        amountView = (TextView) findViewById(AppResources.IdRes.amount_tv);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
    }

    protected void setupContent(){
        if (type.equals(BaseConstant.DETAIL_WITHDRAW)) {
            // The withdraw branch reads "payee" and "amount" without checking hasExtra, so both
            // are expected for this type.
            String payee = getIntent().getStringExtra("payee");
            titleView.setText(getString(AppResources.StringRes.advance_detail));
            iconView.setImageResource(AppResources.DrawableRes.my_icon_tixian);
            tipView.setText(getString(AppResources.StringRes.advance_success));
            cardLabelView.setText(getString(AppResources.StringRes.bank_card));
            amountView.setText(getString(AppResources.StringRes.advance_money));
            // Only the last four characters of the payee are shown: "6222021234" becomes "尾号1234",
            // and a payee of four or fewer characters is shown whole.
            if(payee.length()>4)bankCardView.setText("尾号"+payee.substring(payee.length()-4,payee.length()));
            else bankCardView.setText("尾号"+payee);
            advanceMoneyView.setText(MoneyFormatter.formatCurrency(getIntent().getStringExtra("amount")));
        }else   if (type.equals(BaseConstant.DETAIL_RECHARGE)) {
            titleView.setText(getString(AppResources.StringRes.recharge_detail));
            iconView.setImageResource(AppResources.DrawableRes.my_icon_chongzhi);
            tipView.setText(getString(AppResources.StringRes.recharge_success));
            cardLabelView.setText(getString(AppResources.StringRes.recharge));
            amountView.setText(getString(AppResources.StringRes.recharge_money));
            // Unlike the withdraw branch, the recharge amount is shown as the raw string after a
            // yuan sign, not through MoneyFormatter.
            if(getIntent().hasExtra("amount")) advanceMoneyView.setText("￥"+getIntent().getStringExtra("amount"));

            // paymentType arrives as a string and must be numeric for Integer.valueOf; 1 shows
            // Alipay, 2 shows WeChat, and other values leave the account line unchanged.
            if(getIntent().hasExtra("paymentType"))
            switch (Integer.valueOf(getIntent().getStringExtra("paymentType"))){
                case 1:
                    bankCardView.setText("支付宝");
                    break;
                case 2:
                    bankCardView.setText("微信");
                    break;
            }


        }

    }
}
