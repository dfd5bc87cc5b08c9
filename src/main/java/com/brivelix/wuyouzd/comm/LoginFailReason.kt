package com.brivelix.wuyouzd.comm

/** Why a one-click sign-in did not complete, and whether the user is told with a toast. */
enum class LoginFailReason(val reason: String, val toast: Boolean) {
    PRE_LOGIN_NOT_FINISH("一键登录暂不可用，请使用其他方式", true),
    AUTH_CANCEL("已取消", false),
    AUTH_FAIL("一键登录失败，请使用其他方式", true),
    OTHER_MOBILE_LOGIN("使用其他手机号", false),
}
