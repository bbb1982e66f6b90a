/*
 * Walks the registration flow inside LoginActivity against the in-process app server.
 * toPhoneScreen opens login and taps register, and toPasswordScreen enters a phone and the SMS
 * code read from the server. toProfile then sets a password, and the pick helpers fill the profile
 * form through its popups. Every step is a fragment in the same activity, so each helper returns
 * that activity and builds on the one before. Popups are found by class simple name among the
 * activity's fragments (dialog), and the area picker is awaited by reflection on the private
 * selectedView field.
 */
package com.uf.loginlibrary.fragment;

import static com.uf.ufball.Screen.type;
import static com.uf.ufball.Screen.waitFor;
import static com.uf.ufball.Screen.rowAt;
import static com.uf.ufball.Screen.shown;
import static com.uf.ufball.Screen.started;
import static com.uf.ufball.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.popups.customview.WheelView;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.loginlibrary.LoginActivity;
import com.uf.loginlibrary.R;
import com.uf.publiclibrary.activity.PublicWebview;
import com.uf.publiclibrary.activity.RecommendPhotoActivity;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.State;

/**
 * Registration from the login screen: phone, SMS code, password, then the profile form
 * (PhoneNumberFragment, PhoneNumberCodesFragment, SetPasswordFragment,
 * ImprovingInformationFragment) and the rules each step enforces.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTest {
    /**
     * Registered once in users() so the first step can be shown refusing a phone already in use.
     */
    private static final String TAKEN = "13750010001";

    @BeforeClass
    public static void users() throws Exception {
        AppServer.register(TAKEN, "abc123", "已注册");
    }

    @Test
    public void registerWithCodePasswordAndProfileCreatesTheUserAndSignsIn() throws Exception {
        String phone = "13750010002";
        Activity login = toProfile(phone, "newpw123");
        type(login, R.id.info_name, "新球员");
        pickGender(login);
        pickBirthMonth(login);
        pickArea(login);
        pickRecommendedAvatar(login);
        // Submits the completed profile; the later test shows that no user exists while this step
        // is still refused.
        Screen.click(shown(login, R.id.info_perfection));

        Intent next = started(login);
        assertEquals("com.uf.publiclibrary.activity.CitySelectedActivity", next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("isback"));
        State state = AppServer.start().state();
        synchronized (state) {
            State.User user = state.userByPhone(phone);
            assertNotNull(user);
            assertEquals("新球员", user.nickname);
            assertEquals("newpw123", user.pwd);
            // sex 1 follows from picking the male item in pickGender.
            assertEquals(1, user.sex);
            // "1959-01" comes from setting the year wheel to index 10 in pickBirthMonth.
            assertEquals("1959-01", user.birthMonth);
            // pid and cid are the ids of the area that pickArea accepts, which the form shows as
            // province and city text.
            assertEquals("440000", user.pid);
            assertEquals("440100", user.cid);
            // The recommended avatar is stored as a full URL under the server's base url.
            assertEquals(AppServer.start().url() + "pics/avatar/a1.png", user.pic);
            assertEquals(user.userId, new SPUtil(InitContext.context, "spName").getString("userId", ""));
        }
        assertTrue(UFToken.getToken().length() > 0);
    }

    @Test
    public void aRegisteredPhoneIsRefusedOnTheFirstStep() throws Exception {
        Activity login = toPhoneScreen();
        type(login, R.id.phone_number_ed, TAKEN);
        Screen.click(shown(login, R.id.next_btn));
        waitForToast("手机号码已注册,请更换手机号");
        assertTrue("still on the phone screen", Screen.texts(login.getWindow().getDecorView()).contains("注册"));
        // The code field never appears, because the flow stayed on the first step.
        assertNull(shown(login, R.id.phone_codes_ed));
    }

    @Test
    public void thePasswordAndProfileRulesStopTheRegistration() throws Exception {
        String phone = "13750010003";
        Activity login = toPasswordScreen(phone);
        // Five characters are refused before any call, so the toast is read right after the click.
        type(login, R.id.pwd_ed, "abc12");
        Screen.click(shown(login, R.id.determine_btn));
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull("no profile form yet", shown(login, R.id.info_name));

        type(login, R.id.pwd_ed, "abc123");
        Screen.click(shown(login, R.id.determine_btn));
        waitFor("the profile form", login, R.id.info_name);
        // A one-character nickname is under the range the toast names.
        type(login, R.id.info_name, "王");
        Screen.click(shown(login, R.id.info_perfection));
        waitForToast("请输入2-10位昵称");

        type(login, R.id.info_name, "王小明");
        Screen.click(shown(login, R.id.info_perfection));
        // Gender is checked before birth month and area, so its toast comes next.
        waitForToast("请选择性别");

        pickGender(login);
        pickBirthMonth(login);
        pickArea(login);
        Screen.click(shown(login, R.id.info_perfection));
        // With everything else set, the missing avatar is the last check; nothing starts and no
        // user is created.
        waitForToast("请选择头像");
        assertNull(shadowOf(login).getNextStartedActivity());
        State state = AppServer.start().state();
        synchronized (state) {
            assertNull(state.userByPhone(phone));
        }
    }

    @Test
    public void theProtocolLinkOpensTheRegisterProtocolPage() throws Exception {
        Activity login = toPhoneScreen();
        // The protocol link starts PublicWebview; that activity is built here by hand to check the
        // URL it loads.
        Screen.click(shown(login, R.id.register_view));
        Intent web = started(login);
        assertEquals(PublicWebview.class.getName(), web.getComponent().getClassName());
        Activity page = Screen.started(Robolectric.buildActivity(PublicWebview.class, web).setup()).get();
        android.webkit.WebView view = (android.webkit.WebView) page.findViewById(com.uf.publiclibrary.R.id.webview);
        // The WebView must load UrlConfig's register protocol URL.
        assertEquals(UrlConfig.getInstance().getRegisterProtocolUrl(), shadowOf(view).getLastLoadedUrl());
    }

    // ---- the steps

    private static Activity toPhoneScreen() throws Exception {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://login");
        Activity login = Screen.started(Robolectric.buildActivity(LoginActivity.class, intent).setup()).get();
        // Waits for the register link rather than the login button, since that link is what is
        // tapped next.
        waitFor("the login form", login, R.id.login_register);
        Screen.click(shown(login, R.id.login_register));
        waitFor("the phone screen", login, R.id.phone_number_ed);
        // The title confirms the register flow, since the same phone field also appears under
        // other titles.
        assertEquals("注册", ((TextView) shown(login, R.id.title_tv)).getText().toString());
        return login;
    }

    private static Activity toPasswordScreen(final String phone) throws Exception {
        Activity login = toPhoneScreen();
        type(login, R.id.phone_number_ed, phone);
        Screen.click(shown(login, R.id.next_btn));
        waitFor("the code screen", login, R.id.phone_codes_ed);
        Screen.click(shown(login, R.id.get_code));
        waitForToast("发送验证码成功");
        // The code is the last one the server sent to this phone.
        type(login, R.id.phone_codes_ed, AppServer.start().lastVerifyCode(phone));
        Screen.click(shown(login, R.id.next_btn));
        waitFor("the password screen", login, R.id.pwd_ed);
        return login;
    }

    private static Activity toProfile(String phone, String pwd) throws Exception {
        Activity login = toPasswordScreen(phone);
        type(login, R.id.pwd_ed, pwd);
        Screen.click(shown(login, R.id.determine_btn));
        waitFor("the profile form", login, R.id.info_name);
        return login;
    }

    private static void pickGender(Activity login) throws Exception {
        Screen.click(shown(login, R.id.info_sex));
        // Picks the male item in the gender popup; the field then shows the male label.
        Screen.click(dialog(login, "UFGenderSelectedView").findViewById(com.uf.basiclibrary.R.id.item_male));
        assertEquals("男", ((TextView) shown(login, R.id.info_sex)).getText().toString());
    }

    private static void pickBirthMonth(Activity login) throws Exception {
        Screen.click(shown(login, R.id.info_birth));
        View popup = dialog(login, "UFBirthdaySelectedView");
        ((WheelView) popup.findViewById(com.uf.basiclibrary.R.id.item_year)).setSeletion(10);
        Screen.click(popup.findViewById(com.uf.basiclibrary.R.id.item_submit));
        assertEquals("1959-01", ((TextView) shown(login, R.id.info_birth)).getText().toString());
    }

    /** The area list is read from the assets off the main thread; the picker exists after that. */
    private static void pickArea(Activity login) throws Exception {
        final Fragment form = fragment(login, ImprovingInformationFragment.class);
        Screen.waitFor("the area list", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // selectedView is private, so it is read by reflection; a non-null value means the
                // area data has finished loading.
                Field picker = ImprovingInformationFragment.class.getDeclaredField("selectedView");
                picker.setAccessible(true);
                return picker.get(form) != null;
            }
        });
        Screen.click(shown(login, R.id.region_view));
        // Submits the area popup without changing its selection, accepting its preset province and
        // city.
        Screen.click(dialog(login, "UFAreaSelectedView").findViewById(com.uf.basiclibrary.R.id.item_submit));
        assertEquals("广东省 广州市", ((TextView) shown(login, R.id.info_region)).getText().toString());
    }

    private static void pickRecommendedAvatar(Activity login) throws Exception {
        Screen.click(shown(login, R.id.info_head));
        Screen.click(dialog(login, "UFPictureSelectedView").findViewById(com.uf.basiclibrary.R.id.item_recommend));
        // The recommended option starts RecommendPhotoActivity, which is built by hand from that
        // intent.
        Intent intent = started(login);
        assertEquals(RecommendPhotoActivity.class.getName(), intent.getComponent().getClassName());
        Activity photos = Screen.started(Robolectric.buildActivity(RecommendPhotoActivity.class, intent).setup()).get();
        assertEquals("选择头像", ((TextView) photos.findViewById(com.uf.publiclibrary.R.id.title_tv)).getText().toString());
        // Clicking the first avatar in the grid finishes the photo screen with that choice.
        Screen.click(rowAt((EasyRecyclerView) photos.findViewById(com.uf.publiclibrary.R.id.recommend_grid), 0));
        assertTrue(photos.isFinishing());
    }

    // ---- helpers

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first fragment of the type, or fails the test with an AssertionError naming
        // it.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The content of the shown popup (a dialog fragment) of this class. */
    private static View dialog(final Activity activity, final String simpleName) throws Exception {
        // A one-element array so the Callable can hand back the view it found.
        final View[] found = new View[1];
        Screen.waitFor("popup " + simpleName, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    // Matching on the simple name finds popup classes this test does not import;
                    // only added fragments with a view count.
                    if (f.getClass().getSimpleName().equals(simpleName) && f.getView() != null && f.isAdded()) {
                        found[0] = f.getView();
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

}
