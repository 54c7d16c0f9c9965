package com.gt.trade_tr;

/**
 * Each value packs three fields as 0xPPTTEEEE: the package byte 0x7f marks the app's own
 * resources, the type byte 0x02 is shared by every entry in this class, and the low 16 bits are
 * the entry index. Because these are static final int constants, Java copies the values into every
 * class that reads them at compile time. Any class that uses them must be rebuilt together with
 * this one, or it keeps the old numbers.
 */
public final class R$drawable {
    /**
     * The entry index starts at 0 here and rises by exactly 1 per line in sorted-name order.
     * Adding, removing or renaming one drawable shifts the value of every entry after it. So these
     * ids must not be stored in preferences, files or saved state and read back in a later build.
     */
    public static final int acct_management=0x7f020000;
    public static final int alert_diaglog_small_bg=0x7f020001;
    public static final int arrow_down=0x7f020002;
    public static final int arrow_up=0x7f020003;
    public static final int arrow_with_price=0x7f020004;
    public static final int background=0x7f020005;
    public static final int background_repeated=0x7f020006;
    public static final int bg_black=0x7f020007;
    public static final int bg_black_pain=0x7f020008;
    public static final int bg_div=0x7f020009;
    public static final int bg_gold=0x7f02000a;
    public static final int bgblack=0x7f02000b;
    public static final int bgblacktile=0x7f02000c;
    public static final int bggoldtile=0x7f02000d;
    public static final int btn_back=0x7f02000e;
    public static final int btn_back_arrow=0x7f02000f;
    public static final int btn_check_buttonless_off=0x7f020010;
    public static final int btn_check_buttonless_on=0x7f020011;
    public static final int btn_checkbox=0x7f020012;
    public static final int btn_common_bg=0x7f020013;
    public static final int btn_group_left=0x7f020014;
    public static final int btn_group_right=0x7f020015;
    public static final int btn_idr_add_normal=0x7f020016;
    public static final int btn_idr_add_pressed=0x7f020017;
    public static final int btn_idr_setting_normal=0x7f020018;
    public static final int btn_idr_setting_pressed=0x7f020019;
    public static final int btn_idr_to_latest=0x7f02001a;
    public static final int btn_lang=0x7f02001b;
    public static final int btn_left_bg=0x7f02001c;
    public static final int btn_left_bg_gold=0x7f02001d;
    public static final int btn_left_idle=0x7f02001e;
    public static final int btn_left_pressed=0x7f02001f;
    public static final int btn_lock=0x7f020020;
    public static final int btn_menu_account=0x7f020021;
    public static final int btn_menu_charts=0x7f020022;
    public static final int btn_menu_contact=0x7f020023;
    public static final int btn_menu_history=0x7f020024;
    public static final int btn_menu_profile=0x7f020025;
    public static final int btn_menu_quotes=0x7f020026;
    public static final int btn_menu_settings=0x7f020027;
    public static final int btn_menu_system=0x7f020028;
    public static final int btn_menu_system_new=0x7f020029;
    /**
     * btn_menu_trade follows btn_menu_system_new, because 't' sorts after 's'. A name's position
     * in this list depends only on its spelling, never on when it was added.
     */
    public static final int btn_menu_trade=0x7f02002a;
    public static final int btn_price_dec=0x7f02002b;
    public static final int btn_price_dec_pressed=0x7f02002c;
    public static final int btn_price_dec_states=0x7f02002d;
    public static final int btn_price_drop=0x7f02002e;
    public static final int btn_price_idle=0x7f02002f;
    public static final int btn_price_inc=0x7f020030;
    public static final int btn_price_inc_pressed=0x7f020031;
    public static final int btn_price_inc_states=0x7f020032;
    public static final int btn_price_lock=0x7f020033;
    public static final int btn_price_rise=0x7f020034;
    public static final int btn_quote_price_drop=0x7f020035;
    public static final int btn_quote_price_idle=0x7f020036;
    public static final int btn_quote_price_rise=0x7f020037;
    public static final int btn_right_bg=0x7f020038;
    public static final int btn_right_bg_gold=0x7f020039;
    public static final int btn_right_idle=0x7f02003a;
    public static final int btn_right_pressed=0x7f02003b;
    public static final int btn_search_and_menu=0x7f02003c;
    public static final int btn_search_hist=0x7f02003d;
    public static final int btn_to_main=0x7f02003e;
    public static final int btn_unit_dec=0x7f02003f;
    public static final int btn_unit_dec_more=0x7f020040;
    public static final int btn_unit_inc=0x7f020041;
    public static final int btn_unit_inc_more=0x7f020042;
    public static final int btn_up_down=0x7f020043;
    public static final int btn_up_down_pressed=0x7f020044;
    public static final int btn_up_lock=0x7f020045;
    public static final int button_bg_idle=0x7f020046;
    public static final int button_bg_pressed=0x7f020047;
    /**
     * A name and its _hover variant sort next to each other, so each pair gets consecutive ids,
     * for example 0x7f020048 and 0x7f020049. That adjacency holds only while no new name sorts
     * between them, so code should not compute one id from the other.
     */
    public static final int chart03_32x32=0x7f020048;
    public static final int chart03_hover_32x32=0x7f020049;
    public static final int chart04_32x32=0x7f02004a;
    public static final int chart04_hover_32x32=0x7f02004b;
    public static final int chart06_32x32=0x7f02004c;
    public static final int chart06_hover_32x32=0x7f02004d;
    public static final int chart07_32x32=0x7f02004e;
    public static final int chart07_hover_32x32=0x7f02004f;
    public static final int chart103_32x32=0x7f020050;
    public static final int chart103_hover_32x32=0x7f020051;
    public static final int chart15_32x32=0x7f020052;
    public static final int chart15_hover_32x32=0x7f020053;
    public static final int chart16_32x32=0x7f020054;
    public static final int chart16_hover_32x32=0x7f020055;
    public static final int chart36x36_a=0x7f020056;
    public static final int chart_a=0x7f020057;
    public static final int chart_b=0x7f020058;
    public static final int chart_btn_charttype=0x7f020059;
    public static final int chart_btn_cross=0x7f02005a;
    public static final int chart_btn_cross_checked=0x7f02005b;
    public static final int chart_btn_indicator=0x7f02005c;
    public static final int chart_btn_period=0x7f02005d;
    public static final int chart_btn_symbols=0x7f02005e;
    public static final int chart_btn_zoom_in=0x7f02005f;
    public static final int chart_btn_zoom_out=0x7f020060;
    public static final int chart_forward=0x7f020061;
    public static final int chart_type_bars=0x7f020062;
    public static final int chart_type_candle=0x7f020063;
    public static final int chart_type_line=0x7f020064;
    public static final int choice=0x7f020065;
    public static final int clickable_textfield_idle=0x7f020066;
    public static final int clickable_textfield_pressed=0x7f020067;
    public static final int clickable_textfield_selected=0x7f020068;
    public static final int clock36x36_a=0x7f020069;
    public static final int common_layout_separator=0x7f02006a;
    public static final int cursor36x36_a=0x7f02006b;
    public static final int cursor_b36x36_a=0x7f02006c;
    public static final int demo=0x7f02006d;
    public static final int dialog_title_bg=0x7f02006e;
    public static final int dir_arrow_drop=0x7f02006f;
    public static final int dir_arrow_idle=0x7f020070;
    public static final int dir_arrow_rise=0x7f020071;
    public static final int drop_down_bot=0x7f020072;
    public static final int drop_down_bot_select=0x7f020073;
    public static final int drop_down_mid=0x7f020074;
    public static final int drop_down_mid_select=0x7f020075;
    public static final int edit_text_holo_dark=0x7f020076;
    public static final int expandable_list_indicator=0x7f020077;
    public static final int form_lower_gold=0x7f020078;
    public static final int form_middle_gold=0x7f020079;
    public static final int form_upper_gold=0x7f02007a;
    public static final int golden_market=0x7f02007b;
    public static final int golden_market_tr=0x7f02007c;
    public static final int goldline=0x7f02007d;
    public static final int gt1_logo=0x7f02007e;
    public static final int gt1_logo_tr=0x7f02007f;
    public static final int gww_button=0x7f020080;
    public static final int gww_button2=0x7f020081;
    public static final int headerpagebg=0x7f020082;
    public static final int history_a=0x7f020083;
    public static final int history_b=0x7f020084;
    /**
     * Like every other entry, this id can change when a drawable with an earlier-sorting name is
     * added. Refer to it by name in code, not by its number.
     */
    public static final int ic_launcher=0x7f020085;
    public static final int ic_menu_delete_checked=0x7f020086;
    public static final int ic_menu_delete_disabled=0x7f020087;
    public static final int ic_menu_delete_normal=0x7f020088;
    public static final int icon_edit=0x7f020089;
    public static final int iconfail=0x7f02008a;
    public static final int iconsuccess=0x7f02008b;
    public static final int idr_btn_add=0x7f02008c;
    public static final int idr_btn_setting=0x7f02008d;
    public static final int idr_toggle_btn_delete=0x7f02008e;
    public static final int information_icon=0x7f02008f;
    public static final int input_edit_bg=0x7f020090;
    public static final int list_bg=0x7f020091;
    public static final int list_div=0x7f020092;
    public static final int listbg=0x7f020093;
    public static final int listbg_pressed=0x7f020094;
    public static final int lockbtn=0x7f020095;
    public static final int lockbtn_pressed=0x7f020096;
    public static final int login_bg=0x7f020097;
    public static final int login_mode_btn=0x7f020098;
    public static final int login_spinner_dropdown_selector=0x7f020099;
    public static final int login_spinner_selector=0x7f02009a;
    public static final int loginbtn_left=0x7f02009b;
    public static final int loginbtn_left_pressed=0x7f02009c;
    public static final int loginbtn_right=0x7f02009d;
    public static final int loginbtn_right_pressed=0x7f02009e;
    public static final int logintextbot=0x7f02009f;
    public static final int logintexttop=0x7f0200a0;
    /**
     * Worked example: 0x7f0200a1 splits into package 0x7f, type 0x02 and entry 0x00a1 = 161. That
     * is 161 lines after acct_management, which is entry 0.
     */
    public static final int logo=0x7f0200a1;
    public static final int logo_tr=0x7f0200a2;
    public static final int market_a=0x7f0200a3;
    public static final int market_b=0x7f0200a4;
    public static final int newsicon=0x7f0200a5;
    public static final int panel_bottom=0x7f0200a6;
    public static final int panel_bottom_pressed=0x7f0200a7;
    public static final int panel_bottom_select=0x7f0200a8;
    public static final int panel_middle=0x7f0200a9;
    public static final int panel_middle_pressed=0x7f0200aa;
    public static final int panel_middle_select=0x7f0200ab;
    public static final int panel_top=0x7f0200ac;
    public static final int panel_top_pressed=0x7f0200ad;
    public static final int panel_top_select=0x7f0200ae;
    public static final int price_drop_bg=0x7f0200af;
    public static final int price_drop_bg_pressed=0x7f0200b0;
    public static final int price_idle_bg=0x7f0200b1;
    public static final int price_idle_bg_pressed=0x7f0200b2;
    public static final int price_rise_bg=0x7f0200b3;
    public static final int price_rise_bg_pressed=0x7f0200b4;
    public static final int product36x36_a=0x7f0200b5;
    public static final int product36x36_b=0x7f0200b6;
    public static final int productlist_line=0x7f0200b7;
    /**
     * Entries are numbered in plain character order of their names, not numeric order, so
     * progress_10, progress_11 and progress_12 come before progress_2. Code that picks a frame as
     * progress_1 + n gets the wrong image: progress_1 + 1 is 0x7f0200b9, which is progress_10, not
     * progress_2. Fetch frames through an explicit table of these constants instead.
     */
    public static final int progress_1=0x7f0200b8;
    /**
     * progress_10 through progress_12 sit between progress_1 and progress_2 because '0', '1' and
     * '2' sort after the end of the shorter name progress_1.
     */
    public static final int progress_10=0x7f0200b9;
    public static final int progress_11=0x7f0200ba;
    public static final int progress_12=0x7f0200bb;
    /**
     * progress_2 is 0x7f0200bc, four entries after progress_1 at 0x7f0200b8, because the three
     * two-digit frames sort between them.
     */
    public static final int progress_2=0x7f0200bc;
    public static final int progress_3=0x7f0200bd;
    public static final int progress_4=0x7f0200be;
    public static final int progress_5=0x7f0200bf;
    public static final int progress_6=0x7f0200c0;
    public static final int progress_7=0x7f0200c1;
    public static final int progress_8=0x7f0200c2;
    public static final int progress_9=0x7f0200c3;
    /**
     * The two indeterminate entries sort after every numbered frame, because 'i' and 'r' come
     * after all digits. They therefore get the highest ids of the progress group.
     */
    public static final int progress_indeterminate=0x7f0200c4;
    public static final int progress_rotate_indeterminate=0x7f0200c5;
    public static final int quote_info_bg=0x7f0200c6;
    public static final int radio_btn=0x7f0200c7;
    public static final int radio_clear=0x7f0200c8;
    public static final int radio_selected=0x7f0200c9;
    public static final int radius_greybg=0x7f0200ca;
    public static final int recycle=0x7f0200cb;
    public static final int screenshot_03=0x7f0200cc;
    public static final int screenshot_03_09_32x32=0x7f0200cd;
    public static final int screenshot_03_10_32x32=0x7f0200ce;
    public static final int screenshot_03_32x32=0x7f0200cf;
    public static final int screenshot_03_48x48=0x7f0200d0;
    public static final int screenshot_07_32x32=0x7f0200d1;
    public static final int screenshot_11_32x32=0x7f0200d2;
    public static final int screenshot_14_32x32=0x7f0200d3;
    public static final int screenshot_16_32x32=0x7f0200d4;
    public static final int screenshot_20=0x7f0200d5;
    public static final int screenshot_20_32x32=0x7f0200d6;
    public static final int screenshot_20_48x48=0x7f0200d7;
    public static final int screenshot_23=0x7f0200d8;
    public static final int screenshot_23_32x32=0x7f0200d9;
    public static final int screenshot_23_48x48=0x7f0200da;
    public static final int screenshot_26=0x7f0200db;
    public static final int screenshot_26_32x32=0x7f0200dc;
    public static final int screenshot_26_48x48=0x7f0200dd;
    public static final int screenshot_record_03=0x7f0200de;
    public static final int screenshot_record_03_48x48=0x7f0200df;
    public static final int screenshot_record_05=0x7f0200e0;
    public static final int screenshot_record_05_48x48=0x7f0200e1;
    public static final int screenshot_record_07=0x7f0200e2;
    public static final int screenshot_record_07_48x48=0x7f0200e3;
    public static final int screenshot_record_09=0x7f0200e4;
    public static final int screenshot_record_09_48x48=0x7f0200e5;
    public static final int screenshot_tr=0x7f0200e6;
    public static final int scroll_sub_header_left=0x7f0200e7;
    public static final int scroll_sub_header_right=0x7f0200e8;
    public static final int searchicon_a=0x7f0200e9;
    public static final int searchicon_b=0x7f0200ea;
    public static final int shadow=0x7f0200eb;
    public static final int shadowright=0x7f0200ec;
    public static final int sliding_menu_separator=0x7f0200ed;
    public static final int sliding_menu_solid_dark_holo=0x7f0200ee;
    public static final int smenu_icon_mail=0x7f0200ef;
    public static final int solid_separator=0x7f0200f0;
    public static final int spinner_dropdown_background=0x7f0200f1;
    public static final int spinner_dropdown_dn_holo=0x7f0200f2;
    public static final int spinner_dropdown_up_holo=0x7f0200f3;
    public static final int sub_header_bg=0x7f0200f4;
    public static final int sub_header_bg_light=0x7f0200f5;
    public static final int switch_btn_bg=0x7f0200f6;
    public static final int switch_off=0x7f0200f7;
    public static final int switch_on=0x7f0200f8;
    public static final int system=0x7f0200f9;
    public static final int system_n=0x7f0200fa;
    public static final int systemb=0x7f0200fb;
    public static final int systemb_n=0x7f0200fc;
    public static final int tab_bg_idle=0x7f0200fd;
    public static final int tab_bg_idle_landscape=0x7f0200fe;
    public static final int tab_bg_selected=0x7f0200ff;
    public static final int tab_bg_selected_landscape=0x7f020100;
    public static final int tab_btn_img=0x7f020101;
    public static final int tab_focus=0x7f020102;
    public static final int tab_focus_vertical=0x7f020103;
    public static final int tab_indicator=0x7f020104;
    public static final int tab_indicator_img=0x7f020105;
    public static final int tab_indicator_vertical=0x7f020106;
    public static final int tab_indicator_vertical_img=0x7f020107;
    public static final int tab_press=0x7f020108;
    public static final int tab_press_vertical=0x7f020109;
    public static final int tab_selected=0x7f02010a;
    public static final int tab_selected_vertical=0x7f02010b;
    public static final int tab_unselected=0x7f02010c;
    public static final int tab_unselected_vertical=0x7f02010d;
    public static final int target36x36_a=0x7f02010e;
    public static final int text_input_bg=0x7f02010f;
    public static final int text_input_bg_lock=0x7f020110;
    public static final int title_bar_portrait=0x7f020111;
    public static final int titlebg=0x7f020112;
    public static final int trade_a=0x7f020113;
    public static final int trade_b=0x7f020114;
    public static final int trade_exchange=0x7f020115;
    public static final int tradebtn_center=0x7f020116;
    public static final int tradebtn_down=0x7f020117;
    public static final int tradebtn_down_pressed=0x7f020118;
    public static final int tradebtn_nc=0x7f020119;
    public static final int tradebtn_nc_pressed=0x7f02011a;
    public static final int tradebtn_rise=0x7f02011b;
    public static final int tradebtn_rise_pressed=0x7f02011c;
    public static final int unlockbtn=0x7f02011d;
    public static final int unlockbtn_pressed=0x7f02011e;
    public static final int up_dn_handle=0x7f02011f;
    public static final int window_bg=0x7f020120;
    public static final int zoomin36x36_a=0x7f020121;
    public static final int zoomin36x36_b=0x7f020122;
    public static final int zoomout36x36_a=0x7f020123;
    /**
     * The last entry is 0x0124 = 292, so this class holds 293 drawables. The entry field is 16
     * bits wide, so the type has room for up to 65536 entries before the index would overflow.
     */
    public static final int zoomout36x36_b=0x7f020124;
}
