/*
 * Maps view id names to the integers that layouts assign to views and that code passes to view
 * lookups such as findViewById. All values share the 0x7f0a prefix and rise strictly down the
 * list, so every field holds a distinct id. The listing follows byte-wise name order. The fields
 * are static but not final, so they are not constant expressions: each read fetches the value from
 * this class at run time. A switch on view ids therefore cannot use them as case labels, and
 * callers must compare ids with ==.
 */
package com.brivelix.wuyouzd;

public final class R$id {
    /**
     * The first entry: 0x0017, or 23 in the low 16 bits.
     */
    public static int about_us = 0x7f0a0017;
    public static int accept = 0x7f0a001a;
    public static int account_logoff = 0x7f0a003c;
    public static int account_logoff_layout = 0x7f0a003d;
    public static int account_logout = 0x7f0a003e;
    public static int ad_manager = 0x7f0a0056;
    public static int agree = 0x7f0a0078;
    public static int agreement_layout = 0x7f0a0079;
    public static int ai_model = 0x7f0a007a;
    public static int album = 0x7f0a007b;
    public static int all_orders = 0x7f0a0080;
    public static int all_record_point = 0x7f0a0081;
    public static int app_bar_layout = 0x7f0a0087;
    public static int arrow = 0x7f0a0089;
    public static int auth_code = 0x7f0a0092;
    public static int avatar = 0x7f0a0098;
    public static int await_pick_up_layout = 0x7f0a0099;
    public static int back_btn = 0x7f0a009c;
    public static int banner = 0x7f0a009d;
    public static int base_info = 0x7f0a00a2;
    /**
     * Jumps from 0x00a2 (162) for base_info to 0x0136 (310), so stepping through ids by adding one
     * does not reach the next field.
     */
    public static int bg = 0x7f0a0136;
    public static int bg_top = 0x7f0a0137;
    /**
     * bhz, bhz_count and bhz_layout take three consecutive values, 0x0139 to 0x013b; the dfh, dth
     * and psz triples below repeat the pattern, each name with its own id.
     */
    public static int bhz = 0x7f0a0139;
    public static int bhz_count = 0x7f0a013a;
    public static int bhz_layout = 0x7f0a013b;
    public static int boss_manager = 0x7f0a013d;
    /**
     * btn, btn2, btnOk and btn_cancel sort by character code ('2' is 0x32, 'O' is 0x4F and '_' is
     * 0x5F), which is why btnOk comes before btn_cancel both here and in value.
     */
    public static int btn = 0x7f0a014a;
    public static int btn2 = 0x7f0a014b;
    public static int btnOk = 0x7f0a014d;
    public static int btn_cancel = 0x7f0a014e;
    public static int btn_left = 0x7f0a0151;
    public static int btn_refresh = 0x7f0a0154;
    public static int btn_right = 0x7f0a0155;
    public static int btn_send_code = 0x7f0a0156;
    public static int btn_update = 0x7f0a0158;
    public static int buy_now = 0x7f0a015a;
    public static int cancel = 0x7f0a0169;
    public static int cb_agreement = 0x7f0a016c;
    public static int center_layout = 0x7f0a0176;
    public static int center_pub_growth_value = 0x7f0a0177;
    public static int center_pub_growth_value_layout = 0x7f0a0178;
    public static int center_pub_integral_value = 0x7f0a0179;
    public static int channel = 0x7f0a017e;
    public static int choose = 0x7f0a0181;
    public static int cl_web_parent = 0x7f0a0184;
    public static int clean = 0x7f0a0186;
    public static int clear = 0x7f0a0187;
    public static int close = 0x7f0a018c;
    public static int collapsing_toolbar = 0x7f0a0190;
    public static int complete = 0x7f0a01a9;
    public static int contact = 0x7f0a01ad;
    /**
     * content, content_count, content_layout, content_view and contents are five separate ids. A
     * lookup with the wrong one finds a different view, or null from findViewById when the
     * hierarchy lacks that id.
     */
    public static int content = 0x7f0a01af;
    public static int content_count = 0x7f0a01b1;
    public static int content_layout = 0x7f0a01b2;
    public static int content_view = 0x7f0a01b3;
    public static int contents = 0x7f0a01b4;
    public static int convert = 0x7f0a01b9;
    public static int coordinator_layout = 0x7f0a01bb;
    public static int count_layout = 0x7f0a01bd;
    public static int count_percent = 0x7f0a01be;
    public static int count_progress = 0x7f0a01bf;
    public static int count_remain = 0x7f0a01c0;
    public static int countdown = 0x7f0a01c1;
    public static int coupon_layout = 0x7f0a01c4;
    public static int course_list_duration = 0x7f0a01c5;
    public static int course_list_play_progress = 0x7f0a01c6;
    public static int course_list_title = 0x7f0a01c7;
    public static int course_name = 0x7f0a01c8;
    public static int course_player = 0x7f0a01c9;
    public static int course_tab = 0x7f0a01ca;
    public static int cover_image = 0x7f0a01cb;
    public static int cover_img = 0x7f0a01cc;
    public static int cur_points = 0x7f0a01ce;
    public static int current_status = 0x7f0a01d0;
    public static int customer_service = 0x7f0a01d3;
    /**
     * date is 0x01d6 and date_check is 0x01d7, but date_text is 0x01d9; even within one prefix,
     * ids are not packed.
     */
    public static int date = 0x7f0a01d6;
    public static int date_check = 0x7f0a01d7;
    public static int date_text = 0x7f0a01d9;
    public static int days_points = 0x7f0a01da;
    public static int days_status = 0x7f0a01db;
    public static int delete = 0x7f0a01e0;
    public static int delete_history = 0x7f0a01e1;
    public static int desc = 0x7f0a01e4;
    public static int device_info = 0x7f0a01eb;
    public static int dfh = 0x7f0a01ec;
    public static int dfh_count = 0x7f0a01ed;
    public static int dfh_layout = 0x7f0a01ee;
    public static int discount_coupon_layout = 0x7f0a01f7;
    public static int discount_coupon_title = 0x7f0a01f8;
    public static int discount_coupon_value = 0x7f0a01f9;
    public static int divider = 0x7f0a01fd;
    public static int dth = 0x7f0a0213;
    public static int dth_count = 0x7f0a0214;
    public static int dth_layout = 0x7f0a0215;
    public static int duration_code = 0x7f0a0216;
    public static int edit_profile = 0x7f0a021c;
    public static int elder_un_layout = 0x7f0a0220;
    /**
     * email and email_copy hold the adjacent ids 0x0221 and 0x0222; the store_id and user_id pairs
     * with their _copy fields further down are also adjacent.
     */
    public static int email = 0x7f0a0221;
    public static int email_copy = 0x7f0a0222;
    public static int episodes_number = 0x7f0a022a;
    public static int event_rules = 0x7f0a022c;
    public static int exit = 0x7f0a022d;
    public static int feedback = 0x7f0a0264;
    public static int fl_container = 0x7f0a0276;
    public static int flash_end = 0x7f0a027a;
    public static int flash_space_view = 0x7f0a027b;
    public static int font_setting = 0x7f0a027f;
    public static int get_code = 0x7f0a0286;
    public static int go_setting = 0x7f0a028a;
    public static int goto_living = 0x7f0a028c;
    public static int h5_host_layout = 0x7f0a0294;
    public static int h5_js_debug_layout = 0x7f0a0295;
    public static int help_robot = 0x7f0a0299;
    public static int hint = 0x7f0a029c;
    public static int icon = 0x7f0a02a2;
    public static int icp_info = 0x7f0a02a4;
    public static int image = 0x7f0a02a8;
    public static int img_list = 0x7f0a02b4;
    public static int indicator = 0x7f0a02bc;
    public static int input = 0x7f0a02bf;
    public static int integral_layout = 0x7f0a02c0;
    public static int integral_mall = 0x7f0a02c1;
    public static int integral_mall_layout = 0x7f0a02c2;
    public static int integral_mall_title = 0x7f0a02c3;
    public static int integral_mall_value = 0x7f0a02c4;
    public static int integral_title = 0x7f0a02c5;
    public static int integral_value = 0x7f0a02c6;
    public static int introduction_layout = 0x7f0a02c7;
    public static int introduction_text = 0x7f0a02c8;
    /**
     * Although it mixes case, this sorts before iv_close because 'F' (0x46) is below '_' (0x5F);
     * its value 0x02cf is likewise lower.
     */
    public static int ivFlashlight = 0x7f0a02cf;
    public static int iv_close = 0x7f0a02d3;
    public static int iv_extra_large_check = 0x7f0a02d4;
    public static int iv_large_check = 0x7f0a02d7;
    public static int iv_normal_check = 0x7f0a02d8;
    public static int iv_small_check = 0x7f0a02de;
    public static int keyword = 0x7f0a02e1;
    public static int keyword_list = 0x7f0a02e2;
    /**
     * This is a view id, 0x7f0a02e8, even though it shares its word with the layout resource
     * class. Passing it where a layout resource is expected names a different kind of resource,
     * since layout ids carry the 0x7f0d prefix.
     */
    public static int layout = 0x7f0a02e8;
    public static int layout_extra_large = 0x7f0a02ea;
    public static int layout_large = 0x7f0a02eb;
    public static int layout_normal = 0x7f0a02ec;
    public static int layout_small = 0x7f0a02ef;
    public static int layout_view = 0x7f0a02f0;
    public static int life_refresh = 0x7f0a02fa;
    public static int live_cover_image = 0x7f0a0301;
    public static int live_float_cover_image = 0x7f0a0302;
    public static int live_float_window = 0x7f0a0303;
    public static int live_status = 0x7f0a0304;
    public static int living_layout = 0x7f0a0305;
    public static int login = 0x7f0a0310;
    public static int login_other_way = 0x7f0a0311;
    public static int login_tip = 0x7f0a0312;
    public static int login_tip_bg = 0x7f0a0313;
    public static int login_tip_face = 0x7f0a0314;
    public static int login_tip_login = 0x7f0a0315;
    public static int login_wechat = 0x7f0a0316;
    public static int logo = 0x7f0a0317;
    public static int member_d_name = 0x7f0a0344;
    public static int member_d_time = 0x7f0a0345;
    public static int member_display_layout = 0x7f0a0346;
    public static int menu_layout = 0x7f0a0348;
    public static int mobile = 0x7f0a034d;
    public static int mobile_number = 0x7f0a034e;
    public static int name = 0x7f0a0370;
    public static int native_ad = 0x7f0a0371;
    public static int nickname = 0x7f0a0392;
    public static int notice_view = 0x7f0a0398;
    public static int notification_layout = 0x7f0a039a;
    public static int notification_open = 0x7f0a039d;
    public static int notification_tip = 0x7f0a039e;
    public static int notification_tip_close = 0x7f0a039f;
    public static int ok = 0x7f0a03a1;
    public static int order_layout = 0x7f0a03b5;
    public static int page_container = 0x7f0a03bb;
    public static int page_elderly_university = 0x7f0a03bc;
    public static int page_scroller = 0x7f0a03bd;
    public static int permissions = 0x7f0a03c9;
    public static int personal_ad_switch = 0x7f0a03ca;
    public static int phone = 0x7f0a03cb;
    public static int phone_info = 0x7f0a03cc;
    /**
     * photoView, previewView and viewfinderView use camel case but still sit in byte order; for
     * example, photoView (0x03cd) comes before pickup_code (0x03ce) because 'h' is below 'i'.
     */
    public static int photoView = 0x7f0a03cd;
    public static int pickup_code = 0x7f0a03ce;
    public static int picture = 0x7f0a03cf;
    public static int play_count = 0x7f0a03d1;
    public static int play_state_anim = 0x7f0a03d2;
    public static int play_state_text = 0x7f0a03d3;
    public static int player_container = 0x7f0a03d4;
    public static int player_title = 0x7f0a03d5;
    public static int point = 0x7f0a03d6;
    public static int point_refresh = 0x7f0a03d7;
    public static int point_rules = 0x7f0a03d8;
    public static int points = 0x7f0a03d9;
    public static int previewView = 0x7f0a03e0;
    public static int price = 0x7f0a03e2;
    public static int price_original = 0x7f0a03e3;
    public static int privacy = 0x7f0a03e4;
    public static int privacy_collect = 0x7f0a03e5;
    public static int privacy_content = 0x7f0a03e6;
    public static int progress = 0x7f0a03e7;
    public static int proxy_layout = 0x7f0a03ec;
    public static int psz = 0x7f0a03fd;
    public static int psz_count = 0x7f0a03fe;
    public static int psz_layout = 0x7f0a03ff;
    public static int qrcode = 0x7f0a0402;
    public static int qrcode_layout = 0x7f0a0403;
    public static int radio_group = 0x7f0a0406;
    public static int record_container = 0x7f0a0409;
    public static int refresh = 0x7f0a040e;
    public static int register_time = 0x7f0a040f;
    /**
     * rule_point_1 through rv_task occupy 0x042e to 0x0435 with no gap, eight ids in name order.
     */
    public static int rule_point_1 = 0x7f0a042e;
    public static int rule_point_2 = 0x7f0a042f;
    public static int rule_text_1 = 0x7f0a0430;
    public static int rule_text_2 = 0x7f0a0431;
    public static int rule_title = 0x7f0a0432;
    public static int rv_list = 0x7f0a0433;
    public static int rv_sign_days = 0x7f0a0434;
    public static int rv_task = 0x7f0a0435;
    public static int scan = 0x7f0a043b;
    public static int scan_qrcode = 0x7f0a043c;
    public static int scan_qrcode2 = 0x7f0a043d;
    public static int search = 0x7f0a044c;
    public static int search_history_view = 0x7f0a0453;
    public static int search_result = 0x7f0a0456;
    public static int selected = 0x7f0a045b;
    public static int shop_apply = 0x7f0a045f;
    public static int shop_manager_bd = 0x7f0a0460;
    public static int shop_manager_bg = 0x7f0a0461;
    public static int shop_manager_enter = 0x7f0a0462;
    public static int shop_manager_icon = 0x7f0a0463;
    public static int shop_manager_layout = 0x7f0a0464;
    public static int shop_manager_title = 0x7f0a0465;
    public static int sign_container = 0x7f0a046a;
    public static int sign_header_holder = 0x7f0a046b;
    public static int sign_in = 0x7f0a046c;
    public static int sign_task = 0x7f0a046d;
    public static int sms_code = 0x7f0a047a;
    public static int space = 0x7f0a0481;
    public static int splash_ad = 0x7f0a0485;
    public static int star_level = 0x7f0a0494;
    public static int star_level_guide_line = 0x7f0a0495;
    public static int store_desc = 0x7f0a04a1;
    public static int store_distance = 0x7f0a04a2;
    public static int store_id = 0x7f0a04a3;
    public static int store_id_copy = 0x7f0a04a4;
    public static int store_info = 0x7f0a04a5;
    public static int store_logo = 0x7f0a04a6;
    public static int store_name = 0x7f0a04a7;
    public static int store_null = 0x7f0a04a8;
    public static int store_owner = 0x7f0a04a9;
    public static int store_role = 0x7f0a04aa;
    public static int sub_title = 0x7f0a04ac;
    public static int submit = 0x7f0a04ae;
    public static int subsidiary_manager = 0x7f0a04b0;
    public static int system_setting = 0x7f0a04b5;
    /**
     * The five tab_ ids run from 0x04b7 to 0x04bb. Code that tells these tabs apart must compare
     * against each field, since the values are not constants that a switch can use.
     */
    public static int tab_ai = 0x7f0a04b7;
    public static int tab_drama = 0x7f0a04b8;
    public static int tab_home = 0x7f0a04b9;
    public static int tab_life = 0x7f0a04ba;
    public static int tab_mine = 0x7f0a04bb;
    public static int target_photo = 0x7f0a04cb;
    public static int target_user_name = 0x7f0a04cc;
    public static int task_icon = 0x7f0a04cd;
    public static int task_points = 0x7f0a04ce;
    public static int task_title = 0x7f0a04cf;
    /**
     * tenant_account through tenant_name fill 0x04d0 to 0x04d6 in name order; the tenant_list
     * names fall between them because 'list' sorts before 'name'.
     */
    public static int tenant_account = 0x7f0a04d0;
    public static int tenant_list = 0x7f0a04d1;
    public static int tenant_list_empty_view = 0x7f0a04d2;
    public static int tenant_list_hint = 0x7f0a04d3;
    public static int tenant_list_layout = 0x7f0a04d4;
    public static int tenant_list_title = 0x7f0a04d5;
    public static int tenant_name = 0x7f0a04d6;
    public static int thm = 0x7f0a04ee;
    public static int tip = 0x7f0a04f0;
    public static int title = 0x7f0a04f2;
    public static int title_current = 0x7f0a04f7;
    public static int title_record_point = 0x7f0a04f8;
    public static int toolbar = 0x7f0a04fb;
    public static int toolbar_title = 0x7f0a04fc;
    public static int top_layout = 0x7f0a0504;
    public static int tv_agreement = 0x7f0a0518;
    public static int tv_desc = 0x7f0a051f;
    public static int tv_permission_description_message = 0x7f0a0524;
    /**
     * user_id through v_line fill 0x0534 to 0x053a, seven ids with no gap.
     */
    public static int user_id = 0x7f0a0534;
    public static int user_id_copy = 0x7f0a0535;
    public static int user_name = 0x7f0a0536;
    public static int user_photo = 0x7f0a0537;
    public static int user_profile = 0x7f0a0538;
    public static int user_profile_layout = 0x7f0a0539;
    public static int v_line = 0x7f0a053a;
    public static int version = 0x7f0a053b;
    public static int video_title = 0x7f0a0540;
    public static int view = 0x7f0a0541;
    public static int view_count = 0x7f0a0543;
    public static int view_record_bg = 0x7f0a0548;
    /**
     * Holds 0x7f0a0549, while the layout class has a field of the same name at 0x7f0d0120; each id
     * works only with lookups of its own resource type.
     */
    public static int view_reward_video_close = 0x7f0a0549;
    public static int viewfinderView = 0x7f0a0551;
    public static int viewpager = 0x7f0a0552;
    public static int vip_type = 0x7f0a0553;
    public static int web_view = 0x7f0a0556;
    public static int wechat = 0x7f0a0557;
    public static int wechat_service = 0x7f0a0558;
    public static int wechat_service_layout = 0x7f0a0559;
    /**
     * The highest view id: its low 16 bits, 0x055a, equal 1370.
     */
    public static int welfare_code = 0x7f0a055a;

    /**
     * Private constructor: the class only holds static fields and is never instantiated.
     */
    private R$id() {
    }
}
