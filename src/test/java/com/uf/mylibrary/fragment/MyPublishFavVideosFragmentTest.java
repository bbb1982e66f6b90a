/*
 * Tests my videos from the my tab against AppServer. Each test publishes one video through
 * video/diy_video.json, opens the my tab, and enters its videos screen from the profile card.
 * showTab switches between the published tab (index 0) and the favourites tab (index 1), and row
 * waits for the first bound row of a page's list. The first test likes and unlikes a video from
 * the published row and reads the favourites tab after each change. The second checks the intent
 * started by a click on the published row.
 */
package com.uf.mylibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.mylibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** My videos from the my tab: the published list, liking into the favourites tab and back, playing. */
@RunWith(RobolectricTestRunner.class)
public class MyPublishFavVideosFragmentTest extends AppTest {
    /**
     * Shared password; each test registers its own phone number.
     */
    private static final String PWD = "my12345";

    /**
     * Each page has its own list id: publish_videos for the published page and fav_videos for the
     * favourites page.
     */
    private static RecyclerView list(Fragment page, int id) {
        return ((EasyRecyclerView) page.getView().findViewById(id)).getRecyclerView();
    }

    private static RecyclerView.ViewHolder row(final Activity activity, final Class<? extends Fragment> page, final int id)
            throws Exception {
        // The page and its first row appear only after the tab switch and the list's load, so both
        // are polled for, then looked up again once present.
        Screen.waitFor(page.getSimpleName() + " row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = MyTab.shown(activity, page);
                return f != null && list(f, id).findViewHolderForAdapterPosition(0) != null;
            }
        });
        return list(MyTab.shown(activity, page), id).findViewHolderForAdapterPosition(0);
    }

    private static void showTab(Activity activity, int index) {
        TabLayout tabs = (TabLayout) MyTab.shown(activity, MyPublishFavVideosFragment.class).getView().findViewById(R.id.tabs);
        tabs.getTabAt(index).select();
        // Idling the main looper lets the pager act on the selection before the caller reads the
        // page.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aLikedVideoMovesInAndOutOfTheFavouritesTab() throws Exception {
        AppServer.register("13740008000", PWD, "发布者");
        String token = AppServer.signIn("13740008000", PWD);
        AppServer.call("video/diy_video.json", "token", token, "picUrl", "http://img.example/v.png",
                "videoUrl", "http://video.example/v.mp4", "desc", "我的进球", "tags", "s1");
        final Activity activity = MyTab.open();
        MyTab.click(MyTab.shown(activity, MyLazyFragment.class).getView(), "我的视频");
        MyTab.await(activity, MyPublishFavVideosFragment.class);
        // the favourites tab, still empty
        showTab(activity, 1);
        // The favourites tab is first seen empty, so the row found there later can only come from
        // the like.
        Screen.waitFor("the empty favourites", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment fav = MyTab.shown(activity, MyFavVideoFragment.class);
                return fav != null && Screen.withText(fav.getView(), "暂无数据") != null;
            }
        });

        showTab(activity, 0);
        // This row's view is clicked again for the unlike, after two tab switches.
        View published = row(activity, MyPublishVideoFragment.class, R.id.publish_videos).itemView;
        assertEquals("播放0", Screen.text(published, R.id.item_scan));
        // fav_icon's text is the like count, 0 before any like.
        assertEquals("0", Screen.text(published, R.id.fav_icon));
        Screen.click(published.findViewById(R.id.fav_icon));
        // The count turns to 1 only after the like's answer comes back.
        MyTab.awaitText(published, R.id.fav_icon, "1");

        showTab(activity, 1);
        View fav = row(activity, MyFavVideoFragment.class, R.id.fav_videos).itemView;
        // Besides the description, the favourites row shows 精彩进球; the message lists all of the
        // row's texts.
        assertTrue(Screen.texts(fav).toString(), Screen.texts(fav).containsAll(java.util.Arrays.asList("我的进球", "精彩进球")));
        // The server is asked directly to confirm it holds exactly one collection for this user.
        assertEquals(1, AppServer.call("video/collection_list.json", "token", token, "page", "1").getAsJsonArray("data").size());

        // unliked again in the published tab: the favourites tab empties
        showTab(activity, 0);
        // The unlike goes through the published tab, not the favourites row.
        Screen.click(published.findViewById(R.id.fav_icon));
        MyTab.awaitText(published, R.id.fav_icon, "0");
        showTab(activity, 1);
        Screen.waitFor("the empty favourites again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = MyTab.shown(activity, MyFavVideoFragment.class);
                return f != null && Screen.withText(f.getView(), "暂无数据") != null;
            }
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPublishedVideoPlaysFromTheList() throws Exception {
        AppServer.register("13740008100", PWD, "播放者");
        String token = AppServer.signIn("13740008100", PWD);
        AppServer.call("video/diy_video.json", "token", token, "picUrl", "http://img.example/p.png",
                "videoUrl", "http://video.example/p.mp4", "desc", "播放这个", "tags", "s2");
        Activity activity = MyTab.open();
        MyTab.click(MyTab.shown(activity, MyLazyFragment.class).getView(), "我的视频");
        MyTab.await(activity, MyPublishFavVideosFragment.class);
        Screen.click(row(activity, MyPublishVideoFragment.class, R.id.publish_videos).itemView);

        Intent play = Screen.started(activity);
        assertEquals("uf://videoPlay", play.getDataString());
        // The player is opened with type 10 and position 0, the index of the clicked row in
        // videoList.
        assertEquals(10, play.getIntExtra("type", 0));
        assertEquals(0, play.getIntExtra("position", -1));
        List<VideoDetailBean> videos = (List<VideoDetailBean>) play.getSerializableExtra("videoList");
        assertEquals("http://video.example/p.mp4", videos.get(0).getVideoUrl());
    }
}
