/*
 * Tests the my tab's profile card against the in-process AppServer. Each test registers and signs
 * in a user through server calls, then opens the tab with MyTab and reads the card's views by id.
 * The first test sets the birth month and the province and city codes before the tab opens, so the
 * card's area and age come from that server data. The second changes the user's certification on
 * the server after the card has loaded, and only a refresh brings the change onto the card.
 */
package com.uf.mylibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.customview.refreshview.SwipyRefreshLayoutDirection;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.mylibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The my tab's profile card: what it shows of the user, its certification label and tip, its links. */
@RunWith(RobolectricTestRunner.class)
public class MyLazyFragmentTest extends AppTest {
    /**
     * Shared password; each test registers under its own phone number with it.
     */
    private static final String PWD = "my12345";

    @Test
    public void profileCardShowsTheUserAndTheFirstRunCertificationTip() throws Exception {
        AppServer.register("13740001000", PWD, "资料卡");
        String token = AppServer.signIn("13740001000", PWD);
        // The profile is changed before MyTab.open because the card reads it when it loads; pid
        // and cid are the codes behind the area text asserted below.
        AppServer.call("user/modify_info.json", "token", token, "birthMonth", "2000-01", "pid", "440000", "cid", "440300");

        Activity activity = MyTab.open();
        View card = MyTab.shown(activity, MyLazyFragment.class).getView();
        assertEquals("资料卡", Screen.text(card, R.id.user_name));
        assertEquals("男", Screen.text(card, R.id.user_gender));
        // The message argument lists every text on the card, so a failed match shows what the card
        // held instead.
        assertEquals(Screen.texts(card).toString(), "广东省深圳市", Screen.text(card, R.id.user_area));
        // Only the form "digits followed by 岁" is checked, since the age depends on the day the
        // test runs against the 2000-01 birth month.
        assertTrue(Screen.text(card, R.id.user_age), Screen.text(card, R.id.user_age).matches("\\d+岁"));
        assertEquals("未认证", Screen.text(card, R.id.cert_status));
        // the first start of an uncertified user shows the certification tip and marks it shown
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(Screen.withText(tip.getContentView(), "完成实名认证，参加更多比赛"));
        // The tip's shown mark is the int 1 under "myTip" in the "spName" preferences; 0 is the
        // default read when the key is absent.
        assertEquals(1, new SPUtil(InitContext.context, "spName").getInt("myTip", 0));

        // avatar and "my match" open the user's player page
        String userId = AppServer.start().state().userByPhone("13740001000").userId;
        Screen.click(card.findViewById(R.id.user_image));
        // nextRoute pops the next started intent, so the check after the second click sees only
        // the route that click started.
        assertEquals("uf://teamPlayerDetail?userId=" + userId, MyTab.nextRoute(activity));
        MyTab.click(card, "我的比赛");
        assertEquals("uf://teamPlayerDetail?userId=" + userId, MyTab.nextRoute(activity));
    }

    @Test
    public void pullToRefreshShowsACertificationSentMeanwhile() throws Exception {
        AppServer.register("13740001100", PWD, "刷新卡");
        String token = AppServer.signIn("13740001100", PWD);
        Activity activity = MyTab.open();
        MyLazyFragment tab = MyTab.shown(activity, MyLazyFragment.class);
        assertEquals("未认证", Screen.text(tab.getView(), R.id.cert_status));

        AppServer.call("user/certify.json", "token", token, "username", "刘备", "cardType", "2", "cardNumber", "E1234567",
                "certPic", "http://img.example/c.png", "userPic", "http://img.example/u.png");
        // onRefresh is called directly with TOP instead of a swipe; awaitText then polls until the
        // reloaded status shows.
        tab.onRefresh(SwipyRefreshLayoutDirection.TOP);
        MyTab.awaitText(tab.getView(), R.id.cert_status, "认证中");
    }
}
