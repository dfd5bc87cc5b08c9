/*
 * Returns either the base context or one configured with the stored font scale.
 */
package com.brivelix.common.ui.font

import android.content.Context
import android.content.res.Configuration

/** Applies the font scale the user chose to a screen's context. */
object CommonFontScaleManager {

    private const val PREFERENCES = "common.font_scale"
    private const val KEY_SCALE = "scale"

    fun createScaledContext(base: Context): Context {
        val scale = base.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getFloat(KEY_SCALE, 0f)
        // A missing value reads as 0 and is ignored; a stored 1.15 with a current 1.0 yields a new
        // context at 1.15.
        if (scale <= 0f || scale == base.resources.configuration.fontScale) return base
        val configuration = Configuration(base.resources.configuration).apply { fontScale = scale }
        return base.createConfigurationContext(configuration)
    }
}
