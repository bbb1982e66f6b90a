/*
 * Fills the host-a-match form field by field and submits it. Then it checks either the
 * confirmation dialog and the application the server stored, or the order of validation toasts.
 * Both tests sign in to one account registered once for the class. Stored applications are fetched
 * from the server's PublicApi$PublicState area by class and field name, under the state's lock.
 * Each test finds its own application by a match name no other test uses.
 */
package com.uf.publiclibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.State;

/**
 * Applying to host a match (uf://applymatch): the form, its checks (the contact phone must be a
 * mobile number) and the confirmation once the server has the application.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyMatchActivityTest extends AppTest {
    private static final String PHONE = "13750050001";

    @BeforeClass
    public static void users() throws Exception {
        // Runs once for the class; each test signs in again itself.
        AppServer.register(PHONE, "abc123", "申办人");
    }

    @Test
    public void aCompleteApplicationIsSentAndConfirmed() throws Exception {
        AppServer.signIn(PHONE, "abc123");
        ApplyMatchActivity form = open();
        type(form, R.id.match_name, "南山杯");
        type(form, R.id.apply_contract, "南山体育局");
        pickCity(form);
        type(form, R.id.match_contract, "王先生");
        type(form, R.id.contract_phone, "13912345678");
        type(form, R.id.match_des, "业余十一人制");
        // Worked: the six-character description 业余十一人制 leaves 194 of 200 characters.
        assertEquals("characters left", "194字", ((TextView) form.findViewById(R.id.match_des_num)).getText().toString());
        Screen.click(form.findViewById(R.id.submit));

        // The submission goes to the server first, so the test waits for a showing dialog that has
        // the OK button, not just any dialog.
        Screen.waitFor("the confirmation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(com.uf.basiclibrary.R.id.ok) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("赛事申请已经成功提交，工作人员会在3个工作日内与您电话联系"));
        // The dialog alone does not close the form; only its OK button does, as the next two lines
        // check.
        assertFalse("only OK leaves", form.isFinishing());
        Screen.click(dialog.findViewById(com.uf.basiclibrary.R.id.ok));
        assertTrue(form.isFinishing());
        Object sent = null;
        // If several applications carry this name, the last one in the list is kept.
        for (Object application : applications()) {
            if ("南山杯".equals(AppServer.field(application, "matchName"))) {
                sent = application;
            }
        }
        assertEquals("南山体育局", AppServer.field(sent, "sponsor"));
        assertEquals("王先生", AppServer.field(sent, "contactPerson"));
        // 440100 is the city id that the picker's default choice, 广东省 广州市, is sent as.
        assertEquals("440100", AppServer.field(sent, "cid"));
        assertEquals("13912345678", AppServer.field(sent, "contactTel"));
        assertEquals("业余十一人制", AppServer.field(sent, "matchInfo"));
    }

    @Test
    public void theFormIsCheckedInOrderAndThePhoneMustBeAMobileNumber() throws Exception {
        AppServer.signIn(PHONE, "abc123");
        ApplyMatchActivity form = open();
        // Each empty required field is reported in form order, one per submit, so every field is
        // filled only after its own message has been seen.
        submitExpecting(form, "请输入赛事名称");
        type(form, R.id.match_name, "北山杯");
        submitExpecting(form, "请输入赛事申办方");
        type(form, R.id.apply_contract, "北山体育局");
        submitExpecting(form, "请选择申办城市");
        pickCity(form);
        submitExpecting(form, "请输入联系人");
        type(form, R.id.match_contract, "李先生");
        submitExpecting(form, "请输入联系电话");
        // A number starting 020 is refused by format even though it has eleven digits.
        type(form, R.id.contract_phone, "02012345678");
        submitExpecting(form, "联系电话格式不正确");
        // Ten digits starting 13 are refused too. Only the eleven-digit mobile number below passes
        // on to the description check.
        type(form, R.id.contract_phone, "1391234567");
        submitExpecting(form, "联系电话格式不正确");
        type(form, R.id.contract_phone, "13912345678");
        submitExpecting(form, "请输入赛事简介");
        assertFalse(form.isFinishing());
        // No application with this test's name reached the server, because every submit stopped at
        // a check.
        for (Object application : applications()) {
            assertFalse("nothing sent", "北山杯".equals(AppServer.field(application, "matchName")));
        }
    }

    private static ApplyMatchActivity open() throws Exception {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://applymatch");
        final ApplyMatchActivity form = Screen.started(Robolectric.buildActivity(ApplyMatchActivity.class, intent).setup()).get();
        // The city picker is built once the area list is read from the assets.
        Screen.waitFor("the city picker", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppServer.field(form, "areaPicker") != null;
            }
        });
        return form;
    }

    private static void type(ApplyMatchActivity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static void pickCity(ApplyMatchActivity form) throws Exception {
        Screen.click(form.findViewById(R.id.apply_city_view));
        View picker = null;
        // Finds the popup fragment by simple class name. If there are several, the last one with a
        // view wins.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("AreaPopup") && f.getView() != null) {
                picker = f.getView();
            }
        }
        // Confirming without scrolling keeps the picker's initial selection, which the assertion
        // pins as 广东省 广州市.
        Screen.click(picker.findViewById(com.uf.basiclibrary.R.id.item_submit));
        assertEquals("广东省 广州市", ((TextView) form.findViewById(R.id.apply_city)).getText().toString());
    }

    private static void submitExpecting(ApplyMatchActivity form, String message) {
        // Resetting first means a missing toast reads as null instead of the message from the
        // previous submit.
        ShadowToast.reset();
        Screen.click(form.findViewById(R.id.submit));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** The applications the server has received (its public area's state). */
    @SuppressWarnings("unchecked")
    private static List<Object> applications() throws Exception {
        State state = AppServer.start().state();
        synchronized (state) {
            Object area = state.area(Class.forName("server.PublicApi$PublicState"));
            // The list is copied inside the lock, so callers iterate a snapshot rather than the
            // server's live list.
            return new ArrayList<>((List<Object>) AppServer.field(area, "applications"));
        }
    }
}
