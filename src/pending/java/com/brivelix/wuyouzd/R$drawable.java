/*
 * Maps drawable resource names to integer ids that callers pass to resource lookups in place of
 * the names. Every value shares the 0x7f08 prefix, and the list rises strictly from top to bottom,
 * so no two fields hold the same id. The fields are static but not final, so Java does not treat
 * them as constant expressions. They are read from this class at run time and cannot serve as
 * switch case labels. The private constructor leaves the static fields as the only way in.
 */
package com.brivelix.wuyouzd;

public final class R$drawable {
    /**
     * The low 16 bits 0x0089 give entry 137; app_logo_text follows at 0x008a, entry 138, in the
     * same order as the names.
     */
    public static int app_logo = 0x7f080089;
    public static int app_logo_text = 0x7f08008a;
    /**
     * Ids jump here from 0x008a to 0x00d8, so neighbouring fields need not hold neighbouring
     * values, and no id can be derived from another by adding one.
     */
    public static int bg_course_list_selected = 0x7f0800d8;
    public static int bg_course_list_unselected = 0x7f0800d9;
    public static int bg_half_trans_rad_15 = 0x7f0800da;
    public static int bg_home_banner_shade = 0x7f0800db;
    public static int bg_home_empty_arc = 0x7f0800dc;
    /**
     * The five bg_level_ values run from 0x00dd to 0x00e1 in name order, as the five ic_level_
     * fields run from 0x01ad to 0x01b1; only the names pair them.
     */
    public static int bg_level_diamond = 0x7f0800dd;
    public static int bg_level_gold = 0x7f0800de;
    public static int bg_level_honor = 0x7f0800df;
    public static int bg_level_normal = 0x7f0800e0;
    public static int bg_level_star = 0x7f0800e1;
    public static int bg_life_search = 0x7f0800e2;
    public static int bg_life_top = 0x7f0800e3;
    public static int bg_living_tip = 0x7f0800e4;
    public static int bg_login_tip = 0x7f0800e5;
    public static int bg_member_display = 0x7f0800e6;
    public static int bg_mine_discount_coupon = 0x7f0800e7;
    public static int bg_mine_integral = 0x7f0800e8;
    public static int bg_mine_qrcodes = 0x7f0800e9;
    public static int bg_mine_top = 0x7f0800ea;
    public static int bg_page_elderly_university = 0x7f0800eb;
    public static int bg_pickup_code_top = 0x7f0800ec;
    /**
     * A step of four, from 0x00ec (236) to 0x00f0 (240), shows the same rule within a single name
     * prefix.
     */
    public static int bg_shape_title_live = 0x7f0800f0;
    public static int bg_shape_white_rad12 = 0x7f0800f1;
    public static int bg_sign_disable_check = 0x7f0800f2;
    public static int bg_sign_in = 0x7f0800f3;
    public static int bg_sign_residue = 0x7f0800f4;
    public static int bg_sign_sub_1 = 0x7f0800f5;
    public static int bg_sign_suc_1 = 0x7f0800f6;
    public static int bg_sign_suc_2 = 0x7f0800f7;
    /**
     * Jumps over 0x00f8: bg_sign_suc_2 holds 0x00f7 and this field holds 0x00f9.
     */
    public static int bg_sub_point_record = 0x7f0800f9;
    public static int bg_text_points = 0x7f0800fa;
    /**
     * From here the entry index passes 0xff (this one is 257), so the full low 16 bits, not just
     * the low byte, are needed to tell drawables apart.
     */
    public static int btn_comm_gray_rad8 = 0x7f080101;
    public static int btn_comm_primary = 0x7f080102;
    public static int btn_comm_primary_dialog = 0x7f080103;
    public static int btn_comm_primary_not_enable = 0x7f080104;
    public static int btn_comm_primary_rad4 = 0x7f080105;
    public static int btn_comm_trans_with_bord_red_rad4 = 0x7f080106;
    public static int btn_comm_white_with_bord_gray = 0x7f080107;
    public static int btn_comm_white_with_bord_gray_rad8 = 0x7f080108;
    public static int btn_comm_white_with_bord_green_rad8 = 0x7f080109;
    public static int btn_wechat_login = 0x7f08010e;
    public static int cb_login = 0x7f080112;
    public static int cb_login_checked = 0x7f080113;
    public static int cb_login_uncheck = 0x7f080114;
    public static int cb_login_wechat = 0x7f080115;
    public static int cb_login_wechat_checked = 0x7f080116;
    public static int cb_red_checked_size16 = 0x7f080117;
    /**
     * The checked, uncheck and uncheck_dark variants are separate ids, and nothing in this class
     * ties them together, so a caller that chooses by state must pick the field itself.
     */
    public static int ic_ai_checked = 0x7f080171;
    public static int ic_ai_rebot = 0x7f080172;
    public static int ic_ai_uncheck = 0x7f080173;
    public static int ic_ai_uncheck_dark = 0x7f080174;
    public static int ic_arrow_right_black = 0x7f080176;
    public static int ic_arrow_right_growth_value = 0x7f080177;
    public static int ic_arrow_right_small_gray = 0x7f080178;
    public static int ic_arrow_right_small_pb = 0x7f080179;
    public static int ic_arrow_right_user_info = 0x7f08017a;
    public static int ic_avatar_default = 0x7f08017c;
    public static int ic_boss_manager = 0x7f080180;
    public static int ic_bubble = 0x7f080181;
    public static int ic_cash_gift = 0x7f080188;
    public static int ic_circle_close_white = 0x7f080189;
    public static int ic_clean_search = 0x7f08018a;
    public static int ic_copy = 0x7f08018e;
    public static int ic_customer_service = 0x7f08018f;
    public static int ic_delete = 0x7f080190;
    public static int ic_delete_search = 0x7f080191;
    public static int ic_dialog_close = 0x7f080192;
    public static int ic_dialog_close_small = 0x7f080193;
    public static int ic_display_member = 0x7f080194;
    public static int ic_do_residued = 0x7f080195;
    public static int ic_drama_checked = 0x7f080196;
    public static int ic_drama_uncheck = 0x7f080197;
    public static int ic_experience = 0x7f080198;
    public static int ic_feedback = 0x7f080199;
    public static int ic_flash_good_end = 0x7f08019a;
    public static int ic_good_arrived = 0x7f08019b;
    public static int ic_home_bicycle = 0x7f08019c;
    public static int ic_home_checked = 0x7f08019d;
    public static int ic_home_divider = 0x7f08019e;
    public static int ic_home_empty = 0x7f08019f;
    public static int ic_home_login_tip = 0x7f0801a0;
    public static int ic_home_login_tip_face = 0x7f0801a1;
    public static int ic_home_match_store = 0x7f0801a2;
    public static int ic_home_scan = 0x7f0801a3;
    public static int ic_home_store = 0x7f0801a4;
    public static int ic_home_tenant_select = 0x7f0801a5;
    public static int ic_home_th = 0x7f0801a6;
    public static int ic_home_tree = 0x7f0801a7;
    public static int ic_home_uncheck = 0x7f0801a8;
    public static int ic_home_uncheck_dark = 0x7f0801a9;
    /**
     * Holds 0x7f0801ab, while the color field of the same name holds 0x7f060083; the type byte
     * differs, so each must be read from the class that matches the resource type the lookup
     * expects.
     */
    public static int ic_launcher_background = 0x7f0801ab;
    public static int ic_launcher_foreground = 0x7f0801ac;
    public static int ic_level_diamond = 0x7f0801ad;
    public static int ic_level_gold = 0x7f0801ae;
    public static int ic_level_honor = 0x7f0801af;
    public static int ic_level_normal = 0x7f0801b0;
    public static int ic_level_star = 0x7f0801b1;
    public static int ic_life_checked = 0x7f0801b2;
    public static int ic_life_menu_food = 0x7f0801b3;
    public static int ic_life_menu_heathy = 0x7f0801b4;
    public static int ic_life_menu_social = 0x7f0801b5;
    public static int ic_life_menu_travel = 0x7f0801b6;
    public static int ic_life_search = 0x7f0801b7;
    public static int ic_life_uncheck = 0x7f0801b8;
    public static int ic_life_uncheck_dark = 0x7f0801b9;
    public static int ic_location = 0x7f0801ba;
    public static int ic_location_small_gray = 0x7f0801bb;
    public static int ic_login_phone = 0x7f0801bc;
    public static int ic_login_wechat = 0x7f0801bd;
    /**
     * Sorts ahead of the ic_mine_ names because '_' (0x5F) is below 'i' (0x69), and its value
     * 0x01c1 is likewise below theirs.
     */
    public static int ic_m_points = 0x7f0801c1;
    public static int ic_mine_account = 0x7f0801c2;
    public static int ic_mine_bhz = 0x7f0801c3;
    public static int ic_mine_checked = 0x7f0801c4;
    public static int ic_mine_dfh = 0x7f0801c5;
    public static int ic_mine_discount_coupon = 0x7f0801c6;
    public static int ic_mine_discount_coupon_arrow = 0x7f0801c7;
    public static int ic_mine_dth = 0x7f0801c8;
    public static int ic_mine_edit_profile = 0x7f0801c9;
    public static int ic_mine_flm = 0x7f0801ca;
    public static int ic_mine_gold = 0x7f0801cb;
    public static int ic_mine_growth_value = 0x7f0801cc;
    public static int ic_mine_id = 0x7f0801cd;
    public static int ic_mine_integral = 0x7f0801ce;
    public static int ic_mine_integral_arrow = 0x7f0801cf;
    public static int ic_mine_integral_mall = 0x7f0801d0;
    public static int ic_mine_integral_mall_arrow = 0x7f0801d1;
    public static int ic_mine_psz = 0x7f0801d2;
    public static int ic_mine_register_time = 0x7f0801d3;
    public static int ic_mine_scan = 0x7f0801d4;
    public static int ic_mine_scm = 0x7f0801d5;
    public static int ic_mine_shop = 0x7f0801d6;
    public static int ic_mine_signin = 0x7f0801d7;
    public static int ic_mine_store_empty = 0x7f0801d8;
    public static int ic_mine_tenant_name_switch = 0x7f0801d9;
    public static int ic_mine_thm = 0x7f0801da;
    public static int ic_mine_uncheck = 0x7f0801db;
    public static int ic_mine_uncheck_dark = 0x7f0801dc;
    public static int ic_notice = 0x7f0801e2;
    public static int ic_pic_add = 0x7f0801e5;
    public static int ic_platform_certification = 0x7f0801e7;
    public static int ic_points = 0x7f0801e8;
    public static int ic_qrcode_album = 0x7f0801e9;
    public static int ic_refresh = 0x7f0801ea;
    public static int ic_scan_qrcode = 0x7f0801eb;
    public static int ic_search = 0x7f0801ec;
    public static int ic_search_empty = 0x7f0801ee;
    public static int ic_shop_apply = 0x7f0801ef;
    public static int ic_sign_header_holder = 0x7f0801f0;
    public static int ic_sign_sub_1 = 0x7f0801f1;
    public static int ic_store_gray = 0x7f0801f2;
    public static int ic_store_role_1 = 0x7f0801f3;
    public static int ic_store_role_2 = 0x7f0801f4;
    public static int ic_store_role_3 = 0x7f0801f5;
    public static int ic_subsidiary_manager = 0x7f0801f6;
    public static int ic_system_setting = 0x7f0801f7;
    public static int ic_un_residue = 0x7f0801f8;
    public static int ic_voucher = 0x7f0801f9;
    public static int img_home_scan = 0x7f0801fa;
    public static int permission_description_popup_bg = 0x7f08024f;
    /**
     * The selector_ group runs from 0x028e to 0x029c with no gap, fifteen ids for fifteen names.
     */
    public static int selector_btn_comm_red = 0x7f08028e;
    public static int selector_btn_get_code = 0x7f08028f;
    public static int selector_btn_get_code_color = 0x7f080290;
    public static int selector_btn_sign_check = 0x7f080291;
    public static int selector_btn_sign_complete = 0x7f080292;
    public static int selector_font_normal = 0x7f080293;
    public static int selector_font_selected = 0x7f080294;
    public static int selector_tab_bt_color = 0x7f080295;
    public static int selector_tab_drama = 0x7f080296;
    public static int selector_tab_home = 0x7f080297;
    public static int selector_tab_home_dark = 0x7f080298;
    public static int selector_tab_life = 0x7f080299;
    public static int selector_tab_life_dark = 0x7f08029a;
    public static int selector_tab_mine = 0x7f08029b;
    public static int selector_tab_mine_dark = 0x7f08029c;
    /**
     * splash at 0x029e follows the selector_ range, and the switch_ names then continue up to
     * 0x02a2, the largest id in this class.
     */
    public static int splash = 0x7f08029e;
    public static int switch_common_track_selected = 0x7f08029f;
    public static int switch_common_track_unselected = 0x7f0802a0;
    public static int switch_thumb = 0x7f0802a1;
    public static int switch_track_style = 0x7f0802a2;

    /**
     * Private, so no instance is ever made and the fields are reached only through the class name.
     */
    private R$drawable() {
    }
}
