/*
 * Collects the layout, view and drawable ids that the download and template rows use. Each field
 * is assigned from the R field of the same name, and callers only read the nested static fields.
 */
package com.uf.publiclibrary;

/**
 * The publiclibrary resources under the holder names the download and template adapters use
 * (layout, id, drawable): each field is the {@link R} id of the same name, so
 * PublicLibraryResources and R name the same resources.
 */
public final class PublicLibraryResources {

    /**
     * The constructor is private, so the holder is never instantiated and only its static nested
     * fields are used.
     */
    private PublicLibraryResources() {
    }

    public static final class layout {
        public static final int item_download_manager_my_team = R.layout.item_download_manager_my_team;
        public static final int item_video_fav = R.layout.item_video_fav;
        public static final int item_video_masterplate_edit = R.layout.item_video_masterplate_edit;
        public static final int item_video_my_match = R.layout.item_video_my_match;
    }

    /**
     * Row view ids, among them the two team names and scores of a match row, the play button and
     * the user icon.
     */
    public static final class id {
        public static final int item_date = R.id.item_date;
        public static final int item_image = R.id.item_image;
        public static final int item_name = R.id.item_name;
        public static final int item_play = R.id.item_play;
        public static final int item_team1 = R.id.item_team1;
        public static final int item_team1_score = R.id.item_team1_score;
        public static final int item_team2 = R.id.item_team2;
        public static final int item_team2_score = R.id.item_team2_score;
        public static final int item_type = R.id.item_type;
        public static final int scan_video = R.id.scan_video;
        public static final int srp_stroke = R.id.srp_stroke;
        public static final int user_icon = R.id.user_icon;
    }

    /**
     * Button icons and placeholder images shown before a picture loads.
     */
    public static final class drawable {
        public static final int btn_download = R.drawable.btn_download;
        public static final int btn_play = R.drawable.btn_play;
        public static final int default_icon = R.drawable.default_icon;
        public static final int default_w_img = R.drawable.default_w_img;
        public static final int img_video_add = R.drawable.img_video_add;
    }
}
