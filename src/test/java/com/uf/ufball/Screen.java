package com.uf.ufball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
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
     * showing toasts) in the tests that follow. Then an unanswered permission request is answered,
     * and the calls still running are cancelled and waited for: a late "token invalid" answer would
     * log out the user of the next test.
     */
    public static void closeAll() throws Exception {
        for (ActivityController<?> controller : STARTED) {
            try {
                controller.close();
            } catch (RuntimeException alreadyEnded) {
                // finished by the app itself
            }
        }
        STARTED.clear();
        try {
            // A permission screen that a start asked for and no one answered (Robolectric shows
            // none) keeps every later permission request of the JVM waiting: answered and closed,
            // before the calls are waited for, as the answer may send one (the home tab's device
            // registration).
            org.robolectric.Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class).create().destroy();
        } catch (RuntimeException nothingAsked) {
            // no request was open
        }
        if (appCalls() != null) {
            appCalls().cancelAll();
            waitForCalls();
        }
        try {
            // Some screens listen on the process-wide bus beyond their end (as a process that is
            // started anew would not): the next test starts with a new bus.
            java.lang.reflect.Field bus = com.uf.basiclibrary.bus.RxBus.class.getDeclaredField("instance");
            bus.setAccessible(true);
            bus.set(null, null);
            // Each test has a new storage folder, which the file provider must read anew (as a new
            // process does) rather than keep the folders of the test that used it first.
            java.lang.reflect.Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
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

    /** The first shown view with this id under root (the screens below a started one are hidden), or null. */
    public static View shown(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    /** The text of the view with this id under root. */
    public static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The text of the shown view with this id, or null while none shows. */
    public static String text(Activity activity, int id) {
        View view = shown(activity, id);
        return view == null ? null : String.valueOf(((TextView) view).getText());
    }

    /** Clicks a view that the user sees. */
    public static void tap(View view) {
        if (!view.isShown()) {
            throw new AssertionError("not shown: " + view);
        }
        click(view);
    }

    /** The row of a RecyclerView that holds this view. */
    public static View row(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The row at this position of the list, once it is bound. */
    public static View rowAt(final EasyRecyclerView list, final int position) throws Exception {
        return rowAt(list.getRecyclerView(), position);
    }

    /** The row at this position of the list, once it is bound. */
    public static View rowAt(final RecyclerView rv, final int position) throws Exception {
        waitFor("row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                rv.scrollToPosition(position);
                if (rv.getWidth() == 0) {
                    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    rv.layout(0, 0, 1080, 1920);
                }
                return rv.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * What the media decoders (MediaMetadataRetriever, MediaPlayer) find in this file, or in this
     * "assets:/..." asset of the app: media of this length. Under the host they know only what a
     * test tells them. An asset is read through a descriptor of the app's package: it is known by
     * its place there.
     */
    public static void decodes(String path, long millis) throws Exception {
        String length = String.valueOf(millis);
        if (path.startsWith("assets:/")) {
            DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
                @Override
                public String toString(FileDescriptor fd, long offset) {
                    return "package@" + offset;
                }
            });
            AssetFileDescriptor asset = RuntimeEnvironment.getApplication().getAssets().openFd(path.substring("assets:/".length()));
            // left open: closing a descriptor under the host needs java.io opened to it
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, length);
        } else {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, length);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        }
    }

    /** The first added fragment of this type, not hidden nor being removed, searched in children too. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && !f.isHidden() && !f.isRemoving()) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The next screen that the activity starts, waited for. */
    public static Intent started(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("the next screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The next start of this service, waited for; the services that the app started before it are passed over. */
    public static Intent startedService(final Class<?> service) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(service.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (next != null && service.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The started screen of this class among those the activity started so far, or null. */
    public static Intent started(Activity activity, String className) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    public static void waitForText(final View root, final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return withText(root, text) != null;
            }
        });
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits until a view with this id is shown; returns it. */
    public static View waitFor(String what, final Activity activity, final int id) throws Exception {
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity, id) != null;
            }
        });
        return shown(activity, id);
    }

    public static View waitForShown(Activity activity, int id) throws Exception {
        return waitFor("view " + activity.getResources().getResourceEntryName(id), activity, id);
    }

    /** Types into the shown field with this id, once it shows. */
    public static void type(Activity activity, int id, String text) throws Exception {
        ((TextView) waitFor("field " + activity.getResources().getResourceEntryName(id), activity, id)).setText(text);
    }

    /** The content of the shown popup (a dialog fragment) of this class. */
    public static View popup(final FragmentActivity activity, final String simpleName) throws Exception {
        final View[] found = new View[1];
        waitFor("popup " + simpleName, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f.getClass().getSimpleName().equals(simpleName) && f.isAdded() && f.getView() != null) {
                        found[0] = f.getView();
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Waits until the shown view with this id has this text. */
    public static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /**
     * Waits until none of the app's HTTP calls runs for a moment (their answers handled on the main
     * looper in between), so that a late answer cannot land after what the test does next.
     */
    public static void waitForCalls() throws Exception {
        final okhttp3.Dispatcher calls = appCalls();
        final int[] quiet = {0};
        waitFor("the app's calls", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                quiet[0] = calls.runningCallsCount() == 0 ? quiet[0] + 1 : 0;
                return quiet[0] >= 4;
            }
        });
    }

    /** Whether one of the app's HTTP calls to this path is running. */
    public static boolean calling(String path) throws Exception {
        for (okhttp3.Call call : appCalls().runningCalls()) {
            if (call.request().url().encodedPath().endsWith("/" + path)) {
                return true;
            }
        }
        return false;
    }

    /** The dispatcher of the app's HTTP calls, or null before the app's client is built. */
    private static okhttp3.Dispatcher appCalls() throws Exception {
        java.lang.reflect.Field client = com.uf.basiclibrary.http.HttpManager.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        return client.get(null) == null ? null : ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
    }

    /**
     * Starts the app as the launcher does (with what its start asks for granted, so no permission
     * request stays open) and opens the tab with this label; returns MainActivity.
     */
    public static Activity openTab(String label) {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.CALL_PHONE);
        Activity activity = started(org.robolectric.Robolectric.buildActivity(MainActivity.class).setup()).get();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened is not the test's
        }
        click(clickable(withText(activity.findViewById(R.id.tab_container), label)));
        return activity;
    }

    /**
     * Runs the services that the app has asked to start so far, as Android would (Robolectric only
     * records the requests): each is created and given its start.
     */
    public static void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends android.app.Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            org.robolectric.Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view itself or its nearest parent that takes clicks. */
    public static View clickable(View view) {
        while (!view.hasOnClickListeners() && !(view instanceof android.widget.CompoundButton)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
