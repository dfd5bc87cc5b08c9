/*
 * Lazily builds one TokenRefreshApi through RetrofitBuilder on first read of service and returns
 * that same instance on every later read.
 */
package api

import http.RetrofitBuilder

object AltServiceHolder {
    private var cachedService: TokenRefreshApi? = null

    val service: TokenRefreshApi
        get() {
            if (cachedService == null) {
                cachedService = RetrofitBuilder().createService(TokenRefreshApi::class.java)
            }
            return cachedService!!
        }
}
