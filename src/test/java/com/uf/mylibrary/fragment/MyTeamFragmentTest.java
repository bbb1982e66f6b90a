/*
 * Tests my teams from the my tab against AppServer. openTeams registers a user, creates the given
 * teams through team/create.json, and opens the team list from the profile card. row and list read
 * the list's rows by adapter position, and menu clicks an entry of the list's popup menu. The
 * tests check the rows and a team page's route, the routes of create, join and scan, the refusal
 * at five teams, and the empty page for a user with none.
 */
package com.uf.mylibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.mylibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** My teams from the my tab: the list, a team's page, creating and joining within the team limit, scanning. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamFragmentTest extends AppTest {
    /**
     * Shared password; each test registers its own phone number.
     */
    private static final String PWD = "my12345";

    /** Registers a user with these teams, opens the my tab and its team list. */
    private static Activity openTeams(String phone, String... teams) throws Exception {
        AppServer.register(phone, PWD, "球队用户");
        String token = AppServer.signIn(phone, PWD);
        // Teams are created in the order given, which the list test expects as row order; no names
        // means a user with no team.
        for (String team : teams) {
            AppServer.call("team/create.json", "token", token, "name", team);
        }
        Activity activity = MyTab.open();
        MyTab.click(MyTab.shown(activity, MyLazyFragment.class).getView(), "我的球队");
        MyTab.await(activity, MyTeamFragment.class);
        return activity;
    }

    private static RecyclerView.ViewHolder row(final Activity activity, final int position) throws Exception {
        // Rows bind only after the list loads, so the wait lasts until a holder exists at that
        // position; a position past the last row never gets one.
        Screen.waitFor("team row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(activity).findViewHolderForAdapterPosition(position) != null;
            }
        });
        // The holder is looked up again after the wait, since the Callable only reports that it
        // exists.
        return list(activity).findViewHolderForAdapterPosition(position);
    }

    private static RecyclerView list(Activity activity) {
        // The list is found again on every call, from the currently shown MyTeamFragment.
        return ((EasyRecyclerView) MyTab.shown(activity, MyTeamFragment.class).getView().findViewById(R.id.teams_view))
                .getRecyclerView();
    }

    /** Opens the list's menu and clicks an entry. */
    private static void menu(Activity activity, String entry) {
        // menu_img opens the popup menu, and the entry is clicked inside the latest popup window.
        Screen.click(MyTab.shown(activity, MyTeamFragment.class).getView().findViewById(R.id.menu_img));
        MyTab.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry);
    }

    @Test
    public void theUsersTeamsAreListedAndOpenTheirPage() throws Exception {
        Activity activity = openTeams("13740007000", "列表甲队", "列表乙队");
        assertEquals("列表甲队", Screen.text(row(activity, 0).itemView, R.id.item_title));
        assertEquals("列表乙队", Screen.text(row(activity, 1).itemView, R.id.item_title));

        Screen.click(row(activity, 1).itemView);
        // The route must carry the second team's id, read from the server state by name.
        String teamId = AppServer.start().state().teamByName("列表乙队").teamId;
        assertEquals("uf://teamdetail?teamId=" + teamId, MyTab.nextRoute(activity));
    }

    @Test
    public void createAndJoinOpenTheirScreensBelowTheTeamLimit() throws Exception {
        Activity activity = openTeams("13740007100", "限额甲队");
        menu(activity, "创建球队");
        // Each menu entry's own route is checked right after its click, so each intent belongs to
        // the entry just clicked.
        assertEquals("uf://createteam", Screen.started(activity).getDataString());
        menu(activity, "加入球队");
        assertEquals("uf://jointeam", Screen.started(activity).getDataString());
        menu(activity, "扫一扫");
        assertEquals("uf://qrcode", Screen.started(activity).getDataString());
    }

    @Test
    public void aUserWithFiveTeamsCanNeitherCreateNorJoin() throws Exception {
        // Five teams put the user at the limit, so the menu refuses both entries.
        Activity activity = openTeams("13740007200", "满员一队", "满员二队", "满员三队", "满员四队", "满员五队");
        menu(activity, "创建球队");
        Screen.waitForToast("球队数量已达上限");
        // the menu stays open
        MyTab.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "加入球队");
        Screen.waitFor("the second refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two toasts means one per refusal: the first from create, the second from join.
                return ShadowToast.shownToastCount() == 2;
            }
        });
        // Neither refusal started an activity, so no intent is waiting.
        assertNull(MyTab.nextRoute(activity));
    }

    @Test
    public void noTeamsShowTheEmptyPage() throws Exception {
        // No team names, so the user has no team and the list gets nothing to show.
        final Activity activity = openTeams("13740007300");
        Screen.waitFor("the empty page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty page is recognised only by its 暂无数据 text.
                return Screen.withText(MyTab.shown(activity, MyTeamFragment.class).getView(), "暂无数据") != null;
            }
        });
    }
}
