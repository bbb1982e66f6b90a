/*
 * Hosts MatchRegionSelectFragment in the activity_join_team layout's container, forwarding the
 * divisionId, divisionName and matchGroupId extras as the fragment's arguments.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.fragment.match.MatchRegionSelectFragment;

public class SelectDivisionActivity extends SwipeBackBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_join_team);
        Bundle args = new Bundle();
        args.putString("divisionId", getIntent().getStringExtra("divisionId"));
        args.putString("divisionName", getIntent().getStringExtra("divisionName"));
        args.putString("matchGroupId", getIntent().getStringExtra("matchGroupId"));
        // After a recreation the restored fragment is already present, so adding it only on a
        // fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(AppResources.IdRes.fl_container, MatchRegionSelectFragment.newInstance(args));
        }
    }
}
