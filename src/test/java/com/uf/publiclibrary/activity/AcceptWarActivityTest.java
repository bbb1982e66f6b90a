/*
 * Drives the accept screen against the in-process AppServer. Each test first has a captain create
 * a team, a home site and a published challenge through server calls. It then opens the screen
 * through the router and taps through it. The successful path follows the cashier intent and pays
 * it from the wallet with War.payWithWallet. It then reads the server's state under its lock to
 * confirm the accepting team and the agreed status. Each test registers its own phone numbers, so
 * the accounts and teams it creates stay apart from the other tests'.
 */
package com.uf.publiclibrary.activity;

import static com.uf.ufball.Screen.waitForText;
import static com.uf.ufball.Screen.text;
import static com.uf.ufball.Screen.shown;
import static com.uf.ufball.Screen.started;
import static com.uf.ufball.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.JsonObject;
import com.uf.basiclibrary.http.token.UFToken;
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

import server.Matches;
import server.State;
import server.Wallet;

/**
 * Accepting a challenge (uf://accpetwar?eventId=, AcceptCombatFragment and its confirm screen):
 * the accepting team pays its share at the cashier and the match page opens; a secret challenge
 * needs its secret word; a team cannot accept its own challenge.
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptWarActivityTest extends AppTest {

    @Test
    public void anOpenChallengeIsAcceptedPaidAndItsMatchPageOpens() throws Exception {
        // An empty secret argument publishes a challenge with no secret word, which is why
        // code_view is expected to be absent below.
        String eventId = publishedChallenge("13750091001", "应战甲队", "");
        // The guest team is made after the challenger's, so its captain is the signed-in user the
        // screen acts as. The own-challenge test skips this step for that reason. The returned
        // team id is compared with the event's t2Id at the end.
        String guestTeam = War.teamInDivision("13750091011", "应战乙队队长", "应战乙队", "2");
        Activity accept = open(eventId);
        waitForText(accept, R.id.accept_team_name, "应战甲队");
        assertEquals("南山主场", text(accept, R.id.gauntlet_address));
        // shown yields null for a view that is not on screen, so null here means the secret row is
        // hidden.
        assertNull("no secret asked", shown(accept, R.id.code_view));

        // Accepting leads to the confirm step, which lists the signed-in captain's team to accept
        // with.
        Screen.click(shown(accept, R.id.accept_combat));
        waitForText(accept, R.id.accept_select_team, "应战乙队");
        Screen.click(shown(accept, R.id.submit_order));
        // started returns the intent the screen launched. The accept screen finishes itself once
        // it has handed over to the cashier.
        Intent cashier = started(accept);
        assertEquals(CashierDeskActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("2", cashier.getStringExtra("payType"));
        // Worked: the 200.00 service package split AA between two teams leaves 100.00 for the
        // accepting side. The site fee is not part of this amount.
        assertEquals("AA: half the 200.00 service", "100.00", cashier.getStringExtra("amount"));
        assertTrue(accept.isFinishing());

        // Paying from a wallet loaded with 5000 returns the intent the cashier opens next, which
        // is the match web page for this event.
        Intent next = War.payWithWallet(cashier, "5000");
        assertEquals("uf://publicweb?webType=0x10&eventId=" + eventId, String.valueOf(next.getData()));
        State state = AppServer.start().state();
        // Reads happen inside synchronized (state) so the event is seen whole while the server may
        // be handling calls.
        synchronized (state) {
            Matches.Event event = Matches.of(state).event(eventId);
            assertEquals(guestTeam, event.t2Id);
            assertEquals(Matches.EVENT_AGREED, event.status);
        }
    }

    @Test
    public void aSecretChallengeNeedsItsSecretWord() throws Exception {
        String eventId = publishedChallenge("13750091021", "密令甲队", "123456");
        War.teamInDivision("13750091031", "密令乙队队长", "密令乙队", "2");
        Activity accept = open(eventId);
        waitForText(accept, R.id.accept_team_name, "密令甲队");
        View secret = shown(accept, R.id.code_view);
        assertTrue(secret != null);

        Screen.click(shown(accept, R.id.accept_combat));
        // An empty secret is refused on the screen itself, so the toast is read at once without
        // waiting.
        assertEquals("请输入应战密令", ShadowToast.getTextOfLatestToast());
        ((TextView) shown(accept, R.id.gauntlet_pwd)).setText("654321");
        // A wrong word goes to the server, whose refusal arrives later as a toast. The confirm
        // step must not open.
        Screen.click(shown(accept, R.id.accept_combat));
        waitForToast("应战密令错误");
        assertNull(shown(accept, R.id.submit_order));

        ((TextView) shown(accept, R.id.gauntlet_pwd)).setText("123456");
        Screen.click(shown(accept, R.id.accept_combat));
        waitForText(accept, R.id.accept_select_team, "密令乙队");
    }

    @Test
    public void aTeamCannotAcceptItsOwnChallenge() throws Exception {
        // Only the challenger's team exists and its captain is still signed in, so the screen
        // tries to accept with the launcher's own team.
        String eventId = publishedChallenge("13750091041", "自己队", "");
        Activity accept = open(eventId);
        waitForText(accept, R.id.accept_team_name, "自己队");
        Screen.click(shown(accept, R.id.accept_combat));
        waitForToast("不能应战自己发起的约战");
        assertNull(shown(accept, R.id.submit_order));
        // Unlike the paid path, the screen stays open after this refusal.
        assertFalse(accept.isFinishing());
    }

    // ---- data and steps

    /**
     * A challenge at the launcher's own site in three days (site fee 300 paid offline, service
     * package p1 of 200, split AA), sent the way the challenge screen sends it and paid by the
     * launcher (the pay stand-in told "paid"), so it waits for an opponent; returns the event id.
     */
    private static String publishedChallenge(String phone, String teamName, String secret) throws Exception {
        // Creates the launcher's team and leaves its captain signed in, so getToken below returns
        // that captain's token for every server call.
        String teamId = War.teamInDivision(phone, teamName + "队长", teamName, "2");
        String token = UFToken.getToken();
        // The new site's id is needed as teamSiteId in the challenge request.
        String siteId = AppServer.call("event/add_team_site.json", "token", token, "divisionId", "11", "teamId", teamId,
                "name", "南山主场", "address", "深圳市南山区科技园", "longitude", "113.95", "latitude", "22.54")
                .get("teamSiteId").getAsString();
        JsonObject sent = AppServer.call("event/send_personal.json", "token", token, "divisionId", "11", "teamId", teamId,
                "teamSiteId", siteId, "productId", "p1", "colorId", "1",
                "beginDate", String.valueOf(System.currentTimeMillis() + 3L * 24 * 3600 * 1000), "siteFee", "300",
                "payStyle", "1", "remark", "周末来踢", "secret", secret);
        Wallet.of(AppServer.start().state()).paidOutside(sent.get("homePayId").getAsString());
        // The event id is what the accept route takes as its query parameter.
        return sent.get("eventId").getAsString();
    }

    /** The screen the challenge list's "accept" opens. */
    private static Activity open(String eventId) {
        // Resolving through Routers uses the same route table as the app, so the intent carries
        // eventId as the screen would receive it. setup() takes the activity through to resumed.
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://accpetwar?eventId=" + eventId);
        return Screen.started(Robolectric.buildActivity(AcceptWarActivity.class, intent).setup()).get();
    }

    // ---- helpers

}
