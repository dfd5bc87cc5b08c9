package com.brivelix.auth.impl;

public final class R {

  private R() {}

  public static final class color {
    public static int auth_login_code_mobile = 0x7f060022;

    public static int auth_login_text_link = 0x7f060023;

    public static int auth_login_text_placeholder = 0x7f060024;

    public static int auth_login_text_primary = 0x7f060025;

    private color() {}
  }

  public static final class dimen {
    public static int auth_text_size_agreement_dialog_title = 0x7f070063;

    private dimen() {}
  }

  public static final class drawable {
    public static int auth_bg_sms_input = 0x7f0800a3;

    public static int auth_cb_agreement = 0x7f0800a4;

    public static int auth_ic_back = 0x7f0800a5;

    public static int auth_ic_phone = 0x7f0800a6;

    public static int auth_ic_privacy_checked = 0x7f0800a7;

    public static int auth_ic_privacy_unchecked = 0x7f0800a8;

    public static int auth_login_header = 0x7f0800a9;

    private drawable() {}
  }

  public static final class id {
    public static int auth_jverify_register_tip = 0x7f09009a;

    public static int auth_jverify_sms_login = 0x7f09009b;

    public static int auth_sms_login_activity_root = 0x7f09009c;

    public static int auth_sms_login_agreement = 0x7f09009d;

    public static int auth_sms_login_back = 0x7f09009e;

    public static int auth_sms_login_code = 0x7f09009f;

    public static int auth_sms_login_code_group = 0x7f0900a0;

    public static int auth_sms_login_code_subtitle = 0x7f0900a1;

    public static int auth_sms_login_code_title = 0x7f0900a2;

    public static int auth_sms_login_container = 0x7f0900a3;

    public static int auth_sms_login_logo = 0x7f0900a4;

    public static int auth_sms_login_mobile = 0x7f0900a5;

    public static int auth_sms_login_mobile_group = 0x7f0900a6;

    public static int auth_sms_login_mobile_icon = 0x7f0900a7;

    public static int auth_sms_login_mobile_input_group = 0x7f0900a8;

    public static int auth_sms_login_nav_title = 0x7f0900a9;

    public static int auth_sms_login_resend = 0x7f0900aa;

    public static int auth_sms_login_root = 0x7f0900ab;

    public static int auth_sms_login_send_code = 0x7f0900ac;

    public static int auth_sms_login_status_bar_spacer = 0x7f0900ad;

    private id() {}
  }

  public static final class layout {
    public static int auth_activity_sms_login = 0x7f0c0046;

    public static int auth_fragment_sms_login = 0x7f0c0047;

    public static int auth_jverify_background = 0x7f0c0048;

    public static int auth_jverify_custom_content = 0x7f0c0049;

    private layout() {}
  }

  public static final class string {
    public static int auth_bind_mobile_nav_title = 0x7f120038;

    public static int auth_bind_mobile_one_click = 0x7f120039;

    public static int auth_bind_mobile_other_mobile = 0x7f12003a;

    public static int auth_bind_mobile_tip = 0x7f12003b;

    public static int auth_center_login_failed = 0x7f12003c;

    public static int auth_login_agreement_dialog_negative = 0x7f12003d;

    public static int auth_login_agreement_dialog_positive = 0x7f12003e;

    public static int auth_login_agreement_dialog_prefix = 0x7f12003f;

    public static int auth_login_agreement_dialog_title = 0x7f120040;

    public static int auth_login_back = 0x7f120041;

    public static int auth_login_nav_title = 0x7f120042;

    public static int auth_login_privacy_and = 0x7f120043;

    public static int auth_login_privacy_policy_name = 0x7f120044;

    public static int auth_login_privacy_prefix = 0x7f120045;

    public static int auth_login_user_agreement_name = 0x7f120046;

    public static int auth_login_wechat_agreement_dialog_prefix = 0x7f120047;

    public static int auth_login_wechat_timeout = 0x7f120048;

    public static int auth_sms_login_agreement_required = 0x7f120049;

    public static int auth_sms_login_code_input_hint = 0x7f12004a;

    public static int auth_sms_login_code_mobile = 0x7f12004b;

    public static int auth_sms_login_code_subtitle_prefix = 0x7f12004c;

    public static int auth_sms_login_code_title = 0x7f12004d;

    public static int auth_sms_login_mobile_hint = 0x7f12004e;

    public static int auth_sms_login_mobile_invalid = 0x7f12004f;

    public static int auth_sms_login_resend = 0x7f120050;

    public static int auth_sms_login_send_code = 0x7f120051;

    public static int auth_sms_login_send_code_retry = 0x7f120052;

    public static int auth_sms_login_send_code_success = 0x7f120053;

    public static int auth_sms_login_success = 0x7f120054;

    public static int auth_sms_login_title = 0x7f120055;

    public static int auth_sms_login_wechat = 0x7f120056;

    public static int auth_sms_login_wechat_auth_failed = 0x7f120057;

    public static int auth_sms_login_wechat_cancelled = 0x7f120058;

    public static int auth_sms_login_wechat_launch_failed = 0x7f120059;

    public static int auth_sms_login_wechat_not_installed = 0x7f12005a;

    public static int auth_sms_login_wechat_unavailable = 0x7f12005b;

    private string() {}
  }
}
