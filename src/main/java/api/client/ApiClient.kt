package api.client

import app.util.JsonConfig
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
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
        configureClient(builder)
        return Retrofit.Builder()
            .baseUrl(getBaseUrl().let { if (it.endsWith("/")) it else "$it/" })
            .client(builder.build())
            .addConverterFactory(JsonConfig.json.asConverterFactory("application/json; charset=UTF-8".toMediaType()))
            .build()
            .create(service)
    }
}
