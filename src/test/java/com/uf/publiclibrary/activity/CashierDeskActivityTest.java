/*
 * Each test builds an unpaid order through server calls and opens the cashier through the router
 * with the order's trade id, amount and trade type. It then taps a payment method and checks the
 * outcome on screen and in the server's wallet state, read under the state's lock. Wallet cases
 * use enrolledTeamOrder, a team enrolment of trade type 3 whose captain's wallet is funded and
 * optionally given a pay code. WeChat and Alipay cases use recharge, trade type 1. Helpers poll
 * with Screen.waitFor because the balance row and popups appear only after the cashier's own
 * server replies.
 */
package com.uf.publiclibrary.activity;

import static com.uf.ufball.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.JsonObject;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.State;
import server.Wallet;

/**
 * The cashier (uf://cashier): paying a match enrolment from the wallet with the pay code, a wrong
 * pay code, a balance too small, no pay code yet, WeChat / Alipay (no app, the user cancels: the
 * trade stays unpaid) and Alipay that the user pays (the recharge reaches the wallet).
 */
@RunWith(RobolectricTestRunner.class)
public class CashierDeskActivityTest extends AppTest {
    /**
     * Login password for every account these tests register.
     */
    private static final String PWD = "abc123";
    /**
     * The pay code set by enrolledTeamOrder when asked for; the wallet keyboard expects it.
     */
    private static final String PAY_CODE = "135790";

    @Test
    public void theWalletPaysTheOrderWithThePayCode() throws Exception {
        // The wallet holds 3000 against the enrolment fee, which the balance check below shows to
        // be 2000.
        Order order = enrolledTeamOrder("13750060001", "收银一队", "3000", true);
        CashierDeskActivity cashier = open(order);
        assertEquals(MoneyFormatter.formatCurrency(order.amount), text(cashier, R.id.pay_money_text));
        // balance waits until the row shows 3000.00 and is clickable before the tap.
        Screen.click(balance(cashier, "3000.00"));
        View keyboard = popup(cashier, "KeyboardPopup");
        // Six digits, pressed one key at a time on the popup's number pad.
        type(keyboard, PAY_CODE);
        Screen.click(keyboard.findViewById(com.uf.basiclibrary.R.id.item_submit));

        // A successful wallet payment is observed as the cashier finishing.
        Screen.waitFor("the cashier closes", finishing(cashier));
        State state = AppServer.start().state();
        synchronized (state) {
            assertTrue(Wallet.of(state).trade(order.tradeId).isPaid());
            // Worked: 3000.00 minus the 2000.00 fee leaves 1000.00.
            assertEquals("3000 - 2000", "1000.00", state.userByPhone("13750060001").balance);
        }
    }

    @Test
    public void aWrongPayCodeIsRefusedAndTheOrderStaysUnpaid() throws Exception {
        Order order = enrolledTeamOrder("13750060011", "收银二队", "3000", true);
        CashierDeskActivity cashier = open(order);
        Screen.click(balance(cashier, "3000.00"));
        View keyboard = popup(cashier, "KeyboardPopup");
        type(keyboard, "111111");
        Screen.click(keyboard.findViewById(com.uf.basiclibrary.R.id.item_submit));

        // The wrong code is refused by the server, so the toast arrives later. The cashier stays
        // open and nothing is taken from the wallet.
        waitForToast("支付密码输入有误");
        assertFalse(cashier.isFinishing());
        State state = AppServer.start().state();
        synchronized (state) {
            assertFalse(Wallet.of(state).trade(order.tradeId).isPaid());
            assertEquals("3000.00", state.userByPhone("13750060011").balance);
        }
    }

