package com.brivelix.common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int commonStatusBarSpacerViewStyle = 2130968930;

        private attr() {
        }
    }

    public static final class color {
        public static int common_button_primary_gradient_end = 2131099727;
        public static int common_button_primary_gradient_end_disabled = 2131099728;
        public static int common_button_primary_gradient_end_pressed = 2131099729;
        public static int common_button_primary_gradient_start = 2131099730;
        public static int common_button_primary_gradient_start_disabled = 2131099731;
        public static int common_button_primary_gradient_start_pressed = 2131099732;
        public static int common_code_input_item_background = 2131099733;
        public static int common_code_input_text = 2131099734;
        public static int common_csl_button_neutral_outlined_text = 2131099735;
        public static int common_outline = 2131099736;
        public static int common_outline_disabled = 2131099737;
        public static int common_outline_pressed = 2131099738;
        public static int common_surface = 2131099739;
        public static int common_text_dark_content = 2131099740;
        public static int common_text_dark_content_disabled = 2131099741;
        public static int common_text_dark_high = 2131099742;
        public static int common_text_dark_high_disabled = 2131099743;
        public static int common_text_dark_low = 2131099744;
        public static int common_text_dark_low_disabled = 2131099745;
        public static int common_text_dark_medium = 2131099746;
        public static int common_text_dark_medium_disabled = 2131099747;
        public static int common_text_link = 2131099748;
        public static int common_text_link_disabled = 2131099749;
        public static int common_theme_on_primary = 2131099750;
        public static int common_theme_primary = 2131099751;
        public static int common_theme_primary_disabled = 2131099752;
        public static int common_theme_primary_pressed = 2131099753;
        public static int common_toast_background = 2131099754;
        public static int common_toast_content = 2131099755;
        public static int common_window_background = 2131099756;

        private color() {
        }
    }

    public static final class dimen {
        public static int common_code_input_item_corner_radius = 2131165289;
        public static int common_code_input_item_height = 2131165290;
        public static int common_code_input_item_width = 2131165291;
        public static int common_code_input_text_size = 2131165292;
        public static int common_loading_dialog_size = 2131165293;
        public static int common_loading_indicator_height = 2131165294;
        public static int common_loading_indicator_size = 2131165295;
        public static int common_refresh_load_footer_height = 2131165296;
        public static int common_refresh_load_header_height = 2131165297;
        public static int common_scan_album_margin_bottom = 2131165298;
        public static int common_scan_album_min_width = 2131165299;
        public static int common_scan_album_padding_horizontal = 2131165300;
        public static int common_scan_flashlight_margin_top = 2131165301;
        public static int common_space_1 = 2131165302;
        public static int common_space_10 = 2131165303;
        public static int common_space_12 = 2131165304;
        public static int common_space_16 = 2131165305;
        public static int common_space_20 = 2131165306;
        public static int common_space_24 = 2131165307;
        public static int common_space_4 = 2131165308;
        public static int common_space_8 = 2131165309;
        public static int common_text_size_large = 2131165310;
        public static int common_text_size_medium = 2131165311;
        public static int common_text_size_normal = 2131165312;
        public static int common_text_size_small = 2131165313;
        public static int common_text_size_xlarge = 2131165314;
        public static int common_text_size_xxlarge = 2131165315;
        public static int common_toast_info_corner_radius = 2131165316;
        public static int common_toast_info_line_spacing_extra = 2131165317;
        public static int common_toast_info_min_height = 2131165318;
        public static int common_toast_info_padding_horizontal = 2131165319;
        public static int common_toast_info_padding_vertical = 2131165320;
        public static int common_toast_info_text_size = 2131165321;
        public static int common_toast_warning_content_spacing = 2131165322;
        public static int common_toast_warning_corner_radius = 2131165323;
        public static int common_toast_warning_icon_size = 2131165324;
        public static int common_toast_warning_line_spacing_extra = 2131165325;
        public static int common_toast_warning_min_height = 2131165326;
        public static int common_toast_warning_min_width = 2131165327;
        public static int common_toast_warning_padding = 2131165328;
        public static int common_toast_warning_text_size = 2131165329;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int common_app_brand_logo = 2131230978;
        public static int common_bg_button_neutral_outlined = 2131230979;
        public static int common_bg_button_neutral_outlined_rmax = 2131230980;
        public static int common_bg_button_primary_filled = 2131230981;
        public static int common_bg_button_primary_filled_rmax = 2131230982;
        public static int common_bg_code_input_item = 2131230983;
        public static int common_bg_dialog_center_surface = 2131230984;
        public static int common_bg_dialog_loading_surface = 2131230985;
        public static int common_bg_toast_info = 2131230986;
        public static int common_bg_toast_warning = 2131230987;
        public static int common_ic_back_white = 2131230988;
        public static int common_ic_loading_indicator = 2131230989;
        public static int common_ic_toast_warning = 2131230990;
        public static int common_ic_wechat_login = 2131230991;

        private drawable() {
        }
    }

    public static final class id {
        public static int commonAppUpdateActions = 2131296760;
        public static int commonAppUpdateCancel = 2131296761;
        public static int commonAppUpdateConfirm = 2131296762;
        public static int commonAppUpdateContent = 2131296763;
        public static int commonAppUpdateForceNotice = 2131296764;
        public static int commonAppUpdateProgress = 2131296765;
        public static int commonAppUpdateProgressGroup = 2131296766;
        public static int commonAppUpdateStatus = 2131296767;
        public static int commonAppUpdateTitle = 2131296768;
        public static int commonAppUpdateVersion = 2131296769;
        public static int common_action_dialog_actions = 2131296770;
        public static int common_action_dialog_content = 2131296771;
        public static int common_action_dialog_content_group = 2131296772;
        public static int common_action_dialog_negative = 2131296773;
        public static int common_action_dialog_positive = 2131296774;
        public static int common_action_dialog_root = 2131296775;
        public static int common_action_dialog_title = 2131296776;
        public static int common_loading_dialog_root = 2131296777;
        public static int common_loading_indicator = 2131296778;
        public static int common_message_dialog_button = 2131296779;
        public static int common_message_dialog_content = 2131296780;
        public static int common_message_dialog_content_group = 2131296781;
        public static int common_message_dialog_root = 2131296782;
        public static int common_message_dialog_title = 2131296783;
        public static int common_scan_album = 2131296784;
        public static int common_scan_back = 2131296785;
        public static int common_toast_info_message = 2131296786;
        public static int common_toast_warning_message = 2131296787;
        public static int ivFlashlight = 2131297566;
        public static int previewView = 2131299035;
        public static int viewfinderView = 2131299982;

        private id() {
        }
    }

    public static final class layout {
        public static int common_dialog_action = 2131492967;
        public static int common_dialog_app_update = 2131492968;
        public static int common_dialog_loading = 2131492969;
        public static int common_dialog_message = 2131492970;
        public static int common_scan_camera = 2131492971;
        public static int common_toast_info = 2131492972;
        public static int common_toast_warning = 2131492973;
        public static int common_view_refresh_load_footer = 2131492974;
        public static int common_view_refresh_load_header = 2131492975;

        private layout() {
        }
    }

    public static final class string {
        public static int common_app_update_cancel = 2131886198;
        public static int common_app_update_default_content = 2131886199;
        public static int common_app_update_download_failed = 2131886200;
        public static int common_app_update_downloading = 2131886201;
        public static int common_app_update_downloading_progress = 2131886202;
        public static int common_app_update_force_notice = 2131886203;
        public static int common_app_update_install = 2131886204;
        public static int common_app_update_install_failed = 2131886205;
        public static int common_app_update_install_permission = 2131886206;
        public static int common_app_update_install_permission_action = 2131886207;
        public static int common_app_update_now = 2131886208;
        public static int common_app_update_ready = 2131886209;
        public static int common_app_update_retry = 2131886210;
        public static int common_app_update_title = 2131886211;
        public static int common_app_update_url_unavailable = 2131886212;
        public static int common_app_update_version = 2131886213;
        public static int common_loading_dialog_content_description = 2131886214;
        public static int common_message_dialog_default_button = 2131886215;
        public static int common_refresh_load_footer_loading = 2131886217;
        public static int common_refresh_load_footer_pull = 2131886218;
        public static int common_refresh_load_footer_release = 2131886219;
        public static int common_refresh_load_header_loading = 2131886220;
        public static int common_refresh_load_header_pull = 2131886221;
        public static int common_refresh_load_header_release = 2131886222;
        public static int common_scan_album = 2131886223;
        public static int common_scan_back = 2131886224;
        public static int common_scan_cancelled = 2131886225;
        public static int common_scan_empty_result = 2131886226;
        public static int common_scan_image_load_failed = 2131886227;
        public static int common_scan_image_missing = 2131886228;
        public static int common_scan_image_parse_failed = 2131886229;
        public static int common_scan_permission_denied = 2131886230;
        public static int common_scan_qr_not_found = 2131886231;

        private string() {
        }
    }

    public static final class style {
        public static int CommonScanTheme = 2131951927;
        public static int CommonTheme_Brivelix_Common = 2131951928;
        public static int CommonWidgetStatusBarSpacerView = 2131951938;
        public static int CommonWidgetStatusBarSpacerViewTransparent = 2131951939;
        public static int CommonWidget_Button = 2131951929;
        public static int CommonWidget_Button_NeutralOutlined = 2131951930;
        public static int CommonWidget_Button_NeutralOutlined_RMax = 2131951931;
        public static int CommonWidget_Button_PrimaryFilled = 2131951932;
        public static int CommonWidget_Button_PrimaryFilled_RMax = 2131951933;
        public static int CommonWidget_Dialog_Center = 2131951934;
        public static int CommonWidget_Dialog_Loading = 2131951935;
        public static int CommonWidget_KitCodeInputEditText = 2131951936;
        public static int CommonWidget_KitRefreshLoadLayout = 2131951937;

        private style() {
        }
    }

    public static final class xml {
        public static int common_app_update_file_paths = 2132082691;

        private xml() {
        }
    }
}
