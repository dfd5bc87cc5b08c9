package com.brivelix.home.impl;

public final class R {
    private R() {
    }

    public static final class color {
        public static int home_background = 2131100036;

        public static int home_divider = 2131100037;

        public static int home_empty_icon_background = 2131100038;

        public static int home_empty_icon_foreground = 2131100039;

        public static int home_header_live_action = 2131100040;

        public static int home_header_live_action_disabled = 2131100041;

        public static int home_header_live_action_pressed = 2131100042;

        public static int home_header_living_badge = 2131100043;

        public static int home_header_pending_badge = 2131100044;

        public static int home_mall_background = 2131100045;

        public static int home_mall_border = 2131100046;

        public static int home_mall_category_disabled = 2131100047;

        public static int home_mall_category_normal = 2131100048;

        public static int home_mall_category_pressed = 2131100049;

        public static int home_mall_category_selected = 2131100050;

        public static int home_mall_category_selected_disabled = 2131100051;

        public static int home_mall_category_selected_pressed = 2131100052;

        public static int home_mall_category_text = 2131100053;

        public static int home_mall_category_text_normal = 2131100054;

        public static int home_mall_category_text_selected = 2131100055;

        public static int home_mall_market_price = 2131100056;

        public static int home_mall_price = 2131100057;

        public static int home_mall_surface = 2131100058;

        public static int home_mall_title = 2131100059;

        public static int home_primary = 2131100060;

        public static int home_primary_dark = 2131100061;

        public static int home_redesign_background = 2131100062;

        public static int home_redesign_cover_badge_surface_end = 2131100063;

        public static int home_redesign_cover_badge_surface_start = 2131100064;

        public static int home_redesign_cover_badge_text_center = 2131100065;

        public static int home_redesign_cover_badge_text_end = 2131100066;

        public static int home_redesign_cover_badge_text_start = 2131100067;

        public static int home_redesign_entry_title = 2131100068;

        public static int home_redesign_feed_stats = 2131100069;

        public static int home_redesign_feed_title = 2131100070;

        public static int home_redesign_live_badge_end = 2131100071;

        public static int home_redesign_live_badge_start = 2131100072;

        public static int home_redesign_live_pending_badge = 2131100073;

        public static int home_redesign_live_pending_description = 2131100074;

        public static int home_redesign_live_pending_surface_end = 2131100075;

        public static int home_redesign_live_surface_start = 2131100076;

        public static int home_redesign_live_title = 2131100077;

        public static int home_redesign_watch_surface = 2131100078;

        public static int home_soft_blue = 2131100079;

        public static int home_soft_green = 2131100080;

        public static int home_soft_pink = 2131100081;

        public static int home_soft_red = 2131100082;

        public static int home_surface = 2131100083;

        public static int home_tab_text = 2131100084;

        public static int home_tab_text_selected = 2131100085;

        public static int home_tab_text_unselected = 2131100086;

        public static int home_text_primary = 2131100087;

        public static int home_text_secondary = 2131100088;

        private color() {
        }
    }

    public static final class dimen {
        public static int home_feed_item_horizontal_margin = 2131165556;

        public static int home_mall_category_content_spacing = 2131165557;

        public static int home_mall_category_gap = 2131165558;

        public static int home_mall_category_padding = 2131165559;

        public static int home_mall_category_selected_padding = 2131165560;

        public static int home_mall_market_price_size = 2131165561;

        public static int home_mall_price_symbol_size = 2131165562;

        public static int home_mall_products_top_spacing = 2131165563;

        public static int home_tab_bottom_spacing = 2131165564;

        public static int home_tab_list_horizontal_padding = 2131165565;

        public static int home_tab_min_height = 2131165566;

        public static int home_tab_top_spacing = 2131165567;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int home_bg_avatar_placeholder = 2131231436;

        public static int home_bg_banner = 2131231437;

        public static int home_bg_feature_floor_entry = 2131231438;

        public static int home_bg_feature_floor_panel = 2131231439;

        public static int home_bg_feed_image = 2131231440;

        public static int home_bg_feed_image_bottom = 2131231441;

        public static int home_bg_feed_image_plain = 2131231442;

        public static int home_bg_feed_item = 2131231443;

        public static int home_bg_function_green = 2131231444;

        public static int home_bg_function_icon = 2131231445;

        public static int home_bg_function_panel = 2131231446;

        public static int home_bg_function_pink = 2131231447;

        public static int home_bg_function_purple = 2131231448;

        public static int home_bg_function_yellow = 2131231449;

        public static int home_bg_header_card = 2131231450;

        public static int home_bg_header_live_action = 2131231451;

        public static int home_bg_header_living_badge = 2131231452;

