package com.brivelix.community.impl;

public final class R {

    private R() {
    }

    public static final class anim {

        public static int community_dialog_bottom_enter_anim = 0x7f010025;

        public static int community_dialog_bottom_exit_anim = 0x7f010026;

        private anim() {
        }
    }

    public static final class color {

        public static int community_bg_comm = 0x7f06006d;

        public static int community_black = 0x7f06006e;

        public static int community_button_disabled = 0x7f06006f;

        public static int community_comm_red = 0x7f060070;

        public static int community_detail_audit_bg = 0x7f060071;

        public static int community_detail_audit_text = 0x7f060072;

        public static int community_detail_body = 0x7f060073;

        public static int community_detail_comment_bar_divider = 0x7f060074;

        public static int community_detail_comment_empty = 0x7f060075;

        public static int community_detail_comment_entry_bg = 0x7f060076;

        public static int community_detail_comment_entry_border = 0x7f060077;

        public static int community_detail_comment_entry_text = 0x7f060078;

        public static int community_detail_comments_title = 0x7f060079;

        public static int community_detail_delete_cancel_bg = 0x7f06007a;

        public static int community_detail_disabled = 0x7f06007b;

        public static int community_detail_divider = 0x7f06007c;

        public static int community_detail_meta = 0x7f06007d;

        public static int community_detail_player_bg = 0x7f06007e;

        public static int community_detail_player_control_bg = 0x7f06007f;

        public static int community_detail_player_progress_track = 0x7f060080;

        public static int community_detail_reject_bg = 0x7f060081;

        public static int community_detail_reject_tip_text = 0x7f060082;

        public static int community_detail_state_text = 0x7f060083;

        public static int community_divider = 0x7f060084;

        public static int community_feed_action_text = 0x7f060085;

        public static int community_feed_tag_recommend = 0x7f060086;

        public static int community_follow_restricted_text = 0x7f060087;

        public static int community_followed_text = 0x7f060088;

        public static int community_host_vote_entry_cta_text = 0x7f060089;

        public static int community_host_vote_entry_label_end = 0x7f06008a;

        public static int community_host_vote_entry_label_start = 0x7f06008b;

        public static int community_host_vote_entry_text = 0x7f06008c;

        public static int community_identity_blue = 0x7f06008d;

        public static int community_identity_conflict_phone = 0x7f06008e;

        public static int community_identity_danger = 0x7f06008f;

        public static int community_identity_intro_back = 0x7f060090;

        public static int community_identity_intro_desc = 0x7f060091;

        public static int community_identity_intro_title = 0x7f060092;

        public static int community_identity_privacy_bg = 0x7f060093;

        public static int community_identity_privacy_border = 0x7f060094;

        public static int community_identity_privacy_text = 0x7f060095;

        public static int community_identity_success = 0x7f060096;

        public static int community_identity_text_light = 0x7f060097;

        public static int community_identity_text_muted = 0x7f060098;

        public static int community_identity_text_primary = 0x7f060099;

        public static int community_identity_warn_banner_bg = 0x7f06009a;

        public static int community_identity_warn_banner_text = 0x7f06009b;

        public static int community_interest_skip_text = 0x7f06009c;

        public static int community_interest_tag_border = 0x7f06009d;

        public static int community_interest_tag_text = 0x7f06009e;

        public static int community_nav_text = 0x7f06009f;

        public static int community_page_bg = 0x7f0600a0;

        public static int community_profile_followed_background = 0x7f0600a1;

        public static int community_profile_restricted_background = 0x7f0600a2;

        public static int community_publish_counter = 0x7f0600a3;

        public static int community_publish_hint = 0x7f0600a4;

        public static int community_quick_comment_close_bg = 0x7f0600a5;

        public static int community_quick_comment_handle = 0x7f0600a6;

        public static int community_quick_comment_option_border = 0x7f0600a7;

        public static int community_quick_comment_option_check_border = 0x7f0600a8;

        public static int community_quick_comment_option_content = 0x7f0600a9;

        public static int community_quick_comment_option_label = 0x7f0600aa;

        public static int community_quick_comment_option_label_default = 0x7f0600ab;

        public static int community_quick_comment_option_selected_bg = 0x7f0600ac;

        public static int community_redesign_content_button_outline_text = 0x7f0600ad;

        public static int community_redesign_content_message_body = 0x7f0600ae;

        public static int community_redesign_content_primary_disabled = 0x7f0600af;

        public static int community_redesign_content_primary_pressed = 0x7f0600b0;

        public static int community_redesign_profile_action_shadow = 0x7f0600b1;

        public static int community_redesign_profile_edit_end = 0x7f0600b2;

        public static int community_redesign_profile_edit_middle = 0x7f0600b3;

        public static int community_redesign_profile_edit_start = 0x7f0600b4;

        public static int community_redesign_profile_followed_disabled = 0x7f0600b5;

        public static int community_redesign_profile_followed_list_disabled = 0x7f0600b6;

        public static int community_redesign_profile_followed_list_pressed = 0x7f0600b7;

        public static int community_redesign_profile_followed_list_text = 0x7f0600b8;

        public static int community_redesign_profile_followed_pressed = 0x7f0600b9;

        public static int community_redesign_profile_followed_shadow = 0x7f0600ba;

        public static int community_redesign_profile_followed_surface = 0x7f0600bb;

        public static int community_redesign_profile_heading = 0x7f0600bc;

        public static int community_redesign_profile_interest_surface = 0x7f0600bd;

        public static int community_redesign_profile_interest_text = 0x7f0600be;

        public static int community_redesign_profile_meta = 0x7f0600bf;

        public static int community_redesign_profile_more_surface = 0x7f0600c0;

        public static int community_redesign_profile_more_text = 0x7f0600c1;

        public static int community_redesign_profile_primary_disabled = 0x7f0600c2;

        public static int community_redesign_profile_primary_pressed = 0x7f0600c3;

        public static int community_redesign_profile_stats_surface = 0x7f0600c4;

        public static int community_report_radio_tint = 0x7f0600c5;

        public static int community_tag_selected_bg = 0x7f0600c6;

        public static int community_text_black = 0x7f0600c7;

        public static int community_text_color = 0x7f0600c8;

        public static int community_text_color_gray = 0x7f0600c9;

        public static int community_text_primary = 0x7f0600ca;

        public static int community_text_secondary = 0x7f0600cb;

        public static int community_toolbarBarColor = 0x7f0600cc;

        public static int community_topic_select_count = 0x7f0600cd;

        public static int community_white = 0x7f0600ce;


        private color() {
        }
    }

    public static final class dimen {

        public static int community_action_bar_size = 0x7f070092;

        public static int community_cert_badge_offset_bottom = 0x7f070093;

        public static int community_cert_badge_offset_end = 0x7f070094;

        public static int community_cert_badge_size_avatar_40 = 0x7f070095;

        public static int community_cert_badge_size_avatar_44 = 0x7f070096;

        public static int community_cert_badge_size_avatar_48 = 0x7f070097;

        public static int community_cert_badge_size_avatar_52 = 0x7f070098;

        public static int community_cert_badge_size_avatar_68 = 0x7f070099;

        public static int community_divider = 0x7f07009a;

        public static int community_host_vote_entry_cta_height = 0x7f07009b;

        public static int community_host_vote_entry_cta_width = 0x7f07009c;

        public static int community_host_vote_entry_height = 0x7f07009d;

        public static int community_host_vote_entry_icon_size = 0x7f07009e;

        public static int community_interest_tag_corner_radius = 0x7f07009f;


        private dimen() {
        }
    }

    public static final class drawable {

        public static int community_bg_card_round_8 = 0x7f080110;

        public static int community_bg_circle_f5 = 0x7f080111;

        public static int community_bg_community_content_audit_failed = 0x7f080112;

        public static int community_bg_community_content_off_shelf = 0x7f080113;

        public static int community_bg_community_detail_audit_banner = 0x7f080114;

        public static int community_bg_community_detail_card = 0x7f080115;

        public static int community_bg_community_detail_comment_entry = 0x7f080116;

        public static int community_bg_community_detail_delete_cancel = 0x7f080117;

        public static int community_bg_community_detail_delete_dialog = 0x7f080118;

        public static int community_bg_community_detail_player_control = 0x7f080119;

        public static int community_bg_community_detail_primary_button = 0x7f08011a;

        public static int community_bg_community_feed_tag_hot = 0x7f08011b;

        public static int community_bg_community_feed_tag_recommend = 0x7f08011c;

        public static int community_bg_community_follow_button_followed = 0x7f08011d;

        public static int community_bg_community_follow_button_primary = 0x7f08011e;

        public static int community_bg_community_follow_empty_action = 0x7f08011f;

        public static int community_bg_community_follow_tab_empty_action = 0x7f080120;

        public static int community_bg_community_follow_user_tag = 0x7f080121;

        public static int community_bg_community_following_coming_soon = 0x7f080122;

        public static int community_bg_community_home_banner = 0x7f080123;

        public static int community_bg_community_home_card = 0x7f080124;

        public static int community_bg_community_home_publish = 0x7f080125;

