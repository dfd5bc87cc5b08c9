/*
 * Converts any failure of a request into a single ApiException type that carries an HttpError code
 * and a message.
 */
package exception

import com.meldatra.libbase.network.base.ApiException
import http.HttpError
import java.io.IOException
import kotlinx.serialization.SerializationException
import retrofit2.HttpException

/** Turns any failure of a request into the ApiException that error callbacks receive. */
object ExceptionHandler {
    /**
     * An existing ApiException passes through unchanged, and an HTTP error keeps its status, so
     * 404 gives code 404; a parse failure gets -2, an I/O failure -1, and anything else -3 with
     * its message, or toString() when the message is null.
     */
    fun handleException(throwable: Throwable): ApiException = when (throwable) {
        is ApiException -> throwable
        is HttpException -> ApiException(HttpError(throwable.code()), "网络请求失败(${throwable.code()})")
        is SerializationException -> ApiException(HttpError(-2), "数据解析失败")
        is IOException -> ApiException(HttpError(-1), "网络连接失败，请检查网络")
        else -> ApiException(HttpError(-3), throwable.message ?: throwable.toString())
    }
}
