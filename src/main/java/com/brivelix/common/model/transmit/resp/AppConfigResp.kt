/*
 * The configuration answer as Gson reads it, flat on the wire, and its mapping into the nested
 * AppConfig the app uses.
 */
package com.brivelix.common.model.transmit.resp

import com.brivelix.common.model.domain.config.AppConfig
import com.google.gson.annotations.SerializedName

/** Answer of the app configuration; a missing key is not configured. */
data class AppConfigResp(
    @SerializedName("x5CoreLink")
    val x5CoreLink: String? = null,
    @SerializedName("showDramaLimitIcp")
    val showDramaLimitIcp: Boolean? = null,
    @SerializedName("showShortStoryTab")
    val showShortStoryTab: Boolean? = null,
    @SerializedName("csConfig")
    val csConfig: CustomerServiceConfigResp? = null,
) {
    data class CustomerServiceConfigResp(
        @SerializedName("complaintPhone")
        val complaintPhone: String? = null,
    )

    /**
     * The two switches are always wrapped in a FeatureSwitches, even when both are null, while a
     * missing csConfig leaves customerServiceConfig null.
     */
    fun toAppConfig(): AppConfig = AppConfig(
        x5CoreLink = x5CoreLink,
        featureSwitches = AppConfig.FeatureSwitches(
            showDramaLimitIcp = showDramaLimitIcp,
            showShortStoryTab = showShortStoryTab,
        ),
        customerServiceConfig = csConfig?.let { AppConfig.CustomerServiceConfig(complaintPhone = it.complaintPhone) },
    )
}
