/*
 * Singleton that mirrors the app's created-but-not-destroyed activities in a list by listening to
 * Application lifecycle callbacks, then lets callers look one up by exact class or finish them
 * all. Every access to the list synchronizes on the instance, so callers on other threads and the
 * lifecycle callbacks never touch it at once. init must run before the first activity is created,
 * or earlier activities are never recorded.
 */
package com.uf.basiclibrary.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the live activities, oldest first. It learns them from the Application's activity
 * lifecycle callbacks, registered once per Application by init(Application) (called from the
 * Application's onCreate).
 */
public class ActivityStack {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    /** The Application whose callbacks are registered (a test JVM makes one per test). */
    private Application registered;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void init(Application application) {
        // Repeating init with the same Application does nothing, so callbacks are not registered
        // twice and each activity is added once.
        if (registered == application) {
            return;
        }
        registered = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ActivityStack.this) {
                    // Added on creation, so the list is in creation order and its last entry is
                    // the newest.
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ActivityStack.this) {
                    // remove(Object) drops this activity's entry; an activity that was never
                    // recorded is ignored.
                    activities.remove(activity);
                }
            }
        });
    }

    /**
     * The newest live activity of the given class, or null.
     */
    public synchronized Activity findActivity(Class<?> cls) {
        // Walks from the end so the most recently created match wins; class equality means
        // subclasses of cls do not match.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Another name for findActivity, with the same result.
     */
    public Activity getActivity(Class<?> cls) {
        return findActivity(cls);
    }

    /**
     * Finishes every live activity.
     */
    public synchronized void clearAll() {
        // Loops over a copy so no change to the list can disturb the iteration; activities already
        // finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once instead of waiting for onActivityDestroyed, whose later remove calls
        // then find nothing.
        activities.clear();
    }
}
