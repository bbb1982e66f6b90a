/*
 * Covers the update flow from both ends. The first test swaps the shared server's release for a
 * newer one and lets the start-up check offer it. It then taps the update button, runs the
 * download service by hand, and checks the installer intent and the saved file. The second test
 * walks to the about screen of an up-to-date app and expects a toast and no dialog. The third
 * checks version comparison on its own.
 */
package com.uf.basiclibrary.http.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.uf.basiclibrary.http.down.service.DownloadFileService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkTest extends AppTest {
    private static final String PHONE = "13700000031";
    private static final String PWD = "pass123";

    @BeforeClass
    public static void users() throws Exception {
        AppServer.register(PHONE, PWD, "升级用户");
    }

    @Test
    public void theStartOffersANewerServerReleaseInTheUpdateDialog() throws Exception {
        // The whole test JVM shares this server state, so its current release is saved here and
        // put back in the finally block for the other tests.
        State state = AppServer.start().state();
        String name = state.appName;
        String version = state.appVersion;
        int build = state.appBuild;
        String file = state.appFile;
        state.setAppRelease(name, "3.0.22", 22, "UFball-3.0.22.apk");
        try {
            AppServer.signIn(PHONE, PWD);
            final Activity activity = Screen.started(Robolectric.buildActivity(MainActivity.class).setup()).get();
            Screen.waitFor("the update dialog", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return updateOffered("发现新版本 V3.0.22，是否更新？");
                }
            });
            // The button is looked up by text inside the latest dialog's window, because a dialog
            // is not part of the activity's view tree.
            Screen.click(Screen.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新"));

            // Robolectric only records a started service without running it; the recorded intent
            // is handed to a service controller below.
            Intent download = Screen.startedService(DownloadFileService.class);
            // the system runs the service that the app started: it saves the file and opens the installer
            Robolectric.buildService(DownloadFileService.class, download).create().startCommand(0, 1);
            // A one-slot array lets the anonymous Callable keep the found intent across polls,
            // since captured locals must be effectively final.
            final Intent[] install = new Intent[1];
            Screen.waitFor("the installer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // the screens that the start opened come first
                    Intent next = shadowOf(activity).getNextStartedActivity();
                    if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                        install[0] = next;
                    }
                    return install[0] != null;
                }
            });
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The saved name uses an underscore where the release's file name has a hyphen, so the
            // saved name does not come from that file name.
            File apk = new File(Environment.getExternalStorageDirectory(), "Download/UFball_3.0.22.apk");
            // The installer receives a file-provider content URI with the encoded file name, not a
            // file path.
            assertEquals("content://com.uf.ufball.fileprovider/download/" + Uri.encode(apk.getName()), install[0].getDataString());
            assertTrue(apk.length() > 0);
        } finally {
            state.setAppRelease(name, version, build, file);
        }
    }

    @Test
    public void upToDateTheAboutScreensCheckSaysSoAndNothingIsOffered() throws Exception {
        AppServer.signIn(PHONE, PWD);
        final Activity activity = Screen.started(Robolectric.buildActivity(MainActivity.class).setup()).get();
        View screen = activity.getWindow().getDecorView();
        // The tap goes to the parent of the tab's label, not to the text view itself.
        Screen.click((View) Screen.withText(screen, "我的").getParent());
        Screen.click(activity.findViewById(com.uf.mylibrary.R.id.setting_view));
        // Each step waits until its target view exists and is shown, because the next screen
        // appears only after the tap is processed.
        Screen.waitFor("the settings", shown(activity, com.uf.mylibrary.R.id.about));
        Screen.click(activity.findViewById(com.uf.mylibrary.R.id.about));
        Screen.waitFor("the about screen", shown(activity, com.uf.mylibrary.R.id.version_view));

        Screen.click(activity.findViewById(com.uf.mylibrary.R.id.version_view));

        Screen.waitFor("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // updateOffered matches by prefix, so this catches an offer of any version.
        assertFalse(updateOffered("发现新版本"));
    }

    @Test
    public void versionNamesCompareNumberByNumber() {
        // Segments compare as numbers: 3.0.3 is older than 3.0.21 because 3 < 21, even though "3"
        // sorts after "2" as text. An extra segment makes a version newer, an equal version is not
        // newer, and null never is.
        assertTrue(UpdateApk.isNewer("3.0.22", "3.0.21"));
        assertTrue(UpdateApk.isNewer("3.1", "3.0.21"));
        assertTrue(UpdateApk.isNewer("3.0.21.1", "3.0.21"));
        assertFalse(UpdateApk.isNewer("3.0.21", "3.0.21"));
        assertFalse(UpdateApk.isNewer("3.0.3", "3.0.21"));
        assertFalse(UpdateApk.isNewer(null, "3.0.21"));
    }

    /**
     * Only dialogs that are still showing count, and a text matches when it starts with the title,
     * so a longer message still matches.
     */
    private static boolean updateOffered(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                for (String text : Screen.texts(dialog.getWindow().getDecorView())) {
                    if (text.startsWith(title)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * findViewById returns null until the screen is inflated, and isShown also needs every
     * ancestor to be visible.
     */
    private static Callable<Boolean> shown(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = activity.findViewById(id);
                return view != null && view.isShown();
            }
        };
    }
}
