package api

import http.RetrofitBuilder

object ServiceHolder {
    private var cachedService: WuyouApi? = null

    /**
     * Created on first read, then the same instance is returned.
     */
    val service: WuyouApi
        get() {
            if (cachedService == null) {
                cachedService = RetrofitBuilder().createService(WuyouApi::class.java)
            }
            return cachedService!!
        }
}
