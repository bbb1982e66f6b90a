package com.uf.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.uf.media.R;
import com.uf.publiclibrary.activity.VideoSelectedActivity;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The other version's video tab: the one thing it adds to the running tab, its add-video button.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest extends AppTest {

    /** Hosts the tab as the other version's main screen would. */
    public static class Host extends SupportActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(android.R.id.custom);
            setContentView(content);
            loadRootFragment(android.R.id.custom, VideoFragment.newInstance());
        }
    }

    @Test
    public void addVideoButtonOpensTheVideoPickerForANewVideo() throws Exception {
        AppServer.register("13734000001", "pick1234", "剪辑用户");
        AppServer.signIn("13734000001", "pick1234");
        Host host = Screen.started(Robolectric.buildActivity(Host.class).setup()).get();

        Screen.click(host.findViewById(R.id.video_edit));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoSelectedActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("from", 0));
        assertTrue(((List<?>) intent.getSerializableExtra("videos")).isEmpty());
    }
}
