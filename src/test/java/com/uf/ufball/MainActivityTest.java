/*
 * Tests the main screen against the shared server: the tabs and the team's matches after start,
 * registration of the push client id, and pushed messages turning into notifications, or none once
 * tips are turned off. Messages are delivered through PushManager.deliver followed by
 * Screen.runServices. Notifications are counted only when their content intent was created by the
 * test's own activity. The registration is checked by reading the server's private device map by
 * reflection while holding the state's lock.
 */
package com.uf.ufball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.karumi.dexter.DexterActivity;
import com.uf.basiclibrary.ApplicationConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    /**
     * PHONE and DEVICE_PHONE are registered once per class in users(); the tests only sign in.
     */
    private static final String PHONE = "13700000011";
    private static final String PWD = "pass123";
    private static final String DEVICE_PHONE = "13700000012";

    @BeforeClass
    public static void users() throws Exception {
        AppServer.register(PHONE, PWD, "推送用户");
        AppServer.register(DEVICE_PHONE, PWD, "设备用户");
    }

    @Test
    public void startShowsTheFiveTabsAndTheMatchesOfTheUsersTeam() throws Exception {
        // The fixture is built before the activity, so its first load already sees the enrolled
        // team.
        Demo.signInWithTeamInMatch("13900000001", "pass123", "队长", "闪电队");

        Activity activity = Screen.started(Robolectric.buildActivity(MainActivity.class).setup()).get();
        final View screen = activity.getWindow().getDecorView();
        // The home tab fills asynchronously, so the test waits for the match name before reading
        // all texts.
        Screen.waitFor("the home tab's matches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screen.texts(screen).contains(Demo.MATCH_NAME);
            }
        });
        List<String> texts = Screen.texts(screen);
        // texts.toString() is the failure message, so a failure lists every text on screen.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("约球", "视频", "消息", "服务", "我的", "闪电队")));
    }

    @Test
    public void theStartRegistersThePushClientIdWithTheServer() throws Exception {
        ApplicationConstant.GETUIClientId = ""; // as in a new process
        AppServer.signIn(DEVICE_PHONE, PWD);
        Screen.openTab("约球");
        // Runs the services the start asked for before answering the home tab's permission
        // request.
        Screen.runServices();
        // the permission check that the home tab asked for, answered by Android (granted)
        Screen.started(Robolectric.buildActivity(DexterActivity.class).setup());

        final String userId = AppServer.start().state().userByPhone(DEVICE_PHONE).userId;
        Screen.waitFor("the push registration", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // pushKeyOf stays null until the server has recorded a device for the user.
                return pushKeyOf(userId) != null;
            }
        });
        // The client id was cleared above, so a non-empty id here was obtained in this run, and
        // the server must hold that same id.
        assertFalse(ApplicationConstant.GETUIClientId.isEmpty());
        assertEquals(ApplicationConstant.GETUIClientId, pushKeyOf(userId));
    }

    @Test
    public void aPushedMessageShowsANotificationThatOpensTheVideoTab() throws Exception {
        AppServer.signIn(PHONE, PWD);
        Activity activity = Screen.openTab("约球");

        push("比赛即将开始");

        // Exactly one notification must come from this test's activity, with the pushed text as
        // its EXTRA_TEXT.
        List<Notification> shown = notificationsOf(activity);
        assertEquals(1, shown.size());
        assertEquals("比赛即将开始", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // The intent saved in the notification's PendingIntent is the one a tap would send; it
        // starts a new MainActivity.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        View screen = Screen.started(Robolectric.buildActivity(MainActivity.class, tap).setup()).get().getWindow().getDecorView();
        Screen.waitFor("the tabs", tabsShown(screen));
        // On that screen the video tab must be selected and the match tab must not.
        assertTrue(tabSelected(screen, "视频"));
        assertFalse(tabSelected(screen, "约球"));
    }

    @Test
    public void noNotificationOnceMessageTipsAreTurnedOffInTheSettings() throws Exception {
        AppServer.signIn(PHONE, PWD);
        final Activity activity = Screen.openTab("我的");
        Screen.click(activity.findViewById(com.uf.mylibrary.R.id.setting_view));
        // Waits until the settings view with message_tip exists and is visible, since opening
        // settings is not immediate.
        Screen.waitFor("the settings", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View tip = activity.findViewById(com.uf.mylibrary.R.id.message_tip);
                return tip != null && tip.isShown();
            }
        });
        CompoundButton tips = (CompoundButton) activity.findViewById(com.uf.mylibrary.R.id.message_tip);
        // Tips start turned on, so the click turns them off before the push.
        assertTrue(tips.isChecked());
        Screen.click(tips);

        push("比赛即将开始");

        assertEquals(0, notificationsOf(activity).size());
    }

    /** A pass-through message pushed to the phone: the push SDK hands it to the app's service. */
    private static void push(String text) throws Exception {
        // deliver must accept the payload; runServices then runs the app service it was handed to.
        assertTrue(PushManager.getInstance().deliver(RuntimeEnvironment.getApplication(), text.getBytes("UTF-8")));
        Screen.runServices();
    }

    /** The push client id that the server keeps for the user (its home area's devices), or null. */
    private static String pushKeyOf(String userId) throws Exception {
        State state = AppServer.start().state();
        // Reads the server state while holding its lock, so the read cannot interleave with other
        // code synchronized on the same state.
        synchronized (state) {
            // The Devices area is loaded by its binary name, as a nested class of HomeApi.
            Object devices = state.area(Class.forName("server.HomeApi$Devices"));
            // byUser maps a user id to its device; a user with no device gives null.
            Object device = ((Map<?, ?>) AppServer.field(devices, "byUser")).get(userId);
            return device == null ? null : (String) AppServer.field(device, "pushKey");
        }
    }

    /**
     * The notifications shown by this MainActivity. (Its bus listener is never unsubscribed, so
     * MainActivities of earlier tests in this JVM still answer each message, on their own prefs.)
     */
    private static List<Notification> notificationsOf(Activity activity) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Identity comparison: only notifications whose PendingIntent was created with this
            // very activity are kept.
            if (shadowOf(notification.contentIntent).getSavedContext() == activity) {
                shown.add(notification);
            }
        }
        return shown;
    }

    private static Callable<Boolean> tabsShown(final View screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screen.withText(screen, "视频") != null;
            }
        };
    }

    private static boolean tabSelected(View screen, String label) {
        TextView tab = Screen.withText(screen, label);
        // Selection is read from the label's parent view, not from the TextView itself.
        return ((View) tab.getParent()).isSelected();
    }
}
