/*
 * Drives the fixture video list under Robolectric: a signed-in team member opens the route with
 * the extras a match row supplies, then the test checks the header text, waits for the stage
 * adapter, expands the second stage and taps thumbnails in both stage grids to check the play
 * intent each tap starts. Every lookup of a row by flat position is preceded by a forced measure
 * and layout of the window, because the list only has child views for rows it has laid out. The
 * steps must run in order: the grid of stage 1 exists only after its header click, and the later
 * lookup of stage 0's grid finds it only while that stage is still expanded.
 */
package com.uf.publiclibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A fixture's videos (uf://teamEventVideosList, opened from a team's match row): grouped by
 * stage, a tap plays them all from the tapped one.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamEventVideoListActivityTest extends AppTest {
    /**
     * Password for the account the test registers and signs in with.
     */
    private static final String PWD = "event123";

    @Test
    public void showsTheFixtureByStageAndPlaysFromTheTappedVideo() throws Exception {
        // Signing in and joining a team yields the team id that the route is opened with, together
        // with fixture id e1.
        String token = AppServer.registerAndSignIn("13732000001", PWD, "猛龙看客");
        String teamId = AppServer.inTeamNamed(token, "猛龙队");

        TeamEventVideoListActivity activity = open(teamId, "e1");
        // The four header texts equal the extras open() puts in, so these checks show the extras
        // reach title, team_name, item_date and item_address.
        assertEquals("深圳城市足球联赛", text(activity, R.id.title));
        assertEquals("猛龙队 VS 深圳蓝鲸队", text(activity, R.id.team_name));
        assertEquals("2024/05/18 15:00", text(activity, R.id.item_date));
        assertEquals("南山体育场", text(activity, R.id.item_address));

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.video_list);
        // Polls until the list has an adapter, since it may not be set yet right after setup.
        Screen.waitFor("the stages", () -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("第一节", list.getExpandableListAdapter().getGroup(0));
        assertEquals("第二节", list.getExpandableListAdapter().getGroup(1));
        // Only the first stage starts expanded, so the second has to be opened by the header click
        // below.
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));

        // the second stage opened; its video plays with the whole fixture
        layout(activity);
        // Flat position of group 1's header; with group 0 expanded and holding one grid row, the
        // header is 0, the grid 1 and this header 2, and subtracting the first visible position
        // turns it into an index among the current child views.
        int header = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        // Clicking the header row goes through the list's own item-click handling, which toggles
        // the group open.
        list.performItemClick(list.getChildAt(header - list.getFirstVisiblePosition()), header, list.getItemIdAtPosition(header));
        assertTrue(list.isGroupExpanded(1));
        GridView second = grid(activity, list, 1);
        assertEquals(1, second.getAdapter().getCount());
        // Tapping the only thumbnail of stage two starts the player activity.
        second.performItemClick(second.getChildAt(0), 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(5, play.getIntExtra("type", 0));
        // The intent carries the whole fixture rather than the stage: position 2 indexes the
        // three-video list m1, m2, m3, so the tapped video is third overall though first in its
        // grid.
        assertEquals(2, play.getIntExtra("position", -1));
        List<VideoDetailBean> videos = videoList(play);
        assertEquals(3, videos.size());
        assertEquals("m3", videos.get(2).getVideoId());
        assertEquals("m1", videos.get(0).getVideoId());

        GridView first = grid(activity, list, 0);
        // The second thumbnail of stage one gives position 1, the same index in the combined list,
        // since stage one's videos come first.
        first.performItemClick(first.getChildAt(1), 1, 1);
        play = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals("m2", videoList(play).get(1).getVideoId());
    }

    // --- helpers ---

    /** Opens the route with the extras a team's match row gives it. */
    private static TeamEventVideoListActivity open(String teamId, String eventId) {
        // The extras below are what the header texts are later compared against, plus the team and
        // fixture ids.
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://teamEventVideosList");
        intent.putExtra("matchName", "深圳城市足球联赛");
        intent.putExtra("teamName", "猛龙队 VS 深圳蓝鲸队");
        intent.putExtra("eventTime", "2024/05/18 15:00");
        intent.putExtra("eventAddress", "南山体育场");
        intent.putExtra("teamId", teamId);
        intent.putExtra("eventId", eventId);
        // setup() takes the activity through create, start and resume and makes its window
        // visible, so views exist before the test reads them.
        return Screen.started(Robolectric.buildActivity(TeamEventVideoListActivity.class, intent).setup()).get();
    }

    /** The grid of videos under an expanded stage. */
    private static GridView grid(TeamEventVideoListActivity activity, ExpandableListView list, int group) throws Exception {
        // A one-element array lets the lambda hand out the grid it found, since captured locals
        // must be effectively final.
        GridView[] found = new GridView[1];
        Screen.waitFor("the grid of stage " + group, () -> {
            // Layout is forced on every poll because the rows of a newly expanded group get views
            // only after a layout pass.
            layout(activity);
            // The stage's first child row is expected to be a GridView holding its thumbnails.
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
            View child = list.getChildAt(flat - list.getFirstVisiblePosition());
            found[0] = child instanceof GridView ? (GridView) child : null;
            // Also waits until the grid has one child view per adapter item, so getChildAt for any
            // thumbnail returns a view rather than null.
            return found[0] != null && found[0].getChildCount() == found[0].getAdapter().getCount();
        });
        return found[0];
    }

    private static void layout(TeamEventVideoListActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at an exact 1080 by 1920, so getChildAt and
        // getFirstVisiblePosition reflect rows that now have views.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static String text(TeamEventVideoListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<VideoDetailBean> videoList(Intent intent) {
        // The player gets the list as a Serializable extra; the cast is unchecked, so a wrong
        // element type would show up only when an element is used.
        return (List<VideoDetailBean>) intent.getSerializableExtra("videoList");
    }
}
