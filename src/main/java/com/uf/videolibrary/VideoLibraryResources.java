/*
 * Gathers the resource ids the video adapters use into static final int fields, each copied during
 * class initialisation from the R field of the same name. The nested classes are grouped and named
 * in lowercase as layout, id, drawable and color, so a reference reads
 * VideoLibraryResources.id.item_like in the same shape as the class it copies. The class holds no
 * state beyond these values and cannot be instantiated.
 */
package com.uf.videolibrary;

/**
 * The video library's resources under the names its adapters use, each one the app's R value.
 */
public final class VideoLibraryResources {

    /**
     * The private constructor stops callers from creating instances; only the static fields carry
     * anything.
     */
    private VideoLibraryResources() {
    }

    public static final class layout {
        public static final int item_video_best = R.layout.item_video_best;
    }

    /**
     * Each field name here must match an R.id name exactly, because each initialiser names the R
     * field directly; a renamed view id stops this class from compiling.
     */
    public static final class id {
        public static final int back_player = R.id.back_player;
        public static final int best_default = R.id.best_default;
        public static final int best_guanggao = R.id.best_guanggao;
        public static final int flowlayout = R.id.flowlayout;
        public static final int front_player = R.id.front_player;
        public static final int item_address = R.id.item_address;
        public static final int item_date = R.id.item_date;
        public static final int item_description = R.id.item_description;
        public static final int item_down = R.id.item_down;
        public static final int item_edit = R.id.item_edit;
        public static final int item_head = R.id.item_head;
        public static final int item_heat_number = R.id.item_heat_number;
        public static final int item_like = R.id.item_like;
        public static final int item_like_number = R.id.item_like_number;
        public static final int item_match_name = R.id.item_match_name;
        public static final int item_more = R.id.item_more;
        public static final int item_name = R.id.item_name;
        public static final int item_play_number = R.id.item_play_number;
        public static final int item_player = R.id.item_player;
        public static final int item_share = R.id.item_share;
        public static final int item_team_name = R.id.item_team_name;
    }

    /**
     * Some drawables come as sets for one button, such as the three like-button images.
     */
    public static final class drawable {
        public static final int ad_btn_link = R.drawable.ad_btn_link;
        public static final int default_icon = R.drawable.default_icon;
        public static final int default_w_img = R.drawable.default_w_img;
        public static final int video_btn_download_unpre = R.drawable.video_btn_download_unpre;
        public static final int video_btn_recommend_compile = R.drawable.video_btn_recommend_compile;
        public static final int video_btn_recommend_download = R.drawable.video_btn_recommend_download;
        public static final int video_btn_recommend_like = R.drawable.video_btn_recommend_like;
        public static final int video_btn_recommend_like_pre = R.drawable.video_btn_recommend_like_pre;
        public static final int video_btn_recommend_like_unclickable = R.drawable.video_btn_recommend_like_unclickable;
    }

    public static final class color {
        public static final int common_red = R.color.common_red;
    }
}
