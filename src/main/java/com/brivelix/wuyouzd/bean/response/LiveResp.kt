/*
 * Holds one live entry's fields, all nullable, decodable by kotlinx.serialization and passable
 * between Android components as a Parcelable.
 */
package com.brivelix.wuyouzd.bean.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class LiveResp(
    val id: String?,
    val name: String?,
    val cover: String?,
    val liveTenantId: String? = null,
    val liveUrl: String?,
    val status: Int?
) : Parcelable
