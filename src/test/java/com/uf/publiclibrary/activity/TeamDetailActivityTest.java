/*
 * Runs the team page in Robolectric against the server reached through AppServer, with one role
 * per test: leader, captain, player, visitor, or a member of a seeded team. Each test builds its
 * users and team with direct server calls, signs one user in, and opens the page through openTeam.
 * It then acts on views and checks both the screen and the server's State. Answers arrive
 * asynchronously, so checks wait with Screen.waitFor. openTeam locks the shared State while it
 * lays the page out, which holds the server's answers back until the pages exist.
 */
package com.uf.publiclibrary.activity;

import static com.uf.ufball.Screen.rowAt;
import static com.uf.ufball.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.JsonArray;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.team.TeamDetailFragment;
import com.uf.publiclibrary.fragment.team.TeamInfoModifyFragment;
import com.uf.publiclibrary.fragment.team.TeamMatchVideoFragment;
import com.uf.publiclibrary.fragment.team.TeamPhotoFragment;
import com.uf.publiclibrary.fragment.team.TeamPlayersFragment;
import com.uf.publiclibrary.fragment.team.TeamVideoFragment;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import server.State;

/**
 * The team page (uf://teamdetail): its header, players, album and videos, and the modify screen
 * (manager and player forms, disband, quit).
 */
@RunWith(RobolectricTestRunner.class)
public class TeamDetailActivityTest extends AppTest {
    /**
     * Every account is registered and signed in with this one password, so register and the
     * AppServer.signIn calls must agree on it.
     */
    private static final String PWD = "team1234";

    @Test
    public void leaderSeesTheHeaderAndMakesACaptainAndRemovesAPlayer() throws Exception {
        // Each test uses its own phone numbers and team name, so accounts and teams from one test
        // do not collide with another's.
        String leader = register("13733000001", "阿领队");
        String teamId = createTeam(leader, "南山队测试甲");
        join("13733000002", "阿队员", teamId);
        join("13733000003", "阿替补", teamId);
        // Signing in after the setup makes the leader the user the app acts for; the setup calls
        // themselves carry tokens returned by register.
        AppServer.signIn("13733000001", PWD);

        TeamDetailFragment page = openTeam(teamId);
        View root = page.getView();
        // These header values follow from the fixed fields that createTeam sends, so changing
        // those fields changes the expected strings.
        assertEquals("南山队测试甲", text(root, R.id.team_name));
        assertEquals("领队:阿领队", text(root, R.id.team_leader));
        assertEquals("广东省 深圳市", text(root, R.id.team_location));
        assertEquals("草根球队", text(root, R.id.team_type));
        assertEquals("进攻型", text(root, R.id.team_style));
        // The modify button shows for the leader; the visitor test expects it to be gone.
        assertEquals(View.VISIBLE, root.findViewById(R.id.modify_info).getVisibility());

        EasyRecyclerView list = players(page);
        RecyclerArrayAdapter<?> adapter = adapter(list);
        // Three members are expected: the leader and the two joined players. The count is read
        // through the adapter and awaited because the rows load after the page appears.
        Screen.waitFor("the players", () -> adapter.getCount() == 3);
        // The tips view shows for the leader, while the player test expects it to be hidden.
        assertEquals(View.VISIBLE, page(page, TeamPlayersFragment.class).getView().findViewById(R.id.team_tips).getVisibility());
        // Rows are read from index 1 here: row 1 is the leader, and rows 2 and 3 are the joined
        // players in join order.
        View leaderRow = rowAt(list, 1);
        assertEquals("阿领队", text(leaderRow, R.id.item_name));
        assertEquals("领队", text(leaderRow, R.id.item_position));

        // 设为队长 from the player's long-press menu
        Screen.click(menuItem(rowAt(list, 2), "设为队长"));
        String second = state().userByPhone("13733000002").userId;
        // The first wait checks the server's record and the second checks the redrawn list with
        // three rows and the new label, so a stale screen cannot pass.
        Screen.waitFor("the captain set", () -> state().team(teamId).members.get(second).playerType == State.CAPTAIN);
        Screen.waitFor("the captain shown", () -> adapter.getCount() == 3 && "队长".equals(text(rowAt(list, 2), R.id.item_position)));

        // 踢出球员 from the other player's menu
        String third = state().userByPhone("13733000003").userId;
        // menuItem long-presses row 3 and returns its menu entry; clicking that entry sends the
        // removal.
        Screen.click(menuItem(rowAt(list, 3), "踢出球员"));
        Screen.waitFor("the player removed", () -> adapter.getCount() == 2);
        // The id of the removed player was read before the click, and it must now be absent from
        // the server's member map.
        assertFalse(state().team(teamId).members.containsKey(third));
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());