        public static int community_bg_community_home_publish_float = 0x7f080126;

        public static int community_bg_community_home_tab_indicator = 0x7f080127;

        public static int community_bg_community_host_vote_entry_label = 0x7f080128;

        public static int community_bg_community_identity_arrow_circle = 0x7f080129;

        public static int community_bg_community_identity_avatar_blue = 0x7f08012a;

        public static int community_bg_community_identity_avatar_green = 0x7f08012b;

        public static int community_bg_community_identity_back_button = 0x7f08012c;

        public static int community_bg_community_identity_bottom_bar = 0x7f08012d;

        public static int community_bg_community_identity_checkbox_off = 0x7f08012e;

        public static int community_bg_community_identity_checkbox_on = 0x7f08012f;

        public static int community_bg_community_identity_clear_chip = 0x7f080130;

        public static int community_bg_community_identity_confirm_agree_card = 0x7f080131;

        public static int community_bg_community_identity_confirm_warn = 0x7f080132;

        public static int community_bg_community_identity_confirm_warn_icon = 0x7f080133;

        public static int community_bg_community_identity_conflict_icon = 0x7f080134;

        public static int community_bg_community_identity_conflict_phone_card = 0x7f080135;

        public static int community_bg_community_identity_current_card = 0x7f080136;

        public static int community_bg_community_identity_icon_blue = 0x7f080137;

        public static int community_bg_community_identity_icon_green = 0x7f080138;

        public static int community_bg_community_identity_icon_red = 0x7f080139;

        public static int community_bg_community_identity_intro_bottom = 0x7f08013a;

        public static int community_bg_community_identity_intro_card = 0x7f08013b;

        public static int community_bg_community_identity_keep_chip = 0x7f08013c;

        public static int community_bg_community_identity_one_key_banner = 0x7f08013d;

        public static int community_bg_community_identity_original_card = 0x7f08013e;

        public static int community_bg_community_identity_phone_card = 0x7f08013f;

        public static int community_bg_community_identity_phone_icon = 0x7f080140;

        public static int community_bg_community_identity_privacy = 0x7f080141;

        public static int community_bg_community_identity_privacy_icon = 0x7f080142;

        public static int community_bg_community_identity_processing = 0x7f080143;

        public static int community_bg_community_identity_section_bar = 0x7f080144;

        public static int community_bg_community_identity_sms_input_card = 0x7f080145;

        public static int community_bg_community_identity_step_active = 0x7f080146;

        public static int community_bg_community_identity_step_done = 0x7f080147;

        public static int community_bg_community_identity_tip_card = 0x7f080148;

        public static int community_bg_community_identity_warning = 0x7f080149;

        public static int community_bg_community_interest_action = 0x7f08014a;

        public static int community_bg_community_interest_confirm = 0x7f08014b;

        public static int community_bg_community_interest_image_placeholder = 0x7f08014c;

        public static int community_bg_community_interest_image_placeholder_selected = 0x7f08014d;

        public static int community_bg_community_interest_selected_border = 0x7f08014e;

        public static int community_bg_community_interest_switch_row = 0x7f08014f;

        public static int community_bg_community_interest_tag_normal = 0x7f080150;

        public static int community_bg_community_interest_tag_selected = 0x7f080151;

        public static int community_bg_community_media_preview_counter = 0x7f080152;

        public static int community_bg_community_message_badge = 0x7f080153;

        public static int community_bg_community_message_card = 0x7f080154;

        public static int community_bg_community_message_dot = 0x7f080155;

        public static int community_bg_community_message_icon = 0x7f080156;

        public static int community_bg_community_message_unread_dot = 0x7f080157;

        public static int community_bg_community_profile_edit_cancel = 0x7f080158;

        public static int community_bg_community_profile_edit_card = 0x7f080159;

        public static int community_bg_community_profile_edit_input = 0x7f08015a;

        public static int community_bg_community_profile_edit_switch_off = 0x7f08015b;

        public static int community_bg_community_profile_edit_switch_on = 0x7f08015c;

        public static int community_bg_community_profile_edit_switch_thumb = 0x7f08015d;

        public static int community_bg_community_profile_follow_followed = 0x7f08015e;

        public static int community_bg_community_profile_follow_primary = 0x7f08015f;

        public static int community_bg_community_profile_growth_bubble = 0x7f080160;

        public static int community_bg_community_profile_header = 0x7f080161;

        public static int community_bg_community_profile_restricted_notice = 0x7f080162;

        public static int community_bg_community_profile_stat = 0x7f080163;

        public static int community_bg_community_profile_state_button = 0x7f080164;

        public static int community_bg_community_profile_tag = 0x7f080165;

        public static int community_bg_community_publish_draft = 0x7f080166;

        public static int community_bg_community_publish_guide_icon = 0x7f080167;

        public static int community_bg_community_publish_upload_placeholder = 0x7f080168;

        public static int community_bg_community_publish_video_duration = 0x7f080169;

        public static int community_bg_community_quick_comment_close = 0x7f08016a;

        public static int community_bg_community_quick_comment_confirm = 0x7f08016b;

        public static int community_bg_community_quick_comment_handle = 0x7f08016c;

        public static int community_bg_community_quick_comment_option = 0x7f08016d;

        public static int community_bg_community_quick_comment_radio = 0x7f08016e;

        public static int community_bg_community_recommended_avatar_unfollowed = 0x7f08016f;

        public static int community_bg_community_recommended_follow_button_primary = 0x7f080170;

        public static int community_bg_community_recommended_red_dot = 0x7f080171;

        public static int community_bg_community_report_input = 0x7f080172;

        public static int community_bg_community_report_reason_item = 0x7f080173;

        public static int community_bg_community_report_sheet = 0x7f080174;

        public static int community_bg_community_topic_participate = 0x7f080175;

        public static int community_bg_community_topic_search = 0x7f080176;

        public static int community_bg_community_topic_select_close = 0x7f080177;

        public static int community_bg_community_topic_select_drag = 0x7f080178;

        public static int community_bg_community_topic_select_item = 0x7f080179;

        public static int community_bg_community_topic_select_item_selected = 0x7f08017a;

        public static int community_bg_community_topic_select_radio = 0x7f08017b;

        public static int community_bg_community_topic_select_radio_selected = 0x7f08017c;

        public static int community_bg_community_topic_select_sheet = 0x7f08017d;

        public static int community_bg_community_video_duration = 0x7f08017e;

        public static int community_bg_community_video_sound = 0x7f08017f;

        public static int community_bg_placeholder = 0x7f080180;

        public static int community_bg_placeholder_banner = 0x7f080181;

        public static int community_bg_round_top_16 = 0x7f080182;

        public static int community_bg_shape_white_rad16 = 0x7f080183;

        public static int community_bg_shape_white_rad8 = 0x7f080184;

        public static int community_btn_comm_primary = 0x7f080185;

        public static int community_btn_comm_white_with_bord_gray = 0x7f080186;

        public static int community_btn_comm_white_with_bord_gray_rad8 = 0x7f080187;

        public static int community_btn_community_identity_neutral_pill = 0x7f080188;

        public static int community_btn_community_identity_outline_pill = 0x7f080189;

        public static int community_btn_community_identity_primary_pill = 0x7f08018a;

        public static int community_confirm_background = 0x7f08018b;

        public static int community_ic_arrow_right_more = 0x7f08018c;

        public static int community_ic_article_dialog_close = 0x7f08018d;

        public static int community_ic_avatar_default = 0x7f08018e;

        public static int community_ic_back = 0x7f08018f;

        public static int community_ic_close_black = 0x7f080190;

        public static int community_ic_community_cert_blue_v = 0x7f080191;

        public static int community_ic_community_cert_gold_v = 0x7f080192;

        public static int community_ic_community_cert_red_v = 0x7f080193;

        public static int community_ic_community_comment_empty = 0x7f080194;

        public static int community_ic_community_content_audit_fail = 0x7f080195;

        public static int community_ic_community_content_auditing = 0x7f080196;

        public static int community_ic_community_content_like = 0x7f080197;

        public static int community_ic_community_content_like_unselected = 0x7f080198;

        public static int community_ic_community_content_off_shelf = 0x7f080199;

        public static int community_ic_community_detail_comment_entry = 0x7f08019a;

        public static int community_ic_community_detail_delete = 0x7f08019b;

        public static int community_ic_community_detail_like_filled = 0x7f08019c;

        public static int community_ic_community_detail_like_outline = 0x7f08019d;

        public static int community_ic_community_feed_tag_hot = 0x7f08019e;

        public static int community_ic_community_feed_tag_recommend = 0x7f08019f;

        public static int community_ic_community_feed_tag_top = 0x7f0801a0;

        public static int community_ic_community_home_mine = 0x7f0801a1;

        public static int community_ic_community_home_publish_add = 0x7f0801a2;

        public static int community_ic_community_host_vote_entry_activity = 0x7f0801a3;

        public static int community_ic_community_identity_conflict_warn = 0x7f0801a4;

        public static int community_ic_community_identity_one_key_warn = 0x7f0801a5;

