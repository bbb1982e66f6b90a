/*
 * Shows one video, built from the launching intent's extras, as the only row of a download-list
 * adapter, and keeps that row current as the download progresses. The row is redrawn from two
 * sources: the download task manager, which holds this activity weakly as its DownloadCallback,
 * and finished-download events on the app event bus, which are observed until the activity is
 * destroyed. Both paths end in onDownloadChanged, which always redraws on the main thread.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.liulishuo.filedownloader.FileDownloader;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.bus.EventBusManager;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.event.DownloadFinishedEvent;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.DownLoadManagerFavAdapter;
import com.uf.publiclibrary.callback.download.DownloadCallback;

import java.lang.ref.WeakReference;

/**
 * 视频下载 (uf://videodownload?url=&pic=&videoId=): the video it is handed, in the download list's
 * row; its button downloads the file and, once the file is there, plays it. The row is bound anew
 * when the download service connects and when a download finishes.
 */
public class VideoDownloadActivity extends SwipeBackBaseActivity implements DownloadCallback {

    private DownLoadManagerFavAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail_play);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A missing extra leaves that bean field null; the adapter receives the bean as built,
        // with no checks.
        VideoDetailBean video = new VideoDetailBean();
        video.setVideoUrl(getIntent().getStringExtra("url"));
        video.setPicUrl(getIntent().getStringExtra("pic"));
        video.setVideoId(getIntent().getStringExtra("videoId"));
        mAdapter = new DownLoadManagerFavAdapter(this);
        mAdapter.addData(video);
        EasyRecyclerView list = (EasyRecyclerView) findViewById(R.id.video_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);

        // The downloader is set up here, before the task manager is initialised and before any row
        // can start a download.
        FileDownloader.setup(this);
        // A weak reference, so the manager never keeps a destroyed activity alive through its
        // callback.
        DownLoadManagerFavAdapter.DownloadTaskManager.getInstance().init(new WeakReference<DownloadCallback>(this));
        // bindUntilEvent(DESTROY) ends this subscription when the activity is destroyed, so no
        // event reaches the adapter after that.
        EventBusManager.getInstance().observeEvent(DownloadFinishedEvent.class)
                .compose(this.<DownloadFinishedEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new EventSubscriber<DownloadFinishedEvent>() {
                    @Override
                    protected void onEvent(DownloadFinishedEvent event) {
                        onDownloadChanged();
                    }
                });
    }

    /** Told on the download service's event thread, or on the main thread when a download finishes. */
    @Override
    public void onDownloadChanged() {
        // The callback may arrive on a worker thread, and adapter notifications must run on the
        // main thread; when already on the main thread, runOnUiThread runs it at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
