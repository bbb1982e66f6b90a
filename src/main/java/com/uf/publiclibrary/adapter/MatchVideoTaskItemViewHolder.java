/*
 * Row holder for MatchVideoMyAdapter. It keeps the download button and progress ring, remembers
 * the id of the last download started from the row, and redraws both as the adapter's listener
 * reports progress, failure, pause or completion.
 */
package com.uf.publiclibrary.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.basiclibrary.customview.SimpleRoundProgress;
import com.uf.publiclibrary.PublicLibraryResources;

/**
 * MatchVideoMyAdapter中的item内容对象
 */

public class MatchVideoTaskItemViewHolder extends BaseViewHolder {

    private ImageView downImage;
    private SimpleRoundProgress progress;
    private int position;

    public int getId() {
        return id;
    }

    /**
     * Id of the last download started from this row. The listener drops callbacks whose task id
     * differs, and the id stays 0 until the first update.
     */
    private int id;
    public void update(int id, int position) {
        this.id = id;
        this.position = position;
    }
    /**
     * Fills the ring, then hides it and shows the play icon instead of the download icon.
     */
    public void showDownloaded() {
        progress.setMax(1);
        progress.setProgress(1);
        downImage.setVisibility(View.VISIBLE);
        downImage.setImageResource(PublicLibraryResources.drawable.btn_play);
        progress.setVisibility(View.GONE);

    }

    /**
     * Percentage of bytes received: for example, 750 of 3,000 gives 25. With a zero or negative
     * count, the ring shows 0 of 1.
     */
    public void updateNotDownloaded(int status, long sofar, long total) {
        if (sofar > 0 && total > 0) {
            progress.setMax(100);
            progress.setProgress((int) ((float) sofar / total * 100));
        } else {
            progress.setMax(1);
            progress.setProgress(0);
        }
    }
    public void updateDownloading(int status, long sofar, long total) {
        progress.setMax(100);
        progress.setProgress((int) ((float) sofar / total * 100));
    }
    /**
     * The row's view, as the adapter creates it.
     */
    protected MatchVideoTaskItemViewHolder(View view) {
        super(view);
        downImage = (ImageView) view.findViewById(PublicLibraryResources.id.item_play);
        progress = (SimpleRoundProgress) view.findViewById(PublicLibraryResources.id.srp_stroke);
    }
}
