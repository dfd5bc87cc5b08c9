package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class CenterPubAppConfig(
    private val h5Domain: String?,
    val appTenantId: String?,
) {
    companion object {}

    // Prefixes the domain with https:// when no scheme is given
    val domain: String
        get() {
            var d = h5Domain ?: ""
            // A null or empty domain stays empty; "http" also matches "https", so neither gets
            // prefixed.
            if (d.isNotEmpty() && !d.startsWith("http")) {
                d = "https://$d"
            }
            return d
        }

}
