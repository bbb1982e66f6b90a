/*
 * Tests the home tab's search screen against the in-process app server. Each test signs a user in,
 * starts MainActivity and opens search from the home search bar (openSearch). It then types a
 * keyword and taps the search button (search), and reads the result list or the toast. History is
 * checked both on screen and in the "spName" shared prefs under "searchHistory". openSearch
 * remembers the SearchFragment found before the tap, so a repeat visit waits for a new instance.
 */
package com.uf.library.fragment;

import static com.uf.ufball.Screen.find;
import static com.uf.ufball.Screen.row;
import static com.uf.ufball.Screen.started;
import static com.uf.ufball.Screen.tap;
import static com.uf.ufball.Screen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.library.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.MainActivity;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The home tab's search screen (from the search bar): matches and teams by keyword, the search
 * history kept in the prefs, the empty keyword and the empty result.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends AppTest {

    @Test
    public void aKeywordFindsTeamsAndMatchesThatOpenTheirPages() throws Exception {
        AppServer.register("13720000201", "pass123", "搜索用户");
        String token = AppServer.signIn("13720000201", "pass123");
        // This is the team the keyword should find; its id is later compared with the detail
        // page's extra.
        String teamId = AppServer.call("team/create.json", "token", token, "name", "搜索鹰队", "cid", "440300").get("teamId").getAsString();
        Activity activity = main();
        final View search = openSearch(activity);

        // The keyword is only part of the team name, yet the team is expected in the results.
        search(search, "搜索鹰");
        waitForText(search, "搜索鹰队");
        // The team row also shows the team's city name.
        assertNotNull("the team's city", Screen.withText(search, "深圳市"));
        tap(row(Screen.withText(search, "搜索鹰队")));
        // Tapping a team row starts the team detail activity with the teamId extra.
        Intent team = started(activity, "com.uf.publiclibrary.activity.TeamDetailActivity");
        assertNotNull("uf://teamdetail opened", team);
        assertEquals(teamId, team.getStringExtra("teamId"));

        // A second search on the same screen; the old list must be replaced, not added to.
        search(search, "广州城市");
        waitForText(search, "广州城市足球联赛");
        assertNull("the earlier result is replaced", Screen.withText(search, "搜索鹰队"));
        tap(row(Screen.withText(search, "广州城市足球联赛")));
        // A match row opens the topics activity, which gets the match group's id as a string
        // extra.
        Intent topic = started(activity, "com.uf.publiclibrary.activity.MatchTopicsActivity");
        assertNotNull("uf://matchtopics opened", topic);
        assertEquals("2", topic.getStringExtra("matchGroupId"));
    }

    @Test
    public void keywordsAreKeptAsHistoryUntilCleared() throws Exception {
        AppServer.register("13720000202", "pass123", "历史用户");
        AppServer.signIn("13720000202", "pass123");
        Activity activity = main();
        View search = openSearch(activity);
        search(search, "深圳城市");
        waitForText(search, "深圳城市足球联赛");

        // the next visit lists the keyword; tapping it searches again
        tap(search.findViewById(R.id.icon_back));
        final View again = openSearch(activity);
        waitForText(again, "深圳城市");
        // Tapping a history row runs that keyword's search again.
        tap(row(Screen.withText(again, "深圳城市")));
        waitForText(again, "深圳城市足球联赛");

        tap(again.findViewById(R.id.icon_back));
        View third = openSearch(activity);
        waitForText(third, "深圳城市");
        // Clearing shows the empty view and removes the prefs entry entirely, so it reads back as
        // null rather than as an empty set.
        tap(third.findViewById(R.id.clearHistory));
        waitForText(third, "暂无数据");
        assertNull(Screen.withText(third, "深圳城市"));
        assertNull(new SPUtil(InitContext.context, "spName").getStringSet("searchHistory"));
    }

    @Test
    public void aBlankKeywordAsksForOneAndSearchesNothing() throws Exception {
        AppServer.register("13720000203", "pass123", "空词用户");
        AppServer.signIn("13720000203", "pass123");
        View search = openSearch(main());

        // A whitespace-only keyword counts as blank: it brings a toast and stores no history.
        search(search, "   ");
        assertEquals("请输入搜索关键字", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(new SPUtil(InitContext.context, "spName").getStringSet("searchHistory"));
    }

    @Test
    public void aKeywordWithoutResultsShowsTheEmptyView() throws Exception {
        AppServer.register("13720000204", "pass123", "无果用户");
        AppServer.signIn("13720000204", "pass123");
        View search = openSearch(main());
        search(search, "深圳城市");
        waitForText(search, "深圳城市足球联赛");

        // A keyword that matches nothing replaces the earlier results with the empty view.
        search(search, "无此赛事无此球队");
        waitForText(search, "暂无数据");
        assertNull(Screen.withText(search, "深圳城市足球联赛"));
    }

    private Activity main() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.started(controller);
        return controller.get();
    }

    /** Taps the home tab's search bar and returns the search screen's view. */
    private static View openSearch(final Activity activity) throws Exception {
        // Waiting for the search bar's hint text ensures the home tab has laid out before its
        // search view is tapped.
        final HomeLazyFragment home = find(((FragmentActivity) activity).getSupportFragmentManager(), HomeLazyFragment.class);
        waitForText(home.getView(), "搜索赛事、球队");
        // The fragment present before the tap (none on the first visit) is remembered, so the wait
        // below ends only on a new instance.
        final SearchFragment before = find(((FragmentActivity) activity).getSupportFragmentManager(), SearchFragment.class);
        tap(home.getView().findViewById(R.id.search_view));
        Screen.waitFor("the search screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SearchFragment search = find(((FragmentActivity) activity).getSupportFragmentManager(), SearchFragment.class);
                // Requires a different instance that has a shown view, so a leftover search
                // fragment from an earlier visit does not count.
                return search != null && search != before && search.getView() != null && search.getView().isShown();
            }
        });
        return find(((FragmentActivity) activity).getSupportFragmentManager(), SearchFragment.class).getView();
    }

    /**
     * Sets the keyword on the input at once and then taps the search text, the same trigger a user
     * reaches after typing.
     */
    private static void search(View search, String key) {
        ((EditText) search.findViewById(R.id.input_key)).setText(key);
        tap(search.findViewById(R.id.search_text));
    }
}