        public static int community_ic_community_identity_phone_verify = 0x7f0801a6;

        public static int community_ic_community_identity_privacy_shield = 0x7f0801a7;

        public static int community_ic_community_identity_result_fail = 0x7f0801a8;

        public static int community_ic_community_identity_result_success = 0x7f0801a9;

        public static int community_ic_community_interest_add = 0x7f0801aa;

        public static int community_ic_community_interest_check = 0x7f0801ab;

        public static int community_ic_community_message_account_blocked = 0x7f0801ac;

        public static int community_ic_community_message_activity = 0x7f0801ad;

        public static int community_ic_community_message_check = 0x7f0801ae;

        public static int community_ic_community_message_comment = 0x7f0801af;

        public static int community_ic_community_message_follow = 0x7f0801b0;

        public static int community_ic_community_message_like = 0x7f0801b1;

        public static int community_ic_community_message_reject = 0x7f0801b2;

        public static int community_ic_community_nav_back = 0x7f0801b3;

        public static int community_ic_community_profile_deregistered = 0x7f0801b4;

        public static int community_ic_community_publish_guide_send = 0x7f0801b5;

        public static int community_ic_community_quick_comment_check = 0x7f0801b6;

        public static int community_ic_community_quick_comment_check_selector = 0x7f0801b7;

        public static int community_ic_community_quick_comment_close = 0x7f0801b8;

        public static int community_ic_community_report = 0x7f0801b9;

        public static int community_ic_community_sync_checked = 0x7f0801ba;

        public static int community_ic_community_sync_unchecked = 0x7f0801bb;

        public static int community_ic_community_tag_collapse = 0x7f0801bc;

        public static int community_ic_community_tag_expand = 0x7f0801bd;

        public static int community_ic_community_topic_select_empty = 0x7f0801be;

        public static int community_ic_community_video_back = 0x7f0801bf;

        public static int community_ic_community_video_muted = 0x7f0801c0;

        public static int community_ic_community_video_unmuted = 0x7f0801c1;

        public static int community_ic_delete = 0x7f0801c2;

        public static int community_ic_dialog_close = 0x7f0801c3;

        public static int community_ic_earn_floating_entry_fallback = 0x7f0801c4;

        public static int community_ic_elderly_community = 0x7f0801c5;

        public static int community_ic_fullscreen_enter = 0x7f0801c6;

        public static int community_ic_fullscreen_exit = 0x7f0801c7;

        public static int community_ic_health_info_hint = 0x7f0801c8;

        public static int community_ic_iot_chevron_right = 0x7f0801c9;

        public static int community_ic_location = 0x7f0801ca;

        public static int community_ic_mine_empty_content = 0x7f0801cb;

        public static int community_ic_pic_add = 0x7f0801cc;

        public static int community_ic_search = 0x7f0801cd;

        public static int community_ic_state_pause = 0x7f0801ce;

        public static int community_ic_state_play = 0x7f0801cf;

        public static int community_ic_task_center_module_community = 0x7f0801d0;

        public static int community_ic_video_play_circle = 0x7f0801d1;

        public static int community_ic_yuedou_account_module_community = 0x7f0801d2;

        public static int community_interest_switch_thumb = 0x7f0801d3;

        public static int community_interest_switch_track_checked = 0x7f0801d4;

        public static int community_interest_switch_track_unchecked = 0x7f0801d5;

        public static int community_loading_bg = 0x7f0801d6;

        public static int community_progress_community_video_player = 0x7f0801d7;

        public static int community_redesign_content_bg_button_outline = 0x7f0801d8;

        public static int community_redesign_content_bg_button_primary = 0x7f0801d9;

        public static int community_redesign_content_ic_media_add = 0x7f0801da;

        public static int community_redesign_content_ic_search_clear = 0x7f0801db;

        public static int community_redesign_content_ic_topic_add = 0x7f0801dc;

        public static int community_redesign_home_avatar_border = 0x7f0801dd;

        public static int community_redesign_home_background = 0x7f0801de;

        public static int community_redesign_home_card = 0x7f0801df;

        public static int community_redesign_home_empty_action = 0x7f0801e0;

        public static int community_redesign_home_feed_follow = 0x7f0801e1;

        public static int community_redesign_home_followed = 0x7f0801e2;

        public static int community_redesign_home_mine = 0x7f0801e3;

        public static int community_redesign_home_primary = 0x7f0801e4;

        public static int community_redesign_home_publish = 0x7f0801e5;

        public static int community_redesign_home_tab_background = 0x7f0801e6;

        public static int community_redesign_home_tab_selected = 0x7f0801e7;

        public static int community_redesign_profile_confirm = 0x7f0801e8;

        public static int community_redesign_profile_deregistered = 0x7f0801e9;

        public static int community_redesign_profile_empty = 0x7f0801ea;

        public static int community_redesign_profile_follow = 0x7f0801eb;

        public static int community_redesign_profile_followed = 0x7f0801ec;

        public static int community_redesign_profile_interest = 0x7f0801ed;

        public static int community_redesign_profile_list_followed = 0x7f0801ee;

        public static int community_redesign_profile_location = 0x7f0801ef;

        public static int community_redesign_profile_more = 0x7f0801f0;

        public static int community_redesign_profile_stats = 0x7f0801f1;

        public static int community_video_action_background = 0x7f0801f2;


        private drawable() {
        }
    }

    public static final class id {

        public static int actionContainer = 0x7f09003c;

        public static int auditFailedContainer = 0x7f090099;

        public static int authorContainer = 0x7f0900ae;

        public static int authorFeedTagContainer = 0x7f0900af;

        public static int authorMetaContainer = 0x7f0900b0;

        public static int avatar = 0x7f0900b9;

        public static int avatarContainer = 0x7f0900ba;

        public static int avatarCropView = 0x7f0900bb;

        public static int back = 0x7f0900bd;

        public static int bannerContainer = 0x7f0900c0;

        public static int bannerIndicator = 0x7f0900c1;

        public static int bannerOneKeyUnavailable = 0x7f0900c2;

        public static int bannerPager = 0x7f0900c3;

        public static int bio = 0x7f09015d;

        public static int bottomFixedPanel = 0x7f090163;

        public static int btn = 0x7f09016d;

        public static int btnAvatar = 0x7f09016e;

        public static int btnBack = 0x7f09016f;

        public static int btnBackEdit = 0x7f090170;

        public static int btnBackReview = 0x7f090171;

        public static int btnCancel = 0x7f090172;

        public static int btnChangeMobile = 0x7f090173;

        public static int btnClearSearch = 0x7f090175;

        public static int btnClearTopic = 0x7f090176;

        public static int btnClose = 0x7f090177;

        public static int btnConfirm = 0x7f090178;

        public static int btnContentState = 0x7f090179;

        public static int btnContinue = 0x7f09017a;

        public static int btnDelete = 0x7f09017b;

        public static int btnEditProfile = 0x7f09017c;

        public static int btnEmptyAction = 0x7f09017d;

        public static int btnExpandTags = 0x7f09017e;

        public static int btnFansCount = 0x7f09017f;

        public static int btnFollow = 0x7f090180;

        public static int btnFollowAuthor = 0x7f090181;

        public static int btnFollowed = 0x7f090182;

        public static int btnFollowingCount = 0x7f090183;

        public static int btnFollowingEmptyAction = 0x7f090184;

        public static int btnFullscreen = 0x7f090185;

        public static int btnHomeRetry = 0x7f090186;

        public static int btnHostVoteEntryAction = 0x7f090187;

        public static int btnLikes = 0x7f090188;

        public static int btnLoadMoreComments = 0x7f090189;

        public static int btnNavBack = 0x7f09018a;

        public static int btnOneKey = 0x7f09018c;

        public static int btnParticipate = 0x7f09018d;

        public static int btnPlayerSound = 0x7f09018e;

        public static int btnPrimary = 0x7f09018f;

        public static int btnProfileFollow = 0x7f090190;

        public static int btnPublish = 0x7f090191;

        public static int btnPublishComment = 0x7f090192;

        public static int btnPublishGuideAcknowledge = 0x7f090193;

        public static int btnRebind = 0x7f090194;

        public static int btnReedit = 0x7f090195;

        public static int btnReport = 0x7f090196;

        public static int btnRetry = 0x7f090197;

        public static int btnSave = 0x7f090198;

        public static int btnSaveDraft = 0x7f090199;

        public static int btnSendCode = 0x7f09019a;

        public static int btnSms = 0x7f09019b;

        public static int btnStateAction = 0x7f09019c;

        public static int btnSubmit = 0x7f09019d;

        public static int btnVerify = 0x7f09019e;

        public static int btnViewAsset = 0x7f09019f;

        public static int btn_left = 0x7f0901a8;

        public static int btn_right = 0x7f0901ac;

        public static int cardContainer = 0x7f0901ce;

        public static int cb_agreement = 0x7f0901d9;

        public static int close = 0x7f0901ef;

        public static int commentContainer = 0x7f0901f3;

        public static int commentDivider = 0x7f0901f4;

        public static int commentLoading = 0x7f0901f5;

