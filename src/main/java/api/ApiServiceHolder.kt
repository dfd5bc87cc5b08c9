package api

import com.brivelix.wuyouzd.comm.TenantConfigManager
import http.AppRetrofitBuilder
import app.log.XLogger

object ApiServiceHolder {
    private var cachedService: MemberApi? = null

    /**
     * Built once and reused until resetService drops it.
     */
    val service: MemberApi
        get() {
            if (cachedService == null) {
                cachedService = AppRetrofitBuilder().createService(MemberApi::class.java)
            }
            return cachedService!!
        }

    /**
     * The next read builds a new service against the gateway URL of the current tenant.
     */
    fun resetService() {
        XLogger.debug("AppApi", "Rebuilding API service with new tenant gateway,tenantId=${TenantConfigManager.getCurrentTenant()}")
        cachedService = null
    }
}
