/*
 * Gives the profile fragments their colour, view and layout ids, copied field by field from
 * com.uf.account.R. The holder therefore sits in one package while its values come from another
 * package's R.
 */
package com.uf.profile;

/**
 * Butterknife-style R2 holder of the profile package (used by DraftVideoFragment,
 * FavVideoFragment): the same resource ids as {@link com.uf.account.R}, as constants, written by
 * hand with the names the callers use.
 */
public final class R2 {

    public static final class color {
        public static final int common_line = com.uf.account.R.color.common_line;
        public static final int common_red = com.uf.account.R.color.common_red;
    }

    public static final class id {
        public static final int draft_videos = com.uf.account.R.id.draft_videos;
        public static final int empty_view = com.uf.account.R.id.empty_view;
        public static final int fav_videos = com.uf.account.R.id.fav_videos;
        public static final int id_btn_retry = com.uf.account.R.id.id_btn_retry;
    }

    /**
     * Any rename in com.uf.account.R must be repeated in this class, because these fields name the
     * R fields directly.
     */
    public static final class layout {
        public static final int fragment_my_draft_video = com.uf.account.R.layout.fragment_my_draft_video;
        public static final int fragment_my_favvideo = com.uf.account.R.layout.fragment_my_favvideo;
        public static final int view_more = com.uf.account.R.layout.view_more;
    }
}
