package com.brivelix.common.model.transmit.resp

import com.google.gson.annotations.SerializedName

/** Answer of the update check. */
data class AppUpdateResp(
    @SerializedName("latestVersionCode")
    val latestVersionCode: Int? = null,
    @SerializedName("latestVersionName")
    val latestVersionName: String? = null,
    @SerializedName("hadNewVersion")
    val hadNewVersion: Boolean? = null,
    @SerializedName("newVersionTitle")
    val newVersionTitle: String? = null,
    @SerializedName("newVersionInfo")
    val newVersionInfo: String? = null,
    @SerializedName("newVersionUrl")
    val newVersionUrl: String? = null,
    @SerializedName("forceUpdate")
    val forceUpdate: Boolean? = null,
)
