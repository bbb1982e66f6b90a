/*
 * Puts the team detail fragment into fl_container on a fresh start and hands it all the intent
 * extras as its arguments. When the intent carries no extras, an empty Bundle is passed, so the
 * fragment is never handed null.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.team.TeamDetailFragment;

/**
 * 球队详情: host of uf://teamdetail?teamId=; its only content is team.TeamDetailFragment, which
 * gets the route's extras (teamId, and teamName where the caller gives one) as its arguments.
 */
public class TeamDetailActivity extends SwipeBackBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            loadRootFragment(R.id.fl_container, TeamDetailFragment.newInstance(bundle));
        }
    }
}
