/*
 * Drives MainActivity's video tab through its UI against AppServer. Each test registers its own
 * user, creates teams and videos through server calls, then opens the tab and reads the page
 * adapters, the bound rows, and the intents that taps start. The helpers at the end find the tab
 * and its pages by walking fragment managers, switch pages through the TabLayout, and read the
 * video list that a play intent carries. Blocks synchronized on AppServer's state keep its answers
 * back, so two requests can go out before either is answered.
 */
package com.uf.videolibrary.fragment;

import static com.uf.ufball.Screen.rowAt;
import static com.uf.ufball.Screen.text;
import static com.uf.ufball.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.customview.InsertWebView;
import com.uf.basiclibrary.customview.loadandretry.LoadingAndRetryLayout;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.activity.TeamDetailActivity;
import com.uf.publiclibrary.activity.TeamEventVideoListActivity;
import com.uf.publiclibrary.activity.VideoDetailPlayActivity;
import com.uf.publiclibrary.fragment.team.TeamDetailFragment;
import com.uf.publiclibrary.fragment.team.TeamInfoModifyFragment;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.MainActivity;
import com.uf.ufball.Screen;
import com.uf.videolibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The video tab (MainActivity's second tab): the team picker on its title and its four pages.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest extends AppTest {
    /**
     * A shared password. Each test registers a different phone number, so the accounts never
     * collide.
     */
    private static final String PWD = "video123";

    @Test
    public void recommendedPageShowsOfficialVideosThenTheFeedAndATapPlaysThatVideo() throws Exception {
        String token = AppServer.registerAndSignIn("13730000001", PWD, "推荐用户");
        AppServer.call("team/create.json", "token", token, "name", "视频推荐队", "cid", "440300");
        // The videoId from the server's answer identifies the user's own video among the adapter's
        // rows.
        String videoId = AppServer.call("video/diy_video.json", "token", token, "picUrl", "http://img.example/r1.jpg",
                "videoUrl", "http://video.example/r1.mp4", "desc", "推荐页的进球", "tags", "s1,s6").get("videoId").getAsString();

        VideoFragment tab = openVideoTab();
        View root = tab.getView();
        // one team: its name is the title, with no picker arrow
        waitForText((TextView) root.findViewById(R.id.title_content), "视频推荐队");
        assertEquals(View.GONE, root.findViewById(R.id.title_content_img).getVisibility());

        // The recommended page is the first page, so it loads without selectPage.
        EasyRecyclerView list = list(page(tab, RecommendVideoFragment.class), R.id.recommend_videos);
        final RecyclerArrayAdapter<VideoDetailBean> adapter = adapter(list);
        // More than 11 rows means the first page has fully arrived. Indexes 0–3 are o1–o4, index 4
        // is the ad slot, indexes 5–10 are o5–o10, and index 11 is the newest feed video.
        waitFor("the recommended videos", () -> adapter.getCount() > 11);
        View first = rowAt(list, 0);
        assertEquals("本周最佳进球", text(first, R.id.heat_number));
        assertEquals("精彩进球", text(first, R.id.item_type));
        // official videos (o1..o10), the ad slot fifth, then the newest feed video: the user's own
        assertEquals("o5", adapter.getItem(5).getVideoId());
        assertEquals(videoId, adapter.getItem(11).getVideoId());
        View own = rowAt(list, 11);
        assertEquals("视频推荐队", text(own, R.id.heat_number));
        assertEquals("深圳市", text(own, R.id.item_address));
        assertEquals("精彩进球", text(own, R.id.item_type));

        // a tap past the ad slot plays that video in the list without the ad slot
        Screen.click(rowAt(list, 6));
        Intent play = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(VideoDetailPlayActivity.class.getName(), play.getComponent().getClassName());
        List<VideoDetailBean> videos = videoList(play);
        // Worked example: adapter index 6 holds o6. Dropping the slot at index 4 shifts o6 to
        // position 5 in the passed list, and the list has one entry fewer than the adapter.
        assertEquals(adapter.getCount() - 1, videos.size());
        assertEquals(5, play.getIntExtra("position", -1));
        assertEquals("o6", videos.get(5).getVideoId());
        // type and page are the plain values the recommended page sends to the player.
        assertEquals(1, play.getIntExtra("type", 0));
        assertEquals(2, play.getIntExtra("page", 0));
        // "-1" is the ad slot's videoId, as the ad test below shows, so no ad entry may reach the
        // player.
        for (VideoDetailBean video : videos) {
            assertFalse("-1".equals(video.getVideoId()));
        }
    }

    @Test
    public void aVideoPublishedWithNoTagShowsInTheRecommendedListWithABlankTag() throws Exception {
        String token = AppServer.registerAndSignIn("13730000009", PWD, "无标签用户");
        AppServer.call("team/create.json", "token", token, "name", "视频无标签队", "cid", "440300");
        // An empty tags string is sent, which gives the video no tag at all.
        String videoId = AppServer.call("video/diy_video.json", "token", token, "picUrl", "http://img.example/n1.jpg",
                "videoUrl", "http://video.example/n1.mp4", "desc", "没有标签", "tags", "").get("videoId").getAsString();

        VideoFragment tab = openVideoTab();
        EasyRecyclerView list = list(page(tab, RecommendVideoFragment.class), R.id.recommend_videos);
        final RecyclerArrayAdapter<VideoDetailBean> adapter = adapter(list);
        waitFor("the recommended videos", () -> adapter.getCount() > 11);
        assertEquals(videoId, adapter.getItem(11).getVideoId());
        View own = rowAt(list, 11);
        assertEquals("视频无标签队", text(own, R.id.heat_number));
        // The type label is an empty text and not a default label.
        assertEquals("", text(own, R.id.item_type));
    }

    @Test
    public void adSlotIsFifthOnTheFirstPageOnlyAndShowsWhenItsPageReportsIn() throws Exception {
        AppServer.registerAndSignIn("13730000002", PWD, "广告用户");
        VideoFragment tab = openVideoTab();
        EasyRecyclerView list = list(page(tab, RecommendVideoFragment.class), R.id.recommend_videos);
        final RecyclerArrayAdapter<VideoDetailBean> adapter = adapter(list);
        // This user has no video of their own, so more than 10 rows means the ten official videos
        // and the slot have arrived.
        waitFor("the recommended videos", () -> adapter.getCount() > 10);

        assertEquals("-1", adapter.getItem(4).getVideoId());
        View slot = rowAt(list, 4);
        // webView is a public field of InsertWebView that holds the page the slot loads.
        WebView web = ((InsertWebView) slot.findViewById(R.id.item_webview)).webView;
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("ad/getSlideAd.htm?disPosition=1"));
        // Collapsed until its page reports in, even though the page has already been loaded.
        assertEquals(View.GONE, slot.getVisibility());
        // the ad page calls the bridge when it has something to show
        Object bridge = shadowOf(web).getJavascriptInterface("CloseNative");
        // The bridge object is called by reflection, the way the page's script would call it by
        // name.
        Method close = bridge.getClass().getMethod("closeNative");
        close.invoke(bridge);
        Screen.waitFor("the ad slot shown", () -> slot.getVisibility() == View.VISIBLE);
        // Once shown, the row's height is 60 dp converted to pixels for this context.
        assertEquals(com.uf.basiclibrary.utils.Util.dip2px(slot.getContext(), 60), slot.getLayoutParams().height);

        // the next page (reached at the end of the list) brings o11, o12 and no second ad slot
        final int firstPage = adapter.getCount();
        // Asking for the row just past the end scrolls the list to its end, which requests the
        // next page. rowAt waits until that row is bound, so it returns only after the page has
        // arrived.
        rowAt(list, firstPage);
        waitFor("the second page", () -> adapter.getCount() > firstPage);
        List<String> ids = new ArrayList<>();
        for (VideoDetailBean video : adapter.getAllData()) {
            ids.add(video.getVideoId());
        }
        assertEquals("o11", ids.get(firstPage));
        assertEquals("o12", ids.get(firstPage + 1));
        // indexOf and lastIndexOf are both 4, so exactly one slot exists in the whole list, at the
        // fifth place.
        assertEquals(4, ids.indexOf("-1"));
        assertEquals(4, ids.lastIndexOf("-1"));
    }

    @Test
    public void withoutATeamTheTitleSaysVideoAndTheTeamPageIsEmpty() throws Exception {
        AppServer.registerAndSignIn("13730000003", PWD, "无队用户");
        VideoFragment tab = openVideoTab();
        View root = tab.getView();
        MyVideoFragment team = page(tab, MyVideoFragment.class);
        // The team page is the fourth page, index 3.
        selectPage(tab, 3);
        final EasyRecyclerView list = list(team, R.id.my_videos_easy);
        // The list's parent is the overlay that switches between the list, loading and empty
        // views.
        final LoadingAndRetryLayout overlay = (LoadingAndRetryLayout) list.getParent();
        waitFor("the empty view", () -> overlay.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, adapter(list).getCount());
        assertEquals("视频", ((TextView) root.findViewById(R.id.title_content)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.title_content_img).getVisibility());
        // With no team, the title takes no clicks, so no picker can open.
        assertFalse(root.findViewById(R.id.title_content).isClickable());
    }

    @Test
    public void twoTeamsMakeTheTitleAPickerWhoseTeamTheCityPageFollows() throws Exception {
        String token = AppServer.registerAndSignIn("13730000004", PWD, "两队用户");
        AppServer.call("team/create.json", "token", token, "name", "视频北京队", "cid", "110100");
        // The second team's id is kept to check the stored pick. The first team created is the one
        // the title shows first.
        String second = AppServer.call("team/create.json", "token", token, "name", "视频广州队", "cid", "440100")
                .get("teamId").getAsString();

        VideoFragment tab = openVideoTab();
        View root = tab.getView();
        final TextView title = (TextView) root.findViewById(R.id.title_content);
        waitForText(title, "视频北京队");
        // The arrow shows once there is more than one team to pick from.
        assertEquals(View.VISIBLE, root.findViewById(R.id.title_content_img).getVisibility());

        // The tab's own loads finish first, so none of their answers can land during the pick
        // below.
        Screen.waitForCalls();
        Screen.click(title);
        // The popup that the title's click opened. It has one button per team, in creation order.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout names = (LinearLayout) popup.getContentView().findViewById(R.id.name_container);
        assertEquals(2, names.getChildCount());
        Button pick = (Button) names.getChildAt(1).findViewById(R.id.name_btn);
        assertEquals("视频广州队", pick.getText().toString());
        // the server is held: the pick and the same-city page's first opening both ask for page 1
        // before either answer
        synchronized (AppServer.start().state()) {
            Screen.click(pick);
            assertEquals("视频广州队", title.getText().toString());
            assertFalse(popup.isShowing());
            // The pick is stored under videoTeamId in the spName preferences while the server is
            // still held, so before any answer has arrived.
            assertEquals(second, new SPUtil(InitContext.context, "spName").getString("videoTeamId", ""));
            selectPage(tab, 2);
        }

        // the same-city page shows the picked team's city, Guangzhou, each video once
        final RecyclerArrayAdapter<VideoDetailBean> city = adapter(list(page(tab, SameCityVideoFragment.class), R.id.samecity_videos));
        // Both page-1 requests are answered after the lock is released. Waiting for a Guangzhou
        // first row passes over any earlier list.
        waitFor("Guangzhou's videos", () -> city.getCount() > 0 && "440100".equals(city.getItem(0).getCityId()));
        // All calls end before the list is read, so no late answer can add rows while the loop
        // checks them.
        Screen.waitForCalls();
        List<String> ids = new ArrayList<>();
        for (VideoDetailBean video : city.getAllData()) {
            assertEquals("440100", video.getCityId());
            ids.add(video.getVideoId());
        }
        assertTrue(ids.toString(), ids.contains("c4"));
        // The set is as large as the list, so no video id appears twice, even though two page-1
        // requests were answered.
        assertEquals(ids.toString(), new HashSet<>(ids).size(), ids.size());
    }

    @Test
    public void teamPageListsTheTeamsFixturesAndOpensTheirVideos() throws Exception {
        String token = AppServer.registerAndSignIn("13730000005", PWD, "猛龙球员");
        // Puts the user into a team with this name and returns its id. The two fixtures below come
        // from the server's data for that team.
        String teamId = AppServer.inTeamNamed(token, "猛龙队");

        VideoFragment tab = openVideoTab();
        selectPage(tab, 3);
        EasyRecyclerView list = list(page(tab, MyVideoFragment.class), R.id.my_videos_easy);
        final RecyclerArrayAdapter<?> adapter = adapter(list);
        waitFor("the team's fixtures", () -> adapter.getCount() == 2);
        View row = rowAt(list, 0);
        assertEquals("飞虎队 VS 猛龙队", text(row, R.id.match_name));
        assertEquals("福田足球公园", text(row, R.id.item_address));
        assertEquals("南山体育场", text(rowAt(list, 1), R.id.item_address));

        // the row opens the fixture's video list
        Screen.click(row);
        Intent event = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(TeamEventVideoListActivity.class.getName(), event.getComponent().getClassName());
        // The first row carries fixture e2, while the second row's thumbnail below plays e1.
        assertEquals("e2", event.getStringExtra("eventId"));
        assertEquals(teamId, event.getStringExtra("teamId"));
        assertEquals("深圳城市足球联赛", event.getStringExtra("matchName"));
        assertEquals("飞虎队 VS 猛龙队", event.getStringExtra("teamName"));

        // a thumbnail plays that fixture's videos
        Screen.click(rowAt(list, 1).findViewById(R.id.video_pics).findViewById(R.id.image));
        Intent play = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(VideoDetailPlayActivity.class.getName(), play.getComponent().getClassName());
        // Type 4 is the team page's value, against 1, 9 and 7 for the recommended, interesting and
        // same-city pages in the other tests.
        assertEquals(4, play.getIntExtra("type", 0));
        assertEquals(0, play.getIntExtra("position", -1));
        assertEquals("e1", play.getStringExtra("eventId"));
        assertEquals(teamId, play.getStringExtra("teamId"));
    }

    @Test
    public void interestingAndSameCityPagesPlayFromTheirOwnLists() throws Exception {
        String token = AppServer.registerAndSignIn("13730000006", PWD, "有趣用户");
        AppServer.call("team/create.json", "token", token, "name", "视频同城队", "cid", "440300");
        String videoId = AppServer.call("video/diy_video.json", "token", token, "picUrl", "http://img.example/i1.jpg",
                "videoUrl", "http://video.example/i1.mp4", "desc", "有趣的瞬间", "tags", "s6").get("videoId").getAsString();

        VideoFragment tab = openVideoTab();
        selectPage(tab, 1);
        EasyRecyclerView interesting = list(page(tab, InterestingVideoFragment.class), R.id.interesting_videos);
        final RecyclerArrayAdapter<VideoDetailBean> fun = adapter(interesting);
        waitFor("the interesting videos", () -> fun.getCount() > 0);
        assertEquals(videoId, fun.getItem(0).getVideoId());
        Screen.click(rowAt(interesting, 0));
        Intent play = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(9, play.getIntExtra("type", 0));
        // The played video is found at the position extra in the passed list, the same way the
        // player reads it.
        assertEquals(videoId, videoList(play).get(play.getIntExtra("position", -1)).getVideoId());

        selectPage(tab, 2);
        EasyRecyclerView sameCity = list(page(tab, SameCityVideoFragment.class), R.id.samecity_videos);
        final RecyclerArrayAdapter<VideoDetailBean> city = adapter(sameCity);
        waitFor("the same-city videos", () -> city.getCount() > 0);
        assertEquals(videoId, city.getItem(0).getVideoId());
        for (VideoDetailBean video : city.getAllData()) {
            assertEquals("440300", video.getCityId());
        }
        Screen.click(rowAt(sameCity, 0));
        play = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(7, play.getIntExtra("type", 0));
        assertEquals("440300", play.getStringExtra("cityId"));
        assertEquals(videoId, videoList(play).get(play.getIntExtra("position", -1)).getVideoId());
    }

    @Test
    public void aPullToRefreshDropsTheLateAnswerOfTheLoadMoreBeforeIt() throws Exception {
        String token = AppServer.registerAndSignIn("13730000010", PWD, "刷新用户");
        // Eleven videos are one more than the first page's ten, so a next page exists for
        // onLoadMore to fetch.
        for (int i = 0; i < 11; i++) {
            AppServer.call("video/diy_video.json", "token", token, "picUrl", "http://img.example/p" + i + ".jpg",
                    "videoUrl", "http://video.example/p" + i + ".mp4", "desc", "第" + i + "段", "tags", "s6");
        }
        VideoFragment tab = openVideoTab();
        selectPage(tab, 1);
        InterestingVideoFragment page = page(tab, InterestingVideoFragment.class);
        final RecyclerArrayAdapter<VideoDetailBean> fun = adapter(list(page, R.id.interesting_videos));
        waitFor("the first page", () -> fun.getCount() == 10);

        // the next page is answered at once and its answer waits for the main thread, where the
        // user has meanwhile pulled to refresh
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        try {
            page.onLoadMore();
            // Called before the main looper runs the load-more result that is already posted.
            page.onRefresh();
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the list holds only the refreshed first page: 10 rows, not 11 with the
        // load-more answer appended.
        assertEquals(10, fun.getCount());
    }

    @Test
    public void collectingInThePlayerIsKeptInTheRecommendedList() throws Exception {
        String token = AppServer.registerAndSignIn("13730000007", PWD, "收藏用户");
        AppServer.call("team/create.json", "token", token, "name", "视频收藏队", "cid", "440300");
        final String videoId = AppServer.call("video/diy_video.json", "token", token, "picUrl", "http://img.example/c1.jpg",
                "videoUrl", "http://video.example/c1.mp4", "desc", "收藏这个", "tags", "s2").get("videoId").getAsString();

        VideoFragment tab = openVideoTab();
        final EasyRecyclerView list = list(page(tab, RecommendVideoFragment.class), R.id.recommend_videos);
        final RecyclerArrayAdapter<VideoDetailBean> adapter = adapter(list);
        waitFor("the recommended videos", () -> adapter.getCount() > 11);
        assertEquals(videoId, adapter.getItem(11).getVideoId());
        Screen.click(rowAt(list, 11));
        Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
        // Adapter index 11 is index 10 in the player's list, because the ad slot is left out. Its
        // status before collecting is 2.
        assertEquals(2, videoList(intent).get(10).getCollectionStatus());

        // collected on the play screen
        VideoDetailPlayActivity player = Screen.started(Robolectric.buildActivity(VideoDetailPlayActivity.class, intent).setup()).get();
        EasyRecyclerView playList = (EasyRecyclerView) player.findViewById(com.uf.publiclibrary.R.id.video_list);
        Screen.click(rowAt(playList, 10).findViewById(com.uf.publiclibrary.R.id.play_collection));
        // Checked on the server first. The tab's list must then learn of the change without the
        // test reloading it.
        waitFor("the collection", () -> AppServer.collected(token).contains(videoId));

        // the tab's list knows: the next tap plays it as collected
        waitFor("the tab's video collected", () -> adapter.getItem(11).getCollectionStatus() == 1);
        Screen.click(rowAt(list, 11));
        VideoDetailBean again = videoList(shadowOf(tab.getActivity()).getNextStartedActivity()).get(10);
        assertEquals(videoId, again.getVideoId());
        assertEquals(1, again.getCollectionStatus());
        // The collection count is a string. One collection by this user gives "1".
        assertEquals("1", again.getCollectionCount());
    }

    @Test
    public void renamingOrDisbandingTheShownTeamOnItsPageReachesTheTitle() throws Exception {
        String token = AppServer.registerAndSignIn("13730000008", PWD, "改名用户");
        String teamId = AppServer.call("team/create.json", "token", token, "name", "视频改名队", "cid", "440300")
                .get("teamId").getAsString();
        // A second team is created, so disbanding the first still leaves a team for the title.
        AppServer.call("team/create.json", "token", token, "name", "视频备用队", "cid", "440300");

        VideoFragment tab = openVideoTab();
        final TextView title = (TextView) tab.getView().findViewById(R.id.title_content);
        waitForText(title, "视频改名队");

        // renamed on the team page
        TeamDetailFragment team = openTeam(teamId);
        // Each opening waits until the modify screen shows the team as it is now, so the second
        // opening sees the new name.
        View form = openModify(team);
        ((EditText) form.findViewById(com.uf.publiclibrary.R.id.team_name_input)).setText("视频新名队");
        Screen.click(form.findViewById(com.uf.publiclibrary.R.id.submitInfo));
        waitForText(title, "视频新名队");

        // disbanded there: the title moves to the user's other team
        form = openModify(team);
        Screen.click(form.findViewById(com.uf.publiclibrary.R.id.bottomBtn));
        // The confirm dialog's ok button carries out the disband.
        Screen.click(ShadowDialog.getLatestDialog().findViewById(com.uf.basiclibrary.R.id.signature_ok));
        waitForText(title, "视频备用队");
        // Only one team is left, so the picker arrow hides.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.title_content_img).getVisibility());
    }

    // --- helpers ---

    /** Starts the app and opens its second tab, the video tab. */
    private static VideoFragment openVideoTab() throws Exception {
        // Recorded through Screen.started, so closeAll ends it after the test.
        Activity main = Screen.started(Robolectric.buildActivity(MainActivity.class).setup()).get();
        ViewGroup tabs = (ViewGroup) main.findViewById(com.uf.ufball.R.id.tab_container);
        // The tab bar's second child is the video tab item. Screen.click moves the clock first, so
        // the click is not dropped as a double click.
        Screen.click(tabs.getChildAt(1));
        // This local find returns fragments even when they are hidden or being removed, unlike
        // Screen.find.
        VideoFragment tab = find(((FragmentActivity) main).getSupportFragmentManager().getFragments(), VideoFragment.class);
        assertNotNull(tab);
        return tab;
    }

    /** Opens uf://teamdetail; its pages are built at the first layout, before the profile's answer (the server is held until then). */
    private static TeamDetailFragment openTeam(String teamId) throws Exception {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://teamdetail?teamId=" + teamId);
        TeamDetailActivity activity;
        synchronized (AppServer.start().state()) {
            activity = Screen.started(Robolectric.buildActivity(TeamDetailActivity.class, intent).setup()).get();
            View decor = activity.getWindow().getDecorView();
            // An explicit measure and layout at 1080×1920 builds the pages now, while the server
            // is held, so they exist before any profile answer.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            // Runs the work that the layout posted while the lock is still held.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return find(activity.getSupportFragmentManager().getFragments(), TeamDetailFragment.class);
    }

    /** Taps the team page's modify button and returns the modify screen once it shows the team. */
    private static View openModify(final TeamDetailFragment team) throws Exception {
        final View button = team.getView().findViewById(com.uf.publiclibrary.R.id.modify_info);
        // The modify button shows only once the team has loaded, and a tap before that would find
        // nothing to modify.
        waitFor("the team loaded", () -> button.getVisibility() == View.VISIBLE);
        Screen.click(button);
        final TeamInfoModifyFragment[] modify = new TeamInfoModifyFragment[1];
        // The wait ends when the modify fragment is attached with a view and its bottom button
        // carries the disband label, which shows it has the team's data.
        waitFor("the modify screen", () -> {
            modify[0] = find(team.getActivity().getSupportFragmentManager().getFragments(), TeamInfoModifyFragment.class);
            return modify[0] != null && modify[0].isAdded() && modify[0].getView() != null
                    && "解散球队".equals(((Button) modify[0].getView().findViewById(com.uf.publiclibrary.R.id.bottomBtn)).getText().toString());
        });
        return modify[0].getView();
    }

    /**
     * The first instance in depth-first order wins. A fragment's children are searched before its
     * later siblings.
     */
    private static <F extends Fragment> F find(List<Fragment> fragments, Class<F> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            F child = find(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static <F extends Fragment> F page(VideoFragment tab, Class<F> type) {
        // Searches only the tab's own child fragments, which are the pages of its pager.
        return find(tab.getChildFragmentManager().getFragments(), type);
    }

    /** Taps the page's tab (推荐 有趣 同城 本队) under the title. */
    private static void selectPage(VideoFragment tab, int index) {
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) tab.getView().findViewById(R.id.tabs);
        // The TabLayout's first child is its strip of tab views, and index picks one of them. The
        // assert checks that the pager followed the tap.
        Screen.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
        assertEquals(index, ((ViewPager) tab.getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    private static EasyRecyclerView list(Fragment page, int id) {
        return (EasyRecyclerView) page.getView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static <T> RecyclerArrayAdapter<T> adapter(EasyRecyclerView list) {
        // An unchecked cast: the item type is the caller's choice, and a wrong choice fails only
        // when an item is used.
        return (RecyclerArrayAdapter<T>) list.getAdapter();
    }

    @SuppressWarnings("unchecked")
    private static List<VideoDetailBean> videoList(Intent intent) {
        // The player receives its list as a Serializable extra under "videoList". It is null if
        // the intent has none.
        return (List<VideoDetailBean>) intent.getSerializableExtra("videoList");
    }

    private static void waitForText(final TextView view, final String text) throws Exception {
        // The text is quoted in the timeout message, so a blank text or one with trailing spaces
        // stays visible.
        waitFor("\"" + text + "\"", () -> text.equals(view.getText().toString()));
    }
}
