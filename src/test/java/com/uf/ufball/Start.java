/*
 * Starts the app the way a launcher does and prints what its home screen shows. A user with a team
 * in a match is set up first. The launcher activity is looked up from the manifest instead of
 * being named, and it gets the launcher intent. The printing waits until the match's name is among
 * the shown texts, so the output includes the loaded home tab and not only its empty frame.
 */
package com.uf.ufball;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start (README): the stand-in server first, a user signed in with a team in a match, then the
 * Application and the launcher activity of the manifest, as Android starts them; prints what the
 * screen shows. Not part of the test run: `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // Set up before the activity starts, so its first loads already find the signed-in user,
        // team and match.
        Demo.signInWithTeamInMatch("13900000000", "demo123", "演示用户", "演示队");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves MAIN with LAUNCHER within the app's own package. The first match is taken, so
        // the test throws an index error if the manifest declares no launcher activity.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        Class<? extends Activity> main = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // The launcher intent is passed to the activity, as Android would deliver it.
        final Activity activity = Screen.started(Robolectric.buildActivity(main, launcher).setup()).get();
        Screen.waitFor("the home tab's matches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Screen.texts gathers only the shown texts, so a match name on a hidden page does
                // not end the wait.
                return Screen.texts(activity.getWindow().getDecorView()).contains(Demo.MATCH_NAME);
            }
        });
        System.out.println("== " + main.getName() + " shows:");
        for (String text : Screen.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
