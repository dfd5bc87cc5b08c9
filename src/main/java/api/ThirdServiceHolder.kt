/*
 * Holds one lazily built TenantTokenApi from TokenRetrofitBuilder. The getter and resetService are
 * both synchronized on this object, so a reset cannot interleave with a build.
 */
package api

import http.TokenRetrofitBuilder

object ThirdServiceHolder {
    private var cachedService: TenantTokenApi? = null

    val service: TenantTokenApi
        @Synchronized get() {
            if (cachedService == null) {
                cachedService = TokenRetrofitBuilder().createService(TenantTokenApi::class.java)
            }
            return cachedService!!
        }

    @Synchronized
    fun resetService() {
        cachedService = null
    }
}