        public static int commentSection = 0x7f0901f6;

        public static int community_redesign_home_host = 0x7f090214;

        public static int content = 0x7f090231;

        public static int contentContainer = 0x7f090232;

        public static int content_layout = 0x7f0902f8;

        public static int coverMask = 0x7f090300;

        public static int detailCard = 0x7f090327;

        public static int detailOnlyImage = 0x7f090328;

        public static int detailScroll = 0x7f090329;

        public static int detailTagContainer = 0x7f09032a;

        public static int dialog_loading_view = 0x7f09032d;

        public static int divider = 0x7f09033a;

        public static int dragHandle = 0x7f09043d;

        public static int etCode = 0x7f09045f;

        public static int etContent = 0x7f090460;

        public static int etExtra = 0x7f090461;

        public static int etMobile = 0x7f090462;

        public static int etNickname = 0x7f090463;

        public static int etSearch = 0x7f090464;

        public static int etSignature = 0x7f090465;

        public static int etTitle = 0x7f090466;

        public static int feedTagContainer = 0x7f09046d;

        public static int flAgreementCheck = 0x7f09047c;

        public static int flProcessing = 0x7f09047d;

        public static int flRebindAgreementCheck = 0x7f09047e;

        public static int followAuthorTouchTarget = 0x7f090488;

        public static int followTouchTarget = 0x7f090489;

        public static int icon = 0x7f0904e6;

        public static int imagePager = 0x7f0904ed;

        public static int imageRatioRoot = 0x7f0904ee;

        public static int inlineVideoClickLayer = 0x7f090501;

        public static int inlineVideoCoverOverlay = 0x7f090502;

        public static int inlineVideoFloatingLayer = 0x7f090503;

        public static int inlineVideoLoading = 0x7f090504;

        public static int inlineVideoRenderContainer = 0x7f090505;

        public static int inlineVideoSoundButton = 0x7f090506;

        public static int inlineVideoSurfaceView = 0x7f090507;

        public static int ipLocation = 0x7f09050a;

        public static int ivAction = 0x7f09050f;

        public static int ivAuditBannerIcon = 0x7f090510;

        public static int ivAuditing = 0x7f090511;

        public static int ivAuthorFeedTagIcon = 0x7f090512;

        public static int ivAvatar = 0x7f090513;

        public static int ivBanner = 0x7f090514;

        public static int ivCertificationBadge = 0x7f090515;

        public static int ivComment = 0x7f090516;

        public static int ivContentState = 0x7f090517;

        public static int ivCover = 0x7f090518;

        public static int ivDelete = 0x7f090519;

        public static int ivDeregisteredPlaceholder = 0x7f09051a;

        public static int ivDetailTag = 0x7f09051b;

        public static int ivFeedTagIcon = 0x7f09051d;

        public static int ivHomeBackground = 0x7f09051f;

        public static int ivHostVoteEntryIcon = 0x7f090520;

        public static int ivIcon = 0x7f090521;

        public static int ivImage = 0x7f090522;

        public static int ivLike = 0x7f090523;

        public static int ivOffShelf = 0x7f090524;

        public static int ivResultIcon = 0x7f090527;

        public static int ivResumeIcon = 0x7f090528;

        public static int ivSelected = 0x7f090529;

        public static int ivSingleImage = 0x7f09052a;

        public static int ivSingleImagePlay = 0x7f09052b;

        public static int ivSingleVideoSound = 0x7f09052c;

        public static int ivState = 0x7f09052d;

        public static int ivTopicArrow = 0x7f09052e;

        public static int ivVideoCover = 0x7f09052f;

        public static int ivVideoPlay = 0x7f090530;

        public static int ivVideoSound = 0x7f090531;

        public static int layoutActions = 0x7f090825;

        public static int layoutAdd = 0x7f090826;

        public static int layoutAuditBanner = 0x7f090827;

        public static int layoutCommentActionBar = 0x7f090828;

        public static int layoutContentBody = 0x7f090829;

        public static int layoutContentState = 0x7f09082a;

        public static int layoutEmpty = 0x7f09082b;

        public static int layoutEnterError = 0x7f09082c;

        public static int layoutError = 0x7f09082d;

        public static int layoutFollowingEmpty = 0x7f09082e;

        public static int layoutHomeContent = 0x7f09082f;

        public static int layoutHomeEmpty = 0x7f090830;

        public static int layoutHostVoteEntry = 0x7f090831;

        public static int layoutImageRow = 0x7f090832;

        public static int layoutInaccessible = 0x7f090833;

        public static int layoutInterests = 0x7f090834;

        public static int layoutList = 0x7f090835;

        public static int layoutLoading = 0x7f090836;

        public static int layoutMessageList = 0x7f090837;

        public static int layoutMineProfile = 0x7f090838;

        public static int layoutOption = 0x7f090839;

        public static int layoutPlayState = 0x7f09083a;

        public static int layoutPlayerError = 0x7f09083b;

        public static int layoutProfileContent = 0x7f09083c;

        public static int layoutProfileHeader = 0x7f09083d;

        public static int layoutProfileStats = 0x7f09083e;

        public static int layoutPublishGuide = 0x7f09083f;

        public static int layoutRejectActionBar = 0x7f090840;

        public static int layoutRejectBanner = 0x7f090841;

        public static int layoutRestrictedNotice = 0x7f090842;

        public static int layoutState = 0x7f090843;

        public static int layoutSyncProfile = 0x7f090844;

        public static int layoutUserInfo = 0x7f090845;

        public static int likeContainer = 0x7f09087e;

        public static int llAgreement = 0x7f09088d;

        public static int llCurrentImpacts = 0x7f09088e;

        public static int llDraftPreview = 0x7f09088f;

        public static int llOrderImpacts = 0x7f090890;

        public static int llOriginalImpacts = 0x7f090891;

        public static int llRebindAgreement = 0x7f090892;

        public static int llThirdPartyImpacts = 0x7f090893;

        public static int mediaCard = 0x7f0908d3;

        public static int navBar = 0x7f090a56;

        public static int nickname = 0x7f090a66;

        public static int pbPlayProgress = 0x7f090ac4;

        public static int photoView = 0x7f090ac9;

        public static int playActionState = 0x7f090acc;

        public static int playerContainer = 0x7f090acd;

        public static int playerLoading = 0x7f090ace;

        public static int previewCard = 0x7f090ada;

        public static int profileMetaContainer = 0x7f090ade;

        public static int progressBar1 = 0x7f090ae0;

        public static int progressContainer = 0x7f090ae1;

        public static int progressDate = 0x7f090ae2;

        public static int progressLoading = 0x7f090ae3;

        public static int rbAd = 0x7f090afb;

        public static int rbAttack = 0x7f090afc;

        public static int rbIllegal = 0x7f090afd;

        public static int rbOther = 0x7f090afe;

        public static int rbPorn = 0x7f090aff;

        public static int rbRights = 0x7f090b00;

        public static int recommendedFollowRecyclerView = 0x7f090b0b;

        public static int recyclerComments = 0x7f090b0e;

        public static int recyclerFeed = 0x7f090b0f;

        public static int recyclerMedia = 0x7f090b10;

        public static int recyclerTemplates = 0x7f090b11;

        public static int recyclerView = 0x7f090b12;

        public static int refresh = 0x7f090b15;

        public static int reportScrim = 0x7f090b16;

        public static int reportSheet = 0x7f090b17;

        public static int rgReasons = 0x7f090b1d;

        public static int rvImages = 0x7f090b3f;

        public static int rvTags = 0x7f090b40;

        public static int rvTopics = 0x7f090b41;

        public static int scrollView = 0x7f090b57;

        public static int seekPlayProgress = 0x7f090b66;

        public static int selectedBorder = 0x7f090b6f;

        public static int singleImageContainer = 0x7f090bc2;

        public static int surfaceView = 0x7f090c06;

        public static int switchSyncProfile = 0x7f090c07;

        public static int tabFollowingContainer = 0x7f090c08;

        public static int tabLayout = 0x7f090c09;

        public static int tabRecommendContainer = 0x7f090c0b;

        public static int tagContainer = 0x7f090c0c;

        public static int tagRoot = 0x7f090c0d;

        public static int tagSwitch = 0x7f090c0e;

        public static int tagSwitchThumb = 0x7f090c0f;

        public static int tag_community_like_icon_animating = 0x7f090c14;

        public static int text = 0x7f090c21;

        public static int tipTextView = 0x7f090c43;

        public static int title = 0x7f090c45;

        public static int toolbar = 0x7f090c5b;

        public static int topBar = 0x7f090c5e;

        public static int topicHeader = 0x7f090c63;

        public static int topicHeaderLimit = 0x7f090c64;

        public static int topicSelector = 0x7f090c65;

        public static int tvAgreement = 0x7f090c8c;

        public static int tvAgreementCheckMark = 0x7f090c8d;

        public static int tvAuditBanner = 0x7f090c8e;

        public static int tvAuditFailed = 0x7f090c8f;

        public static int tvAuthorFeedTag = 0x7f090c90;

        public static int tvAuthorMeta = 0x7f090c91;

