package com.brivelix.user.impl.ui.activity

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/** The system bars of the user centre's secondary pages: white, with dark icons. */
internal object UserMineSystemBars {
    @Suppress("DEPRECATION")
    fun applySecondaryPage(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
    }
}
