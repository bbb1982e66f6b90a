/*
 * Mirrors selected com.uf.account.R resource ids under R2, split into nested classes that match
 * R's own resource types. Each field copies the R field of the same name, so the values always
 * equal R's. A resource renamed or removed in R makes this file fail to compile until its line is
 * changed. A new resource that a caller needs through R2 must be added by hand to the matching
 * nested class.
 */
package com.uf.account;

/**
 * Butterknife-style R2 holder of the account package (used by AboutFragment,
 * AccountSecurityFragment, ApplyWithdrawalFragment, OrderAdapter, VideoAdapter): the same resource
 * ids as {@link com.uf.account.R}, as constants, written by hand with the names the callers use.
 */
public final class R2 {

    /**
     * Color ids, used for text and button states.
     */
    public static final class color {
        public static final int btn_unclick = com.uf.account.R.color.btn_unclick;
        public static final int common_bd = com.uf.account.R.color.common_bd;
        public static final int common_red = com.uf.account.R.color.common_red;
        public static final int nine_two = com.uf.account.R.color.nine_two;
        public static final int white = com.uf.account.R.color.white;
    }

    /**
     * Drawable ids; the two collection entries are the plain and the pressed state of one button.
     */
    public static final class drawable {
        public static final int default_w_img = com.uf.account.R.drawable.default_w_img;
        public static final int video_btn_collection = com.uf.account.R.drawable.video_btn_collection;
        public static final int video_btn_collection_pre = com.uf.account.R.drawable.video_btn_collection_pre;
    }

    /**
     * View ids from the account layouts listed below. Each name must match the view id in R
     * exactly, including names that look misspelled.
     */
    public static final class id {
        public static final int about_version = com.uf.account.R.id.about_version;
        public static final int account_payee = com.uf.account.R.id.account_payee;
        public static final int agreement_usage = com.uf.account.R.id.agreement_usage;
        public static final int all_money = com.uf.account.R.id.all_money;
        public static final int all_money_text = com.uf.account.R.id.all_money_text;
        public static final int back_icon = com.uf.account.R.id.back_icon;
        public static final int bank_name = com.uf.account.R.id.bank_name;
        public static final int bind_phone = com.uf.account.R.id.bind_phone;
        public static final int bind_phone_view = com.uf.account.R.id.bind_phone_view;
        public static final int bind_wechat_status = com.uf.account.R.id.bind_wechat_status;
        public static final int bind_wechat_view = com.uf.account.R.id.bind_wechat_view;
        public static final int copyright = com.uf.account.R.id.copyright;
        public static final int fav_icon = com.uf.account.R.id.fav_icon;
        public static final int input_money = com.uf.account.R.id.input_money;
        public static final int input_text = com.uf.account.R.id.input_text;
        public static final int item_date = com.uf.account.R.id.item_date;
        public static final int item_des = com.uf.account.R.id.item_des;
        public static final int item_image = com.uf.account.R.id.item_image;
        public static final int item_money = com.uf.account.R.id.item_money;
        public static final int item_scan = com.uf.account.R.id.item_scan;
        public static final int item_status = com.uf.account.R.id.item_status;
        public static final int item_text = com.uf.account.R.id.item_text;
        public static final int item_week = com.uf.account.R.id.item_week;
        public static final int login_out = com.uf.account.R.id.login_out;
        public static final int modify_pass_view = com.uf.account.R.id.modify_pass_view;
        public static final int new_version_iv = com.uf.account.R.id.new_version_iv;
        public static final int payee_name = com.uf.account.R.id.payee_name;
        public static final int phone_icon = com.uf.account.R.id.phone_icon;
        public static final int share_icon = com.uf.account.R.id.share_icon;
        public static final int status_icon = com.uf.account.R.id.status_icon;
        public static final int submit = com.uf.account.R.id.submit;
        public static final int title = com.uf.account.R.id.title;
        public static final int version_view = com.uf.account.R.id.version_view;
    }

    /**
     * Layout ids, one for each account fragment or list item that is inflated through R2.
     */
    public static final class layout {
        public static final int fragment_about = com.uf.account.R.layout.fragment_about;
        public static final int fragment_account_security = com.uf.account.R.layout.fragment_account_security;
        public static final int fragment_apply_withdrawal = com.uf.account.R.layout.fragment_apply_withdrawal;
        public static final int item_order = com.uf.account.R.layout.item_order;
        public static final int item_publish_video = com.uf.account.R.layout.item_publish_video;
        public static final int view_textview = com.uf.account.R.layout.view_textview;
    }

    /**
     * Launcher icon id.
     */
    public static final class mipmap {
        public static final int ic_launcher = com.uf.account.R.mipmap.ic_launcher;
    }

    /**
     * String ids; the names are used exactly as they appear in R.
     */
    public static final class string {
        public static final int advance_tip = com.uf.account.R.string.advance_tip;
        public static final int loginout_comfir = com.uf.account.R.string.loginout_comfir;
    }
}