        public static int home_bg_header_pending_badge = 2131231453;

        public static int home_bg_live = 2131231454;

        public static int home_bg_live_bottom_scrim = 2131231455;

        public static int home_bg_live_living_badge = 2131231456;

        public static int home_bg_live_notice = 2131231457;

        public static int home_bg_live_outline = 2131231458;

        public static int home_bg_live_panel = 2131231459;

        public static int home_bg_live_watch_button = 2131231460;

        public static int home_bg_root = 2131231461;

        public static int home_bg_search = 2131231462;

        public static int home_bg_tab = 2131231463;

        public static int home_bg_top = 2131231464;

        public static int home_bg_welfare = 2131231465;

        public static int home_bg_welfare_green = 2131231466;

        public static int home_bg_welfare_pink = 2131231467;

        public static int home_bg_welfare_purple = 2131231468;

        public static int home_bg_welfare_yellow = 2131231469;

        public static int home_ic_feed_empty = 2131231470;

        public static int home_ic_header_welcome = 2131231471;

        public static int home_ic_live_tv = 2131231472;

        public static int home_ic_living_dot = 2131231473;

        public static int home_ic_tab_selected_indicator = 2131231474;

        public static int home_mall_bg_product = 2131231475;

        public static int home_mall_category_background = 2131231476;

        public static int home_redesign_activity = 2131231477;

        public static int home_redesign_bg_cover = 2131231478;

        public static int home_redesign_bg_feed_card = 2131231479;

        public static int home_redesign_bg_feed_tag = 2131231480;

        public static int home_redesign_bg_live_badge = 2131231481;

        public static int home_redesign_bg_live_panel = 2131231482;

        public static int home_redesign_bg_live_pending_badge = 2131231483;

        public static int home_redesign_bg_live_pending_content = 2131231484;

        public static int home_redesign_bg_tab_indicator = 2131231485;

        public static int home_redesign_bg_watch_badge = 2131231486;

        public static int home_redesign_category = 2131231487;

        public static int home_redesign_friend = 2131231488;

        public static int home_redesign_happy = 2131231489;

        public static int home_redesign_ic_live_pending_alarm = 2131231490;

        public static int home_redesign_live = 2131231491;

        public static int home_redesign_live_pending_avatar = 2131231492;

        public static int home_redesign_live_title = 2131231493;

        public static int home_redesign_member = 2131231494;

        public static int home_redesign_top = 2131231495;

        public static int home_redesign_watch = 2131231496;

        private drawable() {
        }
    }

    public static final class id {
        public static int home_app_bar = 2131297454;

        public static int home_banner_container = 2131297455;

        public static int home_banner_image = 2131297456;

        public static int home_banner_list = 2131297457;

        public static int home_blocking_error = 2131297458;

        public static int home_content_container = 2131297459;

        public static int home_feature_floor_entry_bg = 2131297460;

        public static int home_feature_floor_entry_icon = 2131297461;

        public static int home_feature_floor_entry_list = 2131297462;

        public static int home_feature_floor_entry_subtitle = 2131297463;

        public static int home_feature_floor_entry_title = 2131297464;

        public static int home_feed_load_progress = 2131297465;

        public static int home_feed_load_retry = 2131297466;

        public static int home_feed_load_text = 2131297467;

        public static int home_feed_state_icon = 2131297468;

        public static int home_feed_state_progress = 2131297469;

        public static int home_feed_state_retry = 2131297470;

        public static int home_feed_state_text = 2131297471;

        public static int home_feed_title = 2131297472;

        public static int home_header_list = 2131297473;

        public static int home_king_kong_icon = 2131297474;

        public static int home_king_kong_title = 2131297475;

        public static int home_live_container = 2131297476;

        public static int home_live_content = 2131297477;

        public static int home_live_cover = 2131297478;

        public static int home_live_description = 2131297479;

        public static int home_live_details = 2131297480;

        public static int home_live_living_badge = 2131297481;

        public static int home_live_name = 2131297482;

        public static int home_live_pending_badge = 2131297483;

        public static int home_live_watch_action = 2131297484;

        public static int home_mall_categories = 2131297485;

        public static int home_mall_category_label = 2131297486;

        public static int home_mall_category_scroll = 2131297487;

        public static int home_mall_product_cover = 2131297488;

        public static int home_mall_product_price = 2131297489;

        public static int home_mall_product_title = 2131297490;

        public static int home_mall_products = 2131297491;

        public static int home_mall_refresh = 2131297492;

        public static int home_recommend_carousel = 2131297493;

        public static int home_recommend_double = 2131297494;

        public static int home_recommend_double_bottom = 2131297495;

