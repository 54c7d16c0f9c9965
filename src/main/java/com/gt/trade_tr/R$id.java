package com.gt.trade_tr;

/**
 * Each field holds the resource id for one view id name. The high byte 0x7f marks the application
 * package, the next byte 0x07 is the type index, and the low 16 bits are the entry. These are
 * compile-time constants, so javac copies the values into every class that reads them; a class
 * compiled against other values keeps the old ones until it is rebuilt. Each value must match the
 * resource table packaged with the same build.
 */
public final class R$id {
    /**
     * Field order carries no meaning and does not follow the values. This entry ends in 0xb3 while
     * the next one ends in 0xb0. Callers should go by name, not position.
     */
    public static final int action_about_company_icon = 0x7f0700b3;
    public static final int action_about_content = 0x7f0700b0;
    public static final int action_about_copyright = 0x7f0700b4;
    public static final int action_about_date = 0x7f0700b2;
    public static final int action_about_extend_info = 0x7f0700b5;
    public static final int action_about_version = 0x7f0700b1;
    /**
     * action_btn_bar, action_btn_pos and action_btn_neg are three separate ids. Each layout that
     * declares one of these names gets the same value, because an id name maps to one value per
     * package.
     */
    public static final int action_btn_bar = 0x7f0700bb;
    public static final int action_btn_neg = 0x7f0700bd;
    public static final int action_btn_pos = 0x7f0700bc;
    public static final int action_content = 0x7f0700ba;
    public static final int action_titlebar = 0x7f0700b9;
    public static final int action_titlebar_container = 0x7f0700b8;
    /**
     * Names are case-sensitive and must match the resource name exactly. The same holds for
     * lookups through Resources.getIdentifier, which read the resource table rather than this
     * class.
     */
    public static final int acc_info_list = 0x7f0700b6;
    public static final int acc_info_prd_list = 0x7f0700b7;
    public static final int acc_info_product_avail_hold_limit = 0x7f070115;
    public static final int acc_info_product_hold_limit = 0x7f070116;
    public static final int acc_info_product_name = 0x7f070114;
    /**
     * This is the lowest entry, 0x0000. With copy_price_sell at 0x0192, the 403 fields here span
     * exactly 403 entry numbers, 0 through 402.
     */
    public static final int basic = 0x7f070000;
    public static final int btn_chart_cross = 0x7f07003e;
    public static final int btn_chart_indicator = 0x7f070042;
    public static final int btn_chart_magnify_minus = 0x7f070044;
    public static final int btn_chart_magnify_plus = 0x7f070043;
    public static final int btn_chart_period = 0x7f070040;
    public static final int btn_chart_symbols = 0x7f07003f;
    public static final int btn_chart_type = 0x7f070041;
    public static final int btn_custom_cancel = 0x7f07002a;
    public static final int btn_custom_confirm = 0x7f070029;
    public static final int btn_enable_lists_add = 0x7f0700cb;
    public static final int btn_enable_lists_deletion = 0x7f0700cc;
    public static final int btn_idr_list_group_add = 0x7f070141;
    public static final int chart_action_bar = 0x7f07003d;
    public static final int chart_symbol_container = 0x7f07003c;
    public static final int chart_window = 0x7f070045;
    public static final int clickRemove = 0x7f070004;
    public static final int company_input = 0x7f07002e;
    public static final int confirm_button = 0x7f07004e;
    public static final int contentFragment = 0x7f070051;
    /**
     * copy_price_buy (0x0191) and copy_price_sell (0x0192) are the highest entries. Any new id
     * takes a value from the resource table, not the next number after these.
     */
    public static final int copy_price_buy = 0x7f070191;
    public static final int copy_price_sell = 0x7f070192;
    public static final int create_new_demo_acct = 0x7f07003a;
    public static final int current_ask_price = 0x7f07001f;
    public static final int current_bid_price = 0x7f07001e;
    public static final int custom_datefrom = 0x7f07010c;
    public static final int custom_dateto = 0x7f07010e;
    public static final int custom_period_container = 0x7f07002b;
    public static final int dialog_act_res_custom_content = 0x7f0700c4;
    public static final int dialog_act_res_icon_title_bar = 0x7f0700c0;
    public static final int dialog_act_res_list = 0x7f0700c5;
    public static final int dialog_act_res_progress_msg = 0x7f0700c6;
    public static final int dialog_act_res_status_content = 0x7f0700c3;
    public static final int dialog_act_res_status_icon = 0x7f0700c1;
    public static final int dialog_act_res_status_title = 0x7f0700c2;
    public static final int dialog_action_content_text = 0x7f0700be;
    public static final int dialog_bulletin_details_body = 0x7f0700c8;
    public static final int dialog_bulletin_time = 0x7f0700c7;
    public static final int dialog_color_picker_title = 0x7f0700dd;
    public static final int dialog_content_text = 0x7f070105;
    public static final int dialog_dl_attribute_row = 0x7f0700df;
    public static final int dialog_dl_list = 0x7f0700e0;
    public static final int dialog_exit_content_text = 0x7f0700e1;
    /**
     * A plain int id like this can also serve as a numeric key outside view lookup. Its value then
     * ties such keys to this build's resource table.
     */
    public static final int dialog_id_crash_report = 0x7f070018;
    public static final int dialog_mail_details_body = 0x7f0700e9;
    public static final int dialog_mail_details_remove = 0x7f0700ec;
    public static final int dialog_mail_details_sender = 0x7f0700e6;
    public static final int dialog_mail_details_subject = 0x7f0700e8;
    public static final int dialog_mail_details_time = 0x7f0700e7;
    public static final int dialog_mail_details_title = 0x7f0700eb;
    public static final int dialog_mail_details_title_bar = 0x7f0700ea;
    public static final int dialog_news_details_body = 0x7f0700f1;
    public static final int dialog_news_details_subject = 0x7f0700f0;
    public static final int dialog_news_details_time = 0x7f0700ef;
    public static final int dialog_norder_order_type_list = 0x7f0700ee;
    public static final int dialog_norder_product_list = 0x7f0700ed;
    public static final int dialog_period_time_picker = 0x7f0700de;
    public static final int dialog_portfolio_order_list = 0x7f0700f6;
    public static final int dialog_portfolio_order_title = 0x7f0700f5;
    public static final int dialog_portfolio_pos_list = 0x7f0700f3;
    public static final int dialog_portfolio_pos_title = 0x7f0700f2;
    public static final int dialog_portfolio_separator = 0x7f0700f4;
    public static final int dialog_prdseq_checkbox = 0x7f070101;
    public static final int dialog_prdseq_list = 0x7f0700fe;
    public static final int dialog_prdseq_title = 0x7f070100;
    public static final int dialog_prdseq_title_bar = 0x7f0700ff;
    public static final int dialog_rss_content_text = 0x7f070104;
    public static final int dialog_rss_date = 0x7f070103;
    public static final int dialog_rss_title = 0x7f070102;
    public static final int dialog_tr_root = 0x7f0700bf;
    public static final int dialog_webview_back = 0x7f070109;
    public static final int dialog_webview_content = 0x7f070107;
    public static final int dialog_webview_progress = 0x7f070106;
    public static final int dialog_webview_title = 0x7f07010a;
    public static final int dialog_webview_title_bar = 0x7f070108;
    public static final int drag_handle = 0x7f070014;
    /**
     * The spelling formular is part of the resource name. Renaming it here alone would break the
     * match with the layouts and the resource table.
     */
    public static final int enabled_formular_expandlist = 0x7f0700cd;
    public static final int enabled_formular_list_titlebar = 0x7f0700ca;
    public static final int fine_and_fast = 0x7f070002;
    public static final int fine_only = 0x7f070003;
    public static final int flingRemove = 0x7f070005;
    public static final int formular_expandlist = 0x7f0700c9;
    public static final int formular_list_titlebar = 0x7f0700d2;
    public static final int fullscreen = 0x7f07001c;
    public static final int gold = 0x7f070001;
    public static final int hist_type_credit = 0x7f070048;
    public static final int hist_type_deal = 0x7f070046;
    public static final int hist_type_order = 0x7f070047;
    public static final int hist_type_settle = 0x7f070049;
    /**
     * The container and container2 pairs carry distinct values, 0xd7 and 0xdc. findViewById
     * returns only the first matching view in a hierarchy, so both views can be reached from one
     * root only while the ids differ.
     */
    public static final int idr_colors_container = 0x7f0700d7;
    public static final int idr_colors_container2 = 0x7f0700dc;
    public static final int idr_colors_title = 0x7f0700d6;
    public static final int idr_colors_title2 = 0x7f0700db;
    public static final int idr_enable_list_group_item_text = 0x7f070140;
    public static final int idr_enable_list_item_deletion = 0x7f07013f;
    public static final int idr_enable_list_item_text = 0x7f07013e;
    public static final int idr_line_color_preview = 0x7f070148;
    public static final int idr_line_name = 0x7f070147;
    public static final int idr_list_item_checked = 0x7f070143;
    public static final int idr_list_item_rbtn = 0x7f070144;
    public static final int idr_list_item_text = 0x7f070142;
    public static final int idr_numeric_param_input = 0x7f070146;
    public static final int idr_numeric_param_name = 0x7f070145;
    public static final int idr_param_container = 0x7f0700d5;
    public static final int idr_param_container2 = 0x7f0700da;
    public static final int idr_params_title = 0x7f0700d4;
    public static final int idr_params_title2 = 0x7f0700d9;
    public static final int idr_setting_main_container = 0x7f0700d3;
    public static final int idr_setting_main_container2 = 0x7f0700d8;
    public static final int inferior_formular_expandlist = 0x7f0700d1;
    public static final int inferior_formular_list_titlebar = 0x7f0700d0;
    public static final int item_chart_type_icon = 0x7f070123;
    public static final int item_chart_type_name = 0x7f070124;
    public static final int item_chart_type_radio_btn = 0x7f070125;
    public static final int item_porder_type_name = 0x7f070153;
    public static final int item_porder_type_radio_btn = 0x7f070154;
    public static final int item_sc_text = 0x7f07016f;
    public static final int item_sc_radio_btn = 0x7f070170;
    public static final int lang_list = 0x7f07002d;
    public static final int layoutTypeList = 0x7f07004f;
    /**
     * left, right and margin are package-wide names. Every layout that uses them resolves to the
     * same value, 0x7f070019 for left, so a search from a root that holds several such views finds
     * only the first.
     */
    public static final int left = 0x7f070019;
    public static final int linearlayoutlist = 0x7f07010f;
    public static final int list_acc_info_arrow = 0x7f070113;
    public static final int list_item_acc_info_title = 0x7f070111;
    public static final int list_item_acc_info_value = 0x7f070112;
    public static final int list_item_act_res_text = 0x7f070118;
    public static final int list_item_act_res_title = 0x7f070117;
    public static final int list_item_bundle_menu_icon = 0x7f07011c;
    public static final int list_item_bundle_menu_title = 0x7f07011d;
    public static final int list_item_credit_change = 0x7f070131;
    public static final int list_item_credit_type = 0x7f070130;
    public static final int list_item_deal_buysell = 0x7f070133;
    public static final int list_item_deal_lot = 0x7f070134;
    public static final int list_item_deal_prdname = 0x7f070132;
    public static final int list_item_deal_sum = 0x7f070135;
    public static final int list_item_deal_type = 0x7f070136;
    public static final int list_item_dl_attr_col = 0x7f07012e;
    public static final int list_item_dl_value_col = 0x7f07012f;
    public static final int list_item_mail_sender = 0x7f07014a;
    public static final int list_item_mail_subject = 0x7f070149;
    public static final int list_item_mail_time = 0x7f07014b;
    public static final int list_item_news_subject = 0x7f070151;
    public static final int list_item_news_time = 0x7f070152;
    public static final int list_item_order_buysell = 0x7f070138;
    public static final int list_item_order_lot = 0x7f070139;
    public static final int list_item_order_prdname = 0x7f070137;
    public static final int list_item_order_status = 0x7f07013a;
    public static final int list_item_order_type = 0x7f07013b;
    public static final int list_item_pos_details_title = 0x7f070164;
    public static final int list_item_pos_details_value = 0x7f070165;
    public static final int list_item_prdseq_enabled = 0x7f070167;
    public static final int list_item_prdseq_prdname = 0x7f070166;
    public static final int list_item_product_attr_col = 0x7f070168;
    public static final int list_item_product_value_col = 0x7f070169;
    public static final int list_item_rss_date_col = 0x7f07016b;
    public static final int list_item_rss_title_col = 0x7f07016a;
    public static final int list_item_session_attr_col = 0x7f07016c;
    public static final int list_item_session_quotes_value_col = 0x7f07016d;
    public static final int list_item_session_trade_value_col = 0x7f07016e;
    public static final int list_item_settle_create_time = 0x7f07013c;
    public static final int list_item_settle_total_credit = 0x7f07013d;
    public static final int list_item_symbol_ask = 0x7f070176;
    public static final int list_item_symbol_bid = 0x7f070174;
    public static final int list_item_symbol_highest = 0x7f070177;
    public static final int list_item_symbol_lowest = 0x7f070175;
    public static final int list_item_symbol_new_price = 0x7f070172;
    public static final int list_item_symbol_prdcode = 0x7f070171;
    public static final int list_item_symbol_spread = 0x7f070178;
    public static final int list_item_symbol_update_time = 0x7f070173;
    public static final int list_item_text = 0x7f07011a;
    public static final int list_item_time = 0x7f07011b;
    public static final int list_item_trade_buy_sell = 0x7f070126;
    public static final int list_item_trade_close_pos = 0x7f07015a;
    public static final int list_item_trade_credit = 0x7f070159;
    public static final int list_item_trade_dealprice = 0x7f07012b;
    public static final int list_item_trade_dealprice_title = 0x7f07012a;
    public static final int list_item_trade_dealtime = 0x7f07012d;
    public static final int list_item_trade_dealtime_title = 0x7f07012c;
    public static final int list_item_trade_floating_profit = 0x7f070155;
    public static final int list_item_trade_lot = 0x7f070121;
    public static final int list_item_trade_new_price = 0x7f07017a;
    public static final int list_item_trade_open_prices = 0x7f070156;
    public static final int list_item_trade_order_id = 0x7f07011e;
    public static final int list_item_trade_pos_id = 0x7f070163;
    public static final int list_item_trade_posinfo_main = 0x7f070119;
    public static final int list_item_trade_position_direction = 0x7f070129;
    public static final int list_item_trade_prd_layout = 0x7f070127;
    public static final int list_item_trade_prd_name = 0x7f07011f;
    public static final int list_item_trade_prices = 0x7f070122;
    public static final int list_item_trade_profit = 0x7f070179;
    public static final int list_item_trade_tp_sl = 0x7f070158;
    public static final int list_item_trade_tp_sl_title = 0x7f070157;
    public static final int list_item_trade_type = 0x7f070120;
    public static final int list_item_trade_uid = 0x7f070128;
    /**
     * loading_message and loading_progress sit at neighbouring entries, 0xe5 and 0xe4. That
     * adjacency gives no ordering guarantee to code that iterates over ids.
     */
    public static final int loading_message = 0x7f0700e5;
    public static final int loading_progress = 0x7f0700e4;
    /**
     * login, loginname and password are distinct ids. Android stores per-view saved state keyed by
     * id, so two stateful views sharing one id in a single hierarchy would overwrite each other's
     * saved state.
     */
    public static final int login = 0x7f070032;
    public static final int loginname = 0x7f070030;
    public static final int login_acc_type_btn = 0x7f07002f;
    public static final int login_form = 0x7f07002c;
    public static final int login_forgot_password = 0x7f070038;
    public static final int login_remember_loginname = 0x7f070034;
    public static final int login_remember_loginname_caption = 0x7f070035;
    public static final int login_remember_password = 0x7f070036;
    public static final int login_remember_password_caption = 0x7f070037;
    public static final int main_hist_period1 = 0x7f07004b;
    public static final int main_hist_type2 = 0x7f07004a;
    public static final int main_menu_item_acc_change = 0x7f07014f;
    public static final int main_menu_item_container = 0x7f07014c;
    public static final int main_menu_item_icon = 0x7f07014d;
    public static final int main_menu_item_text = 0x7f07014e;
    public static final int main_menu_switch_mode_icon = 0x7f070150;
    public static final int main_tab = 0x7f070187;
    public static final int main_tab_actionbar = 0x7f070180;
    public static final int main_tab_actionbar_left = 0x7f07017f;
    public static final int main_tab_content = 0x7f070012;
    public static final int main_tab_container = 0x7f07017e;
    public static final int main_tab_idr_icon = 0x7f070188;
    public static final int main_tab_idr_title = 0x7f070189;
    public static final int main_tab_menu_acc_caption = 0x7f070054;
    public static final int main_tab_menu_account = 0x7f070056;
    public static final int main_tab_menu_bal_caption = 0x7f070055;
    public static final int main_tab_menu_balance = 0x7f070057;
    public static final int main_tab_menu_btn_onoff = 0x7f070058;
    public static final int main_tab_menu_list = 0x7f070059;
    public static final int main_tab_menu_title_bar = 0x7f070053;
    public static final int main_tab_more = 0x7f07017c;
    public static final int main_tab_more_left = 0x7f07017d;
    public static final int main_tab_title = 0x7f070186;
    public static final int main_tab_title_bar = 0x7f070181;
    public static final int main_tab_title_left_btn = 0x7f070182;
    public static final int main_tab_title_left_label = 0x7f070183;
    public static final int main_tab_title_right_btn = 0x7f070184;
    public static final int main_tab_title_right_label = 0x7f070185;
    public static final int main_trade_opt_cancel = 0x7f07018f;
    public static final int main_trade_opt_details = 0x7f070190;
    public static final int main_trade_opt_modify = 0x7f07018e;
    public static final int main_trade_order_type_rgrp = 0x7f070060;
    public static final int main_trade_table = 0x7f07005a;
    public static final int main_trade_user_info_container = 0x7f07005b;
    public static final int main_trade_user_profit = 0x7f07005d;
    public static final int main_trade_user_profit_layout = 0x7f07005f;
    public static final int main_trade_user_profit_left = 0x7f07005c;
    public static final int main_trade_user_profit_right = 0x7f07005e;
    public static final int main_trade_usr_col_text = 0x7f07017b;
    public static final int margin = 0x7f07001b;
    public static final int market_order_click_action = 0x7f070016;
    public static final int menu_forgot_password = 0x7f07018d;
    public static final int mode_list = 0x7f070033;
    /**
     * The morder fields come in title, hint, input and container groups per order field. Each
     * member has its own value, so hiding a container and reading its input need separate lookups.
     */
    public static final int morder_container_close_limit_price = 0x7f07008b;
    public static final int morder_container_close_order_type = 0x7f070089;
    public static final int morder_container_close_stop_price = 0x7f07008f;
    public static final int morder_container_commission = 0x7f070097;
    public static final int morder_container_credit = 0x7f070077;
    public static final int morder_container_deviation = 0x7f07009c;
    public static final int morder_container_expire = 0x7f070099;
    public static final int morder_container_limit_price = 0x7f070081;
    public static final int morder_container_lot = 0x7f07007d;
    public static final int morder_container_margin = 0x7f070095;
    public static final int morder_container_new_price = 0x7f070073;
    public static final int morder_container_open_order_type = 0x7f070075;
    public static final int morder_container_stop_price = 0x7f070085;
    public static final int morder_container_sub_info = 0x7f0700a0;
    public static final int morder_container_ts_price = 0x7f070093;
    public static final int morder_hint_change_credit = 0x7f07007c;
    public static final int morder_hint_close_limit_price = 0x7f07008e;
    public static final int morder_hint_close_stop_price = 0x7f070092;
    public static final int morder_hint_credit = 0x7f07007b;
    public static final int morder_hint_deviation = 0x7f07009f;
    public static final int morder_hint_limit_price = 0x7f070084;
    public static final int morder_hint_lot = 0x7f070080;
    public static final int morder_hint_pips_value = 0x7f070072;
    public static final int morder_hint_stop_price = 0x7f070088;
    public static final int morder_info_sub_info = 0x7f0700a2;
    public static final int morder_info_title_commission = 0x7f0700a9;
    public static final int morder_info_title_cost_price = 0x7f0700a3;
    public static final int morder_info_title_lot = 0x7f0700a5;
    public static final int morder_info_title_sl = 0x7f0700a7;
    public static final int morder_info_title_swap = 0x7f0700ad;
    public static final int morder_info_title_tp = 0x7f0700ab;
    public static final int morder_info_value_commission = 0x7f0700aa;
    public static final int morder_info_value_cost_price = 0x7f0700a4;
    public static final int morder_info_value_lot = 0x7f0700a6;
    public static final int morder_info_value_sl = 0x7f0700a8;
    public static final int morder_info_value_swap = 0x7f0700ae;
    public static final int morder_info_value_tp = 0x7f0700ac;
    public static final int morder_input_close_limit_price = 0x7f07008d;
    public static final int morder_input_close_order_type = 0x7f07008a;
    public static final int morder_input_close_stop_price = 0x7f070091;
    /**
     * morder_input_credit (0x79) and morder_input_credit_checkbox (0x7a) are separate views. A
     * lookup by one never returns the other.
     */
    public static final int morder_input_credit = 0x7f070079;
    public static final int morder_input_credit_checkbox = 0x7f07007a;
    public static final int morder_input_deviation = 0x7f07009e;
    public static final int morder_input_limit_price = 0x7f070083;
    public static final int morder_input_lot = 0x7f07007f;
    public static final int morder_input_open_order_type = 0x7f070076;
    public static final int morder_input_stop_price = 0x7f070087;
    public static final int morder_input_ts_price = 0x7f070094;
    public static final int morder_output_commission = 0x7f070098;
    public static final int morder_output_margin = 0x7f070096;
    public static final int morder_output_new_price = 0x7f070074;
    public static final int morder_output_product_name = 0x7f070071;
    public static final int morder_title_close_limit_price = 0x7f07008c;
    public static final int morder_title_close_stop_price = 0x7f070090;
    public static final int morder_title_credit = 0x7f070078;
    public static final int morder_title_deviation = 0x7f07009d;
    public static final int morder_title_expire = 0x7f07009a;
    public static final int morder_title_limit_price = 0x7f070082;
    public static final int morder_title_lot = 0x7f07007e;
    public static final int morder_title_stop_price = 0x7f070086;
    /**
     * The new_order_close prices sit at low entries (0x23, 0x24), apart from the other new_order
     * ids near 0x62 to 0x6b. The value alone says nothing about which layout uses the id.
     */
    public static final int new_order_close_limit_price = 0x7f070024;
    public static final int new_order_close_stop_price = 0x7f070023;
    public static final int new_order_deviation = 0x7f070067;
    public static final int new_order_deviation_text = 0x7f070066;
    public static final int new_order_expire_day = 0x7f070027;
    public static final int new_order_expire_result = 0x7f07009b;
    public static final int new_order_expire_selection = 0x7f070026;
    public static final int new_order_expire_week = 0x7f070028;
    public static final int new_order_limit_price = 0x7f070065;
    public static final int new_order_limit_price_range = 0x7f070063;
    public static final int new_order_lot = 0x7f070025;
    public static final int new_order_next_step = 0x7f07006b;
    public static final int new_order_open_price = 0x7f070022;
    public static final int new_order_spinner_open_type = 0x7f070021;
    public static final int new_order_stop_price = 0x7f070064;
    public static final int new_order_stop_price_range = 0x7f070062;
    public static final int new_order_symbol = 0x7f070069;
    public static final int new_order_type = 0x7f07006a;
    /**
     * new_order_type_limit_price (0x10) and new_order_type_stop_price (0x11) differ only in the
     * low byte. Code comparing ids must compare the full int, not a masked part.
     */
    public static final int new_order_type_limit_price = 0x7f070010;
    public static final int new_order_type_stop_price = 0x7f070011;
    public static final int new_order_volume = 0x7f070068;
    /**
     * onDown, onMove and onLongPress keep mixed case as declared. The field name and the resource
     * name must agree character for character.
     */
    public static final int onDown = 0x7f070006;
    public static final int onLongPress = 0x7f070008;
    public static final int onMove = 0x7f070007;
    public static final int order_setting_button_bar = 0x7f0700a1;
    public static final int order_setting_left_btn = 0x7f07006d;
    public static final int order_setting_left_label = 0x7f07006e;
    public static final int order_setting_oid = 0x7f070061;
    public static final int order_setting_scroll_content = 0x7f070070;
    public static final int order_setting_ticks = 0x7f07006f;
    public static final int order_setting_title = 0x7f07001d;
    public static final int order_setting_title_container = 0x7f07006c;
    public static final int password = 0x7f070031;
    public static final int pending_order_click_action = 0x7f070017;
    public static final int portfolio_order_buysell = 0x7f07015c;
    public static final int portfolio_order_id = 0x7f07015b;
    public static final int portfolio_order_limit_stoploss = 0x7f07015e;
    public static final int portfolio_order_lot = 0x7f07015d;
    public static final int portfolio_pos_buy_sell = 0x7f070160;
    public static final int portfolio_pos_lot = 0x7f070161;
    public static final int portfolio_pos_prdname = 0x7f07015f;
    public static final int portfolio_pos_profit_pips = 0x7f070162;
    public static final int positionlist = 0x7f070110;
    public static final int product_info_attr_col = 0x7f0700f7;
    public static final int product_info_list = 0x7f0700f9;
    public static final int product_info_value_col = 0x7f0700f8;
    public static final int quotes_list = 0x7f070052;
    public static final int right = 0x7f07001a;
    public static final int selected_view = 0x7f070013;
    public static final int server_connection_status = 0x7f07003b;
    public static final int server_label = 0x7f0700af;
    public static final int session_info_list = 0x7f0700fd;
    public static final int session_info_name_col = 0x7f0700fa;
    public static final int session_info_quotes_value_col = 0x7f0700fb;
    public static final int session_info_trade_value_col = 0x7f0700fc;
    public static final int sign_in_button = 0x7f070039;
    public static final int slidingmenumain = 0x7f07018a;
    public static final int spinnerTypeList = 0x7f070050;
    public static final int superior_formular_expandlist = 0x7f0700cf;
    public static final int superior_formular_list_titlebar = 0x7f0700ce;
    public static final int symbol_click_action = 0x7f070015;
    /**
     * textView1 and textView2 differ from TextView02 only by case and suffix. All three are
     * distinct fields with distinct values: 0x10b, 0x10d and 0x4c.
     */
    public static final int textView1 = 0x7f07010b;
    public static final int textView2 = 0x7f07010d;
    public static final int textViewDateFrom = 0x7f070020;
    public static final int textViewDateTo = 0x7f07004d;
    /**
     * The capitalised TextView02 is a separate resource name from any lower-case textView entry.
     * Java and the resource table both treat case as significant.
     */
    public static final int TextView02 = 0x7f07004c;
    public static final int thumb_footer_bg = 0x7f0700e3;
    public static final int thumb_img = 0x7f0700e2;
    public static final int trade_action_advance = 0x7f07018c;
    public static final int trade_action_normal = 0x7f07018b;
    public static final int trade_pending_detail = 0x7f070009;
    /**
     * The vtag entries have 0x7f as their top byte, which View.setTag(int, Object) requires of its
     * key. The framework rejects keys that do not belong to an application package.
     */
    public static final int vtag_idr_list_code = 0x7f07000f;
    public static final int vtag_idr_list_group = 0x7f07000e;
    public static final int vtag_key_symlist_dir = 0x7f07000b;
    public static final int vtag_key_symlist_prdcode = 0x7f07000a;
    /**
     * vtag_pending_order_btn_index (0x0c) and vtag_pending_order_order_info (0x0d) must stay
     * distinct. Tags stored under one key on the same view are otherwise replaced by the other.
     */
    public static final int vtag_pending_order_btn_index = 0x7f07000c;
    public static final int vtag_pending_order_order_info = 0x7f07000d;
}
