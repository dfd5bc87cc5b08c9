/*
 * Gson shapes of the tenant center's replies: a bind-list item and a tenant detail, each
 * implementing the public tenant interfaces. withScheme gives bare hosts https and is shared by
 * the detail's domain and the manager's gateway lookup.
 */
package com.brivelix.tenant.impl.model.transmit.resp

import com.brivelix.tenant.api.model.ITenantDetail
import com.brivelix.tenant.api.model.ITenantOverview
import com.google.gson.annotations.SerializedName

/** One tenant of the user's bind list. */
data class TenantListItemResp(
    @SerializedName("tenantId") val tenantId: String?,
    @SerializedName("tenantName") val tenantName: String?,
    @SerializedName("tenantLogo") val tenantLogo: String?,
    @SerializedName("storeId") val storeId: String?,
    @SerializedName("gatewayUrl") val gatewayUrl: String?,
) : ITenantOverview {
    /**
     * A missing id reads as "", which refresh filters out.
     */
    override fun readTenantId(): String = tenantId.orEmpty()

    override fun readStoreId(): String? = storeId

    override fun readName(): String? = tenantName
}

/** A tenant's details, as the central server describes it. */
data class TenantDetailResp(
    @SerializedName("tenantID") val tenantId: Long?,
    @SerializedName("tenantName") val tenantName: String?,
    @SerializedName("tenantShortName") val tenantShortName: String?,
    @SerializedName("domain") val domain: String?,
    @SerializedName("tenantLogo") val tenantLogo: String?,
) : ITenantDetail {
    /**
     * Turns the Long id into decimal text, e.g. 42 gives "42", so it can key the details map. Null
     * gives "".
     */
    override fun readTenantId(): String = tenantId?.toString().orEmpty()

    /**
     * Falls back to the short name only when the full name is null, not when it is blank.
     */
    override fun readName(): String? = tenantName ?: tenantShortName

    override fun readDomain(): String? = domain?.trim()?.takeIf { it.isNotEmpty() }?.let { withScheme(it) }
}

/** An address without a scheme is https. */
internal fun withScheme(address: String): String =
    if (address.startsWith("http://") || address.startsWith("https://")) address else "https://$address"
