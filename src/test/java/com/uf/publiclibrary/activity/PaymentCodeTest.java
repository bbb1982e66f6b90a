/*
 * Covers setting and changing the pay code. Each test registers its own phone, so a code set in
 * one test never changes another's starting point. Setting goes from the SMS screen to the update
 * screen, which the test builds itself from the intent the first screen started; changing opens
 * the update screen directly and asks for the current code first. Successful codes are confirmed
 * through the server's match_pay_code call, and refusals by toasts and by the screen staying open.
 */
package com.uf.publiclibrary.activity;

import static com.uf.ufball.Screen.text;
import static com.uf.ufball.Screen.started;
import static com.uf.ufball.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The pay code: set with an SMS code (uf://payVerifyCode/7, GetUserCodeActivity, then
 * uf://updatePayCode/7/code, UpdatePaymentCodeActivity) and changed with the current one
 * (uf://updatePayCode/9/0); a wrong SMS code, codes that differ, a wrong current code.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentCodeTest extends AppTest {
    private static final String PWD = "abc123";

    @Test
    public void thePayCodeIsSetWithTheSmsCode() throws Exception {
        String phone = "13750070001";
        AppServer.register(phone, PWD, "设密码");
        String token = AppServer.signIn(phone, PWD);
        Activity sms = open("uf://payVerifyCode/7", GetUserCodeActivity.class);
        assertEquals("设置支付密码", text(sms, R.id.title_tv));
        // requestSms returns the code the server actually sent, so the test types the real one.
        String code = requestSms(sms, phone);
        ((TextView) sms.findViewById(R.id.phone_codes_ed)).setText(code);
        Screen.click(sms.findViewById(R.id.next_btn));

        Intent next = started(sms);
        // The forwarded route carries the accepted SMS code as its last path segment, which the
        // update screen uses to set the pay code.
        assertEquals("uf://updatePayCode/7/" + code, String.valueOf(next.getData()));
        assertTrue(sms.isFinishing());
        // Robolectric does not launch the started activity, so the update screen is built from the
        // captured intent.
        Activity update = Screen.started(Robolectric.buildActivity(UpdatePaymentCodeActivity.class, next).setup()).get();
        assertEquals("请设置6位数字支付密码", text(update, R.id.pay_code_tip));
        enter(update, "246810", "246810");
        waitForToast("支付密码设置成功");
        assertTrue(update.isFinishing());
        // match_pay_code answers 1 for the code now stored.
        assertEquals(1, AppServer.call("user/match_pay_code.json", "token", token, "payCode", "246810").get("data").getAsInt());
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        String phone = "13750070002";
        AppServer.register(phone, PWD, "错验证码");
        AppServer.signIn(phone, PWD);
        Activity sms = open("uf://payVerifyCode/7", GetUserCodeActivity.class);
        // An empty field is refused on the screen before any code has been requested.
        Screen.click(sms.findViewById(R.id.next_btn));
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        String code = requestSms(sms, phone);
        ((TextView) sms.findViewById(R.id.phone_codes_ed)).setText(code.equals("000000") ? "111111" : "000000");
        Screen.click(sms.findViewById(R.id.next_btn));
        waitForToast("请输入正确验证码");
        // No next screen was started, and the SMS screen stays open for another try.
        assertNull(shadowOf(sms).getNextStartedActivity());
        assertFalse(sms.isFinishing());
    }

    @Test
    public void theNewCodeMustBeSixDigitsTypedTwiceAlike() throws Exception {
        String phone = "13750070003";
        AppServer.register(phone, PWD, "不一致");
        String token = AppServer.signIn(phone, PWD);
        // Requesting the code over the API and reading it back reaches the update screen without
        // the SMS screen.
        AppServer.call("user/send_code.json", "token", token);
        String code = AppServer.start().lastVerifyCode(phone);
        Activity update = open("uf://updatePayCode/7/" + code, UpdatePaymentCodeActivity.class);
        // Five digits fail the length check before the two entries are compared.
        enter(update, "12345", "12345");
        assertEquals("请输入6位数字密码", ShadowToast.getTextOfLatestToast());
        // Six digits each, but the last two are swapped, so only the match check fails.
        enter(update, "123456", "123465");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
        // check_pay_code answering 0 shows neither refused attempt stored a code.
        assertEquals("no pay code yet", 0, AppServer.call("user/check_pay_code.json", "token", token).get("data").getAsInt());
    }

    @Test
    public void theCurrentCodeIsCheckedBeforeItIsChanged() throws Exception {
        String phone = "13750070004";
        AppServer.register(phone, PWD, "改密码");
        String token = AppServer.signIn(phone, PWD);
        AppServer.call("user/send_code.json", "token", token);
        // A pay code of 111222 is set over the API, so the change flow has a current code to
        // check.
        AppServer.call("user/set_pay_code.json", "token", token, "verifyCode", AppServer.start().lastVerifyCode(phone), "payCode", "111222");
        final Activity update = open("uf://updatePayCode/9/0", UpdatePaymentCodeActivity.class);
        assertEquals("修改支付密码", text(update, R.id.title_tv));
        // In the change flow the confirm field starts hidden, since only the current code is asked
        // for.
        assertEquals(View.GONE, update.findViewById(R.id.pay_code_confirm_ed).getVisibility());

        // confirm is null because its field is hidden at this step.
        enter(update, "999999", null);
        waitForToast("密码不正确");
        assertEquals("the wrong code is cleared", "", text(update, R.id.pay_code_ed));
        enter(update, "111222", null);
        // The confirm field appears only after the server accepts the current code, so the test
        // waits for it.
        Screen.waitFor("the new code's fields", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return update.findViewById(R.id.pay_code_confirm_ed).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("请设置新的6位数字支付密码", text(update, R.id.pay_code_tip));
        enter(update, "333444", "333444");
        waitForToast("支付密码修改成功");
        assertTrue(update.isFinishing());
        assertEquals(1, AppServer.call("user/match_pay_code.json", "token", token, "payCode", "333444").get("data").getAsInt());
    }

    // ---- steps

    private static <T extends Activity> T open(String route, Class<T> type) {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), route);
        // Checking the routed class first makes a wrong route fail here rather than as an odd
        // failure inside the screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Screen.started(Robolectric.buildActivity(type, intent).setup()).get();
    }

    /** Taps "get code" and waits for the countdown; returns the code the server sent. */
    private static String requestSms(Activity sms, String phone) throws Exception {
        final TextView getCode = (TextView) sms.findViewById(R.id.get_code);
        Screen.click(getCode);
        Screen.waitFor("the countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A text ending in s on a disabled button is the running countdown, which the
                // screen starts after asking for the code; only then is the server's last code for
                // the phone read.
                return getCode.getText().toString().endsWith("s") && !getCode.isEnabled();
            }
        });
        return AppServer.start().lastVerifyCode(phone);
    }

    /**
     * A null confirm leaves the confirm field untouched, for the step where it is hidden.
     */
    private static void enter(Activity update, String code, String confirm) {
        ((TextView) update.findViewById(R.id.pay_code_ed)).setText(code);
        if (confirm != null) {
            ((TextView) update.findViewById(R.id.pay_code_confirm_ed)).setText(confirm);
        }
        Screen.click(update.findViewById(R.id.pay_code_submit));
    }

    // ---- helpers

}
