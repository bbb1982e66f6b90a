/*
 * Checks the full path of one bus event. A signed-in user without a team opens MainActivity, and a
 * team is created through the real HTTP service. Posting MyTeamHolderB with that team must then
 * switch the home tab's title to the new team's name. The checks poll the title, because the view
 * may change only after the post returns.
 */
package com.uf.basiclibrary.bus;

import android.app.Activity;
import android.widget.TextView;

import com.uf.basiclibrary.event.MyTeamHolderB;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.MainActivity;
import com.uf.ufball.Screen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The one bus: screens of the other version post on bus.RxBus, the running tabs listen through
 * rxbus.Rxbus.
 */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest extends AppTest {
    private static final String PHONE = "13700000051";
    private static final String PWD = "pass123";

    @BeforeClass
    public static void users() throws Exception {
        // Runs once before the tests, so the account exists when the test signs in.
        AppServer.register(PHONE, PWD, "建队用户");
    }

    @Test
    public void aTeamCreatedOnTheCreateTeamScreenShowsOnTheHomeTab() throws Exception {
        AppServer.signIn(PHONE, PWD);
        Activity activity = Screen.started(Robolectric.buildActivity(MainActivity.class).setup()).get();
        final TextView title = (TextView) activity.findViewById(com.uf.library.R.id.title_content);
        Screen.waitFor("the home tab without a team", titleIs(title, "赛事"));
        // Letting the start-up calls finish first means the title change checked below follows the
        // post, not a late first load.
        Screen.waitForCalls();

        // What CreateTeamActivity does once its form is filled in: the create call, then the post.
        MyTeamBean team = HttpManager.getInstance().getLoggedService()
                .createTeam(HttpParams.create(), "新建队", "", "440300", 1, 1, "1", "123456", "1")
                .toBlocking().first().getData();
        // Nothing in the test touches the home tab directly, so the new title can only arrive
        // through this post.
        RxBus.getInstance().post(new MyTeamHolderB(team));

        Screen.waitFor("the new team on the home tab", titleIs(title, "新建队"));
    }

    private static Callable<Boolean> titleIs(final TextView title, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(String.valueOf(title.getText()));
            }
        };
    }
}
