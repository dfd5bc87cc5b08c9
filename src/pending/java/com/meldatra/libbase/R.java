package com.meldatra.libbase;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int dialog_bottom_enter_anim = 0x7f01001e;
        public static int dialog_bottom_exit_anim = 0x7f01001f;
        public static int dialog_top_enter_anim = 0x7f010020;
        public static int dialog_top_exit_anim = 0x7f010021;
        public static int window_top_in = 0x7f01004c;
        public static int window_top_out = 0x7f01004d;
    }

    public static final class attr {
        private attr() {
        }

        public static int bgFocus = 0x7f0400a2;
        public static int bgNormal = 0x7f0400a3;
        public static int codeLength = 0x7f040119;
        public static int codeMargin = 0x7f04011a;
        public static int codeStyle = 0x7f04011b;
        public static int codeTextColor = 0x7f04011c;
        public static int codeTextSize = 0x7f04011d;
        public static int focusContentColor = 0x7f040236;
        public static int focusStrokeColor = 0x7f040237;
        public static int grp_endColor = 0x7f040259;
        public static int grp_max = 0x7f04025a;
        public static int grp_midColor = 0x7f04025b;
        public static int grp_numSize = 0x7f04025c;
        public static int grp_progressColor = 0x7f04025d;
        public static int grp_progressWidth = 0x7f04025e;
        public static int grp_roundColor = 0x7f04025f;
        public static int grp_roundWidth = 0x7f040260;
        public static int grp_startAngle = 0x7f040261;
        public static int grp_startColor = 0x7f040262;
        public static int grp_text = 0x7f040263;
        public static int grp_textColor = 0x7f040264;
        public static int grp_textShow = 0x7f040265;
        public static int grp_textSize = 0x7f040266;
        public static int index_bar_text_normal_color = 0x7f040294;
        public static int index_bar_text_size = 0x7f040295;
        public static int index_bar_text_touch_color = 0x7f040296;
        public static int isBold = 0x7f04029f;
        public static int isNumber = 0x7f0402a4;
        public static int isShowPwd = 0x7f0402a5;
        public static int k_bottomDrawable = 0x7f0402c4;
        public static int k_bottomDrawableHeight = 0x7f0402c5;
        public static int k_bottomDrawableWidth = 0x7f0402c6;
        public static int k_leftDrawable = 0x7f0402c7;
        public static int k_leftDrawableHeight = 0x7f0402c8;
        public static int k_leftDrawableWidth = 0x7f0402c9;
        public static int k_rightDrawable = 0x7f0402ca;
        public static int k_rightDrawableHeight = 0x7f0402cb;
        public static int k_rightDrawableWidth = 0x7f0402cc;
        public static int k_topDrawable = 0x7f0402cd;
        public static int k_topDrawableHeight = 0x7f0402ce;
        public static int k_topDrawableWidth = 0x7f0402cf;
        public static int maxHeight = 0x7f040389;
        public static int normalContentColor = 0x7f0403d8;
        public static int normalStrokeColor = 0x7f0403d9;
        public static int strokeSize = 0x7f040523;
        public static int tvHeight = 0x7f0405f7;
        public static int tvWidth = 0x7f0405f8;
    }

    public static final class color {
        private color() {
        }

        public static int bg_comm = 0x7f060028;
        public static int bg_comm_dialog = 0x7f06002a;
        public static int bg_comm_light = 0x7f06002b;
        public static int black = 0x7f06002f;
        public static int colorPrimary = 0x7f060040;
        public static int colorPrimaryDark = 0x7f060041;
        public static int colorPrimaryLight = 0x7f060042;
        public static int colorPrimaryLight2 = 0x7f060043;
        public static int color_placeholder = 0x7f060044;
        public static int divider = 0x7f060072;
        public static int navigationBarColor = 0x7f060312;
        public static int point_status_bar = 0x7f060315;
        public static int statusBarColor = 0x7f060350;
        public static int teal_200 = 0x7f060357;
        public static int teal_700 = 0x7f060358;
        public static int text_black = 0x7f060359;
        public static int text_color = 0x7f06035a;
        public static int text_gray = 0x7f06035b;
        public static int text_gray_deep = 0x7f06035c;
        public static int text_gray_light = 0x7f06035d;
        public static int toolbarBarColor = 0x7f06035e;
        public static int white = 0x7f060385;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int action_bar_size = 0x7f070051;
        public static int comm_radius = 0x7f070069;
        public static int divider = 0x7f0700a5;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_bottom_dialog = 0x7f0800d7;
        public static int bg_placeholder = 0x7f0800ed;
        public static int bg_placeholder_circle = 0x7f0800ee;
        public static int bg_popup_window = 0x7f0800ef;
        public static int bg_status_action_bar = 0x7f0800f8;
        public static int cursor_comm = 0x7f080118;
        public static int dialog_loading = 0x7f08011e;
        public static int dialog_loading_img = 0x7f08011f;
        public static int ic_audio_pause_blue = 0x7f08017b;
        public static int ic_back = 0x7f08017d;
        public static int ic_back_black = 0x7f08017e;
        public static int ic_back_white = 0x7f08017f;
        public static int ic_close_black = 0x7f08018d;
        public static int ic_navi_back = 0x7f0801e1;
        public static int ic_page_load_empty = 0x7f0801e3;
        public static int ic_page_load_error = 0x7f0801e4;
        public static int ic_placeholder = 0x7f0801e6;
        public static int loading_bg = 0x7f080206;
        public static int verify_line_bg_focus = 0x7f0802cf;
        public static int verify_line_bg_normal = 0x7f0802d0;
        public static int verify_oval_bg_focus = 0x7f0802d1;
        public static int verify_oval_bg_normal = 0x7f0802d2;
        public static int verify_rectangel_bg_normal = 0x7f0802d3;
        public static int verify_rectangle_bg_focus = 0x7f0802d4;
    }

    public static final class id {
        private id() {
        }

        public static int back = 0x7f0a009b;
        public static int btn = 0x7f0a014a;
        public static int cancel = 0x7f0a0169;
        public static int cl_web_parent = 0x7f0a0184;
        public static int close = 0x7f0a018c;
        public static int dialog_loading_view = 0x7f0a01f0;
        public static int divider = 0x7f0a01fd;
        public static int progressBar1 = 0x7f0a03e8;
        public static int rv_list = 0x7f0a0433;
        public static int text = 0x7f0a04d7;
        public static int tipTextView = 0x7f0a04f1;
        public static int title = 0x7f0a04f2;
        public static int toolbar = 0x7f0a04fb;
        public static int tv_item = 0x7f0a0522;
        public static int web_view = 0x7f0a0556;
    }

    public static final class layout {
        private layout() {
        }

        public static int act_base_web = 0x7f0d0022;
        public static int dialog_bottom_list = 0x7f0d0072;
        public static int dialog_loading = 0x7f0d0076;
        public static int item_bottom_list = 0x7f0d0098;
        public static int item_list_popup = 0x7f0d00a6;
        public static int loadsir_empty = 0x7f0d00b5;
        public static int loadsir_error = 0x7f0d00b6;
        public static int loadsir_loading = 0x7f0d00b7;
        public static int popup_list = 0x7f0d00f4;
        public static int view_actionbar = 0x7f0d011a;
        public static int view_divider = 0x7f0d011c;
    }

    public static final class string {
        private string() {
        }

        public static int browser_title_default = 0x7f1300c0;
        public static int error_no_data = 0x7f1300d4;
        public static int error_page_load = 0x7f1300d5;
        public static int error_phone_invalid = 0x7f1300d6;
        public static int footer_failed = 0x7f13010e;
        public static int footer_finish = 0x7f13010f;
        public static int footer_loading = 0x7f130110;
        public static int footer_nothing = 0x7f130111;
        public static int footer_pulling = 0x7f130112;
        public static int footer_refreshing = 0x7f130113;
        public static int footer_release = 0x7f130114;
        public static int loading = 0x7f130126;
        public static int resend_code = 0x7f1301df;
        public static int resend_code_count_down = 0x7f1301e0;
        public static int waiting = 0x7f1301fd;
    }

    public static final class style {
        private style() {
        }

        public static int BottomDialogActivity = 0x7f140129;
        public static int DialogActivity = 0x7f14012f;
        public static int DialogStyleACPL = 0x7f140130;
        public static int DialogStyleBottomIn = 0x7f140131;
        public static int DialogStyleLoading = 0x7f140132;
        public static int FullScreen = 0x7f140153;
        public static int NoActionBar = 0x7f14016b;
        public static int Theme_Base = 0x7f140262;
        public static int TopAnimStyle = 0x7f140328;
        public static int Translucent = 0x7f140329;
        public static int dialogBottomWindowAnim = 0x7f1404b0;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] GradientRoundProgress = {0x7f040259, 0x7f04025a, 0x7f04025b, 0x7f04025c, 0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260, 0x7f040261, 0x7f040262, 0x7f040263, 0x7f040264, 0x7f040265, 0x7f040266};
        public static int GradientRoundProgress_grp_endColor = 0;
        public static int GradientRoundProgress_grp_max = 1;
        public static int GradientRoundProgress_grp_midColor = 2;
        public static int GradientRoundProgress_grp_numSize = 3;
        public static int GradientRoundProgress_grp_progressColor = 4;
        public static int GradientRoundProgress_grp_progressWidth = 5;
        public static int GradientRoundProgress_grp_roundColor = 6;
        public static int GradientRoundProgress_grp_roundWidth = 7;
        public static int GradientRoundProgress_grp_startAngle = 8;
        public static int GradientRoundProgress_grp_startColor = 9;
        public static int GradientRoundProgress_grp_text = 10;
        public static int GradientRoundProgress_grp_textColor = 11;
        public static int GradientRoundProgress_grp_textShow = 12;
        public static int GradientRoundProgress_grp_textSize = 13;
        public static int[] KDrawableTextView = {0x7f0402c4, 0x7f0402c5, 0x7f0402c6, 0x7f0402c7, 0x7f0402c8, 0x7f0402c9, 0x7f0402ca, 0x7f0402cb, 0x7f0402cc, 0x7f0402cd, 0x7f0402ce, 0x7f0402cf};
        public static int KDrawableTextView_k_bottomDrawable = 0;
        public static int KDrawableTextView_k_bottomDrawableHeight = 1;
        public static int KDrawableTextView_k_bottomDrawableWidth = 2;
        public static int KDrawableTextView_k_leftDrawable = 3;
        public static int KDrawableTextView_k_leftDrawableHeight = 4;
        public static int KDrawableTextView_k_leftDrawableWidth = 5;
        public static int KDrawableTextView_k_rightDrawable = 6;
        public static int KDrawableTextView_k_rightDrawableHeight = 7;
        public static int KDrawableTextView_k_rightDrawableWidth = 8;
        public static int KDrawableTextView_k_topDrawable = 9;
        public static int KDrawableTextView_k_topDrawableHeight = 10;
        public static int KDrawableTextView_k_topDrawableWidth = 11;
        public static int[] PhoneCode = {0x7f0400a2, 0x7f0400a3, 0x7f040119, 0x7f04011a, 0x7f04011b, 0x7f04011c, 0x7f04011d, 0x7f040236, 0x7f040237, 0x7f04029f, 0x7f0402a4, 0x7f0402a5, 0x7f0403d8, 0x7f0403d9, 0x7f040523, 0x7f0405f7, 0x7f0405f8};
        public static int PhoneCode_bgFocus = 0;
        public static int PhoneCode_bgNormal = 1;
        public static int PhoneCode_codeLength = 2;
        public static int PhoneCode_codeMargin = 3;
        public static int PhoneCode_codeStyle = 4;
        public static int PhoneCode_codeTextColor = 5;
        public static int PhoneCode_codeTextSize = 6;
        public static int PhoneCode_focusContentColor = 7;
        public static int PhoneCode_focusStrokeColor = 8;
        public static int PhoneCode_isBold = 9;
        public static int PhoneCode_isNumber = 10;
        public static int PhoneCode_isShowPwd = 11;
        public static int PhoneCode_normalContentColor = 12;
        public static int PhoneCode_normalStrokeColor = 13;
        public static int PhoneCode_strokeSize = 14;
        public static int PhoneCode_tvHeight = 15;
        public static int PhoneCode_tvWidth = 16;
        public static int[] SideIndexBar = {0x7f040294, 0x7f040295, 0x7f040296};
        public static int SideIndexBar_index_bar_text_normal_color = 0;
        public static int SideIndexBar_index_bar_text_size = 1;
        public static int SideIndexBar_index_bar_text_touch_color = 2;
        public static int[] maxHeight_RecyclerView = {0x7f040389};
        public static int maxHeight_RecyclerView_maxHeight = 0;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 0x7f160004;
        public static int file_paths_public = 0x7f160005;
        public static int network_security_config = 0x7f160006;
    }

}
