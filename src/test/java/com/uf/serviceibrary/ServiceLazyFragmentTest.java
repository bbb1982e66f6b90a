/*
 * Tests the app's service tab against the in-process server from AppServer. Each test registers a
 * new user, sets that user's roles straight in the server's ServiceNav area, opens the tab and
 * waits for its first refresh to end. It then clicks rows and reads the route each click opened,
 * which is the data string of the next started activity. The statistics tests instead follow the
 * venue service screen into an install prompt, a DownloadFileService run and an installer intent,
 * or into the launch of an app placed on the device. Every test uses its own phone number because
 * AppServer keeps one static server, with its users, for the whole JVM.
 */
package com.uf.serviceibrary;

import static com.uf.ufball.Screen.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.uf.basiclibrary.customview.refreshview.SwipyRefreshLayout;
import com.uf.basiclibrary.customview.refreshview.SwipyRefreshLayoutDirection;
import com.uf.basiclibrary.http.down.service.DownloadFileService;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.MainActivity;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import server.ServiceNav;

/**
 * The service tab of the running app: its rows follow the user's roles (getServiceNav), each row
 * opens its route, and the statistics apps are opened, or downloaded and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLazyFragmentTest extends AppTest {
    /**
     * One password for every user of this class. Users differ only by phone, because accounts stay
     * on the server from earlier tests.
     */
    private static final String PWD = "svc1234";

    /** Registers and signs in a user with the given roles; starts the app on the service tab. */
    private static Activity openServiceTab(String phone, boolean appointMember, boolean matchManager) throws Exception {
        // The account must exist before signIn, which logs in through the app's own Retrofit call
        // rather than a direct server call.
        AppServer.register(phone, PWD, "服务用户");
        AppServer.signIn(phone, PWD);
        // No call of the app gives a user these roles (the back office does): set on the server.
        String userId = AppServer.start().state().userByPhone(phone).userId;
        // The roles are set before the tab opens, so the tab's first load of the nav already
        // reflects them.
        AppServer.start().state().area(ServiceNav.class).setAppointMember(userId, appointMember);
        AppServer.start().state().area(ServiceNav.class).setMatchManager(userId, matchManager);
        final Activity activity = Screen.openTab("服务");
        // Rows are only checked once the fragment is attached and its SwipyRefreshLayout has
        // stopped refreshing. Checking earlier could find the list still loading.
        Screen.waitFor("the service nav", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ServiceLazyFragment tab = shown(activity, ServiceLazyFragment.class);
                return tab != null && !((SwipyRefreshLayout) tab.getView().findViewById(R.id.swipyView)).isRefreshing();
            }
        });
        return activity;
    }


    /**
     * Looks the fragment up in the activity's support fragment manager through Screen.find.
     * Callers treat null as "not shown yet", as the waits here do.
     */
    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    /** Clicks the row with this text on the screen and returns the route the app opened. */
    private static String routeOf(Activity activity, Fragment screen, String row) {
        // The matched text view goes through Screen.clickable before the click is sent.
        Screen.click(Screen.clickable(Screen.withText(screen.getView(), row)));
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call reads
        // only what its own click started. It gives null when the click started no activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    @Test
    public void rowsFollowTheUsersRolesAndOpenTheirRoutes() throws Exception {
        // A user with neither role: both role-gated rows must be absent, while the shop and apply
        // rows still open.
        final Activity activity = openServiceTab("13740000500", false, false);
        final ServiceLazyFragment tab = shown(activity, ServiceLazyFragment.class);
        // withText gives null when no view on the tab shows that text.
        assertNull(Screen.withText(tab.getView(), "赛事管理"));
        assertNull(Screen.withText(tab.getView(), "统计服务"));
        assertEquals("uf://publicweb?webType=0x16", routeOf(activity, tab, "UF商城"));
        assertEquals("uf://applymatch", routeOf(activity, tab, "申请赛事"));

        // the user becomes a match manager and an appointed member; a pull to refresh shows both rows
        String userId = AppServer.start().state().userByPhone("13740000500").userId;
        // This changes only the server. The tab shows the new rows only after it reloads the nav.
        AppServer.start().state().area(ServiceNav.class).setMatchManager(userId, true);
        AppServer.start().state().area(ServiceNav.class).setAppointMember(userId, true);
        // Calls the fragment's refresh handler as a pull from the top would, which reloads the
        // rows.
        tab.onRefresh(SwipyRefreshLayoutDirection.TOP);
        // The reload is asynchronous, so the test waits until both new rows are present before
        // clicking one.
        Screen.waitFor("the two rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screen.withText(tab.getView(), "赛事管理") != null && Screen.withText(tab.getView(), "统计服务") != null;
            }
        });
        assertEquals("uf://publicweb?webType=0x13", routeOf(activity, tab, "赛事管理"));
    }

    @Test
    public void scanOpensTheQrCodeScreenWhenTheCameraIsAllowed() throws Exception {
        Activity activity = openServiceTab("13740000600", false, false);
        assertEquals("uf://qrcode", routeOf(activity, shown(activity, ServiceLazyFragment.class), "扫一扫"));
    }

    @Test
    public void statisticsAppNotInstalledIsDownloadedAndInstalled() throws Exception {
        // Only appointMember is set, and the 统计服务 row still appears, so that role alone brings the
        // row.
        final Activity activity = openServiceTab("13740000700", true, false);
        Screen.click(Screen.clickable(Screen.withText(shown(activity, ServiceLazyFragment.class).getView(), "统计服务")));
        // The click shows VenueServiceFragment in the same activity; it is found through the same
        // fragment manager.
        Screen.waitFor("the venue service screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity, VenueServiceFragment.class) != null;
            }
        });
        assertEquals("uf://publicweb?webType=0x14", routeOf(activity, shown(activity, VenueServiceFragment.class), "场馆服务"));

        // First offer: no file is saved yet, so 去安装 must start DownloadFileService, not the
        // installer.
        offerToInstall(activity);
        // The service intent the app started. Its url extra is read later to compare the saved
        // bytes with what the server serves.
        Intent download = Screen.startedService(DownloadFileService.class);
        // the system runs the service that the app started: it saves the file and opens the installer
        Robolectric.buildService(DownloadFileService.class, download).create().startCommand(0, 1);
        // After the service has run, the next started activity must be the installer view of the
        // package file.
        Intent install = Screen.started(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Expected place of the saved file: Download under external storage, named with the app's
        // name and version.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/UF技统_1.0.0.apk");
        // Expected URI: the app's file provider authority, then download/, then the file name
        // escaped by Uri.encode (its non-ASCII characters become percent escapes).
        assertEquals("content://com.uf.ufball.fileprovider/download/" + Uri.encode(apk.getName()), install.getDataString());
        // The saved file must match, byte for byte, what the url extra serves when read straight
        // from the server.
        assertArrayEquals(readAll(new URL(download.getStringExtra("url")).openStream()), readAll(new FileInputStream(apk)));

        // with the file saved, the app hands it to the installer at once
        offerToInstall(activity);
        // The second offer must open the same content URI as the first install.
        assertEquals(install.getDataString(), Screen.started(activity).getDataString());
        // No start of a service may be left queued, so the second offer started no new download.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Clicks UF技统 (not installed) and its dialog's 去安装. */
    private static void offerToInstall(Activity activity) {
        // Needs VenueServiceFragment on screen. UF技统 is never installed in these tests, so the
        // click brings up the not-installed dialog.
        Screen.click(Screen.clickable(Screen.withText(shown(activity, VenueServiceFragment.class).getView(), "UF技统")));
        // getLatestDialog gives the most recently shown dialog, so the click must show the dialog
        // before this line runs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(Screen.withText(dialog.getWindow().getDecorView(), "您的设备未安装UF技统APP"));
        // The button is clicked by its text view directly, without Screen.clickable.
        Screen.click(Screen.withText(dialog.getWindow().getDecorView(), "去安装"));
    }

    /**
     * try-with-resources closes the stream even when reading fails. readAllBytes reads to the end
     * of the stream.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void installedStatisticsVideoAppIsOpened() throws Exception {
        final Activity activity = openServiceTab("13740000800", true, false);
        // The package and its launcher are put on the device before the click on UF视频, so the app
        // finds the app installed.
        installApp("com.uf.video");
        Screen.click(Screen.clickable(Screen.withText(shown(activity, ServiceLazyFragment.class).getView(), "统计服务")));
        Screen.waitFor("the venue service screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity, VenueServiceFragment.class) != null;
            }
        });
        Screen.click(Screen.clickable(Screen.withText(shown(activity, VenueServiceFragment.class).getView(), "UF视频")));
        // With com.uf.video present, the click must start an activity in that package.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.uf.video", started.getComponent().getPackageName());
    }

    /** Puts another app with a launcher activity on the device. */
    private static void installApp(String packageName) {
        // Both the package and a launcher activity are registered, so a lookup of the package's
        // MAIN/LAUNCHER activity can resolve.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The launcher's class name is the package name plus ".MainActivity", e.g.
        // com.uf.video.MainActivity.
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }
}
