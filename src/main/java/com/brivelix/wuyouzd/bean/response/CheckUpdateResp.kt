/*
 * Describes an update-check response that kotlinx.serialization decodes.
 */
package com.brivelix.wuyouzd.bean.response

import com.meldatra.libbase.bean.Platform
import kotlinx.serialization.Serializable

/**
 * Under default Json settings, only newVersionUrl and forceUpdate may be left out of the input,
 * while every other key must appear, even if null.
 */
@Serializable
data class CheckUpdateResp(
    val platform: Platform?,
    val latestVersionCode: Int?,
    val latestVersionName: String?,
    val hadNewVersion: Boolean?,
    val newVersionTitle: String?,
    val newVersionInfo: String?,
    val packageName: String?,
    val packageSize: String?,
    val newVersionUrl: String? = null,
    val forceUpdate: Boolean? = false,

)
