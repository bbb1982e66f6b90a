/*
 * Exercises the video play screen against the in-process AppServer: each test registers a user,
 * seeds or publishes videos, opens the route either bare so the screen pages its list itself or
 * with fixture extras, then checks rows of the EasyRecyclerView. The row at the intent's position
 * is the selected one and has its background view gone. Collect taps are checked against the row's
 * count and the server's record. Paging is driven by binding the row just past the data, which
 * makes the footer ask for the next page until 没有更多了 shows. The tag and download tests start the
 * intent each tap produces as a second activity and go on from there.
 */
package com.uf.publiclibrary.activity;

import static com.uf.ufball.Screen.rowAt;
import static com.uf.ufball.Screen.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

/**
 * The video play screen (uf://videoPlay): the list it was opened from, the tapped video playing,
 * collecting, the further pages of that list; a row's tag (uf://tagvideos) and 下载 (uf://videodownload).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailPlayActivityTest extends AppTest {
    /**
     * Password for every account this class registers; each test uses its own phone number, so the
     * accounts stay separate.
     */
    private static final String PWD = "play1234";

    @Test
    public void collectAndUncollectTheVideoThatPlays() throws Exception {
        String token = AppServer.registerAndSignIn("13731000001", PWD, "播放用户");
        // Publishes a video as this user and keeps its id; the list opened next is expected to
        // start with it.
        String videoId = publish(token, "想收藏的进球");

        // opened from the interesting list without the list: the screen asks for it
        VideoDetailPlayActivity activity = open(9, 0, 1);
        EasyRecyclerView list = list(activity);
        // The list arrives asynchronously, so the test waits for any row before reading item 0.
        Screen.waitFor("the list", () -> adapter(list).getCount() > 0);
        assertEquals(videoId, adapter(list).getItem(0).getVideoId());
        View row = rowAt(list, 0);
        assertTrue(adapter(list).getItem(0).isSelected());
        // The selected row hides its background view, while other rows keep it visible, as the
        // fixture test checks.
        assertEquals(View.GONE, row.findViewById(R.id.background).getVisibility());
        assertEquals("想收藏的进球", text(row, R.id.team_name));
        assertEquals("0", text(row, R.id.hotcount));

        // The same button collects and uncollects: the count shown goes 0 to 1 and back, and after
        // each tap the server's collected list is checked to show the change reached it.
        Screen.click(row.findViewById(R.id.play_collection));
        Screen.waitFor("collected", () -> "1".equals(text(row, R.id.hotcount)));
        assertTrue(AppServer.collected(token).contains(videoId));

        Screen.click(row.findViewById(R.id.play_collection));
        Screen.waitFor("uncollected", () -> "0".equals(text(row, R.id.hotcount)));
        assertFalse(AppServer.collected(token).contains(videoId));

        Screen.click(activity.findViewById(R.id.back_icon));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCollectionTheServerRefusesShowsItsMessageAndLeavesTheRow() throws Exception {
        String token = AppServer.registerAndSignIn("13731000002", PWD, "两台手机");
        String videoId = publish(token, "另一台手机收藏了");

        VideoDetailPlayActivity activity = open(9, 0, 1);
        EasyRecyclerView list = list(activity);
        Screen.waitFor("the list", () -> adapter(list).getCount() > 0);
        View row = rowAt(list, 0);
        // collected elsewhere after the list was loaded
        AppServer.call("video/collection.json", "token", token, "videoId", videoId, "videoType", "3");

        // The row still holds the video as uncollected, so the tap asks to collect again and the
        // server's refusal text 已经收藏过了 must appear as a toast.
        Screen.click(row.findViewById(R.id.play_collection));
        Screen.waitFor("the refusal", () -> ShadowToast.showedToast("已经收藏过了"));
        // After the refusal the item's collection status reads 2 while the count shown stays 0.
        assertEquals(2, adapter(list).getItem(0).getCollectionStatus());
        assertEquals("0", text(row, R.id.hotcount));
    }

    @Test
    public void furtherRecommendedPagesComeInUntilTheListEnds() throws Exception {
        String token = AppServer.registerAndSignIn("13731000003", PWD, "翻页用户");

        // List type 1 opened at position 2 of page 1; the first page holds at least ten videos
        // with o3 third.
        VideoDetailPlayActivity activity = open(1, 2, 1);
        EasyRecyclerView list = list(activity);
        RecyclerArrayAdapter<VideoDetailBean> adapter = adapter(list);
        Screen.waitFor("the first page", () -> adapter.getCount() >= 10);
        assertEquals("o3", adapter.getItem(2).getVideoId());
        assertTrue(adapter.getItem(2).isSelected());
        View row = rowAt(list, 2);
        assertEquals("助攻之王", text(row, R.id.team_name));
        assertEquals("一脚传球撕开防线", text(row, R.id.event_name));
        // The row's count must equal what the server reports for o3 on page 1, read by
        // collectors() from the same endpoint.
        assertEquals(collectors(token, 1, "o3"), text(row, R.id.hotcount));

        // the end of the list asks for the next page: o11 and o12 come after the first page
        int first = adapter.getCount();
        // Binding the row at index first, one past the data, reaches the load-more footer, which
        // requests page 2.
        rowAt(list, first);
        Screen.waitFor("the second page", () -> adapter.getCount() > first);
        // The second page is appended, so its first video sits at index first.
        assertEquals("o11", adapter.getItem(first).getVideoId());
        assertEquals(collectors(token, 2, "o11"), text(rowAt(list, first), R.id.hotcount));

        // pages keep coming until one is empty: then the list says there is no more
        Screen.waitFor("the end of the list", () -> {
            // Each poll binds the current end again, so every new page leads to the next request
            // until an empty page shows 没有更多了.
            rowAt(list, adapter.getCount());
            return Screen.withText(list, "没有更多了") != null;
        });
        List<String> ids = new ArrayList<>();
        for (VideoDetailBean video : adapter.getAllData()) {
            ids.add(video.getVideoId());
        }
        // indexOf equal to lastIndexOf means o12 is there at most once, so no page was appended
        // twice.
        assertEquals(ids.indexOf("o12"), ids.lastIndexOf("o12"));
    }

    @Test
    public void aFixturesVideosComeInOnePieceWithTheTappedOnePlaying() throws Exception {
        String token = AppServer.registerAndSignIn("13731000004", PWD, "比赛观众");
        String teamId = AppServer.inTeamNamed(token, "猛龙队");

        // as the video tab's team page opens it from a fixture's third thumbnail
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://videoPlay");
        // Unlike open(), no page is passed, and type 4 with eventId and teamId loads the whole
        // fixture at once.
        intent.putExtra("position", 2);
        intent.putExtra("type", 4);
        intent.putExtra("eventId", "e1");
        intent.putExtra("teamId", teamId);
        VideoDetailPlayActivity activity = Screen.started(Robolectric.buildActivity(VideoDetailPlayActivity.class, intent).setup()).get();
        EasyRecyclerView list = list(activity);
        RecyclerArrayAdapter<VideoDetailBean> adapter = adapter(list);
        Screen.waitFor("the fixture's videos", () -> adapter.getCount() == 3);
        assertEquals("m3", adapter.getItem(2).getVideoId());
        assertTrue(adapter.getItem(2).isSelected());
        assertFalse(adapter.getItem(0).isSelected());
        View row = rowAt(list, 2);
        assertEquals("猛龙队 VS 深圳蓝鲸队", text(row, R.id.team_names));
        assertEquals(View.GONE, row.findViewById(R.id.background).getVisibility());
        // Only the selected row hides its background; row 0 keeps it visible.
        assertEquals(View.VISIBLE, rowAt(list, 0).findViewById(R.id.background).getVisibility());
        // one piece: no footer asking for more
        assertEquals(3, list.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void aTeamVideosTeamButtonOpensThatTeam() throws Exception {
        String token = AppServer.registerAndSignIn("13731000005", PWD, "天河球迷");
        String teamId = AppServer.inTeamNamed(token, "天河联队");

        // as the same-city page opens it for Guangzhou, where the seeded 天河联队 video is
        VideoDetailPlayActivity activity = open(7, 0, 1, "cityId", "440100");
        EasyRecyclerView list = list(activity);
        RecyclerArrayAdapter<VideoDetailBean> adapter = adapter(list);
        Screen.waitFor("the city's videos", () -> adapter.getCount() > 0);
        // The test does not fix the row order, so c4 is found by its id.
        int position = 0;
        while (!"c4".equals(adapter.getItem(position).getVideoId())) {
            position++;
        }
        // team_info should start the team page route carrying the id of the team the user joined,
        // read back as the started intent.
        Screen.click(rowAt(list, position).findViewById(R.id.team_info));
        assertEquals("uf://teamdetail?teamId=" + teamId, Screen.started(activity).getDataString());
    }

    @Test
    public void aTagTappedInARowListsThatTagsVideos() throws Exception {
        AppServer.registerAndSignIn("13731000006", PWD, "标签用户");

        // the seeded Shenzhen video c2 carries 花式过人 (s4), as does the official o4, and no other
        VideoDetailPlayActivity activity = open(7, 0, 1, "cityId", "440300");
        EasyRecyclerView list = list(activity);
        Screen.waitFor("the city's videos", () -> adapter(list).getCount() > 0);
        int position = 0;
        while (!"c2".equals(adapter(list).getItem(position).getVideoId())) {
            position++;
        }
        // The tag is found by its shown text, which carries a leading #.
        Screen.click(Screen.withText(rowAt(list, position), "#花式过人"));

        Intent tag = Screen.started(activity);
        // The tag route's intent is started as a fresh VideoDetailPlayActivity, so the tag's list
        // uses the play screen too.
        VideoDetailPlayActivity tagged = Screen.started(Robolectric.buildActivity(VideoDetailPlayActivity.class, tag).setup()).get();
        EasyRecyclerView tagList = list(tagged);
        RecyclerArrayAdapter<VideoDetailBean> adapter = adapter(tagList);
        // Pages to the end as in the paging test, so the whole tag list is compared, not just page
        // one.
        Screen.waitFor("the end of the tag's list", () -> {
            rowAt(tagList, adapter.getCount());
            return Screen.withText(tagList, "没有更多了") != null;
        });
        List<String> ids = new ArrayList<>();
        for (VideoDetailBean video : adapter.getAllData()) {
            ids.add(video.getVideoId());
        }
        // Both the members and their order are checked: o4 comes before c2.
        assertEquals(Arrays.asList("o4", "c2"), ids);
    }

    @Test
    public void downloadOnARowSavesTheVideosFileAndThenPlaysIt() throws Exception {
        String token = AppServer.registerAndSignIn("13731000007", PWD, "下载用户");
        // A fixed seed gives the same 40000 bytes on every run, and the saved file is compared
        // with them byte for byte.
        byte[] clip = new byte[40000];
        new Random(7).nextBytes(clip);
        publishUploaded(token, "dl/clip7.mp4", clip);

        // The list opened with type 10 is expected to hold the uploaded video at row 0.
        VideoDetailPlayActivity activity = open(10, 0, 1);
        EasyRecyclerView list = list(activity);
        Screen.waitFor("my video", () -> adapter(list).getCount() > 0);
        Screen.click(rowAt(list, 0).findViewById(R.id.play_down));

        // The download tap's intent is started as VideoDownloadActivity, whose list also uses the
        // video_list id.
        VideoDownloadActivity download = Screen.started(Robolectric.buildActivity(VideoDownloadActivity.class, Screen.started(activity)).setup()).get();
        RecyclerView rows = list(download).getRecyclerView();
        // The first tap on item_play starts the download; the button turns into btn_play once it
        // is done, which the wait below detects.
        Screen.click(rowAt(rows, 0).findViewById(R.id.item_play));
        // The saved path is the public Movies directory, then UFball/UFvideo, then the last
        // segment of the upload key.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "UFball/UFvideo/clip7.mp4");
        Screen.waitFor("the play button", () ->
                shadowOf(((ImageView) rowAt(rows, 0).findViewById(R.id.item_play)).getDrawable()).getCreatedFromResId() == R.drawable.btn_play);
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));

        Screen.click(rowAt(rows, 0).findViewById(R.id.item_play));
        Intent play = Screen.started(download);
        assertEquals("uf://videoplay", play.getDataString());
        assertEquals(saved.getPath(), play.getStringExtra("url"));
    }

    // --- helpers ---

    /** A video of the user whose file the server keeps: uploaded to its object store as the publish screen does, published with its key. */
    private static void publishUploaded(String token, String key, byte[] file) throws Exception {
        String server = AppServer.start().url();
        JsonObject credential;
        // The server's root URL returns a JSON credential whose accessKeyId and securityToken go
        // into the PUT headers.
        try (Scanner in = new Scanner(new URL(server).openStream(), "UTF-8")) {
            // With the delimiter \A, next() reads the whole stream as one token.
            credential = JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
        }
        HttpURLConnection put = (HttpURLConnection) new URL(server + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", "OSS " + credential.get("accessKeyId").getAsString() + ":signed");
        put.setRequestProperty("x-oss-security-token", credential.get("securityToken").getAsString());
        try (OutputStream out = put.getOutputStream()) {
            out.write(file);
        }
        // A 200 confirms the bytes are stored before the video is published with the key as its
        // videoUrl.
        assertEquals(200, put.getResponseCode());
        AppServer.call("video/diy_video.json", "token", token, "picUrl", "http://img.example/d.jpg",
                "videoUrl", key, "desc", "下载这个", "tags", "s1");
    }

    private static String publish(String token, String desc) throws Exception {
        // Returns the new video's id from the publish response; the picture and video URLs are
        // only stored.
        return AppServer.call("video/diy_video.json", "token", token, "picUrl", "http://img.example/p.jpg",
                "videoUrl", "http://video.example/p.mp4", "desc", desc, "tags", "s1").get("videoId").getAsString();
    }

    /** How many collected the official video, as the server's recommended list says. */
    private static String collectors(String token, int page, String videoId) throws Exception {
        // Scans officeVideoList on the given page for the id and returns collectionCount as text
        // to compare with the row; an AssertionError means the video is not on that page.
        for (JsonElement e : AppServer.call("video/special_videos.json", "token", token, "page", String.valueOf(page)).getAsJsonArray("officeVideoList")) {
            if (videoId.equals(e.getAsJsonObject().get("videoId").getAsString())) {
                return e.getAsJsonObject().get("collectionCount").getAsString();
            }
        }
        throw new AssertionError(videoId + " not on page " + page);
    }

    /** Opens the route with no list: the screen loads page "page" of list "type" itself (extras: name, value, ...). */
    private static VideoDetailPlayActivity open(int type, int position, int page, String... extras) {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://videoPlay");
        intent.putExtra("type", type);
        intent.putExtra("position", position);
        intent.putExtra("page", page);
        // Extras are read two at a time, so an odd count throws on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Screen.started(Robolectric.buildActivity(VideoDetailPlayActivity.class, intent).setup()).get();
    }

    private static EasyRecyclerView list(android.app.Activity activity) {
        return (EasyRecyclerView) activity.findViewById(R.id.video_list);
    }

    @SuppressWarnings("unchecked")
    private static RecyclerArrayAdapter<VideoDetailBean> adapter(EasyRecyclerView list) {
        // Unchecked cast: the adapter is taken to hold VideoDetailBean items.
        return (RecyclerArrayAdapter<VideoDetailBean>) list.getAdapter();
    }
}
