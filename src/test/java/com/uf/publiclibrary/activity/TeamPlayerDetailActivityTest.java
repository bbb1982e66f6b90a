/*
 * Checks the page a player is opened on: one account sets its height, weight and region codes on
 * the server, then a second account signs in and opens the page by route with the first account's
 * user id. Once the name appears, the card must show the profile values with units and the region
 * as names, and the web view must have loaded the player-data URL built from the configured base,
 * the user id and the viewer's token.
 */
package com.uf.publiclibrary.activity;

import static com.uf.ufball.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * A player's page (uf://teamPlayerDetail?userId=, from a team's player list): the card from the
 * player's profile and the player's data page below it.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamPlayerDetailActivityTest extends AppTest {

    @Test
    public void thePlayersCardAndDataPageAreShown() throws Exception {
        String phone = "13750080001";
        AppServer.register(phone, "abc123", "前锋阿明");
        String playerToken = AppServer.signIn(phone, "abc123");
        // The profile changes before the page opens, so the card should show these values; pid and
        // cid come back on the card as 广东省 深圳市.
        AppServer.call("user/modify_info.json", "token", playerToken, "height", "180", "weight", "75",
                "pid", "440000", "cid", "440300");
        // The route needs the player's user id, read from the server's state by phone.
        String userId = AppServer.start().state().userByPhone(phone).userId;
        AppServer.register("13750080002", "abc123", "看球的人");
        // The viewer's token, not the player's, is expected at the end of the data-page URL
        // checked below.
        String token = AppServer.signIn("13750080002", "abc123");

        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://teamPlayerDetail?userId=" + userId);
        final Activity page = Screen.started(Robolectric.buildActivity(TeamPlayerDetailActivity.class, intent).setup()).get();
        // The card fills in after loading, so the other fields are checked only once the name is
        // non-empty.
        Screen.waitFor("the player's card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.team_name).length() > 0;
            }
        });
        assertEquals("前锋阿明", text(page, R.id.team_name));
        assertEquals("广东省 深圳市", text(page, R.id.team_leader));
        assertEquals("180cm", text(page, R.id.team_age));
        assertEquals("75kg", text(page, R.id.team_style));
        WebView data = (WebView) page.findViewById(R.id.webview);
        // The expected URL is the base, then the user id, then &token= and the viewer's token, so
        // the base must end where the user id goes.
        assertEquals(UrlConfig.getInstance().getPlayerDataUrl() + userId + "&token=" + token, shadowOf(data).getLastLoadedUrl());
    }

}
