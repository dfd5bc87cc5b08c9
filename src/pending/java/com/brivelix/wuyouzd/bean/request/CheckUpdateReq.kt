package com.brivelix.wuyouzd.bean.request

import com.brivelix.wuyouzd.bean.enums.CheckUpdateScene
import kotlinx.serialization.Serializable

/**
 * Sends the update-check scene alongside the fields inherited from BaseReq.
 */
@Serializable
data class CheckUpdateReq(
    val scene: CheckUpdateScene
): BaseReq()
