/*
 * Hosts JoinTeamFragment inside a swipe-back activity.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.jointeam.JoinTeamFragment;

public class JoinTeamActivity extends SwipeBackBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_team);

        // Adds the fragment only on a fresh start; after recreation the restored fragment is used,
        // so adding again would create a duplicate.
        if (null == savedInstanceState) {
            loadRootFragment(R.id.fl_container, JoinTeamFragment.newInstance());
        }
    }
}
