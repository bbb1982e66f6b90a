package com.uf.ufball;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void startShowsTheFiveTabsAndTheMatchesOfTheUsersTeam() throws Exception {
        Demo.signInWithTeamInMatch("13900000001", "pass123", "队长", "闪电队");

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
}
