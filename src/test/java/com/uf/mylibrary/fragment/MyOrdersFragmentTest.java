/*
 * Tests my orders from the my tab against AppServer. userWithAnUnpaidChallenge builds the data
 * through server calls: a team enrolled in the match whose enrolment is then paid, and a challenge
 * that leaves an unpaid event order. openOrders reaches the orders screen through the profile
 * card. showTab, firstRow, shownPage and awaitEmpty then read whichever order tab the pager shows.
 * The tests check the listing by kind and month, cancelling from the detail, the cashier URL for
 * both kinds of order, and the detail's payment countdown when the main looper's clock is moved 16
 * minutes ahead.
 */
package com.uf.mylibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.mylibrary.R;
import com.uf.publiclibrary.activity.CashierDeskActivity;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Demo;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.Wallet;

import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * My orders from the my tab: a challenge's event order and a match enrolment's order, listed by kind
 * and month, their details, cancelling and paying (the cashier route), the payment countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersFragmentTest extends AppTest {
    /**
     * Shared password; every test uses its own phone number and team name.
     */
    private static final String PWD = "my12345";

    /**
     * A user whose team is enrolled (its enrolment order of 2000 paid outside the wallet) and has
     * challenged from its own site (an unpaid event order for the service package, 200); returns the
     * event's id.
     */
    private static String userWithAnUnpaidChallenge(String phone, String team) throws Exception {
        // Demo signs in a user whose team is already enrolled in the match; the returned token
        // authenticates every call below.
        String token = Demo.signInWithTeamInMatch(phone, PWD, "订单用户", team);
        // The first row of page 1 of the enrolment list is this user's only enrolment order.
        String enrolment = AppServer.call("user/enroll_order_list.json", "token", token, "page", "1")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("orderId").getAsString();
        // payId names the trade the enrolment is paid through; marking it paid below is what the
        // listing test later sees as 订单完成.
        String trade = AppServer.call("user/enroll_order_detail.json", "token", token, "orderId", enrolment)
                .get("payId").getAsString();
        // The wallet is changed while holding the server state's monitor, so the change does not
        // interleave with other code synchronized on that same state object.
        synchronized (AppServer.start().state()) {
            // the pay stand-in (Alipay/WeChat) told "paid" by this test
            Wallet.of(AppServer.start().state()).paidOutside(trade);
        }
        String teamId = AppServer.start().state().teamByName(team).teamId;
        // The challenge below is sent from a team site, so one is added first; division 11 is
        // passed again to send_personal.
        String siteId = AppServer.call("event/add_team_site.json", "token", token, "divisionId", "11", "teamId", teamId,
                "name", team + "主场", "address", "深圳市南山区", "longitude", "113.95", "latitude", "22.54")
                .get("teamSiteId").getAsString();
        // The begin time is in seconds and three days ahead: 3 * 24 * 3600 = 259200 seconds past
        // now.
        long begin = System.currentTimeMillis() / 1000 + 3 * 24 * 3600;
        // The returned eventId is what event_order_detail.json takes later to read this order's
        // status.
        return AppServer.call("event/send_personal.json", "token", token, "divisionId", "11", "teamId", teamId,
                "teamSiteId", siteId, "beginDate", String.valueOf(begin), "siteFee", "300", "productId", "p1",
                "colorId", "1", "payStyle", "2").get("eventId").getAsString();
    }

    private static Activity openOrders() throws Exception {
        Activity activity = MyTab.open();
        // The orders screen is reached only through the profile card's entry, the way a user gets
        // there.
        MyTab.click(MyTab.shown(activity, MyLazyFragment.class).getView(), "我的订单");
        MyTab.await(activity, MyOrdersFragment.class);
        return activity;
    }

    private static void showTab(Activity activity, String title) {
        // Tabs are matched by their shown title, not by position; a title no tab has selects
        // nothing and the previous tab stays shown.
        TabLayout tabs = (TabLayout) MyTab.shown(activity, MyOrdersFragment.class).getView().findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        // Idling the main looper lets the pager act on the selection before the next lookup reads
        // the shown page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The first row of the shown order tab, once loaded. */
    private static View firstRow(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable hand the found row out, since it can
        // capture only final locals.
        final View[] row = new View[1];
        Screen.waitFor("an order row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                OrderFragment page = shownPage(activity);
                RecyclerView list = page == null ? null
                        : ((EasyRecyclerView) page.getView().findViewById(R.id.order_list)).getRecyclerView();
                // A list that is not shown is skipped, so only the shown page's rows count.
                RecyclerView.ViewHolder holder = list == null || !list.isShown() ? null : list.findViewHolderForAdapterPosition(0);
                row[0] = holder == null ? null : holder.itemView;
                // A row without description text counts as not loaded yet, so callers never read
                // the fields of an empty row.
                return row[0] != null && Screen.text(row[0], R.id.item_des).length() > 0;
            }
        });
        return row[0];
    }

    /** The order page the pager shows. */
    private static OrderFragment shownPage(Activity activity) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
                MyTab.shown(activity, MyOrdersFragment.class).getView().findViewById(R.id.viewpager);
        // The page object comes from the adapter at the pager's current position, which avoids
        // needing a fragment tag.
        return (OrderFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static void awaitEmpty(final Activity activity) throws Exception {
        Screen.waitFor("the empty page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty page is recognised only by its 暂无数据 text.
                return Screen.withText(shownPage(activity).getView(), "暂无数据") != null;
            }
        });
    }

    @Test
    public void theOrdersAreListedByKindAndMonth() throws Exception {
        userWithAnUnpaidChallenge("13740009000", "订单甲队");
        // the device clock at today (the filter offers this month and the three before it)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Activity activity = openOrders();
        View event = firstRow(activity);
        // Event orders are the tab shown first; the challenge's row reads 约战 and the team name,
        // and waits for payment.
        assertEquals("约战 订单甲队", Screen.text(event, R.id.item_des));
        assertEquals("待支付", Screen.text(event, R.id.item_status));
        showTab(activity, "报名订单");
        View enroll = firstRow(activity);
        assertEquals(Demo.MATCH_NAME, Screen.text(enroll, R.id.item_des));
        // The enrolment was paid outside the wallet in the setup, so its row reads complete.
        assertEquals("订单完成", Screen.text(enroll, R.id.item_status));
        showTab(activity, "商城订单");
        // This user has no shop order, so the shop tab shows the empty page.
        awaitEmpty(activity);

        // the month filter of the shown tab: three months back has none, this month has the order
        showTab(activity, "报名订单");
        Calendar month = Calendar.getInstance();
        // Calendar months count from 0, so one is added for the label: in March MONTH is 2, and
        // three months back gives December of the year before, labelled with that year and 12月.
        month.add(Calendar.MONTH, -3);
        pickMonth(activity, month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        awaitEmpty(activity);
        Calendar now = Calendar.getInstance();
        pickMonth(activity, now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月");
        assertEquals(Demo.MATCH_NAME, Screen.text(firstRow(activity), R.id.item_des));
    }

    private static void pickMonth(Activity activity, String label) {
        // The select icon opens the month list in a popup window, and the label is clicked inside
        // the latest popup.
        Screen.click(MyTab.shown(activity, MyOrdersFragment.class).getView().findViewById(R.id.select_icon));
        MyTab.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label);
    }

    @Test
    public void anEventOrderIsCancelledFromItsDetail() throws Exception {
        String eventId = userWithAnUnpaidChallenge("13740009100", "订单乙队");
        final Activity activity = openOrders();
        // The whole first row is clicked to open the order's detail.
        Screen.click(firstRow(activity));
        View detail = MyTab.await(activity, OrderDetailFragment.class).getView();
        MyTab.awaitText(detail, R.id.orderdetail_status, "等待支付");
        MyTab.click(detail, "取消订单");
        // The confirm dialog is found by its question, then confirmed.
        MyTab.click(MyTab.dialogWith("确定取消订单?"), "确定");

        MyTab.gone(activity, OrderDetailFragment.class);
        // The server is asked directly, with the token the app now holds in UFToken; -1 is the
        // status the server gives the cancelled order.
        JsonObject order = AppServer.call("user/event_order_detail.json", "token",
                com.uf.basiclibrary.http.token.UFToken.getToken(), "eventId", eventId);
        assertEquals(-1, order.get("status").getAsInt());
        // the list reloads (CancleOrderEvent): the order no longer waits for payment
        Screen.waitFor("the reloaded row", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // firstRow waits on each poll, so the status compared is always that of a loaded
                // row.
                return !"待支付".equals(Screen.text(firstRow(activity), R.id.item_status));
            }
        });
    }

    @Test
    public void anUnpaidEventOrderIsPaidThroughTheCashier() throws Exception {
        userWithAnUnpaidChallenge("13740009200", "订单丙队");
        Activity activity = openOrders();
        Screen.click(firstRow(activity));
        View detail = MyTab.await(activity, OrderDetailFragment.class).getView();
        MyTab.awaitText(detail, R.id.orderdetail_status, "等待支付");
        // The pay button carries the order's 200 formatted as ¥200.00.
        MyTab.click(detail, "支付¥200.00");
        // The detail starts the cashier by URL; its query carries the trade type, the amount and
        // the time left.
        Uri cashier = Uri.parse(Screen.started(activity).getDataString());
        assertEquals("cashier", cashier.getHost());
        // The event order goes to the cashier as trade type 5; the enrolment below goes as 3.
        assertEquals("5", cashier.getQueryParameter("tradeType"));
        assertEquals("200.00", cashier.getQueryParameter("amount"));
        // Only a positive timeLeft is checked, because its exact value depends on when the test
        // reaches this line.
        assertTrue(Integer.parseInt(cashier.getQueryParameter("timeLeft")) > 0);
    }

    @Test
    public void anUnpaidEnrolmentIsPaidThroughTheCashier() throws Exception {
        // Without the helper's outside payment, this enrolment stays unpaid and reads 待缴费.
        String token = Demo.signInWithTeamInMatch("13740009400", PWD, "报名用户", "订单戊队");
        String enrolment = AppServer.call("user/enroll_order_list.json", "token", token, "page", "1")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("orderId").getAsString();
        Activity activity = openOrders();
        showTab(activity, "报名订单");
        View row = firstRow(activity);
        assertEquals("待缴费", Screen.text(row, R.id.item_status));
        Screen.click(row);
        View detail = MyTab.await(activity, OrderDetailFragment.class).getView();
        MyTab.awaitText(detail, R.id.apply_team, "订单戊队");
        // order_no shows the same order id the server lists.
        assertEquals(enrolment, Screen.text(detail, R.id.order_no));
        // The enrolment's button has a space and a thousands separator (¥2,000.00), while the
        // cashier query's amount has neither (2000.00).
        MyTab.click(detail, "支付 ¥2,000.00");
        Uri cashier = Uri.parse(Screen.started(activity).getDataString());
        assertEquals("cashier", cashier.getHost());
        assertEquals("3", cashier.getQueryParameter("tradeType"));
        assertEquals("2000.00", cashier.getQueryParameter("amount"));
        // tradeId must be the payId the server gives for this enrolment.
        assertEquals(AppServer.call("user/enroll_order_detail.json", "token", token, "orderId", enrolment).get("payId").getAsString(),
                cashier.getQueryParameter("tradeId"));
    }

    @Test
    public void anEventOrderClosesWhenItsPaymentTimeRunsOut() throws Exception {
        userWithAnUnpaidChallenge("13740009300", "订单丁队");
        Activity activity = openOrders();
        Screen.click(firstRow(activity));
        View detail = MyTab.await(activity, OrderDetailFragment.class).getView();
        MyTab.awaitText(detail, R.id.orderdetail_status, "等待支付");

        // Moving the main looper 16 minutes ahead runs the detail's countdown out, and the status
        // turns to closed.
        ShadowLooper.idleMainLooper(16, TimeUnit.MINUTES);
        assertEquals("订单关闭(超时未支付)", Screen.text(detail, R.id.orderdetail_status));
        // Cancelling an order already closed is answered with a toast.
        MyTab.click(detail, "取消订单");
        Screen.waitForToast("订单已经超时关闭");
    }

    @Test
    public void anOrderPaidThroughTheCashierStaysPaidWhenItsCountdownWouldHaveEnded() throws Exception {
        userWithAnUnpaidChallenge("13740009500", "订单己队");
        // UFToken holds the token of the user the helper signed in.
        String token = com.uf.basiclibrary.http.token.UFToken.getToken();
        // A recharge of 500, marked paid outside, fills the wallet so the cashier can take the 200
        // from its balance.
        Wallet.of(AppServer.start().state()).paidOutside(
                AppServer.call("user/recharge.json", "token", token, "amount", "500").get("tradeId").getAsString());
        // send_code followed by set_pay_code sets the pay code 135790, using the verify code the
        // server recorded for this phone.
        AppServer.call("user/send_code.json", "token", token);
        AppServer.call("user/set_pay_code.json", "token", token, "verifyCode",
                AppServer.start().lastVerifyCode("13740009500"), "payCode", "135790");
        Activity activity = openOrders();
        Screen.click(firstRow(activity));
        View detail = MyTab.await(activity, OrderDetailFragment.class).getView();
        MyTab.awaitText(detail, R.id.orderdetail_status, "等待支付");
        MyTab.click(detail, "支付¥200.00");

        // Robolectric does not launch started activities, so the cashier is built by hand from the
        // intent the detail started.
        final CashierDeskActivity cashier = Screen.started(Robolectric.buildActivity(CashierDeskActivity.class,
                Screen.started(activity)).setup()).get();
        final TextView balance = (TextView) cashier.findViewById(R.id.blance_text);
        // the pay code's state and the balance come in two answers, in either order
        Screen.waitFor("the wallet's balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The balance counts as ready only once it shows, takes clicks and reads 500
                // formatted the way MoneyFormatter formats it.
                return balance.isShown() && balance.hasOnClickListeners()
                        && MoneyFormatter.formatCurrency("500").equals(balance.getText().toString());
            }
        });
        Screen.click(balance);
        // Clicking the balance opens the keyboard popup, and the pay code is typed on its keys one
        // digit at a time.
        View keyboard = Screen.popup(cashier, "KeyboardPopup");
        for (char digit : "135790".toCharArray()) {
            Screen.withText(keyboard.findViewById(R.id.KeyboardView_pay), String.valueOf(digit)).performClick();
        }
        Screen.click(keyboard.findViewById(R.id.item_submit));
        // The cashier finishing is taken as the payment having gone through.
        Screen.waitFor("the cashier closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cashier.isFinishing();
            }
        });
        // the detail reloads as paid; the countdown of its unpaid state no longer closes it
        Screen.waitFor("the paid detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"等待支付".equals(Screen.text(detail, R.id.orderdetail_status));
            }
        });
        // The paid status is kept so the check after the clock jump compares against it.
        String paid = Screen.text(detail, R.id.orderdetail_status);
        // The same 16 minutes that close an unpaid order leave this detail's status unchanged once
        // the order is paid.
        ShadowLooper.idleMainLooper(16, TimeUnit.MINUTES);
        assertEquals(paid, Screen.text(detail, R.id.orderdetail_status));
    }
}
