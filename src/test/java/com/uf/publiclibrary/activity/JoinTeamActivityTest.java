/*
 * Covers the join-team screen: search for a team, enter its four-digit secret code, then pick a
 * playing position. users() registers a leader and a player once for the class and, as the leader,
 * creates two teams with known codes through the API. Each test signs in, opens the routed screen,
 * and uses search() to wait for the first list before typing a key. rowShowing() then waits until
 * the list holds only the wanted team and returns its laid-out row, and enterCode() drives the
 * code popup. Membership is checked in the server's State under its monitor.
 */
package com.uf.publiclibrary.activity;

import static com.uf.ufball.Screen.popup;
import static com.uf.ufball.Screen.rowAt;
import static com.uf.ufball.Screen.shown;
import static com.uf.ufball.Screen.started;
import static com.uf.ufball.Screen.waitForShown;
import static com.uf.ufball.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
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

import java.util.concurrent.Callable;

import server.State;

/**
 * Joining a team (uf://jointeam, then fragment/jointeam): search, the team's secret code, the
 * playing position; a wrong code and a team already joined.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinTeamActivityTest extends AppTest {
    private static final String LEADER = "13750040001";
    private static final String PLAYER = "13750040002";
    private static final String PWD = "abc123";

    @BeforeClass
    public static void users() throws Exception {
        AppServer.register(LEADER, PWD, "虎队长");
        AppServer.register(PLAYER, PWD, "小球员");
        // Logging in through the API gives the leader's token for the team/create calls below
        // without driving any screen.
        String token = AppServer.call("auth/login.json", "phone", LEADER, "pwd", PWD, "type", "1").get("token").getAsString();
        // 猛虎队 has code 5678, which the happy path enters; 猛犸队 has 1111, which the wrong-code test
        // avoids.
        AppServer.call("team/create.json", "token", token, "name", "猛虎队", "cid", "440100", "code", "5678", "positionId", "1");
        AppServer.call("team/create.json", "token", token, "name", "猛犸队", "cid", "440100", "code", "1111", "positionId", "1");
    }

    @Test
    public void aFoundTeamIsJoinedWithItsCodeAndThePickedPosition() throws Exception {
        AppServer.signIn(PLAYER, PWD);
        JoinTeamActivity screen = open();
        search(screen, "猛虎");
        // The row's button reads 加入球队 only for a team the signed-in user is not in.
        View row = rowShowing(screen, "猛虎队");
        assertEquals("加入球队", ((TextView) row.findViewById(R.id.item_join)).getText().toString());
        Screen.click(row.findViewById(R.id.item_join));
        enterCode(screen, 5, 6, 7, 8);

        // The position list appears only after the server accepts the code, so the test waits for
        // it to be shown.
        final View positions = waitForShown(screen, R.id.location_recy);
        // Position row 2 is saved as positionId "3", one above the zero-based index.
        Screen.click(rowAt((EasyRecyclerView) positions, 2));
        Screen.click(waitForShown(screen, R.id.toteam));
        Intent next = started(screen);
        State state = AppServer.start().state();
        synchronized (state) {
            State.Team team = state.teamByName("猛虎队");
            // On success the screen routes to the joined team's detail page by its teamId and
            // finishes.
            assertEquals("uf://teamdetail?teamId=" + team.teamId, String.valueOf(next.getData()));
            State.Member me = team.members.get(state.userByPhone(PLAYER).userId);
            assertNotNull(me);
            assertEquals(State.PLAYER, me.playerType);
            assertEquals("3", me.positionId);
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheListStays() throws Exception {
        AppServer.signIn(PLAYER, PWD);
        JoinTeamActivity screen = open();
        search(screen, "猛犸");
        Screen.click(rowShowing(screen, "猛犸队").findViewById(R.id.item_join));
        // 2222 differs from 猛犸队's code 1111, so the server refuses the join.
        enterCode(screen, 2, 2, 2, 2);
        waitForToast("球队暗号错误");
        // shown() returns null for a view that is not on screen, proving the position step never
        // opened.
        assertNull("no position screen", shown(screen.getWindow().getDecorView(), R.id.location_recy));
        assertFalse(screen.isFinishing());
        State state = AppServer.start().state();
        synchronized (state) {
            assertNull(state.teamByName("猛犸队").members.get(state.userByPhone(PLAYER).userId));
        }
    }

    @Test
    public void aTeamTheUserIsInCannotBeJoinedAgain() throws Exception {
        // The leader created both teams and so is already a member, which is why the button is
        // disabled and reads 已加入.
        AppServer.signIn(LEADER, PWD);
        JoinTeamActivity screen = open();
        search(screen, "猛犸");
        TextView join = (TextView) rowShowing(screen, "猛犸队").findViewById(R.id.item_join);
        assertEquals("已加入", join.getText().toString());
        assertFalse(join.isEnabled());
    }

    @Test
    public void aSearchThatFindsNoTeamEmptiesTheList() throws Exception {
        AppServer.signIn(PLAYER, PWD);
        final JoinTeamActivity screen = open();
        search(screen, "无此球队");
        // The adapter count excludes the footer, so zero means the search replaced the first list
        // with no rows.
        Screen.waitFor("the search's empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                EasyRecyclerView teams = (EasyRecyclerView) screen.findViewById(R.id.teams_recy);
                return ((RecyclerArrayAdapter<?>) teams.getAdapter()).getCount() == 0;
            }
        });
    }

    // ---- steps

    private static JoinTeamActivity open() {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://jointeam");
        return Screen.started(Robolectric.buildActivity(JoinTeamActivity.class, intent).setup()).get();
    }

    private static void search(final JoinTeamActivity screen, String key) throws Exception {
        // the list the screen loads first has come back, so it cannot answer after the search
        Screen.waitFor("the first teams", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list can be absent or have no adapter before the fragment is shown, hence
                // the null checks before reading the count.
                View teams = shown(screen.getWindow().getDecorView(), R.id.teams_recy);
                return teams != null && ((EasyRecyclerView) teams).getAdapter() != null
                        && ((RecyclerArrayAdapter<?>) ((EasyRecyclerView) teams).getAdapter()).getCount() > 0;
            }
        });
        ((TextView) waitForShown(screen, R.id.input_key)).setText(key);
        Screen.click(screen.findViewById(R.id.search_text));
    }

    /**
     * Takes a FragmentActivity because the code popup is looked up by name on the screen, exactly
     * as in the create-team test.
     */
    private static void enterCode(FragmentActivity screen, int... digits) throws Exception {
        View code = popup(screen, "CountersignPopup");
        int[] wheels = {com.uf.basiclibrary.R.id.first_code, com.uf.basiclibrary.R.id.second_code,
                com.uf.basiclibrary.R.id.third_code, com.uf.basiclibrary.R.id.fourth_code};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) code.findViewById(wheels[i])).setSeletion(digits[i]);
        }
        Screen.click(code.findViewById(com.uf.basiclibrary.R.id.item_submit));
    }

    // ---- helpers

    /** The team list's only row once it shows this team (the search has come back). */
    private static View rowShowing(final JoinTeamActivity screen, final String team) throws Exception {
        // A one-element array lets the anonymous Callable hand the list back, since it may capture
        // only effectively final locals.
        final RecyclerView[] list = new RecyclerView[1];
        Screen.waitFor("the row " + team, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View teams = shown(screen.getWindow().getDecorView(), R.id.teams_recy);
                if (teams == null) {
                    return false;
                }
                list[0] = ((EasyRecyclerView) teams).getRecyclerView();
                // the search has come back when the list holds this one team (and its footer)
                RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) ((EasyRecyclerView) teams).getAdapter();
                // A count of exactly one with the team's name in the first row tells the search
                // result from the longer first list.
                return adapter != null && adapter.getCount() == 1 && Screen.texts(row(list[0])).contains(team);
            }
        });
        // The row is fetched again after the wait, laid out afresh, so its views are bound.
        return row(list[0]);
    }

    private static View row(RecyclerView list) {
        // A RecyclerView has no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this.
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // If no holder exists the whole list is returned, so text searches and findViewById still
        // look through everything shown.
        return holder == null ? list : holder.itemView;
    }

    private static void layout(RecyclerView list) {
        // Exact specs give the list a fixed 1080 by 1920 size, so its rows are created and bound
        // regardless of the window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
