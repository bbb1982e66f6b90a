/*
 * Runs GetCodeTimer twice with a callback that records each tick's text, stopping after the first
 * tick of each run. Both runs must start at 59s, so a second RunTimer resets the count instead of
 * carrying on from where the first run stopped.
 */
package com.uf.basiclibrary.utils;

import static org.junit.Assert.assertEquals;

import com.uf.basiclibrary.interfaces.GetCodeTimerCallBack;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The SMS-code countdown of the phone binding screen. */
@RunWith(RobolectricTestRunner.class)
public class GetCodeTimerTest {

    @Test
    public void aNewCountdownStartsAgainFromSixtySeconds() throws Exception {
        final List<String> shown = new ArrayList<>();
        GetCodeTimer timer = new GetCodeTimer(new GetCodeTimerCallBack() {
            @Override
            public void callBack(boolean isFinish, String text) {
                shown.add(text);
            }
        });
        timer.RunTimer();
        Screen.waitFor("the first tick", ticks(shown, 1));
        // Stopping before the next RunTimer keeps later ticks of the first run out of the list, so
        // the second entry belongs to the new countdown.
        timer.stop();

        timer.RunTimer();
        Screen.waitFor("the first tick of the new countdown", ticks(shown, 2));
        timer.stop();

        assertEquals("59s", shown.get(0));
        assertEquals("59s", shown.get(1));
    }

    private static Callable<Boolean> ticks(final List<String> shown, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.size() >= count;
            }
        };
    }
}
