/*
 * Creates Retrofit services. Each createService call builds its own OkHttpClient with 15-second
 * timeouts, lets the subclass adjust it, and then pairs it with the subclass's base URL and two
 * converters. UntypedDataConverter comes before the kotlinx converter, so BaseResponse<Any>
 * replies are read with JsonElement data, while every other type falls through to the kotlinx
 * converter.
 */
package api.client

import app.util.JsonConfig
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import com.meldatra.libbase.network.base.BaseResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.serialization.json.JsonElement
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Builds Retrofit services against one base URL; subclasses name the URL and add their
 * interceptors, DNS and listeners to the client.
 */
abstract class ApiClient {
    abstract fun getBaseUrl(): String

    open fun configureClient(builder: OkHttpClient.Builder) {}

    fun <T> createService(service: Class<T>): T {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
        // Runs after the default timeouts are set, so a subclass can override them.
        configureClient(builder)
        // Retrofit rejects a base URL without a trailing slash, so one is appended: a URL ending
        // in /v1 becomes one ending in /v1/.
        return Retrofit.Builder()
            .baseUrl(getBaseUrl().let { if (it.endsWith("/")) it else "$it/" })
            .client(builder.build())
            .addConverterFactory(UntypedDataConverter)
            .addConverterFactory(JsonConfig.json.asConverterFactory("application/json; charset=UTF-8".toMediaType()))
            .build()
            .create(service)
    }
}

/** Reads a reply whose data the interface leaves untyped (BaseResponse<Any>) with its data as parsed JSON. */
@OptIn(ExperimentalStdlibApi::class)
private object UntypedDataConverter : Converter.Factory() {
    private val withJsonData = typeOf<BaseResponse<JsonElement>>().javaType

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type is ParameterizedType && type.rawType == BaseResponse::class.java && type.actualTypeArguments[0] == Any::class.java) {
            // Skips this factory and asks the next one, the kotlinx converter, to parse the body
            // as BaseResponse<JsonElement>.
            retrofit.nextResponseBodyConverter<Any>(this, withJsonData, annotations)
        } else null
}
