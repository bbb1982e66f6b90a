/*
 * Tests the feedback screen opened from the my tab against the test server: sending text closes
 * the screen, whitespace-only text is refused, and tapping the service phone starts a call.
 * openFeedback waits for the service line text, which shows that the screen has loaded its contact
 * details, before any test uses it.
 */
package com.uf.mylibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.uf.mylibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback from the my tab: sending it, the empty-text check, the service line and calling it. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackFragmentTest extends AppTest {
    private static final String PWD = "my12345";

    private static Activity openFeedback(String phone) throws Exception {
        AppServer.register(phone, PWD, "反馈用户");
        AppServer.signIn(phone, PWD);
        Activity activity = MyTab.open();
        MyTab.click(MyTab.shown(activity, MyLazyFragment.class).getView(), "意见反馈");
        View screen = MyTab.await(activity, FeedBackFragment.class).getView();
        // Tests start only after this text appears, so later reads such as service_time do not
        // race the load.
        MyTab.awaitText(screen, R.id.service_phone, "客服电话: 400-000-0000");
        return activity;
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        Activity activity = openFeedback("13740006000");
        View screen = MyTab.shown(activity, FeedBackFragment.class).getView();
        assertEquals("服务时间: 周一至周日 09:00-18:00", Screen.text(screen, R.id.service_time));
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("希望增加夜场比赛");
        // The counter shows the characters left: the typed text has 8 characters, leaving 192, so
        // the limit is 200.
        assertEquals("192字", Screen.text(screen, R.id.feedback_count));
        MyTab.click(screen, "提交");

        Screen.waitForToast("反馈成功");
        MyTab.gone(activity, FeedBackFragment.class);
    }

    @Test
    public void blankFeedbackIsRefused() throws Exception {
        Activity activity = openFeedback("13740006100");
        View screen = MyTab.shown(activity, FeedBackFragment.class).getView();
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("   ");
        MyTab.click(screen, "提交");
        Screen.waitForToast("请输入反馈内容");
        // The screen stays open after the refusal.
        assertTrue(screen.isShown());
    }

    @Test
    public void theServiceLineIsCalled() throws Exception {
        Activity activity = openFeedback("13740006200");
        Screen.click(MyTab.shown(activity, FeedBackFragment.class).getView().findViewById(R.id.service_phone));
        // The call intent is the last activity start recorded for this activity, and its number
        // comes from the service line.
        Intent call = Screen.started(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
