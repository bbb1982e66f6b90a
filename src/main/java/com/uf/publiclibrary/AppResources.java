package com.uf.publiclibrary;

/**
 * The publiclibrary resources under the holder names the screens written against it use
 * (LayoutIds, IdRes, ColorRes, DrawableRes, DrawableIds, StringRes): each field is the
 * {@link R} id of the same name, so AppResources and R name the same resources.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class LayoutIds {
        public static final int activity_aboutwar = R.layout.activity_aboutwar;
        public static final int activity_aboutwar_success = R.layout.activity_aboutwar_success;
        public static final int activity_apply_match = R.layout.activity_apply_match;
        public static final int activity_capture = R.layout.activity_capture;
        public static final int activity_public_webview = R.layout.activity_public_webview;
        public static final int activity_recommend_photo = R.layout.activity_recommend_photo;
        public static final int fragment_about_war = R.layout.fragment_about_war;
        public static final int fragment_accept_combat = R.layout.fragment_accept_combat;
        public static final int fragment_acceptcombat_confirm = R.layout.fragment_acceptcombat_confirm;
        public static final int fragment_advance_detail = R.layout.fragment_advance_detail;
        public static final int fragment_jointeam = R.layout.fragment_jointeam;
        public static final int fragment_jointeam_selectlocation = R.layout.fragment_jointeam_selectlocation;
        public static final int fragment_match_service = R.layout.fragment_match_service;
        public static final int fragment_signup_selectedteam = R.layout.fragment_signup_selectedteam;
        public static final int item_jointeam = R.layout.item_jointeam;
        public static final int item_location = R.layout.item_location;
        public static final int item_teamlocation = R.layout.item_teamlocation;
        public static final int item_venue = R.layout.item_venue;
        public static final int match_share_menu = R.layout.match_share_menu;
        public static final int popup_pay_type = R.layout.popup_pay_type;
        public static final int qrcodeview = R.layout.qrcodeview;
        public static final int view_more = R.layout.view_more;
        public static final int view_nomore = R.layout.view_nomore;
    }

    public static final class IdRes {
        public static final int about_war_note = R.id.about_war_note;
        public static final int aboutwar_location_pay_type = R.id.aboutwar_location_pay_type;
        public static final int accept_combat = R.id.accept_combat;
        public static final int accept_fee = R.id.accept_fee;
        public static final int accept_location = R.id.accept_location;
        public static final int accept_note = R.id.accept_note;
        public static final int accept_note_input = R.id.accept_note_input;
        public static final int accept_phone = R.id.accept_phone;
        public static final int accept_select_team = R.id.accept_select_team;
        public static final int accept_select_team_view = R.id.accept_select_team_view;
        public static final int accept_service = R.id.accept_service;
        public static final int accept_team_color = R.id.accept_team_color;
        public static final int accept_team_color_view = R.id.accept_team_color_view;
        public static final int accept_team_icon = R.id.accept_team_icon;
        public static final int accept_team_name = R.id.accept_team_name;
        public static final int accept_team_shirt = R.id.accept_team_shirt;
        public static final int adpic = R.id.adpic;
        public static final int advance_money = R.id.advance_money;
        public static final int all_data_view = R.id.all_data_view;
        public static final int amount_tv = R.id.amount_tv;
        public static final int apply_city = R.id.apply_city;
        public static final int apply_city_view = R.id.apply_city_view;
        public static final int apply_contract = R.id.apply_contract;
        public static final int back_icon = R.id.back_icon;
        public static final int bank_card = R.id.bank_card;
        public static final int capture_scan = R.id.capture_scan;
        public static final int card_tv = R.id.card_tv;
        public static final int clear_icon = R.id.clear_icon;
        public static final int code_view = R.id.code_view;
        public static final int color_view = R.id.color_view;
        public static final int content_view = R.id.content_view;
        public static final int contract_phone = R.id.contract_phone;
        public static final int fee = R.id.fee;
        public static final int fl_container = R.id.fl_container;
        public static final int gauntlet_address = R.id.gauntlet_address;
        public static final int gauntlet_message = R.id.gauntlet_message;
        public static final int gauntlet_phone = R.id.gauntlet_phone;
        public static final int gauntlet_pwd = R.id.gauntlet_pwd;
        public static final int gauntlet_referee = R.id.gauntlet_referee;
        public static final int gauntlet_referee_detail = R.id.gauntlet_referee_detail;
        public static final int gauntlet_service_charge = R.id.gauntlet_service_charge;
        public static final int gauntlet_time = R.id.gauntlet_time;
        public static final int gauntlet_venue_fees = R.id.gauntlet_venue_fees;
        public static final int header = R.id.header;
        public static final int icon = R.id.icon;
        public static final int icon_back = R.id.icon_back;
        public static final int icon_color = R.id.icon_color;
        public static final int icon_team = R.id.icon_team;
        public static final int id_btn_retry = R.id.id_btn_retry;
        public static final int input_key = R.id.input_key;
        public static final int item_address = R.id.item_address;
        public static final int item_address_view = R.id.item_address_view;
        public static final int item_btn = R.id.item_btn;
        public static final int item_date = R.id.item_date;
        public static final int item_icon = R.id.item_icon;
        public static final int item_join = R.id.item_join;
        public static final int item_line = R.id.item_line;
        public static final int item_newprice = R.id.item_newprice;
        public static final int item_oldprice = R.id.item_oldprice;
        public static final int item_selected = R.id.item_selected;
        public static final int item_title = R.id.item_title;
        public static final int item_view = R.id.item_view;
        public static final int location_fee_text = R.id.location_fee_text;
        public static final int location_recy = R.id.location_recy;
        public static final int location_tv = R.id.location_tv;
        public static final int location_view = R.id.location_view;
        public static final int match_contract = R.id.match_contract;
        public static final int match_date_text = R.id.match_date_text;
        public static final int match_des = R.id.match_des;
        public static final int match_des_num = R.id.match_des_num;
        public static final int match_location = R.id.match_location;
        public static final int match_location_text = R.id.match_location_text;
        public static final int match_name = R.id.match_name;
        public static final int match_null = R.id.match_null;
        public static final int match_service = R.id.match_service;
        public static final int match_service_text = R.id.match_service_text;
        public static final int offical_title = R.id.offical_title;
        public static final int order_detail_aboutwar = R.id.order_detail_aboutwar;
        public static final int order_detail_yz = R.id.order_detail_yz;
        public static final int pay_fee = R.id.pay_fee;
        public static final int pay_online = R.id.pay_online;
        public static final int pay_type = R.id.pay_type;
        public static final int pay_type1 = R.id.pay_type1;
        public static final int pay_type2 = R.id.pay_type2;
        public static final int pay_type_view = R.id.pay_type_view;
        public static final int personal_data = R.id.personal_data;
        public static final int personal_data_tip = R.id.personal_data_tip;
        public static final int personal_data_view = R.id.personal_data_view;
        public static final int recommend_grid = R.id.recommend_grid;
        public static final int recommend_tv = R.id.recommend_tv;
        public static final int response_location_pay_type = R.id.response_location_pay_type;
        public static final int root = R.id.root;
        public static final int search_icon = R.id.search_icon;
        public static final int search_text = R.id.search_text;
        public static final int search_view = R.id.search_view;
        public static final int select_color_text = R.id.select_color_text;
        public static final int select_team_text = R.id.select_team_text;
        public static final int send_name = R.id.send_name;
        public static final int send_phone = R.id.send_phone;
        public static final int service_list = R.id.service_list;
        public static final int service_price = R.id.service_price;
        public static final int service_tv = R.id.service_tv;
        public static final int service_view = R.id.service_view;
        public static final int site_type = R.id.site_type;
        public static final int submit = R.id.submit;
        public static final int submit_order = R.id.submit_order;
        public static final int team_view = R.id.team_view;
        public static final int teams_recy = R.id.teams_recy;
        public static final int teams_recycle = R.id.teams_recycle;
        public static final int textView2 = R.id.textView2;
        public static final int tip_tv = R.id.tip_tv;
        public static final int title = R.id.title;
        public static final int title_back = R.id.title_back;
        public static final int title_right = R.id.title_right;
        public static final int title_tv = R.id.title_tv;
        public static final int title_tv_right = R.id.title_tv_right;
        public static final int toteam = R.id.toteam;
        public static final int war_color = R.id.war_color;
        public static final int war_location = R.id.war_location;
        public static final int war_loction = R.id.war_loction;
        public static final int war_pwd = R.id.war_pwd;
        public static final int war_remark = R.id.war_remark;
        public static final int war_rental = R.id.war_rental;
        public static final int war_service = R.id.war_service;
        public static final int war_teamname = R.id.war_teamname;
        public static final int web_title = R.id.web_title;
        public static final int webview = R.id.webview;
    }

    public static final class ColorRes {
        public static final int common_line = R.color.common_line;
        public static final int common_red = R.color.common_red;
        public static final int nine_two = R.color.nine_two;
        public static final int white = R.color.white;
    }

    public static final class DrawableRes {
        public static final int default_icon = R.drawable.default_icon;
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int join_team_bg = R.drawable.join_team_bg;
        public static final int my_icon_chongzhi = R.drawable.my_icon_chongzhi;
        public static final int my_icon_tixian = R.drawable.my_icon_tixian;
    }

    public static final class StringRes {
        public static final int aboutwar_paytype1 = R.string.aboutwar_paytype1;
        public static final int aboutwar_paytype2 = R.string.aboutwar_paytype2;
        public static final int advance_detail = R.string.advance_detail;
        public static final int advance_money = R.string.advance_money;
        public static final int advance_success = R.string.advance_success;
        public static final int bank_card = R.string.bank_card;
        public static final int recharge = R.string.recharge;
        public static final int recharge_detail = R.string.recharge_detail;
        public static final int recharge_money = R.string.recharge_money;
        public static final int recharge_success = R.string.recharge_success;
    }
}
