/*
 * Sets up users, teams and the stored city directly, then starts MainActivity against the test
 * server. Accounts and teams are made through AppServer calls. The city is written into the
 * "spName" preferences before the start, because the list loads from them when it first shows.
 * Checks read the home fragment's view tree, the activity's popup windows and the activities it
 * started, found by class name. Each check waits for text, because the list fills after the start
 * returns.
 */
package com.uf.library.fragment;

import static com.uf.ufball.Screen.find;
import static com.uf.ufball.Screen.started;
import static com.uf.ufball.Screen.tap;
import static com.uf.ufball.Screen.text;
import static com.uf.ufball.Screen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.event.UpdateCityEvent;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.library.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Demo;
import com.uf.ufball.MainActivity;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The home tab (tab 0 of MainActivity): the list of the current team's matches and the city's
 * other matches, the team picker, the plus menu, the city reload. A tall screen shows a short list
 * whole, down to its load-more footer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeLazyFragmentTest extends AppTest {

    @Test
    public void homeListShowsTheTeamsMatchAndTheOtherMatchesOfTheCity() throws Exception {
        Demo.signInWithTeamInMatch("13720000101", "pass123", "主页队长", "主页雷霆队");
        // The city is stored before main(), so the first load already asks for that city's
        // matches.
        city("440100", "广州市");

        final Activity activity = main();
        final View home = home(activity).getView();
        // Waiting for the fee status means the team's match row is bound before all texts are
        // collected at once.
        waitForText(home, "待缴费");
        List<String> texts = Screen.texts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("广州市", "主页雷霆队", "我的赛事",
                Demo.MATCH_NAME, "深圳城市足球联赛", "待缴费", "其他赛事")));

        // the enrolled group's cell opens the match topic with the team
        tap((View) Screen.withText(home, "深圳城市足球联赛").getParent());
        Intent topic = started(activity, "com.uf.publiclibrary.activity.MatchTopicsActivity");
        assertNotNull("uf://matchtopics opened", topic);
        assertEquals("1", topic.getStringExtra("matchGroupId"));
        assertEquals("主页雷霆队", topic.getStringExtra("teamName"));

        // below the header: the other matches of the city (Guangzhou), not the team's own
        ((EasyRecyclerView) home.findViewById(R.id.matcher_recycle)).getRecyclerView().scrollToPosition(2);
        waitForText(home, "城市足球联赛广州站");
        assertNotNull(Screen.withText(home, "广州城市足球联赛"));
    }

    @Test
    public void pickingAnotherTeamShowsItsMatchesAndIsKept() throws Exception {
        AppServer.register("13720000102", "pass123", "双队队长");
        String token = AppServer.signIn("13720000102", "pass123");
        city("440300", "深圳市");
        // The first team is created first, and it is the one the home tab shows as current at
        // start.
        AppServer.call("team/create.json", "token", token, "name", "主页晨星队", "cid", "440300");
        String second = AppServer.call("team/create.json", "token", token, "name", "主页闪电队", "cid", "440100").get("teamId").getAsString();
        AppServer.register("13720000112", "pass123", "双队队员");
        // The second member logs in through a direct server call rather than signIn, so the app's
        // stored token stays the captain's.
        JsonObject mate = AppServer.call("auth/login.json", "phone", "13720000112", "pwd", "pass123", "type", "1");
        AppServer.call("team/player_join.json", "token", mate.get("token").getAsString(), "teamId", second);
        // The enrolment lists both members as userId-number pairs and enrols only the second team.
        AppServer.call("match/team_enroll_post.json", "token", token, "divisionId", "21", "teamId", second,
                "signPic", "sign.png", "userList", userId() + "-9," + mate.get("userId").getAsString() + "-10");

        final Activity activity = main();
        final View home = home(activity).getView();
        waitForText(home, Demo.MATCH_NAME);
        assertEquals("主页晨星队", text(home, R.id.title_content));
        assertNull("the first team is in no match", Screen.withText(home, "我的赛事"));
        // the end of the short list shows and stays: no page after page behind it
        waitForText(home, "没有更多了");
        // Checking again after the calls settle catches a load-more that would replace the footer
        // with the loading text.
        Screen.waitForCalls();
        assertNull(Screen.withText(home, "加载中…"));
        assertNotNull(Screen.withText(home, "没有更多了"));

        // Tapping the title opens the team picker in a popup window outside the fragment's view,
        // so the team is found with inWindows.
        tap(home.findViewById(R.id.title_content));
        tap(inWindows(activity, "主页闪电队"));
        waitForText(home, "我的赛事");
        assertEquals("主页闪电队", text(home, R.id.title_content));
        assertNotNull(Screen.withText(home, "广州城市足球联赛"));
        // The choice is saved as teamId in the "spName" preferences, and the next start shows that
        // team.
        assertEquals(second, new SPUtil(InitContext.context, "spName").getString("teamId", ""));

        // the picked team stays the current one on the next start
        View again = home(main()).getView();
        waitForText(again, "我的赛事");
        assertEquals("主页闪电队", text(again, R.id.title_content));
    }

    @Test
    public void withoutATeamTheTitleSaysMatchesAndOnlyTheCitysMatchesShow() throws Exception {
        AppServer.register("13720000103", "pass123", "无队用户");
        AppServer.signIn("13720000103", "pass123");
        city("440300", "深圳市");

        View home = home(main()).getView();
        waitForText(home, Demo.MATCH_NAME);
        // Without a team, the title falls back to "赛事" and title_content_img is gone.
        assertEquals("赛事", text(home, R.id.title_content));
        assertEquals(View.GONE, home.findViewById(R.id.title_content_img).getVisibility());
        List<String> texts = Screen.texts(home);
        assertFalse(texts.toString(), texts.contains("我的赛事"));
        assertFalse(texts.toString(), texts.contains("城市足球联赛广州站"));
    }

    @Test
    public void aCityChangeReloadsTheListForTheNewCity() throws Exception {
        AppServer.register("13720000104", "pass123", "换城用户");
        String token = AppServer.signIn("13720000104", "pass123");
        AppServer.call("team/create.json", "token", token, "name", "主页换城队", "cid", "440300");
        city("440300", "深圳市");
        View home = home(main()).getView();
        waitForText(home, Demo.MATCH_NAME);
        Screen.waitForCalls(); // the list has loaded down to its end

        // what the city screen does: keep the city, post UpdateCityEvent
        city("440100", "广州市");
        // The event goes on Rxbus.getDefault(), and the new city is already stored, so the reload
        // reads it.
        Rxbus.getDefault().post(new UpdateCityEvent());
        waitForText(home, "城市足球联赛广州站");
        assertEquals("广州市", text(home, R.id.address_text));
        assertNull(Screen.withText(home, Demo.MATCH_NAME));
    }

    @Test
    public void plusMenuCreateTeamOpensTheCreateScreenWhenThereIsRoom() throws Exception {
        AppServer.register("13720000105", "pass123", "建队用户");
        AppServer.signIn("13720000105", "pass123");
        final Activity activity = main();
        waitForText(home(activity).getView(), Demo.MATCH_NAME);

        tap(home(activity).getView().findViewById(R.id.icon_plus));
        tap(inWindows(activity, "创建球队"));
        // The create screen may open after the tap returns, so its start is polled instead of
        // checked once.
        Screen.waitFor("uf://createteam", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return started(activity, "com.uf.publiclibrary.activity.CreateTeamActivity") != null;
            }
        });
    }

    @Test
    public void plusMenuJoinTeamAtTheTeamLimitShowsTheLimitAndOpensNothing() throws Exception {
        AppServer.register("13720000106", "pass123", "满队用户");
        String token = AppServer.signIn("13720000106", "pass123");
        // Five created teams reach the limit at which joining is refused.
        for (int i = 1; i <= 5; i++) {
            AppServer.call("team/create.json", "token", token, "name", "主页满员" + i + "队");
        }
        final Activity activity = main();
        waitForText(home(activity).getView(), "主页满员1队");

        tap(home(activity).getView().findViewById(R.id.icon_plus));
        tap(inWindows(activity, "加入球队"));
        Screen.waitFor("the limit message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("加入球队数量达到上限");
            }
        });
        assertNull(started(activity, "com.uf.publiclibrary.activity.JoinTeamActivity"));
    }

    /**
     * Writes the same "spName" keys the app reads for the current city: cityId and the city name
     * shown in address_text.
     */
    private static void city(String cityId, String name) {
        SPUtil prefs = new SPUtil(InitContext.context, "spName");
        prefs.putString("cityId", cityId);
        prefs.putString("city", name);
    }

    /**
     * The signed-in user's id, which the app stores under userId in the same preferences.
     */
    private static String userId() {
        return new SPUtil(InitContext.context, "spName").getString("userId", "");
    }

    /** The shown view with the text in the activity's windows (popups included). */
    private static View inWindows(Activity activity, String text) {
        // The window manager's shadow lists the root view of every window, so text inside a popup
        // is found even though the activity's decor view does not contain it.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            View found = Screen.withText(window, text);
            if (found != null) {
                return found;
            }
        }
        // Failing here names the missing text instead of leaving a later null tap.
        throw new AssertionError("no window shows " + text);
    }

    private Activity main() {
        // setup() takes the activity through create, start, resume and visible before
        // Screen.started receives the controller.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.started(controller);
        return controller.get();
    }

    private static HomeLazyFragment home(Activity activity) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), HomeLazyFragment.class);
    }
}
