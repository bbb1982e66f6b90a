/*
 * Binds each DownLoadMyTeam to a match row showing the date, the host and guest names and both
 * scores, and sends taps on the scan_video button to the adapter's child click listener.
 */
package com.uf.publiclibrary.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uf.beanlibrary.videoedit.DownLoadMyTeam;
import com.uf.publiclibrary.PublicLibraryResources;

public class DownLoadManagerMyTeamAdapter extends BaseQuickAdapter<DownLoadMyTeam, BaseViewHolder> {
    public DownLoadManagerMyTeamAdapter() {
        super(PublicLibraryResources.layout.item_download_manager_my_team);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DownLoadMyTeam item) {
        bindTeam(baseViewHolder,item);
    }

    /**
     * convert does nothing but call this, so a subclass overriding it controls the whole row.
     */
    protected void bindTeam(BaseViewHolder holder, DownLoadMyTeam item) {

        holder.addOnClickListener(PublicLibraryResources.id.scan_video);
        holder.setText(PublicLibraryResources.id.item_date, item.getEventDate());
        holder.setText(PublicLibraryResources.id.item_team1, item.getHostName());
        holder.setText(PublicLibraryResources.id.item_team2, item.getGuestName());
        holder.setText(PublicLibraryResources.id.item_team1_score, item.getHostScore());
        holder.setText(PublicLibraryResources.id.item_team2_score, item.getGuestScore());

    }
}
