/*
 * Signs each request with the current tenant session's tenant-id and bearer token. When a
 * successful response's JSON body has code 401, it calls fetchSession with the rejected token and,
 * given a session back, closes the first response and sends the request once more with the new
 * headers.
 */
package com.brivelix.auth.impl.interceptor

import com.brivelix.auth.api.network.interceptor.TenantAuthInterceptor
import com.brivelix.auth.impl.session.TenantSessionManager
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/** Signs a tenant request in with the tenant session; once renews a token the server reports expired. */
internal class TenantAuthInterceptorImpl : TenantAuthInterceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // With no session the call fails as an IOException, which OkHttp hands to the caller.
        val session = TenantSessionManager.fetchSession() ?: throw IOException("Tenant session unavailable")
        val response = chain.proceed(request.signed(session.tenantId, session.accessToken))
        if (response.businessCode() != HttpURLConnection.HTTP_UNAUTHORIZED) return response
        val renewed = TenantSessionManager.fetchSession(session.accessToken) ?: return response
        response.close()
        return chain.proceed(request.signed(renewed.tenantId, renewed.accessToken))
    }

    private fun Request.signed(tenantId: String, accessToken: String): Request =
        newBuilder()
            .header("tenant-id", tenantId)
            .header("Authorization", "Bearer $accessToken")
            .build()

    private fun Response.businessCode(): Int? {
        if (!isSuccessful) return null
        // peekBody reads up to 1 MiB without consuming the body; an unparsable body gives null and
        // a missing code gives 0, never 401.
        return runCatching { JSONObject(peekBody(1024L * 1024L).string()).optInt("code") }.getOrNull()
    }
}
