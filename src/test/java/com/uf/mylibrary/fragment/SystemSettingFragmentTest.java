/*
 * Robolectric tests of the system settings and about screens reached from the my tab. openSettings
 * registers and signs in a fresh user, opens the tab and waits for SystemSettingFragment. The
 * tests check the message tip switch against the int stored under "tipMessage" in the "spName"
 * preferences. They check the cache size text against a file written into the external cache
 * directory. They check the about screen's version text, its update check and the agreement route.
 */
package com.uf.mylibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ToggleButton;

import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.mylibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** System settings and about from the my tab: the message tip switch, the cache, the version and agreement. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingFragmentTest extends AppTest {
    private static final String PWD = "my12345";

    /**
     * Signing in before MyTab.open means the tab starts with this user already signed in.
     */
    private static Activity openSettings(String phone) throws Exception {
        AppServer.register(phone, PWD, "设置用户");
        AppServer.signIn(phone, PWD);
        Activity activity = MyTab.open();
        MyTab.click(MyTab.shown(activity, MyLazyFragment.class).getView(), "系统设置");
        MyTab.await(activity, SystemSettingFragment.class);
        return activity;
    }

    @Test
    public void theMessageTipSwitchIsKeptInverted() throws Exception {
        // the app shows pushed messages as notifications unless the stored "tipMessage" is 1
        Activity activity = openSettings("13740005000");
        ToggleButton tip = (ToggleButton) MyTab.shown(activity, SystemSettingFragment.class).getView().findViewById(R.id.message_tip);
        // With nothing stored yet, the switch starts checked.
        assertTrue(tip.isChecked());
        Screen.click(tip);
        // Clicking unchecks it and stores 1. The default of 0 means a missing key would fail this
        // check.
        assertEquals(1, new SPUtil(InitContext.context, "spName").getInt("tipMessage", 0));

        activity.onBackPressed();
        MyTab.gone(activity, SystemSettingFragment.class);
        // The settings screen is reopened so that the switch is read back from storage: the stored
        // 1 shows as unchecked.
        MyTab.click(MyTab.shown(activity, MyLazyFragment.class).getView(), "系统设置");
        tip = (ToggleButton) MyTab.await(activity, SystemSettingFragment.class).getView().findViewById(R.id.message_tip);
        assertFalse(tip.isChecked());
        Screen.click(tip);
        // Checking it again stores 0; the default is 1 here so that the check passes only if 0 was
        // actually written.
        assertEquals(0, new SPUtil(InitContext.context, "spName").getInt("tipMessage", 1));
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // The file is written before the screen opens, so the size read when the screen opens
        // includes its 2048 bytes: 2048 / 1024 = "2.00KB".
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity activity = openSettings("13740005100");
        View settings = MyTab.shown(activity, SystemSettingFragment.class).getView();
        assertEquals("2.00KB", Screen.text(settings, R.id.cache_text));

        // Tapping the size text clears the cache. The text drops to "0.00B", and the file itself
        // is deleted.
        Screen.click(settings.findViewById(R.id.cache_text));
        Screen.waitForToast("清除缓存成功");
        assertEquals("0.00B", Screen.text(settings, R.id.cache_text));
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndOpensTheAgreement() throws Exception {
        Activity activity = openSettings("13740005200");
        MyTab.click(MyTab.shown(activity, SystemSettingFragment.class).getView(), "关于");
        View about = MyTab.await(activity, AboutAppFragment.class).getView();
        // The version text is compared in full, including the name and the number in parentheses.
        assertEquals("城市传奇 V3.0.21 (21)", Screen.text(about, R.id.about_version));

        // the server's latest version is the installed one
        MyTab.click(about, "检查更新");
        Screen.waitForToast("当前已是最新版本");
        MyTab.click(about, "用户协议");
        // The agreement only routes to a web page, which is checked through the next route.
        assertEquals("uf://publicweb?webType=0x17", MyTab.nextRoute(activity));
    }
}
