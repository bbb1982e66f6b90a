/*
 * Checks MainActivity's tab screen for one registered user. The user's nickname reaches the "my"
 * tab's page only after that tab is tapped, and the back button finishes the activity only on its
 * second press, the first showing a hint toast. The account is registered once for the class, and
 * each test signs in again before starting the activity through Screen. Screen.waitFor idles the
 * main looper until the server's answers have been handled, so every check runs after the loads it
 * depends on.
 */
package com.uf.ufball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest extends AppTest {
    private static final String PHONE = "13700000021";
    private static final String PWD = "pass123";
    private static final String NICKNAME = "标签用户";

    /**
     * Runs once before any test of the class, so both tests sign in to the same account instead of
     * each registering it.
     */
    @BeforeClass
    public static void users() throws Exception {
        AppServer.register(PHONE, PWD, NICKNAME);
    }

    @Test
    public void tappingTheMyTabShowsItsPageWhichLoadsTheUsersNicknameOnlyThen() throws Exception {
        AppServer.signIn(PHONE, PWD);
        // Screen.started records the controller, so Screen.closeAll can end this activity after
        // the test.
        Activity activity = Screen.started(Robolectric.buildActivity(MainActivity.class).setup()).get();
        final View screen = activity.getWindow().getDecorView();
        final TextView home = (TextView) activity.findViewById(com.uf.library.R.id.title_content);
        // The home title has this text only after the home tab's first load. Waiting here means
        // the nickname check below tests the tab switch and not how quickly the server answers.
        Screen.waitFor("the home tab's first load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "赛事".equals(String.valueOf(home.getText()));
            }
        });
        final TextView name = (TextView) activity.findViewById(com.uf.mylibrary.R.id.user_name);
        // The nickname view is already in the layout at this point, but it must not yet hold the
        // nickname.
        assertFalse(NICKNAME.equals(String.valueOf(name.getText())));

        // The label's parent is the tab item that takes the click and holds the selected state
        // that tabSelected reads.
        Screen.click((View) Screen.withText(screen, "我的").getParent());

        Screen.waitFor("the my tab's nickname", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NICKNAME.equals(String.valueOf(name.getText()));
            }
        });
        assertTrue(tabSelected(screen, "我的"));
        assertFalse(tabSelected(screen, "约球"));
    }

    @Test
    public void oneBackShowsTheHintAndASecondWithinTwoSecondsExits() throws Exception {
        AppServer.signIn(PHONE, PWD);
        Activity activity = Screen.started(Robolectric.buildActivity(MainActivity.class).setup()).get();

        // Nothing moves the main looper's clock between the two presses, so the second press falls
        // inside the window that the test's name states.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads selection from the label's parent, the same view that the test taps. It throws if no
     * shown label has this text.
     */
    private static boolean tabSelected(View screen, String label) {
        return ((View) Screen.withText(screen, label).getParent()).isSelected();
    }
}
