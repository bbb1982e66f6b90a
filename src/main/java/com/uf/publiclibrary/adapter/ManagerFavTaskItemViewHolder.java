/*
 * Row holder for the download list. It caches the cover, button, progress ring, avatar and name
 * views, remembers the id of the last download started from the row, and redraws the ring and
 * button as the adapter's listener reports progress, failure, pause or completion.
 */
package com.uf.publiclibrary.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.customview.SimpleRoundProgress;
import com.uf.publiclibrary.PublicLibraryResources;

public class ManagerFavTaskItemViewHolder extends BaseViewHolder {
    /**
     * Id of the last download started from this row, set through update. The adapter's listener
     * ignores callbacks whose task id differs.
     */
    private int id;
    private int position;

    public ManagerFavTaskItemViewHolder(View view) {
        super(view);
        mItemVideoImg = (RoundedImageView) view.findViewById(PublicLibraryResources.id.item_image);
        mItemDown = (ImageView) view.findViewById(PublicLibraryResources.id.item_play);
        mItemProgress = (SimpleRoundProgress) view.findViewById(PublicLibraryResources.id.srp_stroke);
        mItemUserIcon = (RoundedImageView) view.findViewById(PublicLibraryResources.id.user_icon);
        mItemUserName = (TextView) view.findViewById(PublicLibraryResources.id.item_name);
    }

    private RoundedImageView mItemVideoImg;
    private ImageView mItemDown;
    private SimpleRoundProgress mItemProgress;
    private RoundedImageView mItemUserIcon;
    private TextView mItemUserName;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void update(int id, int position) {
        this.id = id;
        this.position = position;
    }

    /**
     * Fills the ring first, then hides it and shows the play icon in the button's place.
     */
    public void updateDownloaded() {
        mItemProgress.setMax(1);
        mItemProgress.setProgress(1);
        mItemDown.setVisibility(View.VISIBLE);
        mItemDown.setImageResource(PublicLibraryResources.drawable.btn_play);
        mItemProgress.setVisibility(View.GONE);
    }

    /**
     * Partial progress as a percentage: for example, 3,000,000 of 12,000,000 bytes gives 25. When
     * either count is zero or negative, the ring is set to an empty 0 of 1.
     */
    public void updateNotDownloaded(int status, long sofar, long total) {
        if (sofar > 0 && total > 0) {
            mItemProgress.setMax(100);
            mItemProgress.setProgress((int) ((float) sofar / total * 100));
        } else {
            mItemProgress.setMax(1);
            mItemProgress.setProgress(0);
        }
    }

    /**
     * Same percentage with the counts used as given: for example, 500 of 2,000 bytes gives
     * (int)(0.25f * 100) = 25.
     */
    public void updateDownloading(int status, long sofar, long total) {
        mItemProgress.setMax(100);
        mItemProgress.setProgress((int) ((float) sofar / total * 100));
    }
}
