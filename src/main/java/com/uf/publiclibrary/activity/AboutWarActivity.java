/*
 * Hosts the challenge-launching screen: it shows the activity_aboutwar layout and, on first
 * creation, passes the "aboutWar" and "divisionId" intent extras to an AboutWarFragment placed in
 * fl_container.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.fragment.aboutwar.AboutWarFragment;

/**
 * 发起战邀
 * 
 */
public class AboutWarActivity extends SwipeBackBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_aboutwar);
        // Skipped when restoring from saved state, so the fragment the framework restores is not
        // added a second time.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("aboutWar",getIntent().getSerializableExtra("aboutWar"));
            bundle.putString("divisionId",getIntent().getStringExtra("divisionId"));
            loadRootFragment(AppResources.IdRes.fl_container, AboutWarFragment.newInstance(bundle));
        }
    }
}