        public static int tvAuthorName = 0x7f090c92;

        public static int tvCertificationLabel = 0x7f090c94;

        public static int tvCommentCount = 0x7f090c96;

        public static int tvCommentEmpty = 0x7f090c97;

        public static int tvCommentError = 0x7f090c98;

        public static int tvCommentTitle = 0x7f090c99;

        public static int tvConflictDesc = 0x7f090c9a;

        public static int tvConflictPhone = 0x7f090c9b;

        public static int tvContent = 0x7f090c9c;

        public static int tvContentCount = 0x7f090c9d;

        public static int tvContentLimitHint = 0x7f090c9e;

        public static int tvContentState = 0x7f090c9f;

        public static int tvCounter = 0x7f090ca0;

        public static int tvCurrentAvatar = 0x7f090ca1;

        public static int tvCurrentName = 0x7f090ca2;

        public static int tvDeregisteredDesc = 0x7f090ca3;

        public static int tvDeregisteredPlaceholder = 0x7f090ca4;

        public static int tvDeregisteredTitle = 0x7f090ca5;

        public static int tvDetailTag = 0x7f090ca6;

        public static int tvDraftMeta = 0x7f090ca7;

        public static int tvDraftTitle = 0x7f090ca8;

        public static int tvDuration = 0x7f090ca9;

        public static int tvEmptyDesc = 0x7f090caa;

        public static int tvEmptyTitle = 0x7f090cab;

        public static int tvError = 0x7f090cac;

        public static int tvFansGrowthBubble = 0x7f090cad;

        public static int tvFeedTag = 0x7f090cae;

        public static int tvFollowingLoadFinished = 0x7f090caf;

        public static int tvFollowingTab = 0x7f090cb0;

        public static int tvGuideline = 0x7f090cb1;

        public static int tvHomeEmpty = 0x7f090cb2;

        public static int tvHomeSubtitle = 0x7f090cb3;

        public static int tvHostVoteEntrySubTitle = 0x7f090cb4;

        public static int tvHostVoteEntryTitle = 0x7f090cb5;

        public static int tvInaccessible = 0x7f090cb6;

        public static int tvIndex = 0x7f090cb7;

        public static int tvIntroduction = 0x7f090cb8;

        public static int tvLetterSection2 = 0x7f090cb9;

        public static int tvLetterSummary = 0x7f090cba;

        public static int tvLikeCount = 0x7f090cbb;

        public static int tvLikesGrowthBubble = 0x7f090cbc;

        public static int tvLoadFinished = 0x7f090cbd;

        public static int tvMediaTips = 0x7f090cbe;

        public static int tvMessageBadge = 0x7f090cbf;

        public static int tvMeta = 0x7f090cc0;

        public static int tvMineMessageBadge = 0x7f090cc1;

        public static int tvName = 0x7f090cc2;

        public static int tvNavMessage = 0x7f090cc3;

        public static int tvNavTitle = 0x7f090cc4;

        public static int tvNickname = 0x7f090cc5;

        public static int tvOneKeyUnavailable = 0x7f090cc6;

        public static int tvOriginalAvatar = 0x7f090cc7;

        public static int tvOriginalName = 0x7f090cc8;

        public static int tvOriginalSectionDesc = 0x7f090cc9;

        public static int tvOriginalSectionTitle = 0x7f090cca;

        public static int tvPhone = 0x7f090ccb;

        public static int tvPlayProgress = 0x7f090ccc;

        public static int tvProfile = 0x7f090ccd;

        public static int tvRadio = 0x7f090cce;

        public static int tvRebindAgreementCheckMark = 0x7f090ccf;

        public static int tvRecommendTab = 0x7f090cd0;

        public static int tvRedDot = 0x7f090cd1;

        public static int tvRejectAdvice = 0x7f090cd2;

        public static int tvRestricted = 0x7f090cd3;

        public static int tvResultDesc = 0x7f090cd4;

        public static int tvResultNote = 0x7f090cd5;

        public static int tvResultTitle = 0x7f090cd6;

        public static int tvResumeDesc = 0x7f090cd7;

        public static int tvResumeTitle = 0x7f090cd8;

        public static int tvRules = 0x7f090cd9;

        public static int tvSignatureCount = 0x7f090cda;

        public static int tvSmsStatus = 0x7f090cdb;

        public static int tvStateDesc = 0x7f090cdc;

        public static int tvStateTitle = 0x7f090cdd;

        public static int tvStatus = 0x7f090cde;

        public static int tvSubtitle = 0x7f090cdf;

        public static int tvSyncProfile = 0x7f090ce0;

        public static int tvTime = 0x7f090ce1;

        public static int tvTitle = 0x7f090ce2;

        public static int tvTitleCount = 0x7f090ce3;

        public static int tvTopic = 0x7f090ce4;

        public static int tvTopicName = 0x7f090ce5;

        public static int tvTopicText = 0x7f090ce6;

        public static int tvVideoDuration = 0x7f090ce7;

        public static int tvWelcome = 0x7f090ce8;

        public static int videoContainer = 0x7f090e6f;

        public static int viewDivider = 0x7f090e74;

        public static int viewFollowingIndicator = 0x7f090e75;

        public static int viewMediaUpload = 0x7f090e76;

        public static int viewRecommendIndicator = 0x7f090e77;

        public static int viewSyncProfileThumb = 0x7f090e78;

        public static int viewUnread = 0x7f090e79;

        private id() {
        }
    }

    public static final class layout {

        public static int community_act_community_avatar_crop = 0x7f0c0070;

        public static int community_act_community_follow_user_list = 0x7f0c0071;

        public static int community_act_community_home = 0x7f0c0072;

        public static int community_act_community_identity_rebind = 0x7f0c0073;

        public static int community_act_community_interest = 0x7f0c0074;

        public static int community_act_community_message = 0x7f0c0075;

        public static int community_act_community_profile = 0x7f0c0076;

        public static int community_act_community_profile_edit = 0x7f0c0077;

        public static int community_act_community_publish = 0x7f0c0078;

        public static int community_act_community_publish_preview = 0x7f0c0079;

        public static int community_act_community_report = 0x7f0c007a;

        public static int community_activity_community_detail = 0x7f0c007b;

        public static int community_activity_community_media_image_preview = 0x7f0c007c;

        public static int community_activity_community_media_video_preview = 0x7f0c007d;

        public static int community_activity_community_topic = 0x7f0c007e;

        public static int community_activity_community_video_player = 0x7f0c007f;

        public static int community_dialog_comm = 0x7f0c0080;

        public static int community_dialog_community_delete_confirm = 0x7f0c0081;

        public static int community_dialog_community_quick_comment = 0x7f0c0082;

        public static int community_dialog_community_topic_select = 0x7f0c0083;

        public static int community_dialog_community_unfollow_confirm = 0x7f0c0084;

        public static int community_dialog_loading = 0x7f0c0085;

        public static int community_item_community_detail_comment = 0x7f0c0086;

        public static int community_item_community_detail_image = 0x7f0c0087;

        public static int community_item_community_detail_video = 0x7f0c0088;

        public static int community_item_community_follow_list_footer = 0x7f0c0089;

        public static int community_item_community_follow_user = 0x7f0c008a;

        public static int community_item_community_home_banner = 0x7f0c008b;

        public static int community_item_community_home_feed = 0x7f0c008c;

        public static int community_item_community_interest_header = 0x7f0c008d;

        public static int community_item_community_interest_sync_profile = 0x7f0c008e;

        public static int community_item_community_interest_tag = 0x7f0c008f;

        public static int community_item_community_media_image_preview = 0x7f0c0090;

        public static int community_item_community_media_upload = 0x7f0c0091;

        public static int community_item_community_message = 0x7f0c0092;

        public static int community_item_community_profile_content = 0x7f0c0093;

        public static int community_item_community_profile_image = 0x7f0c0094;

        public static int community_item_community_quick_comment = 0x7f0c0095;

        public static int community_item_community_recommended_follow = 0x7f0c0096;

        public static int community_item_community_topic_select = 0x7f0c0097;

        public static int community_view_actionbar = 0x7f0c0098;

        public static int community_view_community_identity_asset_impact = 0x7f0c0099;

        public static int community_view_community_identity_checking = 0x7f0c009a;

        public static int community_view_community_identity_conflict = 0x7f0c009b;

        public static int community_view_community_identity_intro = 0x7f0c009c;

        public static int community_view_community_identity_rebind_confirm = 0x7f0c009d;

        public static int community_view_community_identity_rebind_result = 0x7f0c009e;

        public static int community_view_community_identity_rebind_waiting = 0x7f0c009f;

        public static int community_view_community_identity_resume_publish = 0x7f0c00a0;

        public static int community_view_community_identity_sms_verify = 0x7f0c00a1;

        public static int community_view_community_media_upload = 0x7f0c00a2;

        public static int community_view_community_multi_image = 0x7f0c00a3;

        public static int community_view_community_topic_select_empty = 0x7f0c00a4;

        private layout() {
        }
    }

    public static final class string {

        public static int community_comment_avatar = 0x7f120098;

