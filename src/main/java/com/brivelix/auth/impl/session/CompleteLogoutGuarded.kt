/*
 * Finishes a logout only while the generation it began with is still the current logout
 * generation. The generation is checked under the read lock, and the customer-service store is
 * cleared without holding the lock. It is then checked again under the write lock before the
 * user's stored and in-memory session state is dropped.
 */
package com.brivelix.auth.impl.session

import com.brivelix.common.wechat.WechatCustomerServiceStore
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.brivelix.quill.QuillWriter
import kotlin.concurrent.read
import kotlin.concurrent.write

suspend fun TenantSessionManager.completeLogoutGuarded(
    centerUserId: Long,
    expectedGeneration: Long
) {
    val isStillLoggingOut = localLock.read {
        logoutGeneration == expectedGeneration
    }
    if (!isStillLoggingOut) return
    WechatCustomerServiceStore.completeLogout(centerUserId, expectedGeneration)

    localLock.write {
        // This second check is needed because the generation can change while the store call above
        // suspends. A mismatch skips all of the cleanup.
        if (logoutGeneration != expectedGeneration) return

        try {
            tenantTokenSessionDao()?.deleteByCenterUser(centerUserId)
        } catch (error: Exception) {
            val writers: List<QuillWriter> = Quill.selectWriters(QuillLevel.ERROR, "TenantSessionManager")
            if (writers.isNotEmpty()) {
                Quill.publish(
                    writers,
                    QuillLevel.ERROR,
                    "TenantSessionManager",
                    error,
                    "Clear tenant sessions after logout failed."
                )
            }
        }
        if (session?.centerUserId == centerUserId) updateMemorySession(null)
        if (customerServiceSnapshot?.centerUserId == centerUserId) customerServiceSnapshot = null
        sessionGeneration.incrementAndGet()
        logoutGeneration = null
    }
}