        // a row opens the player's card
        Screen.click(rowAt(list, 1));
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeamPlayerDetailActivity.class.getName(), card.getComponent().getClassName());
    }

    @Test
    public void captainMayRemoveOnlyPlayersAndTheServerRefusesOneWhoIsNoLongerCaptain() throws Exception {
        String leader = register("13733000011", "乙领队");
        String teamId = createTeam(leader, "南山队测试乙");
        String captain = join("13733000012", "乙队长", teamId);
        join("13733000013", "乙队员", teamId);
        String captainId = state().userByPhone("13733000012").userId;
        // playerType "2" makes the second member captain before the test signs in as that member,
        // so the page opens with a captain's menu. The later call with "1" takes the captaincy
        // back.
        AppServer.call("team/set_player_type.json", "token", leader, "teamId", teamId, "userId", captainId, "playerType", "2");
        AppServer.signIn("13733000012", PWD);

        TeamDetailFragment page = openTeam(teamId);
        EasyRecyclerView list = players(page);
        Screen.waitFor("the players", () -> adapter(list).getCount() == 3);
        // no menu on the leader's row; the player's menu only removes
        rowAt(list, 1).performLongClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        TextView kick = menuItem(rowAt(list, 3), "踢出球员");
        // The popup read here is the one menuItem just opened on a player's row: it has the remove
        // entry but no captain entry.
        assertNull(Screen.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "设为队长"));

        // the leader takes the captaincy away meanwhile: the server refuses the removal
        AppServer.call("team/set_player_type.json", "token", leader, "teamId", teamId, "userId", captainId, "playerType", "1");
        Screen.click(kick);
        Screen.waitFor("the refusal", () -> ShadowToast.showedToast("无权移除该球员"));
        // After the refusal, both the server and the list keep all three members.
        assertEquals(3, state().team(teamId).members.size());
        assertEquals(3, adapter(list).getCount());
    }

    @Test
    public void playerSeesNoMenuAndThePlayerFormAndQuits() throws Exception {
        String leader = register("13733000021", "丙领队");
        String teamId = createTeam(leader, "南山队测试丙");
        join("13733000022", "丙队员", teamId);
        join("13733000023", "丙替补", teamId);
        AppServer.signIn("13733000022", PWD);

        TeamDetailFragment page = openTeam(teamId);
        EasyRecyclerView list = players(page);
        Screen.waitFor("the players", () -> adapter(list).getCount() == 3);
        // For a plain player the tips are hidden, and long-pressing another player's row opens no
        // menu.
        assertEquals(View.GONE, page(page, TeamPlayersFragment.class).getView().findViewById(R.id.team_tips).getVisibility());
        rowAt(list, 3).performLongClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // The bottom button's label tells the two forms apart: 退出球队 for a member and 解散球队 for the
        // leader.
        View form = openModify(page, "退出球队");
        assertEquals(View.VISIBLE, form.findViewById(R.id.player_view).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.manager_view).getVisibility());
        // The bottom button first shows a confirmation dialog; only its OK button sends the quit.
        Screen.click(form.findViewById(R.id.bottomBtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出球队吗?", ((TextView) dialog.findViewById(com.uf.basiclibrary.R.id.signature_title)).getText().toString());
        Screen.click(dialog.findViewById(com.uf.basiclibrary.R.id.signature_ok));
        // Quitting finishes the page's activity; after that the toast and the server's member map
        // are checked.
        Screen.waitFor("the page closed", () -> page.getActivity().isFinishing());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(state().team(teamId).members.containsKey(state().userByPhone("13733000022").userId));
    }

    @Test
    public void leaderEditsTheTeamThenDisbandsIt() throws Exception {
        String leader = register("13733000031", "丁领队");
        String teamId = createTeam(leader, "南山队测试丁");
        AppServer.signIn("13733000031", PWD);

        TeamDetailFragment page = openTeam(teamId);
        View form = openModify(page, "解散球队");
        // The form opens filled with the team as createTeam made it, and the player section stays
        // hidden for the leader.
        assertEquals("南山队测试丁", text(form, R.id.team_name_input));
        assertEquals("蓝色", text(form, R.id.team_color));
        assertEquals("广东省 深圳市", text(form, R.id.team_area));
        assertEquals(View.GONE, form.findViewById(R.id.player_view).getVisibility());
        ((EditText) form.findViewById(R.id.team_name_input)).setText("南山队测试丁改");
        // The type2 choice is checked through the saved record: after submit, the server holds
        // type 3 along with the new name.
        Screen.click(form.findViewById(R.id.type2));
        Screen.click(form.findViewById(R.id.submitInfo));
        Screen.waitFor("the team renamed", () -> "南山队测试丁改".equals(state().team(teamId).name));
        assertEquals(3, state().team(teamId).type);
        Screen.waitFor("the saved toast", () -> ShadowToast.showedToast("修改成功"));

        // The second openModify waits again for a modify screen matched by its bottom label before
        // the disband.
        form = openModify(page, "解散球队");
        Screen.click(form.findViewById(R.id.bottomBtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要解散球队吗?", ((TextView) dialog.findViewById(com.uf.basiclibrary.R.id.signature_title)).getText().toString());
        Screen.click(dialog.findViewById(com.uf.basiclibrary.R.id.signature_ok));
        Screen.waitFor("the page closed", () -> page.getActivity().isFinishing());
        assertEquals("解散成功", ShadowToast.getTextOfLatestToast());
        // Disbanding leaves the team record with no members.
        assertTrue(state().team(teamId).members.isEmpty());
    }

    @Test
    public void memberPublishesPhotosToTheAlbum() throws Exception {
        String leader = register("13733000041", "戊领队");
        String teamId = createTeam(leader, "南山队测试戊");
        // Seeds one album through the server, tied to match group 2, so the album tab already has
        // a row before anything is published.
        AppServer.call("team/album_add.json", "token", leader, "teamId", teamId, "albumMemo", "第一次训练",
                "photoList", "http://img.example/1.jpg", "matchGroupId", "2");
        AppServer.signIn("13733000041", PWD);

        TeamDetailFragment page = openTeam(teamId);
        // Tab 2 is the album page; the players tab is 1 and the video tab is 3.
        selectTab(page, 2);
        EasyRecyclerView list = (EasyRecyclerView) page(page, TeamPhotoFragment.class).getView().findViewById(R.id.photos_recycle);
        // The adapter may still be missing when the tab first shows, so the wait checks for null
        // before counting.
        Screen.waitFor("the album", () -> adapter(list) != null && adapter(list).getCount() == 1);
        assertEquals("第一次训练", text(rowAt(list, 0), R.id.item_des));
        // the album's match opens that match's page for this team
        Screen.click(rowAt(list, 0).findViewById(R.id.item_match_view));
        // The album's match view starts an activity whose data carries the album's matchGroupId
        // and this team's id.
        Uri topics = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("2", topics.getQueryParameter("matchGroupId"));
        assertEquals(teamId, topics.getQueryParameter("teamId"));
        View fab = page.getView().findViewById(R.id.floating_button);
        assertEquals(View.VISIBLE, fab.getVisibility());

        Screen.click(fab);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PublishPhotoActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started activities, so the publish screen is built from the
        // captured intent and started here.
        PublishPhotoActivity publish = Screen.started(Robolectric.buildActivity(PublishPhotoActivity.class, intent).setup()).get();
        // nothing picked: refused on the screen
        Screen.click(publish.findViewById(R.id.send));
        assertEquals("请选择上传图片", ShadowToast.getTextOfLatestToast());

        // three photos from the picker, a memo, send: the new album with the three tops the team's album
        ArrayList<TImage> images = new ArrayList<>();
        // Each of three temp files gets a copy of a drawable PNG from the module's resources, so
        // the upload has real image bytes. The compress path points at the same file.
        for (int i = 0; i < 3; i++) {
            File photo = File.createTempFile("album", ".png");
            Files.copy(new File("src/main/res/drawable-mdpi/photo_btn_add.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
            TImage image = TImage.of(photo.getPath());
            image.setCompressPath(photo.getPath());
            images.add(image);
        }
        // takeSuccess hands the three images to the screen the way a picker result would.
        publish.takeSuccess(TResult.of(images));
        ((EditText) publish.findViewById(R.id.publish_content)).setText("比赛日");
        Screen.click(publish.findViewById(R.id.send));
        Screen.waitFor("the publish screen closed", publish::isFinishing);
        // The new album must be row 0 of two rows, with the seeded album below it.
        Screen.waitFor("the new album on top", () -> adapter(list).getCount() == 2 && "比赛日".equals(text(rowAt(list, 0), R.id.item_des)));
        ViewGroup grid = (ViewGroup) rowAt(list, 0).findViewById(R.id.item_photos);
        // Counts only the grid's visible children rather than all of them, and expects one for
        // each published photo.
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown += grid.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(3, shown);
        // The server's album list confirms the same result: two albums, with the first holding
        // three photo entries.
        JsonArray albums = AppServer.call("team/album_list.json", "token", leader, "teamId", teamId, "page", "1").getAsJsonArray("data");
        assertEquals(2, albums.size());
        assertEquals(3, albums.get(0).getAsJsonObject().getAsJsonArray("photoList").size());
    }

    @Test
    public void visitorSeesNeitherTheModifyNorThePublishButton() throws Exception {
        String leader = register("13733000051", "己领队");
        String teamId = createTeam(leader, "南山队测试己");
        register("13733000052", "己路人");
        AppServer.signIn("13733000052", PWD);

        TeamDetailFragment page = openTeam(teamId);
        View root = page.getView();
        // For a user outside the team the modify button is gone, and on the album tab the publish
        // button is gone too.
        assertEquals(View.GONE, root.findViewById(R.id.modify_info).getVisibility());
        selectTab(page, 2);
        assertEquals(View.GONE, root.findViewById(R.id.floating_button).getVisibility());
    }

    @Test
    public void videoTabListsTheTeamsMatchesAndOpensTheirFixtures() throws Exception {
        String token = register("13733000061", "蓝鲸队员");
        // inTeamNamed puts the user into the seeded 深圳蓝鲸队 rather than a new team, so the video tab
        // lists that team's league match.
        String teamId = inTeamNamed(token, "深圳蓝鲸队");
        AppServer.signIn("13733000061", PWD);

        TeamDetailFragment page = openTeam(teamId);
        // Tab 3 is the video page.
        selectTab(page, 3);
        EasyRecyclerView list = (EasyRecyclerView) page(page, TeamVideoFragment.class).getView().findViewById(R.id.videos_easy);
        Screen.waitFor("the team's matches", () -> adapter(list).getCount() == 1);
        View row = rowAt(list, 0);
        assertEquals("深圳城市足球联赛", text(row, R.id.match_name));

        // the match row opens its fixtures
        Screen.click(row.findViewById(R.id.match_rl));
        // A one-element array lets the wait's lambda hand out the fragment it found.
        TeamMatchVideoFragment[] matches = new TeamMatchVideoFragment[1];
        Screen.waitFor("the match's fixtures", () -> {
            // The fixtures fragment is looked up in the activity's manager, not among the page's
            // children, on each poll until its list has one row.
            matches[0] = find(page.getActivity().getSupportFragmentManager().getFragments(), TeamMatchVideoFragment.class);
            return matches[0] != null && matches[0].getView() != null
                    && adapter((EasyRecyclerView) matches[0].getView().findViewById(R.id.videos_easy)).getCount() == 1;
        });
        View fixtures = matches[0].getView();
        assertEquals("深圳城市足球联赛", text(fixtures, R.id.title));
        View fixture = rowAt((EasyRecyclerView) fixtures.findViewById(R.id.videos_easy), 0);
        assertEquals("猛龙队 VS 深圳蓝鲸队", text(fixture, R.id.match_name));
        assertEquals("南山体育场", text(fixture, R.id.item_address));

        // a thumbnail plays the fixture's videos from that one
        Screen.click(fixture.findViewById(R.id.video_pics).findViewById(R.id.image));
        // The thumbnail starts the player activity with type 4, the fixture's event id e1 and this
        // team's id.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(4, play.getIntExtra("type", 0));
        assertEquals("e1", play.getStringExtra("eventId"));
        assertEquals(teamId, play.getStringExtra("teamId"));

        // the fixture's header opens its video list
        Screen.click(fixture.findViewById(R.id.match_rl));
        // The fixture header starts the event's video list with the same event and team, and with
        // the fixture's title as teamName.
        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeamEventVideoListActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("e1", event.getStringExtra("eventId"));
        assertEquals(teamId, event.getStringExtra("teamId"));
        assertEquals("猛龙队 VS 深圳蓝鲸队", event.getStringExtra("teamName"));
    }

    // --- helpers ---

    private static State state() {
        // Each call reads the state of the server that AppServer.start() returns; openTeam locks
        // this same object.
        return AppServer.start().state();
    }

    private static String register(String phone, String nickname) throws Exception {
        // Registers the account, logs in through the auth call, and returns the token used by
        // later server calls.
        AppServer.register(phone, PWD, nickname);
        return AppServer.call("auth/login.json", "phone", phone, "pwd", PWD).get("token").getAsString();
    }

    private static String createTeam(String token, String name) throws Exception {
        // Creates the team with fixed city, type, style, color and position values and an empty
        // code, and returns the new team's id.
        return AppServer.call("team/create.json", "token", token, "name", name, "cid", "440300", "type", "1",
                "style", "2", "colorId", "3", "code", "", "positionId", "1").get("teamId").getAsString();
    }

    private static String join(String phone, String nickname, String teamId) throws Exception {
        // Registers a new user, joins the team with an empty code, and returns the member's token.
        String token = register(phone, nickname);
        AppServer.call("team/player_join.json", "token", token, "teamId", teamId, "code", "");
        return token;
    }

    /** The user's team of that name: the seeded fixtures name their teams, and names are unique on the server. */
    private static String inTeamNamed(String token, String name) throws Exception {
        State.Team team = state().teamByName(name);
        // If no team has this name, the user creates it and becomes its leader.
        if (team == null) {
            return createTeam(token, name);
        }
        // Otherwise the user joins the seeded team, and its id is returned.
        AppServer.call("team/player_join.json", "token", token, "teamId", team.teamId, "code", "");
        return team.teamId;
    }

    /**
     * Opens uf://teamdetail as on a device: the pages are built at the first layout, before the
     * profile's answer (the server is held until then).
     */
    private static TeamDetailFragment openTeam(String teamId) throws Exception {
        // Resolves the route as the app would and checks that it lands on TeamDetailActivity.
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://teamdetail?teamId=" + teamId);
        assertEquals(TeamDetailActivity.class.getName(), intent.getComponent().getClassName());
        TeamDetailActivity activity;
        // Holding the lock on the State through setup and layout keeps the profile's answer back,
        // so the pages are built first, as on a device.
        synchronized (state()) {
            activity = Screen.started(Robolectric.buildActivity(TeamDetailActivity.class, intent).setup()).get();
            View decor = activity.getWindow().getDecorView();
            // Measuring and laying out the decor at 1080 by 1920 pixels gives the first layout,
            // which builds the pages.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            // Runs the main thread's posted work while the server is still held.
            shadowOf(Looper.getMainLooper()).idle();
        }
        TeamDetailFragment page = find(activity.getSupportFragmentManager().getFragments(), TeamDetailFragment.class);
        String name = state().team(teamId).name;
        // The header shows the server's team name only after the lock is released and the profile
        // answer arrives.
        Screen.waitFor("the team's header", () -> name.equals(text(page.getView(), R.id.team_name)));
        return page;
    }

    /** Taps the modify button and waits for the modify screen with that bottom button. */
    private static View openModify(TeamDetailFragment page, String bottom) throws Exception {
        View button = page.getView().findViewById(R.id.modify_info);
        // The button is tapped only once it is visible, which happens after the team has loaded.
        Screen.waitFor("the team loaded", () -> button.getVisibility() == View.VISIBLE);
        Screen.click(button);
        TeamInfoModifyFragment[] modify = new TeamInfoModifyFragment[1];
        Screen.waitFor("the modify screen", () -> {
            modify[0] = find(page.getActivity().getSupportFragmentManager().getFragments(), TeamInfoModifyFragment.class);
            // Matching the bottom label waits for the right form. On a second open it also waits
            // for a fragment that is added and has a view.
            return modify[0] != null && modify[0].isAdded() && modify[0].getView() != null
                    && bottom.equals(((Button) modify[0].getView().findViewById(R.id.bottomBtn)).getText().toString());
        });
        return modify[0].getView();
    }

    private static EasyRecyclerView players(TeamDetailFragment page) {
        // Tab 1 is the players page, and the list is read from that child fragment.
        selectTab(page, 1);
        return (EasyRecyclerView) page(page, TeamPlayersFragment.class).getView().findViewById(R.id.players_recycle);
    }

    /** Long-presses the row and returns the item of its popup menu with that text. */
    private static TextView menuItem(View row, String item) {
        // Fails if no popup opens, if the popup is not showing, or if the entry is missing;
        // otherwise returns the entry with that text.
        row.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu", popup);
        assertTrue(popup.isShowing());
        TextView found = Screen.withText(popup.getContentView(), item);
        assertNotNull("no " + item + " in the menu", found);
        return found;
    }

    private static void selectTab(TeamDetailFragment page, int index) {
        TabLayout tabs = (TabLayout) page.getView().findViewById(R.id.tabs);
        // The TabLayout's first child is the strip that holds one view per tab, and clicking the
        // view at the index selects that tab.
        Screen.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
    }

    private static <F extends Fragment> F page(TeamDetailFragment page, Class<F> type) {
        // Searches the page's child fragments, where the tab pages live.
        return find(page.getChildFragmentManager().getFragments(), type);
    }

    private static <F extends Fragment> F find(List<Fragment> fragments, Class<F> type) {
        // Returns the first fragment of that type in list order, or null if there is none.
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static RecyclerArrayAdapter<?> adapter(EasyRecyclerView list) {
        // The adapter is read from the inner RecyclerView and may be null before the list is
        // filled.
        return (RecyclerArrayAdapter<?>) list.getRecyclerView().getAdapter();
    }
}
