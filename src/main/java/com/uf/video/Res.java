/*
 * Keeps this package's screens pointed at the resource names they use, as aliases of the R fields
 * in com.uf.media. Every alias holds the same value as its R field, so switching a screen between
 * the two changes nothing at runtime. Only Layout.video_fragment has a different name from the
 * resource it stands for.
 */
package com.uf.video;

import com.uf.media.R;

/**
 * The resources of the video package under the holder names its screens use (Res.Layout, Res.Id,
 * Res.Color, Res.Drawable): each field is the {@link R} id of the same name, except
 * Layout.video_fragment, which is the video tab layout with the edit button
 * (R.layout.video_center_fragment).
 */
public final class Res {

    /**
     * Only holds constants; no instances are made.
     */
    private Res() {
    }

    public static final class Layout {
        public static final int video_fragment = R.layout.video_center_fragment;
        public static final int recommend_video_fragment = R.layout.recommend_video_fragment;
        public static final int interesting_video_fragment = R.layout.interesting_video_fragment;
        public static final int samecity_video_fragment = R.layout.samecity_video_fragment;
        public static final int my_video_fragment = R.layout.my_video_fragment;
        public static final int more_schedule_menu = R.layout.more_schedule_menu;
        public static final int menu_item_name = R.layout.menu_item_name;
        public static final int view_more = R.layout.view_more;
    }

    public static final class Id {
        public static final int video_edit = R.id.video_edit;
        public static final int title_content = R.id.title_content;
        public static final int title_content_img = R.id.title_content_img;
        public static final int header_lin = R.id.header_lin;
        public static final int tabs = R.id.tabs;
        public static final int viewpager = R.id.viewpager;
        public static final int name_container = R.id.name_container;
        public static final int name_btn = R.id.name_btn;
        public static final int recommend_videos = R.id.recommend_videos;
        public static final int interesting_videos = R.id.interesting_videos;
        public static final int samecity_videos = R.id.samecity_videos;
        public static final int my_videos_easy = R.id.my_videos_easy;
        public static final int id_btn_retry = R.id.id_btn_retry;
    }

    public static final class Color {
        public static final int common_red = R.color.common_red;
        public static final int common_bg = R.color.common_bg;
    }

    public static final class Drawable {
        public static final int btn_arrow_down_red = R.drawable.btn_arrow_down_red;
        public static final int btn_arrow_up_red = R.drawable.btn_arrow_up_red;
    }
}
