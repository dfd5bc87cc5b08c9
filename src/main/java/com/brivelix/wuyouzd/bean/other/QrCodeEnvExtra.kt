/*
 * Serializable tenant record whose display name has a fallback when no name is stored.
 */
package com.brivelix.wuyouzd.bean.other

import com.meldatra.libbase.extensions.convertCharset
import kotlinx.serialization.Serializable

@Serializable
data class QrCodeEnvExtra(
    val tenantId: String?,
    val host: String?,
    private val tenantName: String?,
    val tenantLogo: String?,
) {
    fun getTenantName(): String {
        // A null name with tenantId "7" yields "租户7"; a null id leaves only the prefix.
        return tenantName?.convertCharset() ?: "租户${tenantId ?: ""}"
    }
}
