package com.uf.ufball;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Reads a screen as the user sees it: the texts of the shown views; waits while the app's HTTP
 * calls (on Schedulers.io()) come back to the main looper.
 */
public final class Screen {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private Screen() {
    }

    /** Keeps the started activity so that closeAll can end it after the test. */
    public static <T extends android.app.Activity> ActivityController<T> started(ActivityController<T> controller) {
        STARTED.add(controller);
        return controller;
    }

    /**
     * Ends the activities of started(...): their screens would otherwise go on loading (and
     * showing toasts) in the tests that follow.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : STARTED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyEnded) {
                // finished by the app itself
            }
        }
        STARTED.clear();
        try {
            // A permission screen that a start asked for and no one answered (Robolectric shows
            // none) keeps every later permission request of the JVM waiting: answered and closed.
            org.robolectric.Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class).create().destroy();
        } catch (RuntimeException nothingAsked) {
            // no request was open
        }
    }

    /** Texts of the shown TextViews (and subclasses) under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first shown view under root whose text is exactly the given text, or null. */
    public static TextView withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks as a user would: the app's click listeners drop clicks that come within a second of the
     * last one (NoDoubleClickListener), so the clock first moves on two seconds.
     */
    public static void click(View view) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
