/*
 * Drives MainActivity against the test server in two failure cases. In the first, the token is
 * invalidated on the server before the start, so the first call is refused. The session end must
 * then clear both token stores, finish the activity and start LoginActivity. In the second, the
 * user's team is dismissed on the server after the home tab shows it, and a forced refresh must
 * end in a toast.
 */
package com.uf.basiclibrary.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.loginlibrary.LoginActivity;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.MainActivity;
import com.uf.ufball.Screen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The HTTP layer as the screens meet it: the server's ec 402 ends the session, any other ec
 * reaches the user with the server's em; the two token stores are one.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest extends AppTest {
    private static final String PWD = "pass123";

    @BeforeClass
    public static void users() throws Exception {
        AppServer.register("13700000041", PWD, "过期用户");
        AppServer.register("13700000042", PWD, "解散用户");
    }

    @Test
    public void anExpiredTokenEndsTheSessionAndOpensTheLoginScreen() throws Exception {
        String token = AppServer.signIn("13700000041", PWD);
        // Right after sign-in, the HttpParams classes in both http.params and http.param return
        // this token.
        assertEquals(token, HttpParams.getToken());
        assertEquals(token, com.uf.basiclibrary.http.param.HttpParams.getToken());
        // Logging out on the server leaves the app still holding the token, so the first call
        // MainActivity makes uses a token the server no longer accepts.
        AppServer.call("auth/logout.json", "token", token);

        final Activity activity = Screen.started(Robolectric.buildActivity(MainActivity.class).setup()).get();

        Screen.waitFor("the session to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Once the session has ended, both stores read the empty string, not null.
        assertEquals("", UFToken.getToken());
        assertEquals("", HttpParams.getToken());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aServerRefusalReachesTheUserWithTheServersMessage() throws Exception {
        String token = AppServer.signIn("13700000042", PWD);
        String teamId = AppServer.call("team/create.json", "token", token, "name", "散伙队").get("teamId").getAsString();
        Activity activity = Screen.started(Robolectric.buildActivity(MainActivity.class).setup()).get();
        final TextView title = (TextView) activity.findViewById(com.uf.library.R.id.title_content);
        Screen.waitFor("the home tab with the team", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "散伙队".equals(String.valueOf(title.getText()));
            }
        });
        // Dismissing the team on the server leaves the app showing a team the user no longer
        // belongs to, so the next load for it is refused.
        AppServer.call("team/dismiss.json", "token", token, "teamId", teamId);

        ((EasyRecyclerView) activity.findViewById(com.uf.library.R.id.matcher_recycle)).setRefreshing(true, true);

        Screen.waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        assertEquals("不是该球队成员", ShadowToast.getTextOfLatestToast());
    }
}