        public static int community_comment_failed = 0x7f120099;

        public static int community_comment_success = 0x7f12009a;

        public static int community_comments_empty = 0x7f12009b;

        public static int community_comments_load_failed = 0x7f12009c;

        public static int community_comments_load_more = 0x7f12009d;

        public static int community_comments_loading_more = 0x7f12009e;

        public static int community_comments_title_format = 0x7f12009f;

        public static int community_detail_adjust_title = 0x7f1200a0;

        public static int community_detail_audit_tip = 0x7f1200a1;

        public static int community_detail_avatar = 0x7f1200a2;

        public static int community_detail_back = 0x7f1200a3;

        public static int community_detail_delete = 0x7f1200a4;

        public static int community_detail_delete_cancel = 0x7f1200a5;

        public static int community_detail_delete_confirm = 0x7f1200a6;

        public static int community_detail_delete_confirm_message = 0x7f1200a7;

        public static int community_detail_delete_confirm_title = 0x7f1200a8;

        public static int community_detail_delete_failed = 0x7f1200a9;

        public static int community_detail_delete_no_permission = 0x7f1200aa;

        public static int community_detail_delete_success = 0x7f1200ab;

        public static int community_detail_deleting = 0x7f1200ac;

        public static int community_detail_image = 0x7f1200ad;

        public static int community_detail_inaccessible = 0x7f1200ae;

        public static int community_detail_invalid_id = 0x7f1200af;

        public static int community_detail_like = 0x7f1200b0;

        public static int community_detail_like_failed = 0x7f1200b1;

        public static int community_detail_like_success = 0x7f1200b2;

        public static int community_detail_like_too_frequent = 0x7f1200b3;

        public static int community_detail_load_failed = 0x7f1200b4;

        public static int community_detail_loading = 0x7f1200b5;

        public static int community_detail_reedit = 0x7f1200b6;

        public static int community_detail_reedit_unavailable = 0x7f1200b7;

        public static int community_detail_reject_advice_format = 0x7f1200b8;

        public static int community_detail_reject_default_advice = 0x7f1200b9;

        public static int community_detail_reject_title = 0x7f1200ba;

        public static int community_detail_retry = 0x7f1200bb;

        public static int community_detail_title = 0x7f1200bc;

        public static int community_detail_video_fullscreen_enter = 0x7f1200bd;

        public static int community_detail_video_fullscreen_exit = 0x7f1200be;

        public static int community_detail_video_invalid = 0x7f1200bf;

        public static int community_detail_video_load_failed = 0x7f1200c0;

        public static int community_detail_video_pause = 0x7f1200c1;

        public static int community_detail_video_play = 0x7f1200c2;

        public static int community_detail_video_progress = 0x7f1200c3;

        public static int community_detail_video_progress_percent = 0x7f1200c4;

        public static int community_enter_failed = 0x7f1200c5;

        public static int community_fans_list_empty_desc = 0x7f1200c6;

        public static int community_fans_list_empty_title = 0x7f1200c7;

        public static int community_fans_list_title = 0x7f1200c8;

        public static int community_feature_developing = 0x7f1200c9;

        public static int community_feed_tag_hot = 0x7f1200ca;

        public static int community_feed_tag_pinned = 0x7f1200cb;

        public static int community_feed_tag_recommend = 0x7f1200cc;

        public static int community_follow_action = 0x7f1200cd;

        public static int community_follow_followed = 0x7f1200ce;

        public static int community_follow_limit_reached = 0x7f1200cf;

        public static int community_follow_list_empty_action = 0x7f1200d0;

        public static int community_follow_list_empty_desc = 0x7f1200d1;

        public static int community_follow_list_empty_title = 0x7f1200d2;

        public static int community_follow_list_load_failed = 0x7f1200d3;

        public static int community_follow_list_retry = 0x7f1200d4;

        public static int community_follow_list_title = 0x7f1200d5;

        public static int community_follow_network_failed = 0x7f1200d6;

        public static int community_follow_success = 0x7f1200d7;

        public static int community_follow_tab_empty_action = 0x7f1200d8;

        public static int community_follow_tab_empty_desc = 0x7f1200d9;

        public static int community_follow_tab_empty_title = 0x7f1200da;

        public static int community_follow_user_deregistered = 0x7f1200db;

        public static int community_follow_user_restricted = 0x7f1200dc;

        public static int community_follow_user_unknown = 0x7f1200dd;

        public static int community_font_roboto_bold = 0x7f1200de;

        public static int community_font_roboto_medium = 0x7f1200df;

        public static int community_font_roboto_regular = 0x7f1200e0;

        public static int community_home_empty = 0x7f1200e1;

        public static int community_home_enter_error = 0x7f1200e2;

        public static int community_home_following = 0x7f1200e3;

        public static int community_home_loading = 0x7f1200e4;

        public static int community_home_mine = 0x7f1200e5;

        public static int community_home_profile = 0x7f1200e6;

        public static int community_home_publish = 0x7f1200e7;

        public static int community_home_recommend = 0x7f1200e8;

        public static int community_home_retry = 0x7f1200e9;

        public static int community_host_vote_entry_action = 0x7f1200ea;

        public static int community_host_vote_entry_title = 0x7f1200eb;

        public static int community_identity_agree = 0x7f1200ec;

        public static int community_identity_agreement_desc = 0x7f1200ed;

        public static int community_identity_agreement_title = 0x7f1200ee;

        public static int community_identity_asset_arrow = 0x7f1200ef;

        public static int community_identity_asset_back = 0x7f1200f0;

        public static int community_identity_asset_clear_tag = 0x7f1200f1;

        public static int community_identity_asset_continue = 0x7f1200f2;

        public static int community_identity_asset_current_account = 0x7f1200f3;

        public static int community_identity_asset_current_desc = 0x7f1200f4;

        public static int community_identity_asset_current_keep_all = 0x7f1200f5;

        public static int community_identity_asset_current_keep_draft = 0x7f1200f6;

        public static int community_identity_asset_current_keep_login = 0x7f1200f7;

        public static int community_identity_asset_current_title = 0x7f1200f8;

        public static int community_identity_asset_item_format = 0x7f1200f9;

        public static int community_identity_asset_keep_tag = 0x7f1200fa;

        public static int community_identity_asset_label_after_sale = 0x7f1200fb;

        public static int community_identity_asset_label_auditing = 0x7f1200fc;

        public static int community_identity_asset_label_bean = 0x7f1200fd;

        public static int community_identity_asset_label_coin = 0x7f1200fe;

        public static int community_identity_asset_label_course = 0x7f1200ff;

        public static int community_identity_asset_label_draft = 0x7f120100;

        public static int community_identity_asset_label_follower = 0x7f120101;

        public static int community_identity_asset_label_following = 0x7f120102;

        public static int community_identity_asset_label_like = 0x7f120103;

        public static int community_identity_asset_label_liked = 0x7f120104;

        public static int community_identity_asset_label_mobile = 0x7f120105;

        public static int community_identity_asset_label_order = 0x7f120106;

        public static int community_identity_asset_label_published = 0x7f120107;

        public static int community_identity_asset_label_rejected = 0x7f120108;

        public static int community_identity_asset_order_desc = 0x7f120109;

        public static int community_identity_asset_order_title = 0x7f12010a;

        public static int community_identity_asset_order_value_safe = 0x7f12010b;

        public static int community_identity_asset_order_value_transfer = 0x7f12010c;

        public static int community_identity_asset_original_account = 0x7f12010d;

        public static int community_identity_asset_original_default_login = 0x7f12010e;

        public static int community_identity_asset_original_desc = 0x7f12010f;

        public static int community_identity_asset_original_health_value = 0x7f120110;

        public static int community_identity_asset_original_profile_value = 0x7f120111;

        public static int community_identity_asset_original_proof_value = 0x7f120112;

        public static int community_identity_asset_original_title = 0x7f120113;

        public static int community_identity_asset_phone_desc = 0x7f120114;

        public static int community_identity_asset_phone_label = 0x7f120115;

        public static int community_identity_asset_retry = 0x7f120116;

        public static int community_identity_asset_third_party_body = 0x7f120117;

        public static int community_identity_asset_third_party_desc = 0x7f120118;

        public static int community_identity_asset_third_party_title = 0x7f120119;

        public static int community_identity_asset_title = 0x7f12011a;

        public static int community_identity_asset_value_audit = 0x7f12011b;

        public static int community_identity_asset_value_coin_bean = 0x7f12011c;

        public static int community_identity_asset_value_course = 0x7f12011d;

        public static int community_identity_asset_value_draft = 0x7f12011e;

        public static int community_identity_asset_value_published = 0x7f12011f;

        public static int community_identity_asset_value_social = 0x7f120120;

        public static int community_identity_asset_warning = 0x7f120121;

        public static int community_identity_asset_x = 0x7f120122;

        public static int community_identity_back_edit = 0x7f120123;

        public static int community_identity_cancel = 0x7f120124;

        public static int community_identity_change_mobile = 0x7f120125;

        public static int community_identity_checking = 0x7f120126;

