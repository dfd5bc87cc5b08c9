/*
 * Caches a MemberApi built by AppRetrofitBuilder, which targets the current tenant gateway, on
 * first access. resetService drops the cache, so the next access builds a fresh service against
 * whatever gateway is current then.
 */
package api

import com.brivelix.wuyouzd.comm.TenantConfigManager
import http.AppRetrofitBuilder
import app.log.XLogger

object ApiServiceHolder {
    private var cachedService: MemberApi? = null

    val service: MemberApi
        get() {
            // Reading the field once into a local lets the getter return a non-null value without
            // using !!.
            var current = cachedService
            if (current == null) {
                current = AppRetrofitBuilder().createService(MemberApi::class.java)
                cachedService = current
            }
            return current
        }

    fun resetService() {
        XLogger.debug("AppApi", "Rebuilding API service with new tenant gateway,tenantId=${TenantConfigManager.getCurrentTenant()}")
        cachedService = null
    }
}
