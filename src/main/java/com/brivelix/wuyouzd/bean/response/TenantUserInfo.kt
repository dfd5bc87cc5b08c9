/*
 * Serializable holder of a tenant user id, tenant id and tenant name, each nullable.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class TenantUserInfo(
    val tenantUserId:Long?,
    val tenantId: Long?,
    val tenantName: String?
){
    companion object {}
}