        public static int community_identity_code_sent = 0x7f120127;

        public static int community_identity_conflict_back_edit = 0x7f120128;

        public static int community_identity_conflict_desc = 0x7f120129;

        public static int community_identity_conflict_nav_title = 0x7f12012a;

        public static int community_identity_conflict_phone_label = 0x7f12012b;

        public static int community_identity_conflict_phone_note = 0x7f12012c;

        public static int community_identity_conflict_title = 0x7f12012d;

        public static int community_identity_continue_publish = 0x7f12012e;

        public static int community_identity_country_code = 0x7f12012f;

        public static int community_identity_error_account = 0x7f120130;

        public static int community_identity_error_asset = 0x7f120131;

        public static int community_identity_error_attempt_limit = 0x7f120132;

        public static int community_identity_error_input = 0x7f120133;

        public static int community_identity_error_network = 0x7f120134;

        public static int community_identity_error_response = 0x7f120135;

        public static int community_identity_error_verify = 0x7f120136;

        public static int community_identity_failed_desc = 0x7f120137;

        public static int community_identity_failed_note = 0x7f120138;

        public static int community_identity_failed_retry = 0x7f120139;

        public static int community_identity_failed_title = 0x7f12013a;

        public static int community_identity_manual_retry = 0x7f12013b;

        public static int community_identity_mobile_hint = 0x7f12013c;

        public static int community_identity_one_key = 0x7f12013d;

        public static int community_identity_one_key_unavailable = 0x7f12013e;

        public static int community_identity_other_mobile = 0x7f12013f;

        public static int community_identity_privacy_desc = 0x7f120140;

        public static int community_identity_privacy_title = 0x7f120141;

        public static int community_identity_rebind_action = 0x7f120142;

        public static int community_identity_rebind_back_review = 0x7f120143;

        public static int community_identity_rebind_letter_agree = 0x7f120144;

        public static int community_identity_rebind_letter_s1_body = 0x7f120145;

        public static int community_identity_rebind_letter_s1_title = 0x7f120146;

        public static int community_identity_rebind_letter_s2_body = 0x7f120147;

        public static int community_identity_rebind_letter_s2_title = 0x7f120148;

        public static int community_identity_rebind_letter_s3_body = 0x7f120149;

        public static int community_identity_rebind_letter_s3_title = 0x7f12014a;

        public static int community_identity_rebind_letter_s4_body = 0x7f12014b;

        public static int community_identity_rebind_letter_s4_title = 0x7f12014c;

        public static int community_identity_rebind_letter_s5_body = 0x7f12014d;

        public static int community_identity_rebind_letter_s5_title = 0x7f12014e;

        public static int community_identity_rebind_letter_summary = 0x7f12014f;

        public static int community_identity_rebind_letter_title = 0x7f120150;

        public static int community_identity_rebind_letter_warn = 0x7f120151;

        public static int community_identity_rebind_nav_title = 0x7f120152;

        public static int community_identity_rebind_processing = 0x7f120153;

        public static int community_identity_required_desc = 0x7f120154;

        public static int community_identity_required_title = 0x7f120155;

        public static int community_identity_result_back_edit = 0x7f120156;

        public static int community_identity_result_nav_title = 0x7f120157;

        public static int community_identity_resume_back_edit = 0x7f120158;

        public static int community_identity_resume_done_title = 0x7f120159;

        public static int community_identity_resume_failed = 0x7f12015a;

        public static int community_identity_resume_nav_title = 0x7f12015b;

        public static int community_identity_resume_success = 0x7f12015c;

        public static int community_identity_send_code = 0x7f12015d;

        public static int community_identity_send_code_countdown = 0x7f12015e;

        public static int community_identity_sms_agreement_link = 0x7f12015f;

        public static int community_identity_sms_agreement_prefix = 0x7f120160;

        public static int community_identity_sms_code_hint = 0x7f120161;

        public static int community_identity_sms_heading = 0x7f120162;

        public static int community_identity_sms_subtitle = 0x7f120163;

        public static int community_identity_sms_title = 0x7f120164;

        public static int community_identity_sms_trusted_tip = 0x7f120165;

        public static int community_identity_success_action = 0x7f120166;

        public static int community_identity_success_desc = 0x7f120167;

        public static int community_identity_success_note = 0x7f120168;

        public static int community_identity_success_title = 0x7f120169;

        public static int community_identity_title = 0x7f12016a;

        public static int community_identity_unknown_desc = 0x7f12016b;

        public static int community_identity_unknown_limit_desc = 0x7f12016c;

        public static int community_identity_unknown_title = 0x7f12016d;

        public static int community_identity_unknown_value = 0x7f12016e;

        public static int community_identity_verify_continue = 0x7f12016f;

        public static int community_identity_view_asset = 0x7f120170;

        public static int community_identity_waiting_desc = 0x7f120171;

        public static int community_identity_waiting_nav_title = 0x7f120172;

        public static int community_identity_waiting_step1_desc = 0x7f120173;

        public static int community_identity_waiting_step1_title = 0x7f120174;

        public static int community_identity_waiting_step2_desc = 0x7f120175;

        public static int community_identity_waiting_step2_title = 0x7f120176;

        public static int community_identity_waiting_step3_desc = 0x7f120177;

        public static int community_identity_waiting_step3_title = 0x7f120178;

        public static int community_identity_waiting_step4_desc = 0x7f120179;

        public static int community_identity_waiting_step4_title = 0x7f12017a;

        public static int community_identity_waiting_tip = 0x7f12017b;

        public static int community_identity_waiting_title = 0x7f12017c;

        public static int community_interest_confirm = 0x7f12017d;

        public static int community_interest_confirm_count = 0x7f12017e;

        public static int community_interest_confirm_empty = 0x7f12017f;

        public static int community_interest_failed = 0x7f120180;

        public static int community_interest_guideline_name = 0x7f120181;

        public static int community_interest_guideline_prefix = 0x7f120182;

        public static int community_interest_skip = 0x7f120183;

        public static int community_interest_subtitle = 0x7f120184;

        public static int community_interest_success_toast = 0x7f120185;

        public static int community_interest_sync_profile = 0x7f120186;

        public static int community_interest_welcome = 0x7f120187;

        public static int community_list_load_finished = 0x7f120188;

        public static int community_loading = 0x7f120189;

        public static int community_media_picker_camera = 0x7f12018a;

        public static int community_media_picker_host_error = 0x7f12018b;

        public static int community_media_picker_image = 0x7f12018c;

        public static int community_media_picker_title = 0x7f12018d;

        public static int community_media_picker_video = 0x7f12018e;

        public static int community_media_picker_video_duration_limit = 0x7f12018f;

        public static int community_media_preview_count_format = 0x7f120190;

        public static int community_message_empty = 0x7f120191;

        public static int community_profile_content_audit_failed_label = 0x7f120192;

        public static int community_profile_content_off_shelf_label = 0x7f120193;

        public static int community_profile_content_off_shelf_toast = 0x7f120194;

        public static int community_profile_default_bio = 0x7f120195;

        public static int community_profile_deregistered_desc = 0x7f120196;

        public static int community_profile_deregistered_placeholder = 0x7f120197;

        public static int community_profile_edit_action = 0x7f120198;

        public static int community_profile_edit_avatar_limit = 0x7f120199;

        public static int community_profile_edit_avatar_upload_failed = 0x7f12019a;

        public static int community_profile_edit_nickname_limit = 0x7f12019b;

        public static int community_profile_edit_nickname_required = 0x7f12019c;

        public static int community_profile_edit_profile_limit = 0x7f12019d;

        public static int community_profile_edit_save_failed = 0x7f12019e;

        public static int community_profile_edit_save_success = 0x7f12019f;

        public static int community_profile_edit_saving = 0x7f1201a0;

        public static int community_profile_edit_signature_count = 0x7f1201a1;

        public static int community_profile_empty_liked = 0x7f1201a2;

        public static int community_profile_empty_other_publish = 0x7f1201a3;

        public static int community_profile_empty_self_publish = 0x7f1201a4;

        public static int community_profile_fans_count_format = 0x7f1201a5;

        public static int community_profile_following_count_format = 0x7f1201a6;

        public static int community_profile_ip_location_format = 0x7f1201a7;

        public static int community_profile_like_count_format = 0x7f1201a8;

        public static int community_profile_load_failed = 0x7f1201a9;

        public static int community_profile_other_title = 0x7f1201aa;

        public static int community_profile_retry = 0x7f1201ab;

        public static int community_profile_tags_collapse = 0x7f1201ac;

        public static int community_profile_tags_expand = 0x7f1201ad;

        public static int community_publish_comment = 0x7f1201ae;

        public static int community_publish_comment_disabled = 0x7f1201af;

        public static int community_publish_comment_loading = 0x7f1201b0;

        public static int community_publish_comment_retry = 0x7f1201b1;

        public static int community_publish_content_label = 0x7f1201b2;

        public static int community_publish_content_limit_hint = 0x7f1201b3;

        public static int community_publish_content_placeholder = 0x7f1201b4;

        public static int community_publish_count_format = 0x7f1201b5;