    @Test
    public void aBalanceBelowTheAmountIsNotOfferedTheKeyboard() throws Exception {
        // Only 500 in the wallet, less than the enrolment amount.
        Order order = enrolledTeamOrder("13750060021", "收银三队", "500", true);
        CashierDeskActivity cashier = open(order);
        Screen.click(balance(cashier, "500.00"));
        // The shortfall is caught on the screen before any keyboard is added, so the toast is read
        // without waiting.
        assertEquals("钱包余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(popupOrNull(cashier, "KeyboardPopup"));
    }

    @Test
    public void withoutAPayCodeTheWalletLeadsToSettingOne() throws Exception {
        // payCode false: the wallet is funded but no pay code is ever set.
        Order order = enrolledTeamOrder("13750060031", "收银四队", "500", false);
        CashierDeskActivity cashier = open(order);
        final TextView balance = (TextView) cashier.findViewById(R.id.blance_text);
        // The row's click listener is attached only once the cashier knows whether a pay code
        // exists. Tapping earlier would do nothing.
        Screen.waitFor("the pay code state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.hasOnClickListeners();
            }
        });
        Screen.click(balance);
        // Instead of a keyboard, the tap starts GetUserCodeActivity with userCodeType 7.
        Intent next = shadowOf(cashier).getNextStartedActivity();
        assertEquals(GetUserCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("userCodeType", 0));
    }

    @Test
    public void weChatAndAlipayWithoutTheAppsLeaveARechargeUnpaid() throws Exception {
        String phone = "13750060041";
        Order order = recharge(phone, "50");
        CashierDeskActivity cashier = open(order);
        // For tradeType 1 the wallet row is hidden, so only WeChat and Alipay can be tapped.
        assertEquals("no wallet for a recharge", View.GONE, cashier.findViewById(R.id.wallet_pay_view).getVisibility());

        // the server's WeChat pay order reaches the WeChat stand-in: no WeChat app
        Screen.click(cashier.findViewById(R.id.wechat_pay_view));
        waitForToast("请先安装微信客户端");
        // the Alipay stand-in: the user cancels
        Screen.click(cashier.findViewById(R.id.alipay_view));
        // The Alipay cancellation comes back as the 支付失败 toast, and the cashier stays open for
        // another try.
        waitForToast("支付失败");
        assertFalse(cashier.isFinishing());
        State state = AppServer.start().state();
        synchronized (state) {
            assertFalse(Wallet.of(state).trade(order.tradeId).isPaid());
            // This user's wallet was never loaded, and the unpaid recharge adds nothing, so it
            // stays 0.00.
            assertEquals("0.00", state.userByPhone(phone).balance);
        }
    }

    @Test
    public void aRechargeTheUserPaysInAlipayReachesTheWalletAndItsReceipt() throws Exception {
        String phone = "13750060051";
        Order order = recharge(phone, "50");
        CashierDeskActivity cashier = open(order);
        // Must come before the tap, so that the Alipay call it triggers reports the payment as
        // made.
        PayTask.payNext();
        Screen.click(cashier.findViewById(R.id.alipay_view));

        Intent next = Screen.started(cashier);
        // On success the cashier routes to the receipt with the amount in two decimals,
        // detailRecharge and paymentType 1 for Alipay, then finishes.
        assertEquals("uf://advanceDetail?amount=50.00&type=detailRecharge&paymentType=1", next.getDataString());
        assertTrue(cashier.isFinishing());
        State state = AppServer.start().state();
        synchronized (state) {
            assertTrue(Wallet.of(state).trade(order.tradeId).isPaid());
            assertEquals("50.00", state.userByPhone(phone).balance);
        }
    }

    // ---- data and steps

    private static final class Order {
        final String tradeId;
        final String amount;
        final String tradeType;

        Order(String tradeId, String amount, String tradeType) {
            this.tradeId = tradeId;
            this.amount = amount;
            this.tradeType = tradeType;
        }
    }

    /**
     * A signed-in captain whose team (with a second player) has enrolled in division 11: the
     * unpaid enrolment fee is the order. The wallet holds `money` (a recharge the pay stand-in is
     * told was paid) and, if asked, a pay code set with the SMS code.
     */
    private static Order enrolledTeamOrder(String phone, String teamName, String money, boolean payCode) throws Exception {
        // The mate's phone is the captain's with the last digit replaced by 9, so a number ending
        // 1 gives one ending 9.
        String mate = phone.substring(0, phone.length() - 1) + "9";
        AppServer.register(phone, PWD, "队长" + teamName);
        AppServer.register(mate, PWD, "队员" + teamName);
        String token = AppServer.signIn(phone, PWD);
        // The captain's user id is read from the prefs that signIn wrote, for the userList below.
        String userId = new SPUtil(InitContext.context, "spName").getString("userId", "");
        String teamId = AppServer.call("team/create.json", "token", token, "name", teamName, "cid", "440300").get("teamId").getAsString();
        // The mate logs in through a direct server call and joins with that token, so the app's
        // session stays the captain's.
        JsonObject mateLogin = AppServer.call("auth/login.json", "phone", mate, "pwd", PWD, "type", "1");
        AppServer.call("team/player_join.json", "token", mateLogin.get("token").getAsString(), "teamId", teamId);
        // userList is comma separated, each entry a user id, a dash and a number: 10 for the
        // captain, 9 for the mate.
        JsonObject apply = AppServer.call("match/team_enroll_post.json", "token", token, "divisionId", "11", "teamId", teamId,
                "signPic", "sign.png", "userList", userId + "-10," + mateLogin.get("userId").getAsString() + "-9");
        String recharge = AppServer.call("user/recharge.json", "token", token, "amount", money).get("tradeId").getAsString();
        // Marking the recharge paid funds the wallet, so the balance equals money before the
        // cashier opens.
        Wallet.of(AppServer.start().state()).paidOutside(recharge);
        if (payCode) {
            AppServer.call("user/send_code.json", "token", token);
            // The SMS code is the server's last code for this phone, so this call must follow
            // send_code.
            AppServer.call("user/set_pay_code.json", "token", token, "verifyCode", AppServer.start().lastVerifyCode(phone), "payCode", PAY_CODE);
        }
        // The enrolment's payId and payMoney become the order's trade id and amount.
        return new Order(apply.get("payId").getAsString(), apply.get("payMoney").getAsString(), "3");
    }

    /** A signed-in user's unpaid recharge, as the wallet's recharge screen sends it to the cashier. */
    private static Order recharge(String phone, String amount) throws Exception {
        AppServer.register(phone, PWD, "充值人");
        String token = AppServer.signIn(phone, PWD);
        JsonObject recharge = AppServer.call("user/recharge.json", "token", token, "amount", amount);
        // The amount is taken as the server echoes it, so the route carries the server's format.
        return new Order(recharge.get("tradeId").getAsString(), recharge.get("amount").getAsString(), "1");
    }

    /** The cashier as the sign-up screen opens it. */
    private static CashierDeskActivity open(Order order) {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(),
                "uf://cashier?tradeId=" + order.tradeId + "&amount=" + order.amount + "&tradeType=" + order.tradeType);
        return Screen.started(Robolectric.buildActivity(CashierDeskActivity.class, intent).setup()).get();
    }

    /** The wallet row's balance once it shows this amount and can be tapped. */
    private static View balance(CashierDeskActivity cashier, final String amount) throws Exception {
        final TextView balance = (TextView) cashier.findViewById(R.id.blance_text);
        Screen.waitFor("the balance " + amount, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires a visible row, the formatted amount and a click listener, so a tap
                // cannot land before the wallet state is known.
                return balance.isShown() && MoneyFormatter.formatCurrency(amount).equals(balance.getText().toString())
                        && balance.hasOnClickListeners();
            }
        });
        return balance;
    }

    /** Presses the digits on the popup's number pad. */
    private static void type(View keyboard, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each key is found by its digit text inside the KeyboardView_pay view and clicked
            // directly.
            Screen.withText(keyboard.findViewById(com.uf.basiclibrary.R.id.KeyboardView_pay), String.valueOf(digit)).performClick();
        }
    }

    // ---- helpers

    private static String text(CashierDeskActivity cashier, int id) {
        return ((TextView) cashier.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> finishing(final CashierDeskActivity cashier) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cashier.isFinishing();
            }
        };
    }

    private static View popupOrNull(CashierDeskActivity cashier, String simpleName) {
        for (Fragment f : cashier.getSupportFragmentManager().getFragments()) {
            // Only added fragments that have a view count, so a dismissed popup reads as absent.
            if (f.getClass().getSimpleName().equals(simpleName) && f.isAdded() && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static View popup(final CashierDeskActivity cashier, final String simpleName) throws Exception {
        Screen.waitFor("popup " + simpleName, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popupOrNull(cashier, simpleName) != null;
            }
        });
        // Looked up again after the wait, returning the view the condition found.
        return popupOrNull(cashier, simpleName);
    }
}
