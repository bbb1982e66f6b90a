/*
 * Opens the routed QR scanner, checks its scan view is shown, takes it through a full pause and
 * resume, and closes it with the back button; nothing is scanned.
 */
package com.uf.publiclibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The QR scanner (uf://qrcode, from the home tab's plus menu): no camera and no decoder here, so
 * only that the screen opens with its scan view, goes through a pause and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class QRcodeActivityTest extends AppTest {

    @Test
    public void theScannerOpensAndCloses() {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://qrcode");
        assertEquals(QRcodeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<QRcodeActivity> controller = Screen.started(Robolectric.buildActivity(QRcodeActivity.class, intent).setup());
        QRcodeActivity scanner = controller.get();
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.capture_scan).getVisibility());
        assertFalse(scanner.isFinishing());
        // Stopping and restarting the scanner must not finish or break the screen before the back
        // tap.
        controller.pause().stop().start().resume();

        Screen.click(scanner.findViewById(R.id.title_back));
        assertTrue(scanner.isFinishing());
        // The screen is only marked as finishing by the back tap, so the controller completes the
        // teardown.
        controller.pause().stop().destroy();
    }
}
