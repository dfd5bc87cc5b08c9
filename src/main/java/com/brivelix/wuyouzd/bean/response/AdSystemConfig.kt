/*
 * Serializable holder for three ad settings, all kept as strings; each key must be present when
 * decoded, since none has a default.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class AdSystemConfig(
    val splashAdSwitch: String,
    val effectiveTiming: String,
    val userCenterAdSwitch: String,
)