        public static int home_recommend_double_top = 2131297496;

        public static int home_recommend_triple = 2131297497;

        public static int home_recommend_triple_first = 2131297498;

        public static int home_recommend_triple_second = 2131297499;

        public static int home_recommend_triple_third = 2131297500;

        public static int home_refresh_layout = 2131297501;

        public static int home_retry_action = 2131297502;

        public static int home_tab_feed_list = 2131297503;

        public static int home_tab_indicator = 2131297504;

        public static int home_tab_pager = 2131297505;

        public static int home_tab_title = 2131297506;

        private id() {
        }
    }

    public static final class layout {
        public static int home_fragment = 2131493135;

        public static int home_fragment_tab_feed = 2131493136;

        public static int home_header = 2131493137;

        public static int home_item_banner = 2131493138;

        public static int home_item_feature_floor = 2131493139;

        public static int home_item_feature_floor_entry = 2131493140;

        public static int home_item_feed_empty = 2131493141;

        public static int home_item_feed_load_state = 2131493142;

        public static int home_item_feed_recommend = 2131493143;

        public static int home_item_feed_recommend_carousel = 2131493144;

        public static int home_item_feed_recommend_double = 2131493145;

        public static int home_item_feed_recommend_triple = 2131493146;

        public static int home_item_king_kong = 2131493147;

        public static int home_item_tab = 2131493148;

        public static int home_mall_fragment = 2131493149;

        public static int home_mall_item_category = 2131493150;

        public static int home_mall_item_product = 2131493151;

        private layout() {
        }
    }

    public static final class raw {
        public static int home_mall_preview_products = 2131820558;

        private raw() {
        }
    }

    public static final class string {
        public static int home_banner_pending = 2131886966;

        public static int home_error = 2131886967;

        public static int home_feed_detail_failed = 2131886968;

        public static int home_feed_detail_unavailable = 2131886969;

        public static int home_feed_empty = 2131886970;

        public static int home_feed_load_failed = 2131886971;

        public static int home_feed_loading = 2131886972;

        public static int home_go = 2131886973;

        public static int home_header_living_status = 2131886974;

        public static int home_live_living = 2131886975;

        public static int home_live_open_failed = 2131886976;

        public static int home_live_pending_desc = 2131886977;

        public static int home_live_soon = 2131886978;

        public static int home_live_title = 2131886979;

        public static int home_live_watch_now = 2131886980;

        public static int home_mall_bind_store_required = 2131886981;

        public static int home_mall_category_all = 2131886982;

        public static int home_mall_detail_failed = 2131886983;

        public static int home_mall_login_failed = 2131886984;

        public static int home_mall_price_unavailable = 2131886985;

        public static int home_mall_title = 2131886986;

        public static int home_notification = 2131886987;

        public static int home_ops_route_failed = 2131886988;

        public static int home_ops_route_unavailable = 2131886989;

        public static int home_product_detail_failed = 2131886990;

        public static int home_redesign_activity_entry = 2131886991;

        public static int home_redesign_category_entry = 2131886992;

        public static int home_redesign_friend_entry = 2131886993;

        public static int home_redesign_happy_entry = 2131886994;

        public static int home_redesign_live_pending_desc = 2131886995;

        public static int home_redesign_live_pending_separator = 2131886996;

        public static int home_redesign_live_pending_status = 2131886997;

        public static int home_redesign_live_title = 2131886998;

        public static int home_redesign_member_entry = 2131886999;

        public static int home_redesign_watch_live = 2131887000;

        public static int home_refresh = 2131887001;

        public static int home_refresh_failed = 2131887002;

        public static int home_refreshing = 2131887003;

        public static int home_retry = 2131887004;

        public static int home_welfare_four = 2131887005;

        public static int home_welfare_four_desc = 2131887006;

        public static int home_welfare_one = 2131887007;

        public static int home_welfare_one_desc = 2131887008;

        public static int home_welfare_three = 2131887009;

        public static int home_welfare_three_desc = 2131887010;

        public static int home_welfare_two = 2131887011;

        public static int home_welfare_two_desc = 2131887012;

        private string() {
        }
    }

    public static final class style {
        public static int HomeFeatureFloorEntryImageShape = 2131951963;

        public static int HomeFeedImageBottomShape = 2131951964;

        public static int HomeFeedImageShape = 2131951965;

        public static int HomeFunctionCard = 2131951966;

        public static int HomeFunctionDesc = 2131951967;

        public static int HomeFunctionIcon = 2131951968;

        public static int HomeFunctionTextGroup = 2131951969;

        public static int HomeFunctionTitle = 2131951970;

        public static int HomeWelfareCard = 2131951971;

        private style() {
        }
    }
}
