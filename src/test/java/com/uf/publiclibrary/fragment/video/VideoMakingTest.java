/*
 * Runs the video maker's picker, order screen, edit screens and publish screen in Robolectric,
 * checking the results on screen totals, in the draft database, in the timeline's captions or on
 * the server. Each test registers a new user and copies a bundled asset as a 5 s clip into the
 * per-user movies folder that the picker lists. Screen.decodes gives each media file its length in
 * milliseconds, and the shown totals follow from those lengths. The helpers chain:
 * signedInWithAClip before editVideo, which opens the order screen; longEdit moves on to the
 * editing screen; seniorCaptions and secondMatchFound build on that. Drafts are read back with SQL
 * over the user's newest draft.
 */
package com.uf.publiclibrary.fragment.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.uf.basiclibrary.database.DraftDatabaseHelper;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.activity.VideoMasterplateEditActivity;
import com.uf.publiclibrary.activity.VideoPublishActivity;
import com.uf.publiclibrary.activity.VideoSelectedActivity;
import com.uf.publiclibrary.fragment.videoedit.PublishSuccessFragment;
import com.uf.ufball.AppServer;
import com.uf.ufball.AppTest;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Making a video from the user's clips: uf://addvideo picks them, uf://editvideo orders them (with
 * interludes) and edits them (a clip's filter; themes, music, captions, 高级字幕, stickers), the publish
 * screen uploads the result.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMakingTest extends AppTest {
    /**
     * The one password every test user registers with.
     */
    private static final String PWD = "clip1234";

    @Test
    public void anInterludePickComesBeforeTheClipWithItsLength() throws Exception {
        signedInWithAClip("13736000001");
        Activity editor = editVideo();
        // A single 5 s clip before anything is added.
        assertEquals("1段视频共5s,长按拖动排序", Screen.text(editor, R.id.tip_message));

        addInterludeSix(editor);
    }

    @Test
    public void aThemePutsItsClipBeforeTheVideoAndItsMusicUnderBoth() throws Exception {
        signedInWithAClip("13736000002");
        Screen.decodes("assets:/video_theme/theme1.mp4", 2000);
        Screen.decodes("assets:/video_music/music1.mp3", 3000);
        // longEdit checks the 00:05 total first, so each later total comes from what the test
        // adds.
        Activity editor = longEdit(editVideo());

        Screen.click(Screen.shown(editor, R.id.video_theme));
        RecyclerView themes = (RecyclerView) Screen.waitForShown(editor, R.id.theme_recycler);
        Screen.click(Screen.rowAt(themes, 1).findViewById(R.id.theme_image_content));
        // the theme's 2 s before the clip's 5 s, under them its 3 s of music three times over
        assertEquals("00:09", Screen.text(editor, R.id.totalDuaration));
    }

    @Test
    public void musicIsRepeatedUnderTheWholeVideo() throws Exception {
        signedInWithAClip("13736000003");
        Screen.decodes("assets:/video_music/music2.mp3", 2000);
        Activity editor = longEdit(editVideo());

        Screen.click(Screen.shown(editor, R.id.video_music));
        RecyclerView music = (RecyclerView) Screen.waitForShown(editor, R.id.bgm_recycler);
        // The 5 s clip needs three repeats of the 2 s track, 6 s, and the total shows that.
        Screen.click(Screen.rowAt(music, 2));
        assertEquals("00:06", Screen.text(editor, R.id.totalDuaration));
    }

    @Test
    public void musicCancelledOnTheLongEditIsNotKeptInTheDraft() throws Exception {
        signedInWithAClip("13736000011");
        Screen.decodes("assets:/video_music/music2.mp3", 2000);
        Activity editor = longEdit(editVideo());
        Screen.click(Screen.shown(editor, R.id.video_music));
        Screen.click(Screen.rowAt((RecyclerView) Screen.waitForShown(editor, R.id.bgm_recycler), 2));
        // Cancelling the picked music just before saving the draft.
        Screen.click(Screen.shown(editor, R.id.bgm_item_cancel));
        saveDraft(editor);

        // The count query always yields one row; zero means the cancelled music left nothing in
        // the draft.
        assertEquals("0", draft("select count(*) from tb_longedit where type = 2"));
    }

    @Test
    public void aCaptionsColourIsKeptInTheDraftAsRedGreenBlueAlpha() throws Exception {
        signedInWithAClip("13736000004");
        Activity editor = editVideo();
        // interlude 6, with its text, sorted after the clip: its caption starts after the playhead
        addInterludeSix(editor);
        RecyclerView order = (RecyclerView) editor.findViewById(R.id.videos_recycle);
        // Row 0 is the interlude that went before the clip. Dropping it onto row 1 puts it after
        // the clip, so its caption starts after the playhead.
        drag(order, Screen.rowAt(order, 0), Screen.rowAt(order, 1));
        Screen.click(Screen.shown(editor, R.id.go_on));
        // Waiting for the 字幕 button means the editing screen is up.
        Screen.waitForShown(editor, R.id.video_text);

        Screen.click(Screen.shown(editor, R.id.video_text));
        // The first caption style in the list adds a caption with its text.
        Screen.click(Screen.rowAt((RecyclerView) Screen.waitForShown(editor, R.id.text_recycle), 0).findViewById(R.id.item_image));
        Screen.click(Screen.shown(editor, R.id.text_color));
        // #eb6100
        Screen.click(Screen.rowAt((RecyclerView) Screen.waitForShown(editor, R.id.text_color_recycle), 2).findViewById(R.id.item_container));
        Screen.click(Screen.shown(editor, R.id.video_text_color_ok));
        Screen.click(Screen.waitForShown(editor, R.id.video_text_ok));
        Screen.click(Screen.shown(editor, R.id.back));
        saveDraft(editor);

        // The colour is kept as four floats from 0 to 1. For #eb6100 that is 235/255, 97/255, 0
        // and alpha 1.0, and the expected string is built with the same float divisions so the
        // digits match exactly.
        assertEquals((235 / 255f) + "," + (97 / 255f) + ",0.0,1.0", draft("select textColor from tb_longedit where type = 3"));
    }

    @Test
    public void aCompiledVideoIsUploadedAndPublishedAmongTheUsersVideos() throws Exception {
        // This user's token is kept to list his videos on the server afterwards.
        String token = AppServer.registerAndSignIn("13736000005", PWD, "发布剪辑");
        File video = aClip(File.createTempFile("compiled", ".mp4"));
        // Gives the metadata retriever a 16×16 frame at time 1 for this path, so the publish
        // screen can take a picture from the file.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        Screen.openTab("视频");
        // compiling is refused without a Meicam licence: the publish screen is opened as the
        // editor opens it with the compiled file
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPublishActivity.class).putExtra("url", video.getPath());
        final VideoPublishActivity publish = Screen.started(Robolectric.buildActivity(VideoPublishActivity.class, intent).setup()).get();
        Screen.type(publish, R.id.video_desc, "第一个剪辑");
        final EasyRecyclerView tags = (EasyRecyclerView) publish.findViewById(R.id.tags_recycle);
        // The tags come from the server, so the first row is tapped only once the list has any.
        Screen.waitFor("the tags", () -> tags.getAdapter().getItemCount() > 0);
        Screen.click(Screen.rowAt(tags, 0));

        // until the upload credentials are in, the screen asks to check the network: tapped again
        Screen.waitFor("the upload", () -> {
            ShadowToast.reset();
            Screen.click(publish.findViewById(R.id.publish));
            return !ShadowToast.showedToast("请检查网络");
        });
        Screen.waitFor("the success screen", () -> Screen.find(publish.getSupportFragmentManager(), PublishSuccessFragment.class) != null);

        // The user has published only this video, so the first item of his list is it.
        JsonObject published = AppServer.call("video/diy_video_list.json", "token", token, "page", "1", "videoFlag", "1")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("第一个剪辑", published.get("description").getAsString());
        File served = File.createTempFile("served", ".mp4");
        // The served URL is downloaded and compared byte for byte with the local file, which shows
        // the upload kept it whole.
        try (InputStream in = new URL(published.get("videoUrl").getAsString()).openStream()) {
            Files.copy(in, served.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(served.toPath()));
    }

    @Test
    public void aFilterPickedOnAClipsEditScreenIsKeptInTheDraft() throws Exception {
        signedInWithAClip("13736000006");
        Activity editor = editVideo();
        // Tapping the clip's row opens that clip's own edit screen, where the filter lives.
        Screen.click(Screen.rowAt((RecyclerView) editor.findViewById(R.id.videos_recycle), 0));
        Screen.click(Screen.waitForShown(editor, R.id.video_style));
        Screen.click(Screen.rowAt((RecyclerView) Screen.waitForShown(editor, R.id.filter_recyclerView), 1).findViewById(R.id.image_content));
        Screen.click(Screen.shown(editor, R.id.video_style_ok));
        Screen.click(Screen.shown(editor, R.id.video_bottom_ok));
        saveDraft(editor);

        // The expected id is the first line of the assets' filter list, up to its first comma.
        String firstFilter = new Scanner(RuntimeEnvironment.getApplication().getAssets().open("filter/nameList.txt"), "UTF-8").nextLine();
        assertEquals(firstFilter.split(",")[0], draft("select fxId from tb_shortedit where type = 1"));
    }

    @Test
    public void aStickerAddedOnTheLongEditIsKeptInTheDraft() throws Exception {
        signedInWithAClip("13736000007");
        Activity editor = longEdit(editVideo());
        Screen.click(Screen.shown(editor, R.id.video_card));
        Screen.click(Screen.rowAt((RecyclerView) Screen.waitForShown(editor, R.id.video_cards), 0).findViewById(R.id.item_image));
        Screen.click(Screen.shown(editor, R.id.video_card_ok));
        saveDraft(editor);

        // The first sticker row is expected to be the first package id that packageIds finds in
        // that folder.
        assertEquals(packageIds("video_card").get(0), draft("select editId from tb_longedit where type = 4"));
    }

    @Test
    public void aTeamsPlayedMatchPickedForSeniorCaptionsGivesItsFiveCaptions() throws Exception {
        // the team's matches, newest first: 蛇口海风 1:1 南山龙腾, then 南山龙腾 2:1 福田飞翼
        Activity editor = secondMatchFound("13736000008", 1, "南山", "南山龙腾");
        // Five captions, one for each of the group's styles in turn.
        assertCaptions(editor, "senior1v2", "城市足球联赛深圳站", "2", "福田飞翼", "南山龙腾", "1");
    }

    @Test
    public void aPlayersMatchPickedForSeniorCaptionsGivesTheirFigures() throws Exception {
        // the player's matches, newest first: the second round, then the first (3 points, 4 rebounds, 1 assist)
        Activity editor = secondMatchFound("13736000009", 3, "杰", "阿杰");
        // The player's name and his three figures from that match.
        assertCaptions(editor, "senior3v2", "阿杰", "得分：3", "篮板：4", "助攻：1");
    }

    @Test
    public void aPlacePickedForSeniorCaptionsGivesItsAddress() throws Exception {
        signedInWithAClip("13736000010");
        // The place picker needs location permission before it lists anything.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity editor = seniorCaptions(4);
        View place = Screen.rowAt((EasyRecyclerView) Screen.waitForShown(editor, R.id.locations), 0);
        // The address is read from the row itself, so the test does not depend on which place the
        // location search returns first.
        String address = Screen.text(place, R.id.item_name);
        Screen.click(place);

        assertCaptions(editor, "senior4v2", address);
    }

    /** The long edit's 字幕 panel, 高级字幕, and the group at this place (which opens its picker). */
    private static Activity seniorCaptions(int group) throws Exception {
        // Every group here is reached from the editing screen's caption panel.
        Activity editor = longEdit(editVideo());
        Screen.click(Screen.shown(editor, R.id.video_text));
        Screen.click(Screen.waitForShown(editor, R.id.senior_text));
        // The group is picked by its row position in the caption list.
        Screen.click(Screen.rowAt((RecyclerView) Screen.shown(editor, R.id.text_recycle), group));
        return editor;
    }

    /**
     * A new user's 高级字幕 group whose picker searches (teams or players): the search for this text,
     * the found row that shows this name, and the second of its matches picked.
     */
    private static Activity secondMatchFound(String phone, int group, String text, String name) throws Exception {
        signedInWithAClip(phone);
        Activity editor = seniorCaptions(group);
        Screen.type(editor, R.id.input_key, text);
        Screen.click(Screen.shown(editor, R.id.search_text));
        View found = Screen.shown(editor, R.id.search_teams);
        // The search results arrive later, so the row is found by its shown name once it appears.
        Screen.waitForText(found, name);
        Screen.click(Screen.row(Screen.withText(found, name)));
        // Row 1 of the found row's matches, the second, is the one picked.
        Screen.click(Screen.rowAt((EasyRecyclerView) Screen.waitForShown(editor, R.id.search_teams_aginst), 1));
        return editor;
    }

    /** The timeline's captions are these texts, each with the next style of the group, in the order the editor lists them. */
    private static void assertCaptions(final Activity editor, String group, String... texts) throws Exception {
        List<String> expected = new ArrayList<>();
        // The group's styles in asset order. The i-th text is paired with the i-th style, so a
        // group with fewer styles than texts fails on get.
        List<String> styles = packageIds("video_senior_text/" + group);
        for (int i = 0; i < texts.length; i++) {
            expected.add(texts[i] + " " + styles.get(i));
        }
        final List<String> captions = new ArrayList<>();
        // The list is rebuilt on every poll, and the fragment's timeline field is read by
        // reflection. Without the fragment or the timeline the list stays empty, so the wait ends
        // only once the caption count equals the number of texts.
        Screen.waitFor("the captions", () -> {
            captions.clear();
            VideoLongEditFragment edit = Screen.find(((FragmentActivity) editor).getSupportFragmentManager(), VideoLongEditFragment.class);
            NvsTimeline timeline = edit == null ? null : (NvsTimeline) AppServer.field(edit, "timeline");
            for (NvsTimelineCaption c = timeline == null ? null : timeline.getFirstCaption(); c != null; c = timeline.getNextCaption(c)) {
                captions.add(c.getText() + " " + c.getCaptionStylePackageId());
            }
            return captions.size() == texts.length;
        });
        // Compared with order, as the timeline links captions from first to next.
        assertEquals(expected, captions);
    }

    /** The ids of the packages in this assets folder (a package's name up to its first dot), as the app lists them. */
    private static List<String> packageIds(String folder) throws Exception {
        List<String> ids = new ArrayList<>();
        // Folder order as the asset manager lists it; png files are skipped.
        for (String file : RuntimeEnvironment.getApplication().getAssets().list(folder)) {
            if (!file.endsWith(".png")) {
                // The id is the name up to the first dot, so "a.b.c" gives "a". A name without a
                // dot gives an index of -1 and makes substring throw.
                ids.add(file.substring(0, file.indexOf('.')));
            }
        }
        return ids;
    }

    /** The edit screen's 存草稿 (the order screen's or the long edit's), confirmed. */
    private static void saveDraft(Activity editor) throws Exception {
        Screen.click(Screen.waitForShown(editor, R.id.to_draft));
        // The confirmation dialog's ok button uses the signature_ok id.
        Screen.click(ShadowDialog.getLatestDialog().findViewById(com.uf.basiclibrary.R.id.signature_ok));
    }

    /** The first value of this query over the user's latest draft (the query ends in its "where"). */
    private static String draft(String query) {
        // The query is extended with "and", so it must end in a where condition. The user's newest
        // draft is the one with the highest id under his user id.
        Cursor row = DraftDatabaseHelper.getDatabase().rawQuery(query + " and draftId = (select max(id) from tb_draft where userId = ?)",
                new String[]{HttpParams.getUserId()});
        row.moveToFirst();
        // Only the first column of the first row is read. If the query matches no row, getString
        // throws rather than returning null.
        String value = row.getString(0);
        row.close();
        return value;
    }

    /** The order screen's interlude 6 (2 s, with text), which goes before the clip. */
    private static void addInterludeSix(Activity editor) throws Exception {
        // Both interlude files are given 2 s, enough for whichever file row 5 plays.
        Screen.decodes("assets:/video_theme/theme1.mp4", 2000);
        Screen.decodes("assets:/video_theme/theme6.mp4", 2000);
        Screen.click(Screen.shown(editor, R.id.add_interlude));
        RecyclerView interludes = (RecyclerView) Screen.waitForShown(editor, R.id.interlude_recycler);
        // The sixth row is the interlude that has text.
        Screen.click(Screen.rowAt(interludes, 5).findViewById(R.id.interlude_image_content));
        Screen.click(Screen.shown(editor, R.id.interlude_item_ok));
        // Two pieces now, the 5 s clip and the 2 s interlude, 7 s in all.
        Screen.waitForText(editor, R.id.tip_message, "2段视频共7s,长按拖动排序");
    }

    /** Long-presses the row and drags it onto the other's place, as the order screen's user sorts. */
    private static void drag(final RecyclerView list, View row, View onto) throws Exception {
        // Starts from the row's centre, and dx and dy are the offset to the target row's place.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        float dx = onto.getLeft() - row.getLeft();
        float dy = onto.getTop() - row.getTop();
        // rows are moved only on a laid-out list: the frames run until it is
        Screen.waitFor("the list laid out", () -> {
            // Each poll runs the main looper for one 16 ms frame until the list has no pending
            // layout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return !list.isLayoutRequested();
        });
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down event comes first, so the long click that starts the drag has a touch to
        // follow.
        row.performLongClick();
        // a row is dropped onto another once it has passed that row's far edge
        for (int i = 1; i <= 6; i++) {
            // Quarter steps of the offset: the fourth move reaches the target's place, and the
            // fifth and sixth go 1.25 and 1.5 times as far to pass its far edge. The final up at
            // 140 ms lands exactly on the target.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** A new user, signed in, with a clip of 5 s in the folder the picker lists; the app started. */
    private static void signedInWithAClip(String phone) throws Exception {
        AppServer.registerAndSignIn(phone, PWD, "剪辑用户");
        // The picker lists clips from the movies folder under the signed-in user's id, so the user
        // must be signed in before this path is built.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "UFball/UFvideo/" + HttpParams.getUserId());
        folder.mkdirs();
        // The copied file is registered as a 5 s clip.
        Screen.decodes(aClip(new File(folder, "clip.mp4")).getPath(), 5000);
        Screen.openTab("视频");
    }

    /** A video file (the bundled placeholder's bytes). */
    private static File aClip(File file) throws Exception {
        // Any real media bytes serve here; the decoded length comes from Screen.decodes, not from
        // the file.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("video_theme/theme1.mp4")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** uf://addvideo as the video tab opens it; the clip picked; uf://editvideo that it opens. */
    private static Activity editVideo() throws Exception {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://addvideo");
        // An empty list of videos already chosen, and the same from value the video tab passes.
        intent.putExtra("videos", new ArrayList<>());
        intent.putExtra("from", 1);
        Activity picker = Screen.started(Robolectric.buildActivity(VideoSelectedActivity.class, intent).setup()).get();
        // Selects the first and only clip in the picker.
        Screen.click(Screen.rowAt((EasyRecyclerView) picker.findViewById(R.id.videos_recycle), 0).findViewById(R.id.item_selected));
        Screen.click(picker.findViewById(R.id.go_on));
        // The intent that the picker started, which must be the editor's route.
        Intent next = Screen.started(picker);
        assertEquals("uf://editvideo", next.getDataString());
        // The editor is built from that same intent, so it receives what the picker put into it.
        return Screen.started(Robolectric.buildActivity(VideoMasterplateEditActivity.class, next).setup()).get();
    }

    /** The order screen's "go on": the editing screen, showing the timeline's length. */
    private static Activity longEdit(Activity editor) throws Exception {
        Screen.click(Screen.shown(editor, R.id.go_on));
        // The theme button shows once the editing screen is up.
        Screen.waitForShown(editor, R.id.video_theme);
        // 5 s: just the clip, the baseline that the later totals build on.
        assertEquals("00:05", Screen.text(editor, R.id.totalDuaration));
        return editor;
    }
}
