/*
 * Opens the receipt screen through the router with query parameters only, with no server calls. It
 * reads back the title, tip, account and amount text views it fills from them.
 */
package com.uf.publiclibrary.activity;

import static com.uf.ufball.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The receipt after a withdrawal or a recharge (uf://advanceDetail): which card or pay method and
 * the amount; "done" closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceDetailActivityTest extends AppTest {

    @Test
    public void aWithdrawalShowsOnlyTheLastFourDigitsOfTheAccount() {
        Activity receipt = open("uf://advanceDetail?type=detailWithdraw&payee=6222021234567890&amount=150");
        assertEquals("提现明细", text(receipt, R.id.title));
        assertEquals("提现申请已提交", text(receipt, R.id.tip_tv));
        // Worked: of the 16-digit payee 6222021234567890, only the last four digits, 7890, are
        // shown.
        assertEquals("尾号7890", text(receipt, R.id.bank_card));
        // The withdrawal amount is compared through MoneyFormatter rather than a literal, while
        // the recharge test pins the literal ￥50.00.
        assertEquals(MoneyFormatter.formatCurrency("150"), text(receipt, R.id.advance_money));

        // The submit button is the "done" action and finishes the activity.
        Screen.click(receipt.findViewById(R.id.submit));
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void aRechargeShowsThePayMethodTheCashierUsed() {
        // what CashierDeskActivity opens once a recharge is paid (paymentType 1 Alipay, 2 WeChat)
        Activity alipay = open("uf://advanceDetail?amount=50.00&type=detailRecharge&paymentType=1");
        assertEquals("充值明细", text(alipay, R.id.title));
        assertEquals("充值成功", text(alipay, R.id.tip_tv));
        assertEquals("支付宝", text(alipay, R.id.bank_card));
        assertEquals("￥50.00", text(alipay, R.id.advance_money));
        Activity wechat = open("uf://advanceDetail?amount=50.00&type=detailRecharge&paymentType=2");
        assertEquals("微信", text(wechat, R.id.bank_card));
    }

    private static Activity open(String route) {
        // Each call builds a fresh activity from its own route, so the Alipay and WeChat receipts
        // do not share state.
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), route);
        return Screen.started(Robolectric.buildActivity(AdvanceDetailActivity.class, intent).setup()).get();
    }

}
