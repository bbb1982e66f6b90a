/*
 * Seeds the server state, then checks that each screen's web page reflects it. The state is a
 * signed-in player in a team, a mall order, and the player's match-manager flag. For each route,
 * loaded() starts the routed activity and reads the url its WebView last loaded. assertShows()
 * then fetches that url from AppServer and looks for the expected texts. The header and protocol
 * addresses are built directly from UrlConstant and UrlConfig, the same way their screens build
 * them.
 */
package com.uf.publiclibrary.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.api.UrlConstant;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppServer;
import com.uf.ufball.AppTest;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServiceNav;
import server.State;
import server.Wallet;

/**
 * The web pages that the app's screens load: each address is answered by the stand-in server with
 * a page that shows the state it names.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppTest {

    @Test
    public void theScreensWebPagesShowTheServersState() throws Exception {
        String token = AppServer.registerAndSignIn("13760012001", "abc123", "网页球员");
        String teamId = AppServer.inTeamNamed(token, "网页测试队");
        State state = AppServer.start().state();
        String userId = state.userByPhone("13760012001").userId;
        String orderId;
        // The shared State is changed while its monitor is held, which is the same lock
        // MatchTopicsFragmentTest.pay takes around Wallet changes.
        synchronized (state) {
            // The order is for 2 items at "198.00". Its orderId is needed by the webType 0x19
            // route below.
            orderId = Wallet.of(state).addMallOrder(state.user(userId), "比赛用球", 2, "198.00").orderId;
            state.area(ServiceNav.class).setMatchManager(userId, true);
        }

        assertShows(loaded("uf://publicweb?webType=0x10&eventId=se1101"), "南山龙腾 2:1 福田飞翼");
        // An eventId the server does not know still loads a page, and the page carries the
        // server's message.
        assertShows(loaded("uf://publicweb?webType=0x10&eventId=9999"), "比赛不存在");
        assertShows(loaded("uf://teamPlayerDetail?userId=" + userId), "网页球员", "网页测试队 领队");
        assertShows(loaded("uf://publicweb?webType=0x16"), "比赛用球 ×2");
        assertShows(loaded("uf://publicweb?webType=0x19&orderId=" + orderId), "198.00", "待支付");
        assertShows(loaded("uf://publicweb?webType=0x18"), "网页球员的卡券");
        assertShows(loaded("uf://publicweb?webType=0x13"), "城市足球联赛深圳站 深圳城市足球联赛");
        assertShows(loaded("uf://publicweb?webType=0x14"), "您不是赛事委派人员");
        assertShows(loaded("uf://publicweb?webType=0x17"), "UFball用户注册协议");

        // the headers and the sign-up's protocol, as their screens build the addresses
        assertShows(UrlConstant.getInstance().HOME_AD(), "深圳城市足球联赛报名中", "CloseNative.closeNative()");
        assertShows(UrlConstant.getInstance().MATCH_HOME_AD() + "2", "广州站赛事直播");
        // MATCH_PROFILE ends where the division id goes, so "11" is appended and then the token
        // parameter.
        assertShows(UrlConstant.getInstance().MATCH_PROFILE() + "11&token=" + token, "甲级", "蛇口海风 1:1 南山龙腾");
        // getMatchProtocolUrl ends ready for the token. The team, sign file and match group
        // parameters are added after it.
        assertShows(UrlConfig.getInstance().getMatchProtocolUrl() + token + "&teamId=" + teamId
                + "&signFile=http://127.0.0.1/sign.png&matchGroupId=1", "深圳城市足球联赛参赛协议", "网页测试队", "http://127.0.0.1/sign.png");
    }

    /** The address that the screen of this route loads into its web view. */
    private static String loaded(String route) throws Exception {
        // The route's activity class is taken from the resolved intent's component, so any routed
        // screen can be started generically.
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), route);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Screen.started(Robolectric.buildActivity(type, intent).setup()).get();
        // The started screen must have a WebView with the id webview; the shadow reports the last
        // url handed to it.
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static void assertShows(String url, String... texts) throws Exception {
        // AppServer.page fetches the page body, and each failure message includes the whole page
        // to help diagnosis.
        String page = AppServer.page(url);
        for (String text : texts) {
            assertTrue(url + " shows " + text + ": " + page, page.contains(text));
        }
    }
}
