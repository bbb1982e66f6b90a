/*
 * Hosts the accept-challenge screen by reusing the activity_aboutwar layout and, on first creation
 * only, loading an AcceptCombatFragment into fl_container with the intent's "eventId" copied into
 * its arguments.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.fragment.acceptcombat.AcceptCombatFragment;

/**
 * 应战
 * 
 */
public class AcceptWarActivity extends SwipeBackBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_aboutwar);
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("eventId",  getIntent().getStringExtra("eventId"));
            loadRootFragment(AppResources.IdRes.fl_container, AcceptCombatFragment.newInstance(bundle));
        }
    }
}
