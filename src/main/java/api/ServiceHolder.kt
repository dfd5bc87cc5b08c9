/*
 * Lazily builds one CenterApi through RetrofitBuilder, which targets AppInfo.serverUrl, and reuses
 * it on every later read.
 */
package api

import http.RetrofitBuilder

object ServiceHolder {
    private var cachedService: CenterApi? = null

    val service: CenterApi
        get() {
            if (cachedService == null) {
                cachedService = RetrofitBuilder().createService(CenterApi::class.java)
            }
            return cachedService!!
        }
}
