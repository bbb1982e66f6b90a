/*
 * Robolectric tests that drive the my tab's wallet screens against the in-process AppServer. Each
 * test registers its own user through userWithBalance, which is a distinct phone number per test.
 * It reaches the wallet through openWallet and then clicks visible labels, checking shown texts,
 * the next route, started intents and the server's answers. Whenever a test reads or changes the
 * server state directly, it does so inside a synchronized block on AppServer.start().state(). The
 * withdrawal tests go through openWithdrawal rather than openWallet, because the user must be
 * certified and reviewed before the my tab starts.
 */
package com.uf.mylibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.mylibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import server.MyApi;
import server.Wallet;

/**
 * My wallet from the my tab: the balance, a recharge (to the cashier), the pay code gates of wallet
 * safety and withdrawal, the withdrawal's rules, the bills.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletFragmentTest extends AppTest {
    /**
     * One password serves both register and signIn for every user in this class.
     */
    private static final String PWD = "my12345";
    /**
     * The correct six-digit pay code; the tests type "000000" as the wrong one, so the two must
     * stay different.
     */
    private static final String PAY_CODE = "135790";

    /**
     * Registers and signs in a user with a balance (a recharge paid outside the wallet) and, when
     * payCode is true, a pay code set with an SMS code.
     */
    private static String userWithBalance(String phone, String balance, boolean payCode) throws Exception {
        // The token returned by signIn is passed to every later server call made for this user.
        AppServer.register(phone, PWD, "钱包用户");
        String token = AppServer.signIn(phone, PWD);
        // The recharge call only creates a trade; its tradeId is kept so the next step can mark
        // exactly that trade as paid, which is what makes the balance appear.
        String trade = AppServer.call("user/recharge.json", "token", token, "amount", balance).get("tradeId").getAsString();
        // The wallet is changed under the state's monitor, the same lock every other direct state
        // access in these tests takes.
        synchronized (AppServer.start().state()) {
            // the pay stand-in (Alipay/WeChat) told "paid" by this test
            Wallet.of(AppServer.start().state()).paidOutside(trade);
        }
        // The SMS code has to be requested first: lastVerifyCode reads the code the server issued
        // to this phone, so set_pay_code must come after send_code.
        if (payCode) {
            AppServer.call("user/send_code.json", "token", token);
            AppServer.call("user/set_pay_code.json", "token", token, "verifyCode", AppServer.start().lastVerifyCode(phone),
                    "payCode", PAY_CODE);
        }
        return token;
    }

    /**
     * Opens the my tab, taps its wallet entry and blocks until MyWalletFragment is shown; callers
     * then fetch the fragment again with MyTab.shown.
     */
    private static Activity openWallet() throws Exception {
        Activity activity = MyTab.open();
        MyTab.click(MyTab.shown(activity, MyLazyFragment.class).getView(), "我的钱包");
        MyTab.await(activity, MyWalletFragment.class);
        return activity;
    }

    @Test
    public void theBalanceShowsAndARechargeGoesToTheCashier() throws Exception {
        // With a balance of 300, the wallet shows "300.00" without a currency sign, while the
        // recharge screen shows "¥300.00".
        String token = userWithBalance("13740010000", "300", false);
        Activity activity = openWallet();
        View wallet = MyTab.shown(activity, MyWalletFragment.class).getView();
        assertEquals("300.00", Screen.text(wallet, R.id.balance));
        MyTab.click(wallet, "优惠券");
        // The coupon entry only routes to a web page; the wallet stays on screen, so the recharge
        // button can be tapped next.
        assertEquals("uf://publicweb?webType=0x18", MyTab.nextRoute(activity));
        MyTab.click(wallet, "充值");
        View recharge = MyTab.await(activity, WalletRechargeFragment.class).getView();
        assertEquals("¥300.00", Screen.text(recharge, R.id.all_money_text));

        ((EditText) recharge.findViewById(R.id.input_money)).setText("0");
        MyTab.click(recharge, "去充值");
        Screen.waitForToast("请输入正确金额");
        // The preset button replaces the typed 0, so the second submit goes through with 500.
        MyTab.click(recharge, "500元");
        MyTab.click(recharge, "去充值");
        // The cashier is reached through the started intent's data URI, and the amount comes back
        // formatted as "500.00".
        Uri cashier = Uri.parse(Screen.started(activity).getDataString());
        assertEquals("cashier", cashier.getHost());
        assertEquals("1", cashier.getQueryParameter("tradeType"));
        assertEquals("500.00", cashier.getQueryParameter("amount"));
        // trade_list returns the newest trade first. Index 0 matching the URI's tradeId shows that
        // the tap itself created the 500 recharge on the server.
        JsonObject newest = AppServer.call("user/trade_list.json", "token", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(newest.get("tradeId").getAsString(), cashier.getQueryParameter("tradeId"));
        assertEquals("500.00", newest.get("amount").getAsString());
    }

    @Test
    public void walletSafetyAsksForAPayCodeFirst() throws Exception {
        // Without a pay code, the safety entry only shows a prompt dialog, and its button routes
        // to the verify-code screen.
        userWithBalance("13740010100", "100", false);
        Activity activity = openWallet();
        MyTab.click(MyTab.shown(activity, MyWalletFragment.class).getView(), "安全和密码");
        MyTab.click(MyTab.dialogWith("请先设置钱包支付密码"), "去设置");
        assertEquals("uf://payVerifyCode/7", MyTab.nextRoute(activity));
    }

    @Test
    public void walletSafetyWithAPayCodeOffersChangingOrRecoveringIt() throws Exception {
        // With a pay code set, the same entry opens WalletSafeFragment instead of the dialog. Its
        // two rows route to change and recover.
        userWithBalance("13740010200", "100", true);
        Activity activity = openWallet();
        MyTab.click(MyTab.shown(activity, MyWalletFragment.class).getView(), "安全和密码");
        View safe = MyTab.await(activity, WalletSafeFragment.class).getView();
        MyTab.click(safe, "修改支付密码");
        assertEquals("uf://updatePayCode/9/0", MyTab.nextRoute(activity));
        MyTab.click(safe, "忘记支付密码");
        assertEquals("uf://payVerifyCode/8", MyTab.nextRoute(activity));
    }

    @Test
    public void withdrawalAsksForCertificationFirst() throws Exception {
        // The user has a balance and a pay code but no certification, so the withdrawal button
        // stops at the certification dialog.
        userWithBalance("13740010300", "300", true);
        Activity activity = openWallet();
        MyTab.click(MyTab.shown(activity, MyWalletFragment.class).getView(), "申请提现");
        MyTab.click(MyTab.dialogWith("申请提现请先完成实名认证"), "去认证");
        MyTab.await(activity, CertificationFragment.class);
    }

    /**
     * The withdrawal screen from the wallet's button, for a user whose certification a reviewer
     * has passed (the my tab reads the status at its start); returns the app's activity.
     */
    private static Activity openWithdrawal(String token) throws Exception {
        // A certification is submitted first so that passReview has a pending application to pass
        // for this user.
        AppServer.call("user/certify.json", "token", token, "username", "张三", "cardType", "1",
                "cardNumber", "11010519491231002X", "certPic", "card.png", "userPic", "hand.png");
        synchronized (AppServer.start().state()) {
            // The userId comes from the token's user in the server state, read under the same
            // lock.
            MyApi.passReview(AppServer.start().state(), AppServer.start().state().userForToken(token).userId);
        }
        Activity activity = openWallet();
        MyTab.click(MyTab.shown(activity, MyWalletFragment.class).getView(), "申请提现");
        MyTab.await(activity, ApplyWithdrawalFragment.class);
        return activity;
    }

    /**
     * Sets the withdrawal amount; the tests read the hint and the submit button's state right
     * after setting it.
     */
    private static void amount(View screen, String amount) {
        ((EditText) screen.findViewById(R.id.input_money)).setText(amount);
    }

    /** Types the pay code on the keypad and confirms. */
    private static void payCode(String code) throws Exception {
        // The keypad is whatever dialog is shown now, so this must run only after the confirmation
        // or the previous refusal leaves a keypad up.
        View keypad = MyTab.dialog();
        for (char digit : code.toCharArray()) {
            MyTab.click(keypad, String.valueOf(digit));
        }
        // The code is confirmed only after all of its digits are typed.
        MyTab.click(keypad, "确定");
    }

    @Test
    public void aWithdrawalKeepsToTheRulesAndTakesTheBalance() throws Exception {
        String token = userWithBalance("13740010400", "300", true);
        Activity activity = openWithdrawal(token);
        View screen = MyTab.shown(activity, ApplyWithdrawalFragment.class).getView();
        // The hint states the limits this test then probes: a balance of 300 and a minimum of 100
        // per withdrawal.
        assertEquals("可提现余额¥300.00，单笔提现不少于100元", Screen.text(screen, R.id.input_text));

        // 50 is under the minimum and 300.01 is over the balance; both change the hint and keep
        // submit disabled, while 150 enables it.
        amount(screen, "50");
        assertEquals("输入金额不能小于100", Screen.text(screen, R.id.input_text));
        assertFalse(screen.findViewById(R.id.submit).isEnabled());
        amount(screen, "300.01");
        assertEquals("输入金额超过钱包余额", Screen.text(screen, R.id.input_text));
        assertFalse(screen.findViewById(R.id.submit).isEnabled());
        amount(screen, "150");
        assertTrue(screen.findViewById(R.id.submit).isEnabled());
        ((EditText) screen.findViewById(R.id.account_payee)).setText("622202000000");
        MyTab.click(screen, "提交申请");
        Screen.waitForToast("请输入正确银行卡号");
        ((EditText) screen.findViewById(R.id.account_payee)).setText("6222020000000000123");
        ((EditText) screen.findViewById(R.id.bank_name)).setText("工商银行");
        MyTab.click(screen, "提交申请");
        // The confirmation shows the amount to two decimals, "¥150.00", though 150 was typed.
        MyTab.dialogWith("提现¥150.00元");
        payCode("000000");
        // A wrong code is refused and the balance stays "300.00", so nothing is taken before the
        // pay code matches.
        Screen.waitForToast("支付密码输入有误");
        assertEquals("300.00", AppServer.call("user/wallet_balance.json", "token", token).get("data").getAsString());
        payCode(PAY_CODE);

        // Success starts the advance detail page; its amount comes back as typed, "150", not
        // formatted.
        Uri detail = Uri.parse(Screen.started(activity).getDataString());
        assertEquals("advanceDetail", detail.getHost());
        assertEquals("detailWithdraw", detail.getQueryParameter("type"));
        assertEquals("6222020000000000123", detail.getQueryParameter("payee"));
        assertEquals("150", detail.getQueryParameter("amount"));
        MyTab.gone(activity, ApplyWithdrawalFragment.class);
        // 300 − 150 leaves "150.00" on the server.
        assertEquals("150.00", AppServer.call("user/wallet_balance.json", "token", token).get("data").getAsString());
        // the wallet and the tab's profile take the new balance (WalletPaySuccessEvent)
        View wallet = MyTab.shown(activity, MyWalletFragment.class).getView();
        // After the event, the wallet's balance text carries the currency sign, "¥150.00", unlike
        // its first load.
        MyTab.awaitText(wallet, R.id.balance, "¥150.00");
        // the tab's own balance reload (its arguments for the wallet) ends before it is reopened
        Screen.waitForCalls();
        // Going back closes the wallet. Reopening it from the same tab checks that the tab passes
        // on the new 150.00, not the 300 it started with.
        activity.onBackPressed();
        MyTab.gone(activity, MyWalletFragment.class);
        assertEquals("150.00", Screen.text(openWalletAgain(activity), R.id.balance));
    }

    /**
     * Reopens the wallet from the tab already on screen instead of starting a new one with
     * MyTab.open.
     */
    private static View openWalletAgain(Activity activity) throws Exception {
        MyTab.click(MyTab.shown(activity, MyLazyFragment.class).getView(), "我的钱包");
        return MyTab.await(activity, MyWalletFragment.class).getView();
    }

    @Test
    public void threeWrongPayCodesLockItAndOfferItsRecovery() throws Exception {
        // A balance and a pay code, so the only thing that can fail here is the code.
        String token = userWithBalance("13740010500", "300", true);
        Activity activity = openWithdrawal(token);
        View screen = MyTab.shown(activity, ApplyWithdrawalFragment.class).getView();
        amount(screen, "120");
        ((EditText) screen.findViewById(R.id.account_payee)).setText("6222020000000000456");
        ((EditText) screen.findViewById(R.id.bank_name)).setText("建设银行");
        MyTab.click(screen, "提交申请");
        // Each of the first two wrong codes must raise its own toast. Waiting for the toast count
        // to equal the try number (1, then 2) keeps the next code from being typed before the
        // previous refusal arrives.
        for (int tries = 1; tries <= 2; tries++) {
            payCode("000000");
            final int refusals = tries;
            Screen.waitFor("refusal " + tries, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.shownToastCount() == refusals && ShadowToast.showedToast("支付密码输入有误");
                }
            });
        }
        // The third wrong code locks the account and shows a dialog instead of a toast; its
        // recovery button uses the same route as forgetting the code.
        payCode("000000");
        MyTab.click(MyTab.dialogWith("支付密码输入错误3次帐号已锁定"), "找回支付密码");
        assertEquals("uf://payVerifyCode/8", MyTab.nextRoute(activity));
    }

    @Test
    public void theBillsListTheTradesByMonthAndOpenTheirDetail() throws Exception {
        // The paid 300 trade's id is read while it is still the only trade, before the next
        // recharge becomes index 0.
        String token = userWithBalance("13740010600", "300", false);
        String paid = AppServer.call("user/trade_list.json", "token", token).getAsJsonArray("data").get(0).getAsJsonObject()
                .get("tradeId").getAsString();
        // This 200 recharge is never marked paid, so it stays unpaid and the balance stays 300.
        AppServer.call("user/recharge.json", "token", token, "amount", "200");
        // the device clock at today (the filter offers this month and the three before it)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        final Activity activity = openWallet();
        MyTab.click(MyTab.shown(activity, MyWalletFragment.class).getView(), "我的账单");
        MyTab.await(activity, BillFragment.class);
        // newest first: the unpaid 200, then the paid 300
        assertEquals("200.00", Screen.text(billRow(activity, 0), R.id.item_money));
        View second = billRow(activity, 1);
        assertEquals("300.00", Screen.text(second, R.id.item_money));
        assertEquals("充值", Screen.text(second, R.id.item_des));

        // The label for three months back is built the same way as the filter's. Calendar.MONTH is
        // zero-based, hence the +1, and add(-3) rolls the year back when the current month is one
        // of the first three.
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -3);
        pickMonth(activity, String.format(java.util.Locale.CHINA, "%d年%02d月", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
        // An empty month shows "暂无数据" instead of rows, so the test waits for that text rather than
        // for a row.
        Screen.waitFor("no bills three months back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screen.withText(MyTab.shown(activity, BillFragment.class).getView(), "暂无数据") != null;
            }
        });
        Calendar now = Calendar.getInstance();
        // Picking the current month again brings back both trades; row 1 is the paid 300, whose
        // detail is opened.
        pickMonth(activity, String.format(java.util.Locale.CHINA, "%d年%02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
        Screen.click(billRow(activity, 1));
        View detail = MyTab.await(activity, BillDetailFragment.class).getView();
        // The detail loads after it is shown, so its status is awaited before the other fields are
        // compared with the paid trade.
        MyTab.awaitText(detail, R.id.detail_status, "充值成功");
        assertEquals("¥300.00", Screen.text(detail, R.id.detail_amount));
        assertEquals("充值", Screen.text(detail, R.id.detail_type));
        assertEquals(paid, Screen.text(detail, R.id.detail_trade));
        assertEquals("钱包充值", Screen.text(detail, R.id.detail_memo));
    }

    /**
     * Polls until the holder at this position exists, then returns its item view.
     */
    private static View billRow(final Activity activity, final int position) throws Exception {
        Screen.waitFor("bill row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return billHolder(activity, position) != null;
            }
        });
        return billHolder(activity, position).itemView;
    }

    private static RecyclerView.ViewHolder billHolder(Activity activity, int position) {
        RecyclerView list = ((EasyRecyclerView) MyTab.shown(activity, BillFragment.class).getView().findViewById(R.id.bill_list))
                .getRecyclerView();
        // Returns null while the list itself is not shown, for example while the empty text is up,
        // so billRow keeps waiting.
        return list.isShown() ? list.findViewHolderForAdapterPosition(position) : null;
    }

    /**
     * The month icon opens a popup window; the label is clicked in Robolectric's latest popup
     * window, so this must be called right after the icon click.
     */
    private static void pickMonth(Activity activity, String label) {
        Screen.click(MyTab.shown(activity, BillFragment.class).getView().findViewById(R.id.select_icon));
        MyTab.click(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), label);
    }
}
