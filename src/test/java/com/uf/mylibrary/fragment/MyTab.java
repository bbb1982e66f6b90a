/*
 * Gives the my tab tests one way into the running app. open starts the my tab through Screen and
 * waits for the profile card. The other helpers look fragments up through the support fragment
 * manager, poll with Screen.waitFor until a fragment, text or dialog appears, and click by shown
 * text. The waiting helpers read the screen again on each poll and after the wait, rather than
 * holding a view found earlier.
 */
package com.uf.mylibrary.fragment;

import static com.uf.ufball.Screen.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.uf.mylibrary.R;
import com.uf.ufball.MainActivity;
import com.uf.ufball.Screen;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The my tab's tests' way through the running app: the tab as MainActivity shows it, its screens. */
final class MyTab {
    /**
     * No instances; the class holds only static helpers.
     */
    private MyTab() {
    }

    /**
     * Starts the app (the user signed in already) and opens the my tab; returns once its profile
     * card shows the nickname.
     */
    static Activity open() throws Exception {
        final Activity activity = Screen.openTab("我的");
        Screen.waitFor("the profile card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MyLazyFragment tab = shown(activity, MyLazyFragment.class);
                // A non-empty user_name means the card has received the user's data and not just
                // its layout.
                return tab != null && ((TextView) tab.getView().findViewById(R.id.user_name)).getText().length() > 0;
            }
        });
        return activity;
    }

    /** The shown fragment of this class (in the activity or nested), or null. */
    static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        // The cast assumes the activity is a FragmentActivity; any other activity fails with a
        // ClassCastException.
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    /** Waits until a fragment of this class shows; returns it. */
    static <T extends Fragment> T await(final Activity activity, final Class<T> type) throws Exception {
        Screen.waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity, type) != null;
            }
        });
        // The fragment is looked up again after the wait, since the Callable only reports whether
        // one exists.
        return shown(activity, type);
    }

    /** Waits until no fragment of this class shows. */
    static void gone(final Activity activity, final Class<? extends Fragment> type) throws Exception {
        Screen.waitFor(type.getSimpleName() + " closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity, type) == null;
            }
        });
    }

    /** Clicks the shown text under root (through the nearest view that takes clicks). */
    static void click(View root, String text) {
        View view = Screen.withText(root, text);
        if (view == null) {
            // The error lists every text under root, so a missing label shows what was there.
            throw new AssertionError("no \"" + text + "\" in " + Screen.texts(root));
        }
        Screen.click(Screen.clickable(view));
    }

    /** Waits until the TextView with this id under root shows this text. */
    static void awaitText(final View root, final int id, final String text) throws Exception {
        Screen.waitFor("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(Screen.text(root, id));
            }
        });
    }

    /** The URL of the next activity the app started, or null. */
    static String nextRoute(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees a later one and
        // gives null when none is left.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    /** The latest of the dialogs that show, or null. */
    private static Dialog showingDialog(String text) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The list is walked from its end, so the most recently shown dialog wins; dialogs no
        // longer showing are skipped, and a null text matches any showing dialog.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && (text == null || Screen.withText(dialog.getWindow().getDecorView(), text) != null)) {
                return dialog;
            }
        }
        return null;
    }

    /** The window content of the latest dialog that shows, once one does. */
    static View dialog() throws Exception {
        return dialogWith(null);
    }

    /** Waits until a dialog showing this text (any text when null) shows; returns its window content. */
    static View dialogWith(final String text) throws Exception {
        // With a null text the description reads "a dialog with "null"".
        Screen.waitFor("a dialog with \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showingDialog(text) != null;
            }
        });
        // The decor view is returned, so a text search covers the whole dialog window.
        return showingDialog(text).getWindow().getDecorView();
    }

}
