/*
 * Exercises the account and security screen reached from the my tab, against the test server. Each
 * test registers a fresh user, signs in, opens the screen through MyTab helpers and then drives
 * one sub-screen: changing the bound phone, changing the password, unbinding WeChat, or logging
 * out. The phone and password screens are step forms with a single input and a single button, so
 * steps are told apart by the input's hint. Every wrong entry is checked through its toast before
 * the right one is typed. Results are confirmed both on screen and with direct server calls.
 */
package com.uf.mylibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.uf.basiclibrary.http.token.UFToken;
import com.uf.mylibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Account and security from the my tab: the bound phone, the password, the WeChat binding, logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityFragmentTest extends AppTest {
    private static final String PWD = "my12345";

    /** Opens the my tab (user signed in) and its account screen. */
    private static Activity openAccount() throws Exception {
        // The my tab's own fragment must be visible before its 账号与安全 entry is clicked; await
        // blocks until the account fragment shows.
        Activity activity = MyTab.open();
        MyTab.click(MyTab.shown(activity, MyLazyFragment.class).getView(), "账号与安全");
        MyTab.await(activity, AccountSecurityFragment.class);
        return activity;
    }

    /**
     * One input and one btn serve every step of a form, so typing and confirming is the same call
     * for each step.
     */
    private static void enter(View screen, String text) {
        ((EditText) screen.findViewById(R.id.input)).setText(text);
        Screen.click(screen.findViewById(R.id.btn));
    }

    private static void awaitHint(final View screen, final String hint) throws Exception {
        Screen.waitFor("the step \"" + hint + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf turns a missing hint into the text "null", so a step without a
                // hint never matches.
                return hint.equals(String.valueOf(((EditText) screen.findViewById(R.id.input)).getHint()));
            }
        });
    }

    @Test
    public void theBoundPhoneIsChangedInThreeSteps() throws Exception {
        AppServer.register("13740004000", PWD, "换手机");
        // A second user holds a phone number, so the new-number step can be refused as already
        // registered.
        AppServer.register("13740004009", PWD, "占用者");
        AppServer.signIn("13740004000", PWD);
        Activity activity = openAccount();
        View account = MyTab.shown(activity, AccountSecurityFragment.class).getView();
        // This value is masked with spaces, while after the change the same field is awaited
        // without spaces, so the two checks use different formats.
        assertEquals("137 **** 4000", Screen.text(account, R.id.bind_phone));
        MyTab.click(account, "绑定手机");
        View screen = MyTab.await(activity, ModifyBindPhoneFragment.class).getView();

        // The first step accepts only the currently bound phone; any other number is refused with
        // a toast.
        enter(screen, "13740004001");
        Screen.waitForToast("输入手机号码不正确");
        enter(screen, "13740004000");
        awaitHint(screen, "请输入新手机号");
        enter(screen, "13740004009");
        Screen.waitForToast("输入手机号已注册,请更换手机号");
        enter(screen, "13740004001");
        awaitHint(screen, "请输入验证码");
        Screen.click(screen.findViewById(R.id.get_code));
        Screen.waitFor("the code sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppServer.start().lastVerifyCode("13740004001") != null;
            }
        });
        // The code is read back from the test server's record of what it sent.
        String code = AppServer.start().lastVerifyCode("13740004001");
        // Picks a code that differs from the real one whatever the real one is, so the wrong-code
        // toast is certain.
        enter(screen, code.equals("000000") ? "111111" : "000000");
        Screen.waitForToast("验证码错误");
        enter(screen, code);

        MyTab.gone(activity, ModifyBindPhoneFragment.class);
        MyTab.awaitText(account, R.id.bind_phone, "137****4001");
        // Logging in with the new phone and the old password must succeed. An error reply makes
        // AppServer.call throw, as the logout test shows by catching it.
        AppServer.call("auth/login.json", "phone", "13740004001", "pwd", PWD, "type", "1");
    }

    @Test
    public void thePasswordIsChangedForTheUsersOwnPhone() throws Exception {
        AppServer.register("13740004100", PWD, "改密码");
        AppServer.signIn("13740004100", PWD);
        Activity activity = openAccount();
        MyTab.click(MyTab.shown(activity, AccountSecurityFragment.class).getView(), "修改密码");
        View screen = MyTab.await(activity, ModifyPassWordFragment.class).getView();

        // The first step accepts only the user's own phone.
        enter(screen, "13740004101");
        Screen.waitForToast("输入手机号码有误");
        enter(screen, "13740004100");
        awaitHint(screen, "请输入新密码（6-12位）");
        // Three characters fall short of the 6-12 range named in the hint.
        enter(screen, "123");
        Screen.waitForToast("密码格式不正确");
        enter(screen, "newpwd9");

        MyTab.gone(activity, ModifyPassWordFragment.class);
        AppServer.call("auth/login.json", "phone", "13740004100", "pwd", "newpwd9", "type", "1");
    }

    @Test
    public void weChatIsUnboundAndTheTabKnowsIt() throws Exception {
        AppServer.register("13740004200", PWD, "解绑");
        String token = AppServer.signIn("13740004200", PWD);
        // bound earlier (WeChat's own sign-in is outside the app)
        AppServer.call("auth/bind_wechat.json", "token", token, "unionId", "wx-13740004200", "unionNickname", "微信解绑",
                "unionPic", "");
        Activity activity = openAccount();
        View account = MyTab.shown(activity, AccountSecurityFragment.class).getView();
        assertEquals("已绑定", Screen.text(account, R.id.bind_wechat_status));
        MyTab.click(account, "绑定微信");
        View screen = MyTab.await(activity, UnBindWeChatFragment.class).getView();
        assertEquals("微信解绑", Screen.text(screen, R.id.wechat_name));
        MyTab.click(screen, "解除绑定");
        MyTab.click(MyTab.dialogWith("确定解除微信绑定吗？"), "确定");

        MyTab.gone(activity, UnBindWeChatFragment.class);
        MyTab.awaitText(account, R.id.bind_wechat_status, "未绑定");
        // Once unbinding has gone through, the server's profile reports 2 for isBindWechat.
        assertEquals(2, AppServer.call("user/profile.json", "token", token).get("isBindWechat").getAsInt());
        // the tab's profile follows: the account screen opened again still says unbound
        activity.onBackPressed();
        MyTab.gone(activity, AccountSecurityFragment.class);
        View again = openAgain(activity);
        assertEquals("未绑定", Screen.text(again, R.id.bind_wechat_status));
    }

    /**
     * Follows the same path as openAccount without MyTab.open, since the tab is already showing.
     */
    private static View openAgain(Activity activity) throws Exception {
        MyTab.click(MyTab.shown(activity, MyLazyFragment.class).getView(), "账号与安全");
        return MyTab.await(activity, AccountSecurityFragment.class).getView();
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensTheLogin() throws Exception {
        AppServer.register("13740004300", PWD, "退出");
        String token = AppServer.signIn("13740004300", PWD);
        Activity activity = openAccount();
        MyTab.click(MyTab.shown(activity, AccountSecurityFragment.class).getView(), "退出登录");
        MyTab.click(MyTab.dialogWith("确定退出当前账号吗？"), "确定");

        assertEquals("uf://login", Screen.started(activity).getDataString());
        assertTrue(activity.isFinishing());
        // The stored token is cleared to an empty string, not to null.
        assertEquals("", UFToken.getToken());
        // The old token must now be rejected. The server's error arrives as an
        // IllegalStateException whose message carries 402, and a successful call falls through to
        // the AssertionError.
        try {
            AppServer.call("user/profile.json", "token", token);
            throw new AssertionError("the token still works");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("402"));
        }
    }
}
