/*
 * Attaches a bearer token from CenterSessionManager to each outgoing OkHttp request, except listed
 * login and refresh paths, which are sent with any Authorization header stripped. If a successful
 * response carries a JSON "code" equal to CODE_TOKEN_EXPIRED, the interceptor fetches a new token
 * and retries once. Requests tagged with CentralRequestIdentity are checked against the session's
 * user id and generation before and after each token fetch. A logout or account switch mid-request
 * then surfaces as IOException. The code is read from a peeked copy of the body, so the response
 * that is returned stays unconsumed.
 */
package com.brivelix.auth.impl.interceptor

import com.brivelix.auth.api.network.CentralRequestIdentity
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.auth.impl.session.CenterSessionManager
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import java.io.IOException
import java.io.StringReader
import java.net.HttpURLConnection
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class CentralAuthInterceptorImpl : CentralAuthInterceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestIdentity = request.tag(CentralRequestIdentity::class.java)
        // Captured once, so every later identity check compares against this snapshot and any
        // session change during a token fetch aborts the request.
        val sessionGeneration = CenterSessionManager.sessionGeneration
        requestIdentity.requireCurrentIdentity(sessionGeneration)

        if (request.isNoAuthorizedRequest()) {
            return chain.proceed(request.removeAuthorization())
        }

        val accessToken = CenterSessionManager.fetchToken()
        requestIdentity.requireCurrentIdentity(sessionGeneration)
        // Only tagged requests fail on a missing token; untagged ones proceed, and
        // withAuthorization simply omits the header for a null or blank token.
        requestIdentity?.run {
            if (accessToken.isNullOrBlank()) {
                throw IOException("Center request session unavailable")
            }
        }
        val response = chain.proceed(request.withAuthorization(accessToken))
        // A null code, from a non-2xx status, non-JSON body or missing field, counts as not
        // expired and returns the response unchanged.
        if (response.peekBusinessCode() != CODE_TOKEN_EXPIRED) {
            return response
        }

        val refreshedToken = try {
            requestIdentity.requireCurrentIdentity(sessionGeneration)
            CenterSessionManager.fetchToken(accessToken)
                .also { requestIdentity.requireCurrentIdentity(sessionGeneration) }
        } catch (throwable: IOException) {
            response.close()
            throw throwable
        }
        // With no new token, the caller gets the original expired response; its body is still
        // readable because it was only peeked.
        if (refreshedToken.isNullOrBlank()) {
            runBlocking { CenterAuthManager.restartLoginFlow() }
            return response
        }

        response.close()
        return chain.proceed(request.withAuthorization(refreshedToken))
    }

    /**
     * The suffix match also accepts prefixed forms, e.g.
     * "/gw/app-api/usercenter/center-user/sms-login".
     */
    private fun Request.isNoAuthorizedRequest(): Boolean {
        val path = url.encodedPath
        return NO_AUTHORIZED_PATHS.any { noAuthorizedPath ->
            path == noAuthorizedPath || path.endsWith(noAuthorizedPath)
        }
    }

    private fun Request.withAuthorization(accessToken: String?): Request =
        newBuilder()
            .removeHeader(AUTHORIZATION_HEADER)
            .apply {
                if (!accessToken.isNullOrBlank()) {
                    header(AUTHORIZATION_HEADER, BEARER_PREFIX + accessToken)
                }
            }
            .build()

    private fun Request.removeAuthorization(): Request =
        newBuilder().removeHeader(AUTHORIZATION_HEADER).build()

    private fun Response.peekBusinessCode(): Int? {
        if (!isSuccessful) return null

        // peekBody buffers up to 1 MiB without consuming the real body.
        val responsePeek = peekBody(RESPONSE_PEEK_BYTE_COUNT)
        val peekedContentLength = responsePeek.contentLength()
        val responseContentLength = body!!.contentLength()
        val responseBody = responsePeek.string()
        // Bodies that may be truncated by the peek limit are scanned for the code field only.
        return if (
            responseContentLength > RESPONSE_PEEK_BYTE_COUNT ||
            (responseContentLength == RESPONSE_CONTENT_LENGTH_UNKNOWN && peekedContentLength >= RESPONSE_PEEK_BYTE_COUNT)
        ) {
            readBusinessCode(responseBody)
        } else {
            parseBusinessCode(responseBody)
        }
    }

    private fun parseBusinessCode(responseBody: String): Int? =
        runCatching {
            // Malformed JSON, a non-object root or a non-numeric code all end as null through
            // runCatching.
            JsonParser.parseString(responseBody)
                .asJsonObject
                .get(RESPONSE_CODE_FIELD_NAME)
                ?.asInt
        }.getOrNull()

    private fun readBusinessCode(responseBody: String): Int? =
        runCatching {
            // The streaming reader stops at the first top-level "code" key, so text truncated
            // after it is never read. If truncation comes first, the reader throws and the result
            // is null.
            JsonReader(StringReader(responseBody)).use { jsonReader ->
                var businessCode: Int? = null
                jsonReader.beginObject()
                while (jsonReader.hasNext()) {
                    if (jsonReader.nextName() == RESPONSE_CODE_FIELD_NAME) {
                        // nextString also returns numbers as text, so both 401 and "401" give 401,
                        // and a non-numeric string gives null.
                        businessCode = jsonReader.nextString().toIntOrNull()
                        break
                    }
                    jsonReader.skipValue()
                }
                businessCode
            }
        }.getOrNull()

    private companion object {
        const val AUTHORIZATION_HEADER = "Authorization"
        const val BEARER_PREFIX = "Bearer "
        // The business code in the body is compared against the HTTP 401 value.
        const val CODE_TOKEN_EXPIRED = HttpURLConnection.HTTP_UNAUTHORIZED
        const val RESPONSE_CODE_FIELD_NAME = "code"
        const val RESPONSE_CONTENT_LENGTH_UNKNOWN = -1L
        const val RESPONSE_PEEK_BYTE_COUNT = 1024L * 1024L
        val NO_AUTHORIZED_PATHS = setOf(
            "/app-api/usercenter/center-user/send-sms-code",
            "/app-api/usercenter/center-user/sms-login",
            "/app-api/system/center-user/refresh-token",
        )
    }
}

/**
 * A null receiver (untagged request) passes unchecked. A non-positive userId always fails.
 */
private fun CentralRequestIdentity?.requireCurrentIdentity(
    expectedGeneration: Long,
) {
    val identity = this ?: return
    if (
        identity.userId <= 0L ||
        CenterSessionManager.userId != identity.userId ||
        CenterSessionManager.sessionGeneration != expectedGeneration
    ) {
        throw IOException("Center request identity changed")
    }
}
