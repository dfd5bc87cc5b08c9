/*
 * Serializable result carrying QR code text, which is null when the field is missing from decoded
 * input.
 */
package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable

@Serializable
data class ScanQrCodeCallback(
    val qrCodeText: String? = null
)
