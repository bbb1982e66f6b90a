/*
 * Runs the match topic screen in Robolectric at 1200dp height against the AppServer server. Each
 * test makes a captain with a two-member team through direct server calls; some tests also enrol
 * the team and pay, or send a challenge. The test then opens the topic through open, which keeps
 * the activity and its controller in fields, taps tabs, and waits for texts from the seeded
 * groups. started walks Robolectric's queue of started intents to find one activity, and find
 * looks up fragments in the current activity. One test locks the server's state to hold a request
 * in flight.
 */
package com.uf.publiclibrary.fragment.match;

import static com.uf.ufball.Screen.tap;
import static com.uf.ufball.Screen.text;
import static com.uf.ufball.Screen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.http.token.UFToken;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.Server;
import server.Wallet;

/**
 * The match topic screen (uf://matchtopics, opened from the home tab): the group's header, its tabs
 * (home, schedule, ranking, fight, photos, teams and a team's players) and the division switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MatchTopicsFragmentTest extends AppTest {

    @Test
    public void topicShowsTheGroupItsTabsAndItsHomePage() throws Exception {
        String teamId = captainWithTeam("13720000401", "专题雷霆队");
        // Group 1 is opened with the captain's team id and name, as the home tab's route passes
        // them.
        View topic = open("1", teamId, "专题雷霆队");

        assertEquals("城市足球联赛深圳站", text(topic, R.id.match_name));
        assertEquals("深圳城市足球联赛-甲级", text(topic, R.id.match_zone));
        assertEquals("主办方:深圳市足球协会", text(topic, R.id.match_sponsor));
        assertEquals("承办方:城市足球联赛深圳组委会", text(topic, R.id.match_organizer));
        // Group 1 lists all six tabs, in this order.
        assertEquals(Arrays.asList("主页", "赛程", "排行", "约应战", "图说", "参赛队"), tabs(topic));
        final View signUp = topic.findViewById(R.id.sign_up_now);
        // The sign-up button is awaited rather than read at once, and its text is checked after it
        // shows.
        Screen.waitFor("the sign-up button of the team's captain", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signUp.isShown();
            }
        });
        assertEquals("立即报名", text(topic, R.id.sign_up_now));
        // The home page is found among the activity's fragments, and its texts come from the
        // server's seeded notices.
        View home = find(MatchHomeLazyFragment.class).getView();
        waitForText(home, "2026赛季报名须知");
        assertTrue(Screen.texts(home).containsAll(Arrays.asList("[公告]", "[规程]", "深圳城市足球联赛竞赛规程", "近期比赛", "精彩图集")));
    }

    @Test
    public void aNoticeOpensTheServersPageOfIt() throws Exception {
        String teamId = captainWithTeam("13720000601", "专题公告队");
        open("1", teamId, "专题公告队");
        View home = find(MatchHomeLazyFragment.class).getView();
        waitForText(home, "2026赛季报名须知");

        // Taps the nearest clickable view around the notice title.
        tap(Screen.clickable(Screen.withText(home, "2026赛季报名须知")));
        Intent web = started("com.uf.publiclibrary.activity.PublicWebview");
        // The web screen is built from the captured intent, with its class loaded by name.
        Activity page = Screen.started(Robolectric.buildActivity(
                (Class<Activity>) Class.forName(web.getComponent().getClassName()), web).setup()).get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded URL lies under the test server's address, and AppServer.page fetches that
        // page so its heading and label can be checked.
        assertTrue(url, url.startsWith(AppServer.start().url()));
        String notice = AppServer.page(url);
        assertTrue(notice, notice.contains("<h1>2026赛季报名须知</h1>") && notice.contains("深圳城市足球联赛 公告"));
    }

    @Test
    public void aGroupWithoutFightAndPhotosLeavesTheirTabsOut() throws Exception {
        String teamId = captainWithTeam("13720000411", "专题广州队");
        View topic = open("2", teamId, "专题广州队");

        // Group 2 has no 约应战 or 图说 tab, which leaves four tabs.
        assertEquals(Arrays.asList("主页", "赛程", "排行", "参赛队"), tabs(topic));
    }

    @Test
    public void scheduleTabListsTheDivisionsEvents() throws Exception {
        String teamId = captainWithTeam("13720000421", "专题赛程队");
        View topic = open("1", teamId, "专题赛程队");

        tap(tab(topic, "赛程"));
        final View schedule = find(MatchScheduleLazyFragment.class).getView();
        // the seeded fixtures of division 11 (which ones depends on today: the nearest page)
        Screen.waitFor("the division's events", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = Screen.texts(schedule);
                // Any one of the division's four team names is enough to pass.
                return texts.contains("南山龙腾") || texts.contains("福田飞翼") || texts.contains("蛇口海风") || texts.contains("罗湖先锋");
            }
        });
    }

    @Test
    public void scheduleEventsThatArriveAfterTheUserLeftAreDropped() throws Exception {
        String teamId = captainWithTeam("13720000611", "专题离开队");
        View topic = open("1", teamId, "专题离开队");

        Server server = AppServer.start();
        View schedule;
        // While the test holds the lock on the server's state, the schedule request started by the
        // tab tap cannot be answered.
        synchronized (server.state()) {
            // the schedule's request waits at the server while the user leaves the topic
            tap(tab(topic, "赛程"));
            schedule = find(MatchScheduleLazyFragment.class).getView();
            // Waits until the request to event/success_list.json is in flight before leaving the
            // screen.
            Screen.waitFor("the schedule's request", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return Screen.calling("event/success_list.json");
                }
            });
            // The activity is paused, stopped and destroyed while its request is still held.
            controller.pause().stop().destroy();
        }
        // Leaving the synchronized block frees the server. waitForCalls lets the late answer
        // through, and that answer must add no rows.
        Screen.waitForCalls();
        EasyRecyclerView list = (EasyRecyclerView) schedule.findViewById(R.id.schedule_list);
        assertEquals(0, ((RecyclerArrayAdapter<?>) list.getAdapter()).getCount());
    }

    @Test
    public void rankingTabShowsTheTeamsByPointsAndThePlayersData() throws Exception {
        String teamId = captainWithTeam("13720000431", "专题排行队");
        View topic = open("1", teamId, "专题排行队");

        tap(tab(topic, "排行"));
        View ranking = find(MatchRankingLazyFragment.class).getView();
        waitForText(ranking, "蛇口海风");
        // points of the played seeded events: win 3, draw 1, then goal difference
        List<String> table = Screen.texts(ranking.findViewById(R.id.ranking_list));
        // indexOf equal to lastIndexOf means the title 排名 appears only once.
        assertEquals("one title row", table.indexOf("排名"), table.lastIndexOf("排名"));
        // Worked numbers: one win and one draw give 3 + 1 = 4 points and a 50% rate, 1 win in 2
        // games. One draw and one loss give 1 point and 0%. Teams level on points are ordered by
        // goal difference.
        assertEquals(Arrays.asList("1", "罗湖先锋", "1", "0", "50%", "4"), row(table, "罗湖先锋"));
        assertEquals(Arrays.asList("2", "南山龙腾", "1", "0", "50%", "4"), row(table, "南山龙腾"));
        assertEquals(Arrays.asList("3", "福田飞翼", "0", "1", "0%", "1"), row(table, "福田飞翼"));
        assertEquals(Arrays.asList("4", "蛇口海风", "0", "1", "0%", "1"), row(table, "蛇口海风"));

        // player_view switches to the player tables, where the scorer list shows 1 小马.
        tap(ranking.findViewById(R.id.player_view));
        waitForText(ranking, "得分榜");
        assertNotNull("the best scorer per game", Screen.withText(ranking, "1 小马"));
    }

    @Test
    public void fightTabListsTheChallengesWaitingForAnOpponent() throws Exception {
        String teamId = paidTeam("13720000441", "专题约战队");
        // The team is enrolled in division 12 with its fees paid, and the challenge is sent before
        // the topic opens, so the fight tab has one waiting entry.
        challenge(teamId);
        View topic = open("1", teamId, "专题约战队");

        tap(tab(topic, "约应战"));
        View fight = find(MatchFightFragment.class).getView();
        waitForText(fight, "专题约战队");
        assertTrue(Screen.texts(fight).containsAll(Arrays.asList("等待应战", "自有主场")));
        tap(topic.findViewById(R.id.float_btn));
        final Intent[] war = new Intent[1];
        // The floating button's intent is polled through started until it appears; it must carry
        // division 12.
        Screen.waitFor("uf://aboutwar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                war[0] = started("com.uf.publiclibrary.activity.AboutWarActivity");
                return war[0] != null;
            }
        });
        assertEquals("12", war[0].getStringExtra("divisionId"));
    }

    @Test
    public void aboutWarWithoutAnEnrolledTeamShowsTheServersMessage() throws Exception {
        String teamId = captainWithTeam("13720000451", "专题未报队");
        View topic = open("1", teamId, "专题未报队");

        tap(tab(topic, "约应战"));
        tap(topic.findViewById(R.id.float_btn));
        // Without an enrolled team, the server's refusal shows as a toast and no challenge screen
        // starts.
        Screen.waitFor("the server's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("没有可以约战的球队");
            }
        });
        assertNull(started("com.uf.publiclibrary.activity.AboutWarActivity"));
    }

    @Test
    public void photosTabShowsTheGroupsAlbums() throws Exception {
        String teamId = captainWithTeam("13720000461", "专题图说队");
        View topic = open("1", teamId, "专题图说队");

        tap(tab(topic, "图说"));
        View photos = find(MatchPhotosFragment.class).getView();
        waitForText(photos, "第一轮 南山龙腾 2:1 福田飞翼");
        // newest first, with the group's photo ad
        List<String> texts = Screen.texts(photos);
        // Indexes in the text list check newest-first order: the 乙级 album, then round two, then
        // round one.
        assertTrue(texts.toString(), texts.indexOf("乙级揭幕战") < texts.indexOf("第二轮 蛇口海风 1:1 罗湖先锋"));
        assertTrue(texts.toString(), texts.indexOf("第二轮 蛇口海风 1:1 罗湖先锋") < texts.indexOf("第一轮 南山龙腾 2:1 福田飞翼"));
        assertTrue(texts.toString(), texts.contains("联赛指定用球"));
    }

    @Test
    public void teamsTabListsTheDivisionsTeamsAndATeamsPlayers() throws Exception {
        String teamId = captainWithTeam("13720000471", "专题参赛队");
        View topic = open("1", teamId, "专题参赛队");

        tap(tab(topic, "参赛队"));
        View teams = find(MatchTeamsLazyFragment.class).getView();
        waitForText(teams, "南山龙腾");
        assertTrue(text(teams, R.id.team_count).startsWith("参赛球队:"));
        assertTrue(Screen.texts(teams).containsAll(Arrays.asList("福田飞翼", "蛇口海风", "罗湖先锋")));
        // Screen.row finds the row holding the team's name, and tapping it opens that team's
        // players fragment.
        tap(Screen.row(Screen.withText(teams, "南山龙腾")));
        Screen.waitFor("the team's players", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MatchTeamDetailFragment detail = find(MatchTeamDetailFragment.class);
                return detail != null && detail.getView() != null && Screen.withText(detail.getView(), "阿杰") != null;
            }
        });
        View detail = find(MatchTeamDetailFragment.class).getView();
        // The three seeded players are 阿杰, 大伟 and 小刚.
        assertEquals("参赛球员:3人", text(detail, R.id.team_count));
        assertTrue(Screen.texts(detail).containsAll(Arrays.asList("南山龙腾", "阿杰", "大伟", "小刚")));
    }

    @Test
    public void theTeamsTabStopsAskingOnceAPageComesBackEmpty() throws Exception {
        String teamId = captainWithTeam("13720000701", "专题停页队");
        View topic = open("1", teamId, "专题停页队");
        tap(tab(topic, "参赛队"));
        waitForText(find(MatchTeamsLazyFragment.class).getView(), "南山龙腾");
        // the division's four teams fill less than a page: the next page is empty, and then no
        // call runs any more
        Screen.waitForCalls();
    }

    @Test
    public void pickingAnotherDivisionSwitchesTheTopicToIt() throws Exception {
        String teamId = captainWithTeam("13720000481", "专题换区队");
        View topic = open("1", teamId, "专题换区队");
        tap(tab(topic, "参赛队"));
        waitForText(find(MatchTeamsLazyFragment.class).getView(), "南山龙腾");

        tap(topic.findViewById(R.id.select_zone));
        // select_zone starts the division picker, found by class name among the started intents.
        Intent pick = started("com.uf.publiclibrary.activity.SelectDivisionActivity");
        assertNotNull("uf://selectDivision opened", pick);
        ActivityController<Activity> picker = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(pick.getComponent().getClassName()), pick).setup();
        Screen.started(picker);
        View divisions = picker.get().getWindow().getDecorView();
        waitForText(divisions, "乙级");
        // Picking 乙级 in the region list finishes the picker, and the topic switches to that
        // division.
        tap(Screen.row(Screen.withText(divisions.findViewById(R.id.region_recy), "乙级")));
        assertTrue(picker.get().isFinishing());

        waitForText(topic, "深圳城市足球联赛 - 乙级");
        // the tabs are built again for the division: its events on the home page, its teams
        waitForPage(MatchHomeLazyFragment.class, "龙岗红星");
        tap(tab(topic, "参赛队"));
        waitForPage(MatchTeamsLazyFragment.class, "宝安联队");
    }

    @Test
    public void anUnknownGroupShowsTheServersMessageAndARetry() throws Exception {
        String teamId = captainWithTeam("13720000491", "专题无赛队");
        // Group 99 is not seeded, so the server answers with 赛事不存在.
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://matchtopics?matchGroupId=99&teamId=" + teamId);
        ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        Screen.started(controller);
        final View screen = controller.get().getWindow().getDecorView();
        waitForText(screen, "重试");
        // String.valueOf keeps the comparison from throwing if the toast text is null.
        assertEquals("赛事不存在", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers and signs in a captain with a team of two (the phone with last digit + 1 joins). */
    private static String captainWithTeam(String phone, String teamName) throws Exception {
        // The mate's phone is the captain's with its last character raised by one, so 13720000401
        // gives 13720000402.
        String mate = phone.substring(0, phone.length() - 1) + (char) (phone.charAt(phone.length() - 1) + 1);
        AppServer.register(phone, "pass123", teamName + "队长");
        AppServer.register(mate, "pass123", teamName + "队员");
        String token = AppServer.signIn(phone, "pass123");
        // team/create gets only the name and city here.
        String teamId = AppServer.call("team/create.json", "token", token, "name", teamName, "cid", "440300").get("teamId").getAsString();
        // The mate logs in with type "1" and joins with its own token, so the team has two members
        // and the signed-in user stays the captain.
        JsonObject mateLogin = AppServer.call("auth/login.json", "phone", mate, "pwd", "pass123", "type", "1");
        AppServer.call("team/player_join.json", "token", mateLogin.get("token").getAsString(), "teamId", teamId);
        return teamId;
    }

    /** A captain's team (captainWithTeam) enrolled in division 12 with its fee paid (the pay stand-in told "paid"). */
    private static String paidTeam(String phone, String teamName) throws Exception {
        String teamId = captainWithTeam(phone, teamName);
        // UFToken.getToken gives the captain's token from the signIn inside captainWithTeam.
        String token = UFToken.getToken();
        String mate = phone.substring(0, phone.length() - 1) + (char) (phone.charAt(phone.length() - 1) + 1);
        String mateId = AppServer.call("auth/login.json", "phone", mate, "pwd", "pass123", "type", "1").get("userId").getAsString();
        // The enrolment lists the captain's and the mate's ids, and returns a pay id that pay then
        // marks as paid.
        JsonObject order = AppServer.call("match/team_enroll_post.json", "token", token, "divisionId", "12", "teamId", teamId,
                "signPic", "sign.png", "userList", userId() + "-10," + mateId + "-9");
        pay(order.get("payId").getAsString());
        return teamId;
    }

    /** The signed-in captain's team challenges in division 12 at its own site; the online fee is paid. */
    private static void challenge(String teamId) throws Exception {
        String token = UFToken.getToken();
        String siteId = AppServer.call("event/add_team_site.json", "token", token, "divisionId", "12", "teamId", teamId,
                "name", "自有主场", "address", "深圳市南山区", "longitude", "113.93", "latitude", "22.53").get("teamSiteId").getAsString();
        // The begin date is three days ahead in Unix seconds: now/1000 + 3 × 86400, which is now +
        // 259200 s.
        long beginDate = System.currentTimeMillis() / 1000 + 3 * 86400;
        JsonObject war = AppServer.call("event/send_personal.json", "token", token, "divisionId", "12", "teamId", teamId,
                "teamSiteId", siteId, "beginDate", String.valueOf(beginDate), "siteFee", "0", "productId", "p1",
                "colorId", "1", "payStyle", "2");
        // Marks the home side's fee as paid.
        pay(war.get("homePayId").getAsString());
    }

    private static void pay(String tradeId) {
        Server server = AppServer.start();
        // Marks the trade paid while holding the state lock, the same lock a test takes to hold
        // requests at the server.
        synchronized (server.state()) {
            Wallet.of(server.state()).paidOutside(tradeId);
        }
    }

    private static String userId() {
        // Reads the signed-in user's id from the app's preferences.
        return new SPUtil(InitContext.context, "spName").getString("userId", "");
    }

    /** The tab with the title (the view the tab strip reacts to). */
    private static View tab(View topic, String title) {
        View view = Screen.withText(topic.findViewById(R.id.tabs), title);
        // Climbs from the title's text view to its first clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The ranking row of the team: place, name, won, lost, rate, points. */
    private static List<String> row(List<String> table, String team) {
        int name = table.indexOf(team);
        // For a name at index k, returns indexes k-1 to k+4: the place, the name and four cells,
        // six entries in all.
        return table.subList(name - 1, name + 5);
    }

    private Intent started(String className) {
        Intent intent;
        // Drains the started-intent queue up to the first match. Intents passed over are consumed,
        // so a later call cannot find them. Returns null once the queue is empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Opens the topic through the home tab's route and waits for its tabs. */
    private View open(String matchGroupId, String teamId, String teamName) throws Exception {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(),
                "uf://matchtopics?matchGroupId=" + matchGroupId + "&teamId=" + teamId + "&teamName=" + teamName);
        ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        Screen.started(controller);
        // Keeping the controller and activity lets started, find and the leave test work on the
        // current screen.
        this.controller = controller;
        activity = controller.get();
        Screen.waitFor("the topic's tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MatchTopicsFragment topic = find(MatchTopicsFragment.class);
                // The topic counts as ready once its tab strip has at least one tab.
                return topic != null && ((TabLayout) topic.getView().findViewById(R.id.tabs)).getTabCount() > 0;
            }
        });
        return find(MatchTopicsFragment.class).getView();
    }

    /**
     * The current topic activity, set by open and read by started and find.
     */
    private Activity activity;
    private ActivityController<Activity> controller;

    private static List<String> tabs(View topic) {
        TabLayout tabs = (TabLayout) topic.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a null title into "null" instead of failing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    private <T extends Fragment> T find(Class<T> type) {
        // Searches the current activity's support fragment manager by type through Screen.find.
        return Screen.find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    /** Waits for the tab's page (found again each time: a division switch builds the pages again) to show the text. */
    private void waitForPage(final Class<? extends Fragment> page, final String text) throws Exception {
        Screen.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment is fetched on every poll, so a page rebuilt after a division switch
                // is the one checked.
                Fragment f = find(page);
                return f != null && f.getView() != null && Screen.withText(f.getView(), text) != null;
            }
        });
    }
}
