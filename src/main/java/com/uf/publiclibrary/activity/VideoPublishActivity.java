/*
 * Hosts VideoPublishFragment, forwarding the launch "url" string and "type" code.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.video.VideoPublishFragment;

public class VideoPublishActivity extends SwipeBackBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Bundle bundle = new Bundle();
        bundle.putString("url", getIntent().getStringExtra("url"));
        // A missing type becomes 0 and a missing url is put as null. The fragment is loaded on
        // every onCreate.
        bundle.putInt("type", getIntent().getIntExtra("type",0));
        loadRootFragment(R.id.fl_container, VideoPublishFragment.newInstance(bundle));
    }
}
