/*
 * Adds common headers to each outgoing call, reshapes its body as indented JSON and inspects the
 * JSON reply before handing it back. intercept reads the request body through readRequestBody and
 * formatJson, sends the rebuilt request, then reads the whole reply into a string once, so every
 * path returns a response rebuilt from that string or from an edited JSONObject. A reply whose
 * "code" equals the token-expired code triggers UserTokenManager.refreshToken(), and the call is
 * run again through intercept with the original chain. Failed calls and nonzero codes go to
 * logFailedResponse.
 */
package app.network

import app.AppInfo
import app.auth.ResponseCode
import app.auth.UserTokenManager
import com.brivelix.wuyouzd.comm.UserManager
import app.log.XLogger
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class ApiInterceptor : Interceptor {

    companion object {}

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest = request.newBuilder()

        // 读取请求体并设置
        val rawRequestBody = readRequestBody(request)
        // For GET, readRequestBody returns null, so no body is attached; for any other method the
        // formatted text becomes the body sent, for example {"a":1} goes out as {, then "a": 1
        // indented three spaces, then }.
        newRequest.method(
            request.method,
            rawRequestBody?.toRequestBody("application/json; charset=utf-8".toMediaType())
        )

        // 原有请求头
        newRequest.headers(request.headers)
        // 设置统一请求头
        newRequest.addHeader("Content-Type", "application/json; charset=utf-8")
            .addHeader("packageName", "com.example.client")
            .addHeader("platform", "ANDROID")
            .addHeader("versionCode", "113")
            .addHeader("versionName", "1.1.3")
            .addHeader("channel", AppInfo.channel)
            .addHeader("timestamp", System.currentTimeMillis().toString())
            .addHeader("Authorization", "Bearer " + UserManager.getUserBean().token?.accessToken)

        if(UserTokenManager.shouldRefreshToken()) {
            // After a successful refresh, the Authorization header is replaced with the new token.
            newRequest.header("Authorization", "Bearer " + UserManager.getUserBean().token?.accessToken)
        }

        val response = chain.proceed(newRequest.build())
        val body = response.body
        // A body stream can be read only once, so the text kept here is what every return path
        // rebuilds the response from.
        val bodyStr = body?.string()

        try {
            if (response.isSuccessful) {
                bodyStr?.let { respBody ->
                    val trimmedBody = respBody.trim()
                    val jsonObject = JSONObject(trimmedBody)
                    // A reply that is not a JSON object or has no integer "code" throws here; the
                    // catch below prints it and the response is returned with its original text.
                    val code = jsonObject.getInt("code")
                    if (code != 0) {
                        logFailedResponse(response, rawRequestBody, bodyStr)
                    }
                    // 针对token过期的处理
                    if (code == ResponseCode.tokenExpiredCode()) {
                        // 请求刷新token
                        if (UserTokenManager.refreshToken()) {
                            // The retry calls intercept again with chain.request(), the request
                            // before headers were added, so the headers are rebuilt and
                            // Authorization is read again from UserManager after the refresh.
                            return intercept(chain)
                        }
                        // When the refresh fails, the caller gets the same code with "msg" set to
                        // an empty string.
                        jsonObject.put("msg", "")
                        return response.newBuilder()
                            .body(jsonObject.toString().toResponseBody(body?.contentType()))
                            .build()
                    } else if (ResponseCode.isTokenInvalid(request.url.toString(), code, jsonObject.getString("msg"))) {
                        jsonObject.put("msg", "")
                        return response.newBuilder()
                            .body(jsonObject.toString().toResponseBody(body?.contentType()))
                            .build()
                    }
                }
            } else {
                logFailedResponse(response, rawRequestBody, bodyStr)
            }
        } catch (e: IOException) {
            // IOException is rethrown so OkHttp reports a network failure; other exceptions only
            // print and fall through to the rebuild below.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The finally block also runs on the early returns above; those responses carry new
            // bodies, so closing the original one does not affect them.
            body?.close()
        }

        // 用已读取的响应体重新构建响应
        return response.newBuilder().body(bodyStr?.toResponseBody(body?.contentType())).build()
    }

    /**
     * 记录请求失败日志
     */
    fun logFailedResponse(response: Response, requestBody: String?, responseBody: String?) {
        // 构建详细日志
        val headerBuilder = StringBuilder()
        // response.request is the request actually sent, so the added common headers appear here,
        // with Authorization masked.
        response.request.headers.forEach { (name, value) ->
            // 不在日志中输出令牌
            val shownValue = if (name.equals("Authorization", ignoreCase = true)) "***" else value
            headerBuilder.append("$name: $shownValue\n")
        }
        val url = response.request.url
        val code = response.code
        XLogger.error(
            "SNI",
            "Request failed,url=$url\ncode=${code}\nheader:\n${headerBuilder}\nrequest body:${requestBody}\nresponse body=${responseBody}"
        )
    }

    /**
     * 读取请求体字符串
     */
    fun readRequestBody(request: Request): String? {
        if (request.method == "GET") {
            return null
        }
        // A non-GET request with no body yields "{}", and text that formats to empty also becomes
        // "{}", so the rebuilt request always has a JSON body.
        return try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body?.writeTo(buffer) ?: return "{}"
            formatJson(buffer.readUtf8()).ifEmpty { "{}" }
        } catch (e: IOException) {
            "{\"err\": \"${e.message}\"}"
        }
    }

    /**
     * Text that starts with { or [ is re-indented with three spaces; other text, or bracketed text
     * that fails to parse, is returned unchanged.
     */
    fun formatJson(json: String): String {
        return try {
            when {
                json.startsWith("{") -> JSONObject(json).toString(3)
                json.startsWith("[") -> JSONArray(json).toString(3)
                else -> json
            }
        } catch (e: JSONException) {
            json
        }
    }
}
