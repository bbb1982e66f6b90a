/*
 * Runs the team-schedule screen end to end against the in-process app server. Each test builds a
 * team that has paid into division 11 (paidTeam) and may send a challenge from it (challenge). It
 * then starts MainActivity and opens the schedule through the home tab's "more" row (openMore).
 * paidTeam must run first because it sets the token and teamId fields that challenge reads. View
 * checks go through the Screen helpers, and reads of server data lock the server state object, the
 * same lock pay holds when it marks a trade paid.
 */
package com.uf.library.fragment;

import static com.uf.ufball.Screen.find;
import static com.uf.ufball.Screen.row;
import static com.uf.ufball.Screen.started;
import static com.uf.ufball.Screen.tap;
import static com.uf.ufball.Screen.text;
import static com.uf.ufball.Screen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.JsonObject;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.library.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.MainActivity;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.Matches;
import server.Server;
import server.Wallet;

/**
 * The team schedule behind the home tab's "more" row: the team's events of its paid match, the
 * about-war button, removing the secret of the team's own challenge, the empty schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScheduleFragmentTest extends AppTest {

    /** The captain's token and team (paidTeam). */
    private String token;
    /**
     * Set by paidTeam and read by challenge; they are fields so the two helpers can share them
     * within one test.
     */
    private String teamId;

    @Test
    public void moreListsTheTeamsChallengeAndItsLauncherRemovesTheSecret() throws Exception {
        paidTeam("13720000301", "赛程雷霆队");
        // The event id is kept so the poll below can look the event up in server state after the
        // tap.
        final String eventId = challenge();
        Activity activity = main();
        // Passing the team name makes openMore also wait until the challenge row shows.
        View more = openMore(activity, "赛程雷霆队");

        assertEquals("城市足球联赛深圳站", text(more, R.id.title));
        assertNotNull(Screen.withText(more, "等待应战"));
        // a waiting challenge opens no event page
        tap(row(Screen.withText(more, "赛程雷霆队")));
        assertNull(started(activity, "com.uf.publiclibrary.activity.PublicWebview"));

        // Only the launcher sees this button; the next test checks that another member does not.
        tap(Screen.withText(more, "移除口令"));
        // The removal reaches the server after the tap, so the test polls the event's isSecret
        // flag until it equals Matches.NO_SECRET rather than checking once right after the tap.
        Screen.waitFor("the secret removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Locks the server state object, as pay does, before reading from it.
                synchronized (AppServer.start().state()) {
                    return Matches.of(AppServer.start().state()).event(eventId).isSecret == Matches.NO_SECRET;
                }
            }
        });
        // Once the server has the change, the list must redraw without the button, so this waits
        // instead of asserting at once.
        waitForGone(more, "移除口令");
    }

    @Test
    public void onlyTheLauncherOfTheChallengeMayRemoveItsSecret() throws Exception {
        paidTeam("13720000311", "赛程闪电队");
        challenge();
        // Signs in as the mate built in paidTeam (last digit plus one, so ...311 gives ...312), a
        // member who did not launch the challenge; the schedule below is then opened under that
        // account.
        AppServer.signIn("13720000312", "pass123");
        View more = openMore(main(), "赛程闪电队");

        assertNotNull(Screen.withText(more, "等待应战"));
        // The member sees the challenge row but not the remove button.
        assertNull(Screen.withText(more, "移除口令"));
    }

    @Test
    public void aboutWarButtonOpensTheChallengeScreenForTheTeamsDivision() throws Exception {
        paidTeam("13720000321", "赛程晨星队");
        challenge();
        final Activity activity = main();
        View more = openMore(activity, "赛程晨星队");

        tap(more.findViewById(R.id.btn_about_war));
        final Intent[] war = new Intent[1];
        // The challenge screen may start after a delay, so the started intent is polled; the
        // one-element array lets the anonymous Callable hand it back.
        Screen.waitFor("uf://aboutwar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                war[0] = started(activity, "com.uf.publiclibrary.activity.AboutWarActivity");
                return war[0] != null;
            }
        });
        // The division passed on is 11, the same one paidTeam enrolled the team in.
        assertEquals("11", war[0].getStringExtra("divisionId"));
        // The about-war data travels as a Serializable extra, and its first team is the launching
        // team.
        AboutWarInfoBean info = (AboutWarInfoBean) war[0].getSerializableExtra("aboutWar");
        assertEquals("赛程晨星队", info.getTeamList().get(0).getTeamName());
    }

    @Test
    public void withoutEventsTheHeaderSaysNoScheduleAndMoreShowsTheEmptyList() throws Exception {
        paidTeam("13720000331", "赛程空闲队");
        Activity activity = main();
        // Before "more" is opened, the home header alone already shows the no-schedule text.
        View home = home(activity).getView();
        waitForText(home, "暂无赛程");
        // With a null team name, openMore does not wait for a challenge row, since there is none.
        View more = openMore(activity, null);

        // The title still shows the match name even when the list is empty.
        waitForText(more, "暂无数据");
        assertEquals("城市足球联赛深圳站", text(more, R.id.title));
    }

    /**
     * Registers the captain (phone) and a player (the phone's last digit + 1), signs the captain in,
     * creates the team, enrols both in division 11 and pays the fee (the pay stand-in told "paid").
     */
    private void paidTeam(String phone, String teamName) throws Exception {
        // Builds the mate's phone by incrementing the char of the last digit, so "...301" gives
        // "...302"; a trailing 9 would give ':', and the phones passed here all end in 1.
        String mate = phone.substring(0, phone.length() - 1) + (char) (phone.charAt(phone.length() - 1) + 1);
        AppServer.register(phone, "pass123", teamName + "队长");
        AppServer.register(mate, "pass123", teamName + "队员");
        // The captain's token is kept in the field for the create, enrol and site calls.
        token = AppServer.signIn(phone, "pass123");
        teamId = AppServer.call("team/create.json", "token", token, "name", teamName, "cid", "440300").get("teamId").getAsString();
        // The mate logs in separately to get a token for joining the team and a userId for the
        // enrolment list.
        JsonObject mateLogin = AppServer.call("auth/login.json", "phone", mate, "pwd", "pass123", "type", "1");
        AppServer.call("team/player_join.json", "token", mateLogin.get("token").getAsString(), "teamId", teamId);
        // A second captain login, made only to read the userId, because signIn yields only the
        // token.
        String captainId = AppServer.call("auth/login.json", "phone", phone, "pwd", "pass123", "type", "1").get("userId").getAsString();
        // userList is a comma-separated list of userId-number pairs, one for each enrolled player.
        JsonObject order = AppServer.call("match/team_enroll_post.json", "token", token, "divisionId", "11", "teamId", teamId,
                "signPic", "sign.png", "userList", captainId + "-10," + mateLogin.get("userId").getAsString() + "-9");
        // Marks the enrolment order paid through pay.
        pay(order.get("payId").getAsString());
    }

    /** The signed-in captain's team challenges at its own site with a secret; the online fee is paid. Returns the event id. */
    private String challenge() throws Exception {
        // The challenge needs a team site in the same division; the returned teamSiteId is passed
        // to send_personal.
        String siteId = AppServer.call("event/add_team_site.json", "token", token, "divisionId", "11", "teamId", teamId,
                "name", "自有主场", "address", "深圳市南山区", "longitude", "113.93", "latitude", "22.53").get("teamSiteId").getAsString();
        // Unix seconds three days ahead: current millis / 1000 plus 3 × 86400 = 259200 seconds.
        long beginDate = System.currentTimeMillis() / 1000 + 3 * 86400;
        // The reply carries both the event id and the home side's payment id.
        JsonObject war = AppServer.call("event/send_personal.json", "token", token, "divisionId", "11", "teamId", teamId,
                "teamSiteId", siteId, "beginDate", String.valueOf(beginDate), "siteFee", "0", "productId", "p1",
                "colorId", "1", "payStyle", "2", "secret", "123456");
        // Only the home side's payment is settled, which leaves the challenge waiting for an
        // opponent as the tests expect.
        pay(war.get("homePayId").getAsString());
        return war.get("eventId").getAsString();
    }

    /**
     * Marks a trade paid directly in the server's wallet, under the state lock, with no payment
     * screen involved.
     */
    private static void pay(String tradeId) {
        Server server = AppServer.start();
        synchronized (server.state()) {
            Wallet.of(server.state()).paidOutside(tradeId);
        }
    }

    private Activity main() {
        // setup() takes the activity through create, start and resume before Screen.started is
        // handed the controller.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.started(controller);
        return controller.get();
    }

    /** Waits for the home tab's schedule header and taps its "more"; with a team, waits for its challenge row. */
    private static View openMore(final Activity activity, String teamName) throws Exception {
        View home = home(activity).getView();
        // Waiting for the header text first ensures the home tab has drawn before its "more" view
        // is tapped.
        waitForText(home, "我的赛程");
        tap(home.findViewById(R.id.more_schedule_view));
        // The tap adds the schedule fragment; the wait ends once it exists, has a view and that
        // view is shown.
        Screen.waitFor("the team schedule", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MoreScheduleFragment more = find(((FragmentActivity) activity).getSupportFragmentManager(), MoreScheduleFragment.class);
                return more != null && more.getView() != null && more.getView().isShown();
            }
        });
        // Looked up again after the wait because the Callable returns only a Boolean.
        View more = find(((FragmentActivity) activity).getSupportFragmentManager(), MoreScheduleFragment.class).getView();
        if (teamName != null) {
            waitForText(more, "等待应战");
        }
        return more;
    }

    /**
     * Finds the home tab fragment through the activity's support fragment manager.
     */
    private static HomeLazyFragment home(Activity activity) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), HomeLazyFragment.class);
    }

    /**
     * Polls until no view under root carries the text, for buttons that disappear after a server
     * round trip.
     */
    private static void waitForGone(final View root, final String text) throws Exception {
        Screen.waitFor(text + " gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screen.withText(root, text) == null;
            }
        });
    }
}
