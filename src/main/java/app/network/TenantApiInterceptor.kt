/*
 * OkHttp interceptor for tenant API calls. It rebuilds each request with a JSON body, common
 * client headers and the tenant bearer token, refreshing that token first when it is near expiry.
 * The response body is read fully into a string so the business code in it can be checked.
 * Failures are logged with the token masked, and a token-expired code leads to a refresh and a
 * full retry of intercept. A failed refresh, or a code that ResponseCode.isTokenInvalid flags,
 * gets its msg blanked. The body is consumed, so each non-retry path returns a new response built
 * from the saved string.
 */
package app.network

import app.AppInfo
import app.auth.ResponseCode
import app.auth.TenantTokenManager
import app.log.XLogger
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager2
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * @className: TenantApiInterceptor
 * @packageName: app.network
 */
class TenantApiInterceptor : Interceptor {

    companion object {}

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val newRequestBuilder = originalRequest.newBuilder()

        // 在发起请求前读取请求体
        val requestBodyStr = readRequestBody(originalRequest)

        // 重新构建请求体（确保请求可以正常发送）
        val method = originalRequest.method
        // GET gets no body because readRequestBody returns null. Other methods always get one,
        // "{}" when the original had none, holding the re-indented text from formatJson.
        val newRequestBody =
            requestBodyStr?.let { it.toRequestBody("application/json; charset=utf-8".toMediaType()) }
        newRequestBuilder.method(method, newRequestBody)
        newRequestBuilder.headers(originalRequest.headers)

        // Add common headers
        newRequestBuilder.addHeader("Content-Type", "application/json; charset=utf-8")
        // Falls back to the literal "unknown" when no tenant id is available.
        val activeTenantId = TenantConfigManager.getCurrentTenantId() ?: "unknown"
        newRequestBuilder.addHeader("tenant-id", activeTenantId)
        newRequestBuilder.addHeader("packageName", "com.example.app")
        newRequestBuilder.addHeader("platform", "ANDROID")
        newRequestBuilder.addHeader("versionCode", "113")
        newRequestBuilder.addHeader("versionName", "1.1.3")
        newRequestBuilder.addHeader("channel", AppInfo.channel)
        newRequestBuilder.addHeader("timestamp", System.currentTimeMillis().toString())

        // Add auth token if available
        val token: String? = UserManager2.user.token?.accessToken
        if (token != null) {
            newRequestBuilder.addHeader("Authorization", "Bearer $token")
        }

        // 检查token是否需要刷新
        if (TenantTokenManager.shouldRefreshToken()) {
            // After a refresh, Authorization is replaced with the newly stored token.
            newRequestBuilder.header("Authorization", "Bearer ${UserManager2.user.token?.accessToken}")
        }

        val response = chain.proceed(newRequestBuilder.build())
        var responseBody = response.body
        // string() consumes the body, so every returned response needs a body rebuilt from this
        // string.
        val responseBodyStr = responseBody?.string()

        try {
            if (!response.isSuccessful) {
                logFailedRequest(response, requestBodyStr, responseBodyStr)
            } else {
                if (responseBodyStr != null) {
                    val json = JSONObject(responseBodyStr.trim())
                    // Non-JSON text, or a body without an integer code, throws JSONException. The
                    // generic catch prints it and the response passes through unchanged.
                    val code = json.getInt("code")

                    // 记录失败的请求（排除成功）
                    if (code != 0) {
                        logFailedRequest(response, requestBodyStr, responseBodyStr)
                    }

                    // 处理不同的业务状态码
                    if (code == ResponseCode.tokenExpiredCode()) {
                        // Token失效，尝试刷新
                        if (TenantTokenManager.refreshToken()) {
                            // 刷新成功后重新发起请求
                            return intercept(chain)
                        } else {
                            // 刷新失败，清空msg
                            json.put("msg", "")
                            val modifiedResponseBodyStr = json.toString()
                            val modifiedResponseBody = modifiedResponseBodyStr.toResponseBody(
                                responseBody?.contentType()
                            )
                            // 返回处理后的response
                            return response.newBuilder().body(modifiedResponseBody).build()
                        }
                    } else if (ResponseCode.isTokenInvalid(
                            originalRequest.url.toString(), code, json.getString("msg")
                        )
                    ) {
                        // 对于需要忽略的状态码，清空msg
                        json.put("msg", "")
                        val modifiedResponseBodyStr = json.toString()
                        val modifiedResponseBody = modifiedResponseBodyStr.toResponseBody(
                            responseBody?.contentType()
                        )
                        // 返回处理后的response
                        return response.newBuilder().body(modifiedResponseBody).build()
                    }
                }
            }
        } catch (e: IOException) {
            // IOExceptions go up to OkHttp; only parsing and other errors are swallowed here.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every exit, including the early returns, which is fine because their new
            // bodies come from the saved string and not from this stream.
            responseBody?.close()

        }

        // 创建新的response对象，确保responseBody可以被消费
        val newResponseBody = if (responseBodyStr != null) {
            responseBodyStr.toResponseBody(responseBody?.contentType())
        } else {
            null
        }
        return response.newBuilder().body(newResponseBody).build()
    }

    private fun readRequestBody(request: Request): String? {
        return if (request.method == "GET") {
            null
        } else {
            try {
                val requestCopy = request.newBuilder().build()
                val buffer = Buffer()
                requestCopy.body?.let { requestBody ->
                    requestCopy.body!!.writeTo(buffer)
                    val bodyStr = buffer.readUtf8()
                    // An empty body formats to "" and is sent as "{}".
                    return formatJson(bodyStr).takeIf { it.isNotEmpty() } ?: "{}"
                }
                return "{}"
            } catch (e: IOException) {
                return "{\"err\": \"${e.message}\"}"
            }
        }
    }

    private fun formatJson(json: String): String {
        return try {
            when {
                // Valid JSON is re-serialized with an indent of 3. Anything else, including
                // malformed JSON, comes back unchanged.
                json.startsWith("{") -> JSONObject(json).toString(3)
                json.startsWith("[") -> JSONArray(json).toString(3)
                else -> json
            }
        } catch (e: JSONException) {
            json
        }
    }

    private fun logFailedRequest(response: Response, requestBody: String?, responseBody: String?) {
        // 格式化请求头
        val headers = response.request.headers
        val headerStr = buildString {
            headers.forEach { (name, value) ->
                // 不在日志中输出令牌
                val shownValue = if (name.equals("Authorization", ignoreCase = true)) "***" else value
                append("$name: $shownValue\n")
            }
        }
        val url = response.request.url.toString()
        // This is the HTTP status, not the business code from the JSON body.
        val code = response.code;
        // 只记录日志，不弹出toast
        XLogger.error(
            "SNI",
            "Request failed,url=$url\n" + "code=$code\n" + "header:\n$headerStr\n" + "request body:$requestBody\n" + "response body=$responseBody"
        )
    }
}
