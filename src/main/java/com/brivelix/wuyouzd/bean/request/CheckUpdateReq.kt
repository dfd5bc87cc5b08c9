/*
 * Serializable request holding a single Screen scene, built on BaseReq.
 */
package com.brivelix.wuyouzd.bean.request

import config.Screen
import kotlinx.serialization.Serializable

@Serializable
data class CheckUpdateReq(
    val scene: Screen
): BaseReq()
