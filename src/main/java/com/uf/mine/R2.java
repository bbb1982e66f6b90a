/*
 * Maps the names the list adapters bind to onto the module's R ids, grouped as R groups them.
 * Every field is assigned from the R field of the same name, so the two always name the same
 * resource, and a name missing from R stops the build.
 */
package com.uf.mine;

/**
 * Butterknife-style R2 holder of the mine package (used by DraftListAdapter, MyTeamAdapter,
 * TradeListAdapter, VideoListAdapter): the same resource ids as {@link com.uf.mine.R}, as
 * constants, written by hand with the names the callers use.
 */
public final class R2 {

    /**
     * The row text colours, under the same names they carry in com.uf.mine.R.
     */
    public static final class color {
        public static final int common_red = com.uf.mine.R.color.common_red;
        public static final int nine_two = com.uf.mine.R.color.nine_two;
    }

    /**
     * Placeholder images and tag backgrounds. A new entry must name a drawable that exists in
     * com.uf.mine.R, or the class does not compile.
     */
    public static final class drawable {
        public static final int default_icon = com.uf.mine.R.drawable.default_icon;
        public static final int default_w_img = com.uf.mine.R.drawable.default_w_img;
        public static final int offical_tag_bg = com.uf.mine.R.drawable.offical_tag_bg;
        public static final int team_tag_bg = com.uf.mine.R.drawable.team_tag_bg;
    }

    /**
     * View ids that are looked up inside the row layouts below. One id name can appear in several
     * layouts, so a single field serves all of them.
     */
    public static final class id {
        public static final int heat_number = com.uf.mine.R.id.heat_number;
        public static final int item_address = com.uf.mine.R.id.item_address;
        public static final int item_date = com.uf.mine.R.id.item_date;
        public static final int item_delete = com.uf.mine.R.id.item_delete;
        public static final int item_des = com.uf.mine.R.id.item_des;
        public static final int item_desc = com.uf.mine.R.id.item_desc;
        public static final int item_hotnumber = com.uf.mine.R.id.item_hotnumber;
        public static final int item_icon = com.uf.mine.R.id.item_icon;
        public static final int item_image = com.uf.mine.R.id.item_image;
        public static final int item_image2 = com.uf.mine.R.id.item_image2;
        public static final int item_money = com.uf.mine.R.id.item_money;
        public static final int item_status = com.uf.mine.R.id.item_status;
        public static final int item_text = com.uf.mine.R.id.item_text;
        public static final int item_title = com.uf.mine.R.id.item_title;
        public static final int item_type = com.uf.mine.R.id.item_type;
        public static final int item_week = com.uf.mine.R.id.item_week;
        public static final int user_icon = com.uf.mine.R.id.user_icon;
    }

    /**
     * The layouts the adapters inflate. Renaming one in R means renaming it here as well, because
     * each field names its R field directly.
     */
    public static final class layout {
        public static final int item_bill = com.uf.mine.R.layout.item_bill;
        public static final int item_draft_video = com.uf.mine.R.layout.item_draft_video;
        public static final int item_fav_video = com.uf.mine.R.layout.item_fav_video;
        public static final int item_my_team = com.uf.mine.R.layout.item_my_team;
        public static final int view_textview = com.uf.mine.R.layout.view_textview;
    }
}
