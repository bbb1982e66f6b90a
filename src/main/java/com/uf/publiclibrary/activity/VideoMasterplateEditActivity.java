/*
 * Hosts VideoOrderFragment, forwarding the videos, a draft id and a type from the launch intent,
 * plus edit and edit-status lists when they are present. It finishes whenever a FinishEvent is
 * posted while it is alive.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.event.FinishEvent;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.fragment.video.VideoOrderFragment;

import java.util.ArrayList;

public class VideoMasterplateEditActivity  extends SwipeBackBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Bundle bundle = new Bundle();
        // Each of these extras must be an ArrayList or absent. An absent extra gives null, which
        // passes through the cast.
        ArrayList videos = (ArrayList) getIntent().getSerializableExtra("videos");
        ArrayList editStatusList = (ArrayList) getIntent().getSerializableExtra("editStatus");
        ArrayList edit = (ArrayList) getIntent().getSerializableExtra("edit");
        int draftId = getIntent().getIntExtra("draftId",-1);
        bundle.putSerializable("videos",videos);
        bundle.putInt("draftId",draftId);
        // Empty or missing edit and edit-status lists are left out of the bundle entirely, so the
        // fragment sees no key rather than an empty list. Videos, by contrast, is always put,
        // possibly as null.
        if(edit!=null&&edit.size()!=0)
            bundle.putSerializable("edit",edit);
        if(editStatusList!=null&&editStatusList.size()!=0)
            bundle.putSerializable("editStatus",editStatusList);
        bundle.putInt("type", getIntent().getIntExtra("type",1));
        // There is no savedInstanceState check here, so the root fragment is loaded on every
        // creation.
        loadRootFragment(R.id.fl_container,VideoOrderFragment.newInstance(bundle));
        observeFinishEvent();
    }

    private void observeFinishEvent() {
        RxBus.getInstance().toObservable(FinishEvent.class).compose(this.<FinishEvent>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new RxBusSubscriber<FinishEvent>() {
            @Override
            protected void onEvent(FinishEvent finishEvent) {
                finish();
            }
        });
    }
}
