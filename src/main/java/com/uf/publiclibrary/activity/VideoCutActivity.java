/*
 * Hosts the video cut fragment, passing it the launch "video" extra and the "from" code, which
 * defaults to 0.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.uf.basiclibrary.base.BaseActivity;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.video.VideoCutFragment;

public class VideoCutActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Bundle bundle = new Bundle();
        bundle.putSerializable("video", getIntent().getSerializableExtra("video"));
        bundle.putInt("from",getIntent().getIntExtra("from",0));
        // The root fragment is loaded on every onCreate, including after recreation, because there
        // is no savedInstanceState check.
        loadRootFragment(R.id.fl_container,VideoCutFragment.newInstance(bundle));
    }
}
