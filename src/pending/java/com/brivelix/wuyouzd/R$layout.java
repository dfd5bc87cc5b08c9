/*
 * Maps layout resource names to integer ids that are passed to layout inflation and content-view
 * calls. All values carry the 0x7f0d prefix and increase strictly, so each is distinct. As in the
 * other resource classes, the fields are non-final statics read at run time, and the private
 * constructor blocks instances. Name prefixes group the entries, but the ids enforce no grouping.
 */
package com.brivelix.wuyouzd;

public final class R$layout {
    /**
     * The act_ entries run from 0x001c to 0x0036, except for a step over 0x0022 between
     * act_brivelix_web_x5 and act_course_detail.
     */
    public static int act_about_us = 0x7f0d001c;
    public static int act_ad_manager = 0x7f0d001d;
    public static int act_article_detail = 0x7f0d001e;
    public static int act_article_search = 0x7f0d001f;
    public static int act_brivelix_web = 0x7f0d0020;
    public static int act_brivelix_web_x5 = 0x7f0d0021;
    public static int act_course_detail = 0x7f0d0023;
    public static int act_customer_service = 0x7f0d0024;
    public static int act_elderly_university = 0x7f0d0025;
    public static int act_event_rules = 0x7f0d0026;
    public static int act_feedback = 0x7f0d0027;
    public static int act_font_setting = 0x7f0d0028;
    public static int act_image_preview = 0x7f0d0029;
    public static int act_log_report = 0x7f0d002a;
    public static int act_login = 0x7f0d002b;
    public static int act_login_mobile = 0x7f0d002c;
    public static int act_main = 0x7f0d002d;
    public static int act_point_record = 0x7f0d002e;
    public static int act_profile = 0x7f0d002f;
    public static int act_qrcode_snan = 0x7f0d0030;
    public static int act_splash = 0x7f0d0031;
    public static int act_store_bd = 0x7f0d0032;
    public static int act_system_permission = 0x7f0d0033;
    public static int act_system_setting = 0x7f0d0034;
    public static int act_tenant_profile = 0x7f0d0035;
    public static int act_user_sign = 0x7f0d0036;
    /**
     * The dialog_ entries start at 0x0073 (115), a jump of 61 from act_user_sign at 0x0036 (54).
     */
    public static int dialog_comm = 0x7f0d0073;
    public static int dialog_enter_mobile = 0x7f0d0074;
    public static int dialog_live = 0x7f0d0075;
    public static int dialog_match_store = 0x7f0d0077;
    public static int dialog_pickup_code = 0x7f0d0078;
    public static int dialog_privacy = 0x7f0d0079;
    public static int dialog_sign_residue = 0x7f0d007a;
    public static int dialog_sign_suc = 0x7f0d007b;
    public static int dialog_store_list = 0x7f0d007c;
    public static int dialog_tenant_list = 0x7f0d007d;
    public static int dialog_tip = 0x7f0d007e;
    public static int dialog_update = 0x7f0d007f;
    /**
     * float_live, the fragment_ entries and header_home are contiguous from 0x008a to 0x0094,
     * eleven ids.
     */
    public static int float_live = 0x7f0d008a;
    public static int fragment_drama = 0x7f0d008b;
    public static int fragment_drama_hhl = 0x7f0d008c;
    public static int fragment_drama_square = 0x7f0d008d;
    public static int fragment_home = 0x7f0d008e;
    public static int fragment_life = 0x7f0d008f;
    public static int fragment_life_list = 0x7f0d0090;
    public static int fragment_mine = 0x7f0d0091;
    public static int fragment_short_story = 0x7f0d0092;
    public static int fragment_short_video = 0x7f0d0093;
    public static int header_home = 0x7f0d0094;
    /**
     * The item_ entries begin at 0x0099 and run to 0x00af, jumping over 0x00a6 between
     * item_life_live and item_mine_tenant_list.
     */
    public static int item_course_list = 0x7f0d0099;
    public static int item_elderly_university = 0x7f0d009a;
    public static int item_home_good = 0x7f0d009b;
    public static int item_home_good_cover = 0x7f0d009c;
    public static int item_home_store_list = 0x7f0d009d;
    public static int item_home_store_list_single = 0x7f0d009e;
    public static int item_home_tenant = 0x7f0d009f;
    public static int item_life_ad = 0x7f0d00a0;
    public static int item_life_article = 0x7f0d00a1;
    public static int item_life_banner = 0x7f0d00a2;
    public static int item_life_course = 0x7f0d00a3;
    public static int item_life_list = 0x7f0d00a4;
    public static int item_life_live = 0x7f0d00a5;
    public static int item_mine_tenant_list = 0x7f0d00a7;
    public static int item_point_record = 0x7f0d00a8;
    public static int item_search_history_keyword = 0x7f0d00a9;
    public static int item_select_picture = 0x7f0d00aa;
    public static int item_sign_days = 0x7f0d00ab;
    public static int item_sign_task = 0x7f0d00ac;
    public static int item_store_list = 0x7f0d00ad;
    public static int item_system_permission = 0x7f0d00ae;
    public static int item_tenant_list = 0x7f0d00af;
    public static int permission_description_popup = 0x7f0d00f3;
    public static int view_article_search_empty = 0x7f0d011b;
    public static int view_home_empty = 0x7f0d011d;
    public static int view_home_product_empty = 0x7f0d011e;
    public static int view_player_title = 0x7f0d011f;
    /**
     * Shares its name with a view id field holding 0x7f0a0549; this one, 0x7f0d0120, is a layout
     * id, and the two are not interchangeable.
     */
    public static int view_reward_video_close = 0x7f0d0120;

    /**
     * Private, so the class is used only through its static fields.
     */
    private R$layout() {
    }
}
