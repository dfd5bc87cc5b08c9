/*
 * Request body asking for an SMS to the given mobile number for a scene.
 */
package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

@Serializable
data class SendSmsReq(val scene: String, val mobile: String)
