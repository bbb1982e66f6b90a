/*
 * Hosts AddVideoFragment, passing it the launch "videos" list and the caller's "from" code.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.video.AddVideoFragment;

import java.util.ArrayList;

public class VideoSelectedActivity extends SwipeBackBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        ArrayList videos = (ArrayList) getIntent().getSerializableExtra("videos");
        // A missing "from" defaults to 1, while a missing "videos" extra is forwarded as null. The
        // fragment is loaded on every onCreate, including after recreation.
        int from = getIntent().getIntExtra("from",1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videos",videos);
        bundle.putInt("from",from);
        loadRootFragment(R.id.fl_container,AddVideoFragment.newInstance(bundle));

    }
}
