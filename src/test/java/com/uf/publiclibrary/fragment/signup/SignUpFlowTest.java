/*
 * Robolectric tests that drive a team's match sign-up through the app's screens against the
 * in-process AppServer, checking both what the screens show and what the server's state records.
 * Each test first registers a captain and a mate and builds their team with captainWithTeam. It
 * then either walks the UI from the topic to the players screen with toPlayers, or enrols through
 * the server and opens the topic with topic or paidPlayers. The fields are filled by those helpers
 * and read by the later ones within one test, and waitFor and started need topic to have set
 * activity. The server's state object is locked around each read of it.
 */
package com.uf.publiclibrary.fragment.signup;

import static com.uf.ufball.Screen.find;
import static com.uf.ufball.Screen.row;
import static com.uf.ufball.Screen.tap;
import static com.uf.ufball.Screen.text;
import static com.uf.ufball.Screen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.JsonObject;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.event.PaySuccessEvent;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.match.MatchHomeLazyFragment;
import com.uf.publiclibrary.fragment.match.MatchTopicsFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.Matches;
import server.Server;
import server.Wallet;

/**
 * Signing a team up for a match from the topic screen: the summary, the protocol signature, the
 * players with their shirt numbers, the pay screen and the cashier; paying later; changing the
 * players of a paid sign-up; confirming them where the division asks; the rules of the players
 * screen and a refused sign-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SignUpFlowTest extends AppTest {

    /**
     * Built by topic() and registered through Screen.started, so that closeAll ends it after the
     * test; pause/resume on it stands for coming back from the cashier.
     */
    private ActivityController<Activity> controller;
    /**
     * The topic's activity, whose fragment manager waitFor searches and whose started intents
     * started() reads; null until topic() runs.
     */
    private Activity activity;
    /**
     * Set by captainWithTeam from the team/create answer; used in the topic route and in every
     * enrolment lookup.
     */
    private String teamId;
    /**
     * The signed-in captain's id, as stored in the app's preferences by AppServer.signIn.
     */
    private String captainId;
    /**
     * Taken from the mate's own login answer, not from the app's preferences.
     */
    private String mateId;

    @Test
    public void signUpSignsTheProtocolEnrolsThePlayersWithNumbersAndPaysAtTheCashier() throws Exception {
        captainWithTeam("13720000501", "报名雷霆队");
        // A null division keeps the summary's first division, 甲级, which is enrolled as division
        // 11.
        View players = toPlayers("报名雷霆队", null);

        shirt(players, "报名雷霆队队长", "10");
        shirt(players, "报名雷霆队队员", "7");
        select(players, "报名雷霆队队长");
        select(players, "报名雷霆队队员");
        tap(players.findViewById(R.id.submit));
        // Returns the pay screen's view once it shows the team's name, which happens only after
        // the sign-up call has answered.
        View pay = waitFor(SignUpPayFragment.class, R.id.apply_team_name, "报名雷霆队");
        assertEquals("城市足球联赛深圳站", text(pay, R.id.apply_match_name));
        assertEquals("¥2,000.00", text(pay, R.id.apply_match_fee));
        assertEquals("支付 ¥2,000.00", text(pay, R.id.topay));

        Server server = AppServer.start();
        String tradeId;
        synchronized (server.state()) {
            Matches.Enrolment enrolment = Matches.of(server.state()).enrolment(teamId, "1");
            assertNotNull("enrolled on the server", enrolment);
            assertEquals("11", enrolment.division.divisionId);
            // The server records each player as "userId-number", captain first here, so captain 10
            // and mate 7 read "<captainId>-10" and "<mateId>-7".
            assertEquals(Arrays.asList(captainId + "-10", mateId + "-7"), enrolment.players);
            // The signature drawn in toPlayers was uploaded, so the server keeps a URL and not a
            // file name.
            assertTrue("the signature is kept: " + enrolment.signPic, enrolment.signPic.startsWith("http"));
            tradeId = enrolment.order.trade.tradeId;
        }
        // the topic's reload after the sign-up has come back, so it cannot land after the one below
        Screen.waitForCalls();
        tap(pay.findViewById(R.id.topay));
        // started() consumes the activity's started intents, dropping any of another class, and
        // gives null if none matches.
        Intent cashier = started("com.uf.publiclibrary.activity.CashierDeskActivity");
        assertNotNull("uf://cashier opened", cashier);
        assertEquals(tradeId, cashier.getStringExtra("tradeId"));
        // The same trade type "3" is posted in the PaySuccessEvent below.
        assertEquals("3", cashier.getStringExtra("tradeType"));

        // what the cashier does on success (the pay stand-in told "paid"); then the user is back
        synchronized (server.state()) {
            // Marks the trade paid on the server as the pay service would, before the app is told.
            Wallet.of(server.state()).paidOutside(tradeId);
        }
        RxBus.getInstance().post(new PaySuccessEvent("3"));
        controller.pause().resume();
        // the pay screen goes back 10 ms after resuming
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // An id of 0 makes waitFor wait only for the fragment to show, without checking a text.
        final View topic = waitFor(MatchTopicsFragment.class, 0, null);
        Screen.waitFor("the topic reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the sign-up is paid, the reloaded topic's button offers to change the
                // players.
                return "变更球员".equals(text(topic, R.id.sign_up_now));
            }
        });
    }

    @Test
    public void theDivisionPickedOnTheSummaryIsTheOneEnrolled() throws Exception {
        captainWithTeam("13720000511", "报名乙级队");
        // "乙级" makes toPlayers pick the second division on the area screen before signing.
        View players = toPlayers("报名乙级队", "乙级");

        shirt(players, "报名乙级队队长", "5");
        shirt(players, "报名乙级队队员", "8");
        select(players, "报名乙级队队长");
        select(players, "报名乙级队队员");
        tap(players.findViewById(R.id.submit));
        // The fee of ¥1,500.00, not ¥2,000.00, shows that the picked division reached the pay
        // screen.
        waitFor(SignUpPayFragment.class, R.id.apply_match_fee, "¥1,500.00");
        synchronized (AppServer.start().state()) {
            assertEquals("12", Matches.of(AppServer.start().state()).enrolment(teamId, "1").division.divisionId);
        }
    }

    @Test
    public void anUnpaidSignUpIsPaidLaterFromTheTopic() throws Exception {
        captainWithTeam("13720000521", "报名缓缴队");
        // Enrolled through the server and left unpaid; the answer's payId is the trade the cashier
        // must get.
        JsonObject order = enrol("11");
        View topic = topic("报名缓缴队");

        // An unpaid enrolment turns the topic's button into "去缴费", which leads straight to the pay
        // screen.
        assertEquals("去缴费", text(topic, R.id.sign_up_now));
        tap(topic.findViewById(R.id.sign_up_now));
        View pay = waitFor(SignUpPayFragment.class, R.id.apply_team_name, "报名缓缴队");
        assertEquals("支付 ¥2,000.00", text(pay, R.id.topay));
        tap(pay.findViewById(R.id.topay));
        Intent cashier = started("com.uf.publiclibrary.activity.CashierDeskActivity");
        assertNotNull("uf://cashier opened", cashier);
        assertEquals(order.get("payId").getAsString(), cashier.getStringExtra("tradeId"));
        assertEquals("3", cashier.getStringExtra("tradeType"));
    }

    @Test
    public void aPaidSignUpChangesItsPlayersNumbers() throws Exception {
        // Division 11 with the enrol helper's numbers: captain 10, mate 9.
        View players = paidPlayers("13720000531", "报名改号队", "11", "变更球员");
        shirt(players, "报名改号队队员", "11");
        tap(players.findViewById(R.id.submit));
        // Polled on the server, because the change is checked there rather than on a screen.
        Screen.waitFor("the new number on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (AppServer.start().state()) {
                    return Matches.of(AppServer.start().state()).enrolment(teamId, "1").players
                            .equals(Arrays.asList(captainId + "-10", mateId + "-11"));
                }
            }
        });
        waitFor(MatchTopicsFragment.class, 0, null);
    }

    @Test
    public void aPaidSignUpInADivisionThatAsksConfirmsItsPlayers() throws Exception {
        // Division 12 asks for confirmation, so the paid topic's button reads "确认晋级名单" instead of
        // "变更球员".
        View players = paidPlayers("13720000571", "报名晋级队", "12", "确认晋级名单");
        shirt(players, "报名晋级队队员", "11");
        tap(players.findViewById(R.id.submit));
        // After confirming, the screen returns to the topic, whose button then reads "变更球员".
        final View back = waitFor(MatchTopicsFragment.class, 0, null);
        Screen.waitFor("the topic moved on", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "变更球员".equals(text(back, R.id.sign_up_now));
            }
        });
        synchronized (AppServer.start().state()) {
            assertEquals(Arrays.asList(captainId + "-10", mateId + "-11"),
                    Matches.of(AppServer.start().state()).enrolment(teamId, "1").players);
        }
    }

    @Test
    public void fewerPlayersThanTheDivisionNeedsAreNotSubmitted() throws Exception {
        captainWithTeam("13720000541", "报名缺人队");
        View players = toPlayers("报名缺人队", null);

        // Only the captain gets a number and is chosen, fewer than the division needs.
        shirt(players, "报名缺人队队长", "10");
        select(players, "报名缺人队队长");
        tap(players.findViewById(R.id.submit));
        assertEquals("请选择参赛球员或参赛球员不符合要求", String.valueOf(ShadowToast.getTextOfLatestToast()));
        synchronized (AppServer.start().state()) {
            // The refused submit made no call that enrolled the team.
            assertNull(Matches.of(AppServer.start().state()).enrolment(teamId, "1"));
        }
    }

    @Test
    public void aPlayerNeedsANumberOfHisOwnToBeChosen() throws Exception {
        captainWithTeam("13720000551", "报名同号队");
        View players = toPlayers("报名同号队", null);

        // Choosing a player without a shirt number shows a toast and leaves the row's check box
        // unchecked.
        select(players, "报名同号队队员");
        assertEquals("请先设置球衣号", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(!((CompoundButton) row(Screen.withText(players, "报名同号队队员")).findViewById(R.id.item_btn)).isChecked());

        shirt(players, "报名同号队队长", "10");
        // The mate asks for the captain's number 10, so a toast refuses it.
        shirt(players, "报名同号队队员", "10");
        assertEquals("球衣号码已存在", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The number dialog is still the latest one and is closed by hand; the mate's number field
        // stays empty.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("", text(row(Screen.withText(players, "报名同号队队员")), R.id.item_clothno));
    }

    @Test
    public void aSignUpTheServerRefusesShowsItsMessage() throws Exception {
        captainWithTeam("13720000561", "报名被拒队");
        View players = toPlayers("报名被拒队", null);
        shirt(players, "报名被拒队队长", "10");
        shirt(players, "报名被拒队队员", "7");
        select(players, "报名被拒队队长");
        select(players, "报名被拒队队员");
        // meanwhile the team is signed up from elsewhere
        enrol("11");

        tap(players.findViewById(R.id.submit));
        Screen.waitFor("the server's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("球队已报名该赛事");
            }
        });
        // A refused sign-up opens no pay screen and keeps the players screen shown.
        assertNull(find(((FragmentActivity) activity).getSupportFragmentManager(), SignUpPayFragment.class));
        assertTrue(players.isShown());
    }

    /** Signs the team up for the division through the server (captain 10, player 9); returns the order. */
    private JsonObject enrol(String divisionId) throws Exception {
        // userList is "userId-number" pairs joined by commas; signPic is a plain name with no
        // upload behind it.
        return AppServer.call("match/team_enroll_post.json", "token", UFToken.getToken(), "divisionId", divisionId, "teamId", teamId,
                "signPic", "sign.png", "userList", captainId + "-10," + mateId + "-9");
    }

    private void captainWithTeam(String phone, String teamName) throws Exception {
        // The mate's phone is the captain's with its last digit raised by one, for example
        // "13720000501" gives "13720000502"; every phone used here ends in 1.
        String mate = phone.substring(0, phone.length() - 1) + (char) (phone.charAt(phone.length() - 1) + 1);
        AppServer.register(phone, "pass123", teamName + "队长");
        AppServer.register(mate, "pass123", teamName + "队员");
        // Signs the captain in on the app side, which stores the token and the user id read next.
        String token = AppServer.signIn(phone, "pass123");
        captainId = new SPUtil(InitContext.context, "spName").getString("userId", "");
        teamId = AppServer.call("team/create.json", "token", token, "name", teamName, "cid", "440300").get("teamId").getAsString();
        JsonObject mateLogin = AppServer.call("auth/login.json", "phone", mate, "pwd", "pass123", "type", "1");
        mateId = mateLogin.get("userId").getAsString();
        // Joins the mate to the team with the mate's own token, so the team has two players to
        // choose from.
        AppServer.call("team/player_join.json", "token", mateLogin.get("token").getAsString(), "teamId", teamId);
    }

    /**
     * A captain's team signed up for the division (enrol) and paid; from the topic's button, which
     * shows the label, to the players screen.
     */
    private View paidPlayers(String phone, String teamName, String divisionId, String label) throws Exception {
        captainWithTeam(phone, teamName);
        JsonObject order = enrol(divisionId);
        synchronized (AppServer.start().state()) {
            // Paid on the server before the topic opens, so the topic loads an already paid
            // sign-up.
            Wallet.of(AppServer.start().state()).paidOutside(order.get("payId").getAsString());
        }
        View topic = topic(teamName);
        assertEquals(label, text(topic, R.id.sign_up_now));
        tap(topic.findViewById(R.id.sign_up_now));
        // A paid sign-up leads to SignUpSelectPlayersFragment, not to the SelectPlayersFragment of
        // a new one.
        View players = waitFor(SignUpSelectPlayersFragment.class, 0, null);
        // Waits for the mate's row to bind before the caller looks rows up by nickname.
        waitForText(players, teamName + "队员");
        return players;
    }

    /** Opens the topic of match group 1 for the team (the home tab's route) and returns its view. */
    private View topic(String teamName) throws Exception {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(),
                "uf://matchtopics?matchGroupId=1&teamId=" + teamId + "&teamName=" + teamName);
        // The activity class comes from the resolved component; setup() creates, starts and
        // resumes it.
        controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        Screen.started(controller);
        activity = controller.get();
        // the home tab's page sets the sign-up button up for the team
        waitFor(MatchHomeLazyFragment.class, 0, null);
        // The match's name showing marks the topic as loaded.
        return waitFor(MatchTopicsFragment.class, R.id.match_name, "城市足球联赛深圳站");
    }

    /** From the topic's sign-up button through the summary and the signed protocol to the players screen. */
    private View toPlayers(String teamName, String division) throws Exception {
        View topic = topic(teamName);
        tap(topic.findViewById(R.id.sign_up_now));
        // the applicant and the divisions loaded: the first division is picked
        View summary = waitFor(SignUpImmediatelyFragment.class, R.id.apply_disivion, "甲级");
        assertEquals(teamName, text(summary, R.id.apply_team));
        assertEquals("签订比赛协议", text(summary, R.id.sign_protocol));
        if (division != null) {
            // Opens the area list, picks the row with the division's text and waits until the
            // summary shows it.
            tap(summary.findViewById(R.id.match_apply_area_view));
            View areas = waitFor(SignUpSelectAreaFragment.class, 0, null);
            waitForText(areas, division);
            tap(row(Screen.withText(areas, division)));
            summary = waitFor(SignUpImmediatelyFragment.class, R.id.apply_disivion, division);
        }
        tap(summary.findViewById(R.id.sign_protocol));
        // The protocol screen is ready when its button reads "签名"; tapping it opens the signature
        // dialog.
        final View protocol = waitFor(SignProtocolFragment.class, R.id.sign_next, "签名");
        tap(protocol.findViewById(R.id.sign_next));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View pad = dialog.findViewById(com.uf.basiclibrary.R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        // Draws one stroke: down at (20,20), ten moves 20 ms apart each 15 px right and 8 px down,
        // ending at (170,100) after 200 ms, then up there at 240 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 8, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 170, 100, 0));
        // Moves the clock on two seconds, as Screen.click does before its click, since the click
        // below goes straight to performClick.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        dialog.findViewById(com.uf.basiclibrary.R.id.signature_ok).performClick();
        // until the upload's answer the button still asks for the signature
        assertEquals("签名", text(protocol, R.id.sign_next));
        Screen.waitFor("the signed protocol", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The web view reloads the protocol with a signFile parameter once the signature's
                // upload has answered with a URL.
                String url = shadowOf((WebView) protocol.findViewById(R.id.sign_protocol)).getLastLoadedUrl();
                return url != null && url.contains("signFile=http");
            }
        });
        // With the protocol signed the button reads "下一步" and leads to the players screen.
        assertEquals("下一步", text(protocol, R.id.sign_next));
        tap(protocol.findViewById(R.id.sign_next));
        View players = waitFor(SelectPlayersFragment.class, 0, null);
        waitForText(players, teamName + "队员");
        return players;
    }

    /** Gives the player the shirt number through the number dialog. */
    private static void shirt(View players, String nickname, String number) {
        // Tapping a row's number cell opens the number dialog, which is then the latest dialog.
        tap(row(Screen.withText(players, nickname)).findViewById(R.id.item_clothno));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.uf.basiclibrary.R.id.editext)).setText(number);
        // The dialog's confirm button has the same id as the signature dialog's.
        tap(input.findViewById(com.uf.basiclibrary.R.id.signature_ok));
    }

    private static void select(View players, String nickname) {
        // item_btn is the row's check box; tapping it chooses or drops the player.
        tap(row(Screen.withText(players, nickname)).findViewById(R.id.item_btn));
    }

    /** Waits for the shown fragment of the type (and, with an id, for its view to show the text). */
    private View waitFor(final Class<? extends Fragment> type, final int id, final String text) throws Exception {
        Screen.waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = find(((FragmentActivity) activity).getSupportFragmentManager(), type);
                // Needs the fragment's view shown and, when an id is given, exactly the given text
                // in that view.
                return f != null && f.getView() != null && f.getView().isShown()
                        && (id == 0 || text.equals(text(f.getView(), id)));
            }
        });
        // Looked up again after the wait, as the callable keeps nothing.
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type).getView();
    }

    private Intent started(String className) {
        Intent intent;
        // Each call to getNextStartedActivity removes that intent, so intents checked before a
        // match are gone for later calls.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
