package com.uf.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.account.R;
import com.uf.basiclibrary.database.DraftDatabaseHelper;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The other version's drafts list (no screen of the running app shows it, so it is hosted on its
 * own): the signed-in user's saved drafts, reopened in the editor or deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftVideoFragmentTest extends AppTest {

    public static class Host extends SupportActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            loadRootFragment(frame.getId(), DraftVideoFragment.newInstance());
        }
    }

    /** A draft as the editor saves it: one row, and one row per clip (path, length in microseconds). */
    private static long draft(String userId, String... clips) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("createDate", 1500000000123L);
        long id = DraftDatabaseHelper.getDatabase().insert("tb_draft", null, values);
        for (int i = 0; i < clips.length; i += 2) {
            ContentValues clip = new ContentValues();
            clip.put("draftId", id);
            clip.put("path", clips[i]);
            clip.put("type", 1);
            clip.put("trimIn", "0");
            clip.put("trimOut", "1000");
            clip.put("speed", "1.0");
            clip.put("volume", "1.0");
            clip.put("timeLong", Long.parseLong(clips[i + 1]));
            clip.put("video_index", i / 2);
            DraftDatabaseHelper.getDatabase().insert("tb_shortedit", null, clip);
        }
        return id;
    }

    @Test
    public void theUsersDraftsAreListedReopenedAndDeleted() throws Exception {
        AppServer.register("13740011000", "draft123", "草稿用户");
        AppServer.signIn("13740011000", "draft123");
        DraftDatabaseHelper.init(RuntimeEnvironment.getApplication(), "draft_test.db", 1, false);
        String me = HttpParams.getUserId();
        String clip = File.createTempFile("clip", ".mp4").getPath();
        long kept = draft(me, clip, "65000000", clip, "5000000");
        long gone = draft(me, "/nowhere/x.mp4", "1000");
        draft(me);                                   // no clips: not listed
        draft("someone-else", clip, "1000");         // another user's: not listed

        Host host = Screen.started(Robolectric.buildActivity(Host.class).setup()).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = ((EasyRecyclerView) host.findViewById(R.id.draft_videos)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // newest first: the draft whose file is gone, then the one of two clips (70 s)
        View missing = list.findViewHolderForAdapterPosition(0).itemView;
        View two = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("原视频已删除", ((android.widget.TextView) missing.findViewById(R.id.item_desc)).getText().toString());
        assertEquals("2个视频，时长： 01:10", ((android.widget.TextView) two.findViewById(R.id.item_desc)).getText().toString());

        Screen.click(two);
        Intent editor = shadowOf(host).getNextStartedActivity();
        assertEquals("uf://editvideo", editor.getDataString());
        assertEquals((int) kept, editor.getIntExtra("draftId", -1));

        Screen.click(missing.findViewById(R.id.item_delete));
        assertEquals(1, list.getAdapter().getItemCount());
        Cursor rows = DraftDatabaseHelper.getDatabase().rawQuery(
                "select (select count(*) from tb_draft where id=?) + (select count(*) from tb_shortedit where draftId=?)",
                new String[]{String.valueOf(gone), String.valueOf(gone)});
        rows.moveToFirst();
        assertEquals(0, rows.getInt(0));
        rows.close();
    }
}
