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

import com.igexin.sdk.message.GTTransmitMessage;
import com.uf.ufball.getui.GeTuiIntentService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    private static final String PHONE = "13700000011";
    private static final String PWD = "pass123";

    @BeforeClass
    public static void users() throws Exception {
        AppServer.register(PHONE, PWD, "推送用户");
    }

    @Test
    public void startShowsTheFiveTabsAndTheMatchesOfTheUsersTeam() throws Exception {
        Demo.signInWithTeamInMatch("13900000001", "pass123", "队长", "闪电队");

        Activity activity = Screen.started(Robolectric.buildActivity(MainActivity.class).setup()).get();
        final View screen = activity.getWindow().getDecorView();
        Screen.waitFor("the home tab's matches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screen.texts(screen).contains(Demo.MATCH_NAME);
            }
        });
        List<String> texts = Screen.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("约球", "视频", "消息", "服务", "我的", "闪电队")));
    }

    @Test
    public void aPushedMessageShowsANotificationThatOpensTheVideoTab() throws Exception {
        AppServer.signIn(PHONE, PWD);
        Activity activity = Screen.started(Robolectric.buildActivity(MainActivity.class).setup()).get();

        push("比赛即将开始");

        List<Notification> shown = notificationsOf(activity);
        assertEquals(1, shown.size());
        assertEquals("比赛即将开始", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        View screen = Screen.started(Robolectric.buildActivity(MainActivity.class, tap).setup()).get().getWindow().getDecorView();
        Screen.waitFor("the tabs", tabsShown(screen));
        assertTrue(tabSelected(screen, "视频"));
        assertFalse(tabSelected(screen, "约球"));
    }

    @Test
    public void noNotificationOnceMessageTipsAreTurnedOffInTheSettings() throws Exception {
        AppServer.signIn(PHONE, PWD);
        final Activity activity = Screen.started(Robolectric.buildActivity(MainActivity.class).setup()).get();
        final View screen = activity.getWindow().getDecorView();
        Screen.waitFor("the tabs", tabsShown(screen));
        Screen.click((View) Screen.withText(screen, "我的").getParent());
        Screen.click(activity.findViewById(com.uf.mylibrary.R.id.setting_view));
        Screen.waitFor("the settings", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View tip = activity.findViewById(com.uf.mylibrary.R.id.message_tip);
                return tip != null && tip.isShown();
            }
        });
        CompoundButton tips = (CompoundButton) activity.findViewById(com.uf.mylibrary.R.id.message_tip);
        assertTrue(tips.isChecked());
        Screen.click(tips);

        push("比赛即将开始");

        assertEquals(0, notificationsOf(activity).size());
    }

    /** A pass-through message as the push SDK hands it to the app's GeTuiIntentService. */
    private static void push(String text) throws Exception {
        GeTuiIntentService service = Robolectric.setupService(GeTuiIntentService.class);
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload(text.getBytes("UTF-8"));
        service.onReceiveMessageData(service, message);
        Screen.waitFor("the main looper", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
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
        return ((View) tab.getParent()).isSelected();
    }
}
