/*
 * Captures who is signed in when a progress report is built, and later checks that the same
 * account, login state and tenant still hold. capture returns the identity to send together with a
 * context object. The context travels with the request, and its isCurrent is called again just
 * before sending, so a logout or an account or tenant switch in between stops the report.
 */
package com.brivelix.content.detail.impl.progress

import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.auth.api.network.CentralRequestIdentity
import com.brivelix.tenant.api.capability.TenantCapability

/**
 * 捕获并比较视频进度请求跨时间点使用的账号与租户事实。
 */
interface VideoProgressContext {
    val tenantId: String?
        get() = null

    fun isCurrent(): Boolean

    companion object {
        /**
         * 捕获当前身份供一次上报复用，并创建只绑定该次身份的当前性判定。
         */
        fun capture(): Pair<CentralRequestIdentity, VideoProgressContext>? {
            val authCapability = Aster.resolve(AuthCapability::class.java) ?: return null
            // Yields null when there is no user id, the id is zero or below, or the user is not
            // logged in.
            val userId = authCapability.currentCenterUserId()
                ?.takeIf { it > 0L && authCapability.isLoggedIn() }
                ?: return null
            // isCurrent compares this by reference, so any new state object counts as a change,
            // even an equal one.
            val loginState = authCapability.loginState().value
            val tenant = currentTenantId()
            return CentralRequestIdentity(userId) to object : VideoProgressContext {
                override val tenantId: String? = tenant
                override fun isCurrent(): Boolean = authCapability.isLoggedIn() &&
                        authCapability.currentCenterUserId() == userId &&
                        authCapability.loginState().value === loginState &&
                        currentTenantId() == tenant
            }
        }

        internal fun currentTenantId(): String? = Aster.resolve(TenantCapability::class.java)
            ?.currentTenant()
            ?.readTenantId()
    }
}