        public static int community_publish_draft_cleared = 0x7f1201b6;

        public static int community_publish_draft_discard = 0x7f1201b7;

        public static int community_publish_draft_empty = 0x7f1201b8;

        public static int community_publish_draft_restore = 0x7f1201b9;

        public static int community_publish_draft_restore_content = 0x7f1201ba;

        public static int community_publish_draft_restore_title = 0x7f1201bb;

        public static int community_publish_draft_save_failed = 0x7f1201bc;

        public static int community_publish_draft_saved = 0x7f1201bd;

        public static int community_publish_guide_acknowledge = 0x7f1201be;

        public static int community_publish_guide_content = 0x7f1201bf;

        public static int community_publish_guide_title = 0x7f1201c0;

        public static int community_publish_login_required = 0x7f1201c1;

        public static int community_publish_media_label = 0x7f1201c2;

        public static int community_publish_media_placeholder = 0x7f1201c3;

        public static int community_publish_media_tips = 0x7f1201c4;

        public static int community_publish_missing_media_ignore = 0x7f1201c5;

        public static int community_publish_missing_media_reselect = 0x7f1201c6;

        public static int community_publish_missing_media_title = 0x7f1201c7;

        public static int community_publish_preview = 0x7f1201c8;

        public static int community_publish_preview_empty = 0x7f1201c9;

        public static int community_publish_preview_title = 0x7f1201ca;

        public static int community_publish_save_draft = 0x7f1201cb;

        public static int community_publish_submit = 0x7f1201cc;

        public static int community_publish_submit_failed = 0x7f1201cd;

        public static int community_publish_submit_success = 0x7f1201ce;

        public static int community_publish_submit_unknown = 0x7f1201cf;

        public static int community_publish_submitting = 0x7f1201d0;

        public static int community_publish_title = 0x7f1201d1;

        public static int community_publish_title_label = 0x7f1201d2;

        public static int community_publish_title_placeholder = 0x7f1201d3;

        public static int community_publish_topic_clear = 0x7f1201d4;

        public static int community_publish_topic_ended = 0x7f1201d5;

        public static int community_publish_topic_label = 0x7f1201d6;

        public static int community_publish_topic_not_found = 0x7f1201d7;

        public static int community_publish_topic_off_shelf_content = 0x7f1201d8;

        public static int community_publish_topic_off_shelf_title = 0x7f1201d9;

        public static int community_publish_topic_placeholder = 0x7f1201da;

        public static int community_publish_topic_reselect = 0x7f1201db;

        public static int community_publish_topic_skip = 0x7f1201dc;

        public static int community_publish_topic_temp_unavailable = 0x7f1201dd;

        public static int community_publish_topic_tips = 0x7f1201de;

        public static int community_publish_upload_failed = 0x7f1201df;

        public static int community_publish_validation_content_limit = 0x7f1201e0;

        public static int community_publish_validation_empty = 0x7f1201e1;

        public static int community_publish_validation_image_limit = 0x7f1201e2;

        public static int community_publish_validation_media_mixed = 0x7f1201e3;

        public static int community_publish_validation_missing_media = 0x7f1201e4;

        public static int community_publish_validation_title_limit = 0x7f1201e5;

        public static int community_publish_validation_video_limit = 0x7f1201e6;

        public static int community_puzzle_community_share_channel_unavailable = 0x7f1201e7;

        public static int community_puzzle_community_share_invalid_result = 0x7f1201e8;

        public static int community_puzzle_community_share_loading = 0x7f1201e9;

        public static int community_puzzle_community_share_poster_failed = 0x7f1201ea;

        public static int community_puzzle_community_share_poster_loading = 0x7f1201eb;

        public static int community_puzzle_community_share_publish_title = 0x7f1201ec;

        public static int community_puzzle_community_share_success_back = 0x7f1201ed;

        public static int community_puzzle_community_share_success_content = 0x7f1201ee;

        public static int community_puzzle_community_share_success_stay = 0x7f1201ef;

        public static int community_puzzle_community_share_success_title = 0x7f1201f0;

        public static int community_puzzle_community_share_unknown_content = 0x7f1201f1;

        public static int community_puzzle_community_share_unknown_known = 0x7f1201f2;

        public static int community_puzzle_community_share_unknown_title = 0x7f1201f3;

        public static int community_quick_comment_close = 0x7f1201f4;

        public static int community_quick_comment_confirm = 0x7f1201f5;

        public static int community_quick_comment_reply_index = 0x7f1201f6;

        public static int community_quick_comment_title = 0x7f1201f7;

        public static int community_redesign_content_search_clear = 0x7f1201f8;

        public static int community_redesign_home_subtitle = 0x7f1201f9;

        public static int community_redesign_profile_fans = 0x7f1201fa;

        public static int community_redesign_profile_following = 0x7f1201fb;

        public static int community_redesign_profile_likes = 0x7f1201fc;

        public static int community_redesign_profile_more_interests = 0x7f1201fd;

        public static int community_redesign_publish_title_hint = 0x7f1201fe;

        public static int community_report_cancel = 0x7f1201ff;

        public static int community_report_close = 0x7f120200;

        public static int community_report_close_icon = 0x7f120201;

        public static int community_report_extra = 0x7f120202;

        public static int community_report_extra_hint = 0x7f120203;

        public static int community_report_reason = 0x7f120204;

        public static int community_report_reason_ad = 0x7f120205;

        public static int community_report_reason_attack = 0x7f120206;

        public static int community_report_reason_illegal = 0x7f120207;

        public static int community_report_reason_other = 0x7f120208;

        public static int community_report_reason_porn = 0x7f120209;

        public static int community_report_reason_rights = 0x7f12020a;

        public static int community_report_reason_too_long = 0x7f12020b;

        public static int community_report_select_reason = 0x7f12020c;

        public static int community_report_submit = 0x7f12020d;

        public static int community_report_submit_failed = 0x7f12020e;

        public static int community_report_submit_success = 0x7f12020f;

        public static int community_report_submitting = 0x7f120210;

        public static int community_report_title = 0x7f120211;

        public static int community_title = 0x7f120212;

        public static int community_topic_content_count = 0x7f120213;

        public static int community_topic_empty_ended_desc = 0x7f120214;

        public static int community_topic_empty_ongoing_desc = 0x7f120215;

        public static int community_topic_empty_title = 0x7f120216;

        public static int community_topic_go_home = 0x7f120217;

        public static int community_topic_load_failed = 0x7f120218;

        public static int community_topic_load_more_failed = 0x7f120219;

        public static int community_topic_off_shelf_desc = 0x7f12021a;

        public static int community_topic_off_shelf_title = 0x7f12021b;

        public static int community_topic_participate = 0x7f12021c;

        public static int community_topic_participate_desc = 0x7f12021d;

        public static int community_topic_participate_desc_default = 0x7f12021e;

        public static int community_topic_retry = 0x7f12021f;

        public static int community_topic_select_empty = 0x7f120220;

        public static int community_topic_select_search_hint = 0x7f120221;

        public static int community_topic_select_title = 0x7f120222;

        public static int community_topic_status_ended = 0x7f120223;

        public static int community_topic_status_ongoing = 0x7f120224;

        public static int community_topic_tag_desc = 0x7f120225;

        public static int community_topic_tag_desc_default = 0x7f120226;

        public static int community_topic_tag_format = 0x7f120227;

        public static int community_topic_temporarily_unavailable_desc = 0x7f120228;

        public static int community_topic_temporarily_unavailable_title = 0x7f120229;

        public static int community_topic_title = 0x7f12022a;

        public static int community_topic_unavailable_desc = 0x7f12022b;

        public static int community_topic_unavailable_title = 0x7f12022c;

        public static int community_unfollow_cancel = 0x7f12022d;

        public static int community_unfollow_confirm = 0x7f12022e;

        public static int community_unfollow_confirm_desc = 0x7f12022f;

        public static int community_unfollow_confirm_title = 0x7f120230;

        public static int community_unfollow_success = 0x7f120231;

        public static int community_video_sound_muted = 0x7f120232;

        public static int community_video_sound_unmuted = 0x7f120233;

        private string() {
        }
    }

    public static final class style {

        public static int community_CommunityReportDialog = 0x7f13065c;

        public static int community_CommunityReportReasonRadio = 0x7f13065d;

        public static int community_CommunityTabText = 0x7f13065e;

        public static int community_CommunityTheme = 0x7f13065f;

        public static int community_DialogStyleACPL = 0x7f130660;

        public static int community_DialogStyleBottomIn = 0x7f130661;

        public static int community_ShapeAppearanceOverlay_5dp = 0x7f130662;

        public static int community_ShapeAppearanceOverlay_8dp = 0x7f130663;

        public static int community_ShapeAppearanceOverlay_Community_CircleImage = 0x7f130664;

        public static int community_dialogBottomWindowAnim = 0x7f130665;

        private style() {
        }
    }

    public static final class styleable {

        public static int CommunityMultiImageView_android_maxHeight = 0;

        public static int[] CommunityMultiImageView = {0x01010120};

        private styleable() {
        }
    }
}
