/*
 * Drives the app's message tab end to end under Robolectric, with the test server creating real
 * team-join messages for a leader. Each test registers users through AppServer, signs the leader
 * in and opens the tab. It then reads rows from whichever fragment is visible and checks both the
 * screen and the server's message lists. Rows are fetched by polling because the lists fill in
 * asynchronously: helpers search the whole fragment tree for a visible fragment of the wanted
 * class and take the holder at an adapter position of its message_list. Deletions go through the
 * long-press popup, which is read from the Robolectric application shadow.
 */
package com.uf.messagelibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.messagelibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import q.rorbin.badgeview.QBadgeView;

/**
 * The message tab of the running app: the leader of a team gets a message when a player joins; the
 * tab lists it with an unread mark, opens its group, and deletes groups and single messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListLazyFragmentTest extends AppTest {
    private static final String PWD = "msg1234";

    /** Registers a leader and n players who join the leader's team; returns the team id. */
    private static String teamWithJoiners(String leaderPhone, String teamName, int players) throws Exception {
        AppServer.register(leaderPhone, PWD, "队长" + teamName);
        String token = login(leaderPhone);
        String teamId = AppServer.call("team/create.json", "token", token, "name", teamName).get("teamId").getAsString();
        for (int i = 1; i <= players; i++) {
            String phone = leaderPhone.substring(0, 10) + i;
            AppServer.register(phone, PWD, "球员" + i);
            AppServer.call("team/player_join.json", "token", login(phone), "teamId", teamId);
        }
        return teamId;
    }

    /**
     * Logs in through the auth endpoint and returns the token from the reply; every user made here
     * shares PWD.
     */
    private static String login(String phone) throws Exception {
        return AppServer.call("auth/login.json", "phone", phone, "pwd", PWD, "type", "1").get("token").getAsString();
    }

    /** Starts the app and opens the message tab; returns the activity. */
    private static Activity openMessageTab() throws Exception {
        return Screen.openTab("消息");
    }


    /**
     * Only fragments whose view is on screen count, so a fragment of the same class that exists
     * but is not visible is skipped.
     */
    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        return find(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    /**
     * Searches depth-first: each fragment is tested before its own child manager is searched, and
     * the first visible match wins. Null means no visible fragment of that type exists anywhere in
     * the tree.
     */
    private static <T extends Fragment> T find(android.support.v4.app.FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Polls until the visible fragment of the given class has a bound holder at the position. The
     * one-element array carries the holder out of the anonymous Callable, which cannot assign to a
     * local variable directly.
     */
    private static RecyclerView.ViewHolder row(final Activity activity, final Class<? extends Fragment> screen, final int position)
            throws Exception {
        final RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        Screen.waitFor(screen.getSimpleName() + " row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = shown(activity, screen);
                if (f == null) {
                    return false;
                }
                RecyclerView list = ((EasyRecyclerView) f.getView().findViewById(R.id.message_list)).getRecyclerView();
                // A hidden list (for example while the empty page shows) yields no holder, and
                // findViewHolderForAdapterPosition returns null until the row is bound, so in both
                // cases the poll keeps going.
                holder[0] = list.isShown() ? list.findViewHolderForAdapterPosition(position) : null;
                return holder[0] != null;
            }
        });
        return holder[0];
    }

    /** The row's unread dot (a badge drawn over the icon, so read from the holder). */
    private static boolean unreadMark(RecyclerView.ViewHolder row) throws Exception {
        // getDeclaredField looks only at the holder's own runtime class, so the badge field must
        // be declared there and not in a superclass.
        java.lang.reflect.Field badge = row.getClass().getDeclaredField("badge");
        badge.setAccessible(true);
        return ((QBadgeView) badge.get(row)).isBadgeShown();
    }

    @Test
    public void aJoinedPlayerShowsAsUnreadUntilItsGroupIsOpened() throws Exception {
        // One player joins, so the leader has exactly one message group, at position 0.
        teamWithJoiners("13740000100", "消息甲队", 1);
        String token = AppServer.signIn("13740000100", PWD);
        Activity activity = openMessageTab();

        RecyclerView.ViewHolder row = row(activity, MessageListLazyFragment.class, 0);
        assertTrue(Screen.texts(row.itemView).containsAll(java.util.Arrays.asList("消息甲队", "球员1加入了球队消息甲队")));
        assertTrue("unread mark", unreadMark(row));

        Screen.click(row.itemView);
        // Opening the group shows the detail list, which uses the same message_list id, so the
        // same helper reads its first row.
        RecyclerView.ViewHolder message = row(activity, MessageDetailListFragment.class, 0);
        assertTrue(Screen.texts(message.itemView).containsAll(java.util.Arrays.asList("新队员加入", "球员1加入了球队消息甲队")));
        // The server reports status 1 for the first group once it has been opened on screen.
        assertEquals(1, AppServer.call("user/message_type_list.json", "token", token)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("messageStatus").getAsInt());

        activity.onBackPressed();
        // The row is fetched again after going back because the old holder may have been rebound;
        // its unread dot must now be gone.
        row = row(activity, MessageListLazyFragment.class, 0);
        assertFalse("unread mark after reading", unreadMark(row));
    }

    @Test
    public void deletingTheOnlyGroupLeavesTheEmptyPage() throws Exception {
        teamWithJoiners("13740000200", "消息乙队", 1);
        String token = AppServer.signIn("13740000200", PWD);
        Activity activity = openMessageTab();

        RecyclerView.ViewHolder row = row(activity, MessageListLazyFragment.class, 0);
        // Deleting from the tab removes the whole group, as the empty server list below confirms.
        row.itemView.performLongClick();
        chooseInPopup("删除");

        // The tab's view is captured once, since the same fragment stays visible while its list
        // gives way to the empty page.
        final View tab = shown(activity, MessageListLazyFragment.class).getView();
        Screen.waitFor("the empty page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screen.withText(tab, "暂无数据") != null;
            }
        });
        // On the server, the leader has no message groups left.
        assertEquals(0, AppServer.call("user/message_type_list.json", "token", token).getAsJsonArray("data").size());
    }

    @Test
    public void deletingOneMessageOfAGroupReloadsTheTab() throws Exception {
        // Two players join, so the group holds two messages; the team id also serves as the sender
        // id in the message-list query below.
        String teamId = teamWithJoiners("13740000300", "消息丙队", 2);
        String token = AppServer.signIn("13740000300", PWD);
        final Activity activity = openMessageTab();
        Screen.click(row(activity, MessageListLazyFragment.class, 0).itemView);

        // newest first: the second player's message, then the first's
        RecyclerView.ViewHolder newest = row(activity, MessageDetailListFragment.class, 0);
        assertTrue(Screen.texts(newest.itemView).contains("球员2加入了球队消息丙队"));
        newest.itemView.performLongClick();
        chooseInPopup("删除");

        // After the deletion the detail list reloads, and its first row must become the first
        // player's message, the only one left.
        Screen.waitFor("one message left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder first = row0(activity, MessageDetailListFragment.class);
                return first != null && Screen.texts(first.itemView).contains("球员1加入了球队消息丙队");
            }
        });
        // On the server, the group's list for this team now holds exactly one message.
        assertEquals(1, AppServer.call("user/message_list.json", "token", token, "senderId", teamId, "type", "2", "page", "1")
                .getAsJsonArray("data").size());
        activity.onBackPressed();
        // Back on the tab, the row must switch to the remaining message, which shows that the tab
        // reloaded instead of keeping its old text.
        Screen.waitFor("the tab's row showing the message left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder first = row0(activity, MessageListLazyFragment.class);
                return first != null && Screen.texts(first.itemView).contains("球员1加入了球队消息丙队");
            }
        });
    }

    @Test
    public void noMessagesShowTheEmptyPage() throws Exception {
        // A user without a team receives no join messages.
        AppServer.register("13740000400", PWD, "无消息");
        AppServer.signIn("13740000400", PWD);
        final Activity activity = openMessageTab();
        Screen.waitFor("the empty page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment tab = shown(activity, MessageListLazyFragment.class);
                return tab != null && Screen.withText(tab.getView(), "暂无数据") != null;
            }
        });
    }

    /**
     * Unlike row, this does not wait: it returns null when the screen or its first holder is not
     * there yet, which suits calls made inside waitFor polls.
     */
    private static RecyclerView.ViewHolder row0(Activity activity, Class<? extends Fragment> screen) {
        Fragment f = shown(activity, screen);
        return f == null ? null
                : ((EasyRecyclerView) f.getView().findViewById(R.id.message_list)).getRecyclerView().findViewHolderForAdapterPosition(0);
    }

    /** Clicks an entry of the long-press popup (PopupList). */
    private static void chooseInPopup(String entry) {
        // Idling the main looper runs the work posted by the long press, so the popup exists
        // before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Takes the most recently shown popup window recorded by the application shadow; any
        // earlier popup is ignored.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("popup", popup);
        Screen.click(Screen.clickable(Screen.withText(popup.getContentView(), entry)));
    }
}
