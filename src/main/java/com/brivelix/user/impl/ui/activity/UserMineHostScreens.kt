package com.brivelix.user.impl.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * The user centre's pages that the host app's mine tab already holds (about, ad manager, contact,
 * feedback, system permissions, font size): the user module opens those screens, named as the
 * "/app/main" route names the host's main screen, and loaded when they are opened.
 */
internal object UserMineHostScreens {
    const val ABOUT = "com.brivelix.wuyouzd.ui.activity.mine.AboutUsActivity"
    const val AD_MANAGER = "com.brivelix.wuyouzd.ui.activity.mine.AdManagerActivity"
    const val CUSTOMER_SERVICE = "com.brivelix.wuyouzd.ui.activity.mine.CustomerServiceActivity"
    const val FEEDBACK = "com.brivelix.wuyouzd.ui.activity.mine.FeedbackActivity"
    const val SYSTEM_PERMISSION = "com.brivelix.wuyouzd.ui.activity.mine.SystemPermissionActivity"
    const val FONT_SETTING = "com.brivelix.wuyouzd.ui.activity.setting.FontSettingActivity"

    fun intent(context: Context, screen: String): Intent = Intent().setClassName(context, screen)

    /** The screen's class, or null while it is not in the build. */
    fun activityClass(screen: String): Class<out Activity>? =
        runCatching { Class.forName(screen).asSubclass(Activity::class.java) }.getOrNull()
}
