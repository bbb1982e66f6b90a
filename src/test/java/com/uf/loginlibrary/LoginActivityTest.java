package com.uf.loginlibrary;

import static com.uf.ufball.Screen.type;
import static com.uf.ufball.Screen.waitFor;
import static com.uf.ufball.Screen.shown;
import static com.uf.ufball.Screen.started;
import static com.uf.ufball.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.SPUtil;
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

import java.util.concurrent.Callable;

import server.State;

/**
 * The login screen (uf://login): phone + password, quick login by SMS code, forgot password and
 * WeChat; the checks made before the login call and the server's refusals shown to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {
    /**
     * Shared by most tests; tests that change an account register their own phone instead.
     */
    private static final String PHONE = "13750000001";
    private static final String PWD = "abc123";

    /**
     * Runs once before the tests in this class.
     */
    @BeforeClass
    public static void users() throws Exception {
        AppServer.register(PHONE, PWD, "登录老王");
    }

    @Test
    public void passwordLoginKeepsTheTokenAndOpensTheCityPicker() throws Exception {
        Activity login = open();
        // The login button starts disabled while both fields are empty.
        assertFalse("nothing typed yet", shown(login, R.id.login_btn).isEnabled());
        type(login, R.id.login_mobile_input, PHONE);
        type(login, R.id.login_pass_input, PWD);
        Screen.click(shown(login, R.id.login_btn));

        // started(login) gives the intent the login activity launched next.
        Intent next = started(login);
        assertEquals("com.uf.publiclibrary.activity.CitySelectedActivity", next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("isback"));
        // Login finishes itself after starting the next screen.
        assertTrue(login.isFinishing());
        // The userId saved in prefs must equal the server's id for this phone.
        assertEquals(AppServer.start().state().userByPhone(PHONE).userId, prefs().getString("userId", ""));
        assertFalse(UFToken.getToken().isEmpty());
    }

    @Test
    public void aUserWithACityGoesStraightToTheMainScreen() throws Exception {
        // With a city already in the prefs, login skips the city picker.
        prefs().putString("city", "广州市");
        Activity login = open();
        type(login, R.id.login_mobile_input, PHONE);
        type(login, R.id.login_pass_input, PWD);
        Screen.click(shown(login, R.id.login_btn));

        Intent next = started(login);
        assertEquals("uf://main", String.valueOf(next.getData()));
        assertEquals("com.uf.ufball.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = open();
        type(login, R.id.login_mobile_input, PHONE);
        type(login, R.id.login_pass_input, "wrong123");
        Screen.click(shown(login, R.id.login_btn));

        waitForToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The token may be null or empty when nobody has signed in.
        assertTrue(UFToken.getToken() == null || UFToken.getToken().isEmpty());
    }

    @Test
    public void thePhoneAndPasswordRulesAreCheckedBeforeAnyCall() throws Exception {
        Activity login = open();
        // The password is typed first so that only the phone check can fail.
        type(login, R.id.login_pass_input, PWD);
        // Eleven digits, but the second digit differs from PHONE's; this gets its own toast.
        type(login, R.id.login_mobile_input, "12750000001");
        Screen.click(shown(login, R.id.login_btn));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // Ten digits, one short, gets a different message from the bad prefix.
        type(login, R.id.login_mobile_input, "1375000000");
        Screen.click(shown(login, R.id.login_btn));
        assertEquals("请输入正确的账号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_mobile_input, PHONE);
        // Five characters, one under the six-character minimum the toast names.
        type(login, R.id.login_pass_input, "abc12");
        Screen.click(shown(login, R.id.login_btn));
        assertEquals("请输入6-12位密码", ShadowToast.getTextOfLatestToast());

        // None of the three attempts started a screen or stored a token.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(UFToken.getToken() == null || UFToken.getToken().isEmpty());
    }

    @Test
    public void quickLoginSignsInWithTheSmsCode() throws Exception {
        Activity login = open();
        Screen.click(shown(login, R.id.login_shortcut));
        waitForText(login, "快捷登录");
        type(login, R.id.phone_number_ed, PHONE);
        Screen.click(shown(login, R.id.next_btn));

        // Next moves on to the code screen, whose text names the target phone.
        waitForText(login, "验证码将发送至 " + PHONE);
        Screen.click(shown(login, R.id.get_code));
        waitForToast("发送验证码成功");
        // The code is read back from the server's record of the last code sent to this phone.
        type(login, R.id.phone_codes_ed, AppServer.start().lastVerifyCode(PHONE));
        Screen.click(shown(login, R.id.next_btn));

        Intent next = started(login);
        assertEquals("com.uf.publiclibrary.activity.CitySelectedActivity", next.getComponent().getClassName());
        assertFalse(UFToken.getToken().isEmpty());
    }

    @Test
    public void quickLoginRefusesAnUnknownPhoneAndAWrongCode() throws Exception {
        Activity login = open();
        Screen.click(shown(login, R.id.login_shortcut));
        waitForText(login, "快捷登录");
        // An unregistered phone is refused at the first step, before any code is sent.
        type(login, R.id.phone_number_ed, "13750000099");
        Screen.click(shown(login, R.id.next_btn));
        waitForToast("手机号码不存在");
        assertTrue("still on the phone screen", Screen.texts(login.getWindow().getDecorView()).contains("快捷登录"));

        type(login, R.id.phone_number_ed, PHONE);
        Screen.click(shown(login, R.id.next_btn));
        waitForText(login, "验证码将发送至 " + PHONE);
        Screen.click(shown(login, R.id.get_code));
        waitForToast("发送验证码成功");
        String code = AppServer.start().lastVerifyCode(PHONE);
        // Picks a six-digit code that must differ from the one sent: if that was 000000, 111111 is
        // typed instead.
        type(login, R.id.phone_codes_ed, code.equals("000000") ? "111111" : "000000");
        Screen.click(shown(login, R.id.next_btn));
        waitForToast("验证码不正确");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(UFToken.getToken() == null || UFToken.getToken().isEmpty());
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordAndReturnsToLogin() throws Exception {
        // A separate account, so changing its password leaves PHONE untouched for the other tests.
        String phone = "13750000002";
        AppServer.register(phone, "old123", "忘记密码");
        Activity login = open();
        type(login, R.id.login_mobile_input, phone);
        // The phone is typed before forgot password is tapped; the assertion below checks it
        // carried over.
        Screen.click(shown(login, R.id.forget_pwd));
        waitForText(login, "忘记密码");
        assertEquals("the typed phone is carried over", phone, ((EditText) shown(login, R.id.phone_number_ed)).getText().toString());
        Screen.click(shown(login, R.id.next_btn));

        waitForText(login, "验证码将发送至 " + phone);
        Screen.click(shown(login, R.id.get_code));
        waitForToast("发送验证码成功");
        type(login, R.id.phone_codes_ed, AppServer.start().lastVerifyCode(phone));
        Screen.click(shown(login, R.id.next_btn));

        waitForText(login, "设置密码");
        type(login, R.id.pwd_ed, "new456");
        Screen.click(shown(login, R.id.determine_btn));
        waitForToast("修改密码成功");
        // After the change the flow returns to the form that holds the login button.
        waitFor("back on the login screen", login, R.id.login_btn);
        State state = AppServer.start().state();
        // Reads the stored password under the state lock.
        synchronized (state) {
            assertEquals("new456", state.userByPhone(phone).pwd);
        }
    }

    @Test
    public void weChatLoginWithoutTheAppAsksToInstallIt() throws Exception {
        Activity login = open();
        Screen.click(shown(login, R.id.login_wechat));
        // With no client app installed, the button only shows a toast and starts nothing.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // ---- helpers

    private static Activity open() throws Exception {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://login");
        final Activity login = Screen.started(Robolectric.buildActivity(LoginActivity.class, intent).setup()).get();
        // Waits until the login button shows before handing the activity back.
        waitFor("the login form", login, R.id.login_btn);
        return login;
    }

    private static SPUtil prefs() {
        return new SPUtil(InitContext.context, "spName");
    }

    /**
     * Polls the texts of the whole decor view, so text in any fragment of the activity counts.
     */
    private static void waitForText(final Activity activity, final String text) throws Exception {
        Screen.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screen.texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

}
