/*
 * Checks the single-video player screen end to end: a user signs in, the player route is opened
 * with a local file path and a cover image address served by AppServer, and the test confirms the
 * player took that path and moved out of its normal state, then that the back icon closes the
 * screen.
 */
package com.uf.publiclibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.customview.VideoPlayer;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * The single-video player (uf://videoplay), as the download lists open it for a saved video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest extends AppTest {

    @Test
    public void playsTheGivenVideoAndBackLeaves() throws Exception {
        AppServer.register("13735000001", "down1234", "下载用户");
        AppServer.signIn("13735000001", "down1234");
        // Routers.resolve maps the route to an intent for its registered activity; the extras are
        // put on afterwards so the activity can read them when setup runs.
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://videoplay");
        intent.putExtra("url", "/sdcard/withball/download/m1.mp4");
        intent.putExtra("img", AppServer.start().url() + "pics/video/m1.jpg");
        VideoPlayActivity activity = Screen.started(Robolectric.buildActivity(VideoPlayActivity.class, intent).setup()).get();
        // The player view is not guaranteed to exist right after setup, so the test waits for it
        // before casting.
        Screen.waitFor("the player", () -> activity.findViewById(R.id.video_player) != null);

        VideoPlayer player = (VideoPlayer) activity.findViewById(R.id.video_player);
        assertEquals("/sdcard/withball/download/m1.mp4", player.url);
        // Any state other than CURRENT_STATE_NORMAL shows the player was started on the given url
        // as soon as the screen opened.
        assertNotEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);

        Screen.click(activity.findViewById(R.id.back_icon));
        assertTrue(activity.isFinishing());
    }
}
