/*
 * Adapts GetCodeTimer to a ResultCallback, forwarding each tick's finish flag and text, and
 * exposes start, a running check and cancel under those names.
 */
package com.uf.basiclibrary.utils;

import com.uf.basiclibrary.callback.ResultCallback;
import com.uf.basiclibrary.interfaces.GetCodeTimerCallBack;

/**
 * The 60-second verification code countdown of {@link GetCodeTimer}, reporting through a
 * ResultCallback: onResult(false, "59s") each second, onResult(true, "") at the end.
 */
public class CountdownTimer extends GetCodeTimer {

    public CountdownTimer(final ResultCallback callback) {
        // The adapter holds callback and calls it on every tick; a null callback fails at the
        // first tick.
        super(new GetCodeTimerCallBack() {
            @Override
            public void callBack(boolean finish, String str) {
                callback.onResult(finish, str);
            }
        });
    }

    public void start() {
        RunTimer();
    }

    public boolean isRunning() {
        return timerIsRunning();
    }

    public void cancel() {
        stop();
    }
}
