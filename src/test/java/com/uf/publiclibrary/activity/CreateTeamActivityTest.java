/*
 * Drives the create-team screen through Robolectric against the in-process AppServer, always
 * signed in as the one account registered for the class. Each test opens the routed screen with
 * open(), which waits until the three picker popups exist, then fills the form through the same
 * popups a user taps: pickBadge walks the recommended-photo screen, and pickCode sets the four
 * code wheels. Outcomes are read from toasts, from whether the form is finishing, and from the
 * server's shared State, always read under its monitor. The validation test submits after each fix
 * to prove the order of checks, and the duplicate-name test seeds the taken name over the API
 * first.
 */
package com.uf.publiclibrary.activity;

import static com.uf.ufball.Screen.popup;
import static com.uf.ufball.Screen.text;
import static com.uf.ufball.Screen.rowAt;
import static com.uf.ufball.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.popups.customview.WheelAreaView;
import com.uf.basiclibrary.popups.customview.WheelKeyValueView;
import com.uf.basiclibrary.popups.customview.WheelView;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.State;

/**
 * Creating a team (uf://createteam): the badge from the recommended pictures, the pickers, the
 * checks of the form and the server's refusal of a name already taken.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTeamActivityTest extends AppTest {
    /**
     * Each test uses its own team name, so the teamByName lookups below cannot match a team made
     * by another test.
     */
    private static final String PHONE = "13750030001";
    private static final String PWD = "abc123";

    /**
     * Runs once before any test, so the account exists before every signIn.
     */
    @BeforeClass
    public static void users() throws Exception {
        AppServer.register(PHONE, PWD, "建队人");
    }

    @Test
    public void theFilledFormCreatesTheTeamWithTheUserAsLeader() throws Exception {
        AppServer.signIn(PHONE, PWD);
        // open() returns only once the pickers exist; clicking area_view earlier would find no
        // AreaPopup to drive.
        CreateTeamActivity form = open();
        pickBadge(form);
        ((TextView) form.findViewById(R.id.user_name_input)).setText("雄鹰队");
        Screen.click(form.findViewById(R.id.area_view));
        View area = popup(form, "AreaPopup");
        ((WheelAreaView) area.findViewById(com.uf.basiclibrary.R.id.city)).setSeletion(1);
        Screen.click(area.findViewById(com.uf.basiclibrary.R.id.item_submit));
        assertEquals("广东省 深圳市", text(form, R.id.area_selected));
        // The radio ids are one below the stored values: type1 is saved as type 2 and style2 as
        // style 3, as asserted below.
        Screen.click(form.findViewById(R.id.type1));
        Screen.click(form.findViewById(R.id.style2));
        Screen.click(form.findViewById(R.id.team_color));
        // The colour row index is zero-based while the stored colorId is not: row 2 shows 蓝色 and
        // is saved as colorId "3".
        Screen.click(rowAt((EasyRecyclerView) popup(form, "ColorPopup").findViewById(com.uf.basiclibrary.R.id.color_rv), 2));
        assertEquals("蓝色", text(form, R.id.team_color_tv));
        pickCode(form, 1, 2, 3, 4);
        assertEquals("1234", text(form, R.id.team_code));
        Screen.click(form.findViewById(R.id.play_locaiton_view));
        View position = popup(form, "KeyValuePopup");
        ((WheelKeyValueView) position.findViewById(com.uf.basiclibrary.R.id.select_view)).setSeletion(1);
        Screen.click(position.findViewById(com.uf.basiclibrary.R.id.item_submit));
        assertEquals("中场", text(form, R.id.play_locaiton));

        Screen.click(form.findViewById(R.id.createteam));
        // The create call answers asynchronously, so the test waits for the success toast rather
        // than reading it at once.
        waitForToast("创建成功");
        assertTrue(form.isFinishing());
        State state = AppServer.start().state();
        // The server's handlers hold the same monitor while they change State, so every field
        // below is read from one consistent moment.
        synchronized (state) {
            State.Team team = state.teamByName("雄鹰队");
            assertNotNull(team);
            assertEquals("440300", team.cid);
            assertEquals(2, team.type);
            assertEquals(3, team.style);
            assertEquals("3", team.colorId);
            assertEquals("1234", team.code);
            // pickBadge always takes the first recommended badge, which the server stores as its
            // own URL plus pics/badge/t1.png.
            assertEquals(AppServer.start().url() + "pics/badge/t1.png", team.pic);
            // Members are keyed by userId; the creator is made leader and keeps the position
            // picked in the form.
            State.Member leader = team.members.get(state.userByPhone(PHONE).userId);
            assertEquals(State.LEADER, leader.playerType);
            assertEquals("2", leader.positionId);
        }
    }

    @Test
    public void theFormIsCheckedInOrderBeforeAnyCall() throws Exception {
        AppServer.signIn(PHONE, PWD);
        CreateTeamActivity form = open();
        Screen.click(form.findViewById(R.id.createteam));
        assertEquals("请选择队徽", ShadowToast.getTextOfLatestToast());
        pickBadge(form);
        Screen.click(form.findViewById(R.id.createteam));
        assertEquals("请输入球队名称", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.user_name_input)).setText("   ");
        // The previous toast already says 请输入球队名称; clearing it makes the next assertion fail
        // unless the blank name raises the toast again.
        ShadowToast.reset();
        Screen.click(form.findViewById(R.id.createteam));
        assertEquals("a blank name is no name", "请输入球队名称", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.user_name_input)).setText("猎豹队");
        Screen.click(form.findViewById(R.id.createteam));
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        // Every refusal happens on the screen, so the form stays open and no team of that name
        // reaches the server.
        assertFalse(form.isFinishing());
        State state = AppServer.start().state();
        synchronized (state) {
            assertNull(state.teamByName("猎豹队"));
        }
    }

    @Test
    public void aTakenTeamNameIsRefusedAndTheFormStays() throws Exception {
        // Seeding the name over the API with only name and cid makes the form's own submit collide
        // with an existing team.
        String token = AppServer.signIn(PHONE, PWD);
        AppServer.call("team/create.json", "token", token, "name", "重名队", "cid", "440100");
        CreateTeamActivity form = open();
        pickBadge(form);
        ((TextView) form.findViewById(R.id.user_name_input)).setText("重名队");
        Screen.click(form.findViewById(R.id.area_view));
        // Submitting the area popup without moving the wheel accepts its default area, which is
        // enough to pass the form checks.
        Screen.click(popup(form, "AreaPopup").findViewById(com.uf.basiclibrary.R.id.item_submit));
        Screen.click(form.findViewById(R.id.type3));
        Screen.click(form.findViewById(R.id.style3));
        Screen.click(form.findViewById(R.id.team_color));
        Screen.click(rowAt((EasyRecyclerView) popup(form, "ColorPopup").findViewById(com.uf.basiclibrary.R.id.color_rv), 0));
        pickCode(form, 0, 0, 0, 0);
        Screen.click(form.findViewById(R.id.play_locaiton_view));
        // The position popup is likewise submitted with its default entry.
        Screen.click(popup(form, "KeyValuePopup").findViewById(com.uf.basiclibrary.R.id.item_submit));

        Screen.click(form.findViewById(R.id.createteam));
        // The refusal comes from the server, so it arrives as an asynchronous toast and the form
        // stays open for another name.
        waitForToast("球队名称已存在");
        assertFalse(form.isFinishing());
    }

    // ---- steps

    private static CreateTeamActivity open() throws Exception {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://createteam");
        final CreateTeamActivity form = Screen.started(Robolectric.buildActivity(CreateTeamActivity.class, intent).setup()).get();
        // The pickers are built once the asset lists (areas, positions, colours) are read.
        Screen.waitFor("the pickers", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The popups are private fields read by name through reflection; renaming any of
                // them in the activity makes field() throw NoSuchFieldException.
                return field(form, "areaPopup") != null && field(form, "colorPopup") != null
                        && field(form, "playLocationPopup") != null;
            }
        });
        return form;
    }

    /** The badge chooser's "recommended" entry opens the recommended badges; the first is taken. */
    private static void pickBadge(CreateTeamActivity form) throws Exception {
        Screen.click(form.findViewById(R.id.team_icon));
        Screen.click(popup(form, "PicturesPopup").findViewById(com.uf.basiclibrary.R.id.item_recommend));
        // Robolectric only records a started activity, so the test takes the intent and builds
        // RecommendPhotoActivity itself.
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(RecommendPhotoActivity.class.getName(), intent.getComponent().getClassName());
        Activity photos = Screen.started(Robolectric.buildActivity(RecommendPhotoActivity.class, intent).setup()).get();
        assertEquals("选择队徽", text(photos, R.id.title_tv));
        // Tapping the first grid row picks that badge, and the photo screen must finish with it.
        Screen.click(rowAt((EasyRecyclerView) photos.findViewById(R.id.recommend_grid), 0));
        assertTrue(photos.isFinishing());
    }

    /**
     * digits must hold at least four values, one per wheel in order; fewer throws
     * ArrayIndexOutOfBoundsException and extra values are ignored.
     */
    private static void pickCode(CreateTeamActivity form, int... digits) throws Exception {
        Screen.click(form.findViewById(R.id.team_code_view));
        View code = popup(form, "CountersignPopup");
        int[] wheels = {com.uf.basiclibrary.R.id.first_code, com.uf.basiclibrary.R.id.second_code,
                com.uf.basiclibrary.R.id.third_code, com.uf.basiclibrary.R.id.fourth_code};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) code.findViewById(wheels[i])).setSeletion(digits[i]);
        }
        Screen.click(code.findViewById(com.uf.basiclibrary.R.id.item_submit));
    }

    // ---- helpers

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the exact runtime class, so a field declared in a
        // superclass would not be found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

}
