/*
 * Builds and caches one Retrofit service per API interface, each on its own OkHttp client
 * assembled from the installed NetworkComponentManager. install must run before the first create;
 * it swaps the manager and drops cached services, so later calls build on the new components. Each
 * client starts from the manager's builder, gains the interceptors listed in @Interceptors, then
 * goes through the @OkHttpCustomizer class if one is named.
 */
package com.brivelix.architecture.network

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.architecture.network.annotation.OkHttpCustomizer
import com.brivelix.architecture.network.component.NetworkComponentManager
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Creates the Retrofit services of annotated API interfaces on the host's network components. */
object ApiFactory {

    /** Requests are routed to their host by the base-URL interceptor of each API. */
    private const val PLACEHOLDER_BASE_URL = "http://localhost/"

    @Volatile
    private var componentManager: NetworkComponentManager? = null
    /**
     * Keyed by interface class; a service is built once and reused until the next install.
     */
    private val services = ConcurrentHashMap<KClass<*>, Any>()

    fun install(componentManager: NetworkComponentManager) {
        this.componentManager = componentManager
        services.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> create(apiClass: KClass<T>): T =
        services.getOrPut(apiClass) { build(apiClass) } as T

    private fun <T : Any> build(apiClass: KClass<T>): T {
        val manager = componentManager ?: throw IllegalStateException("ApiFactory is not installed.")
        return Retrofit.Builder()
            .baseUrl(PLACEHOLDER_BASE_URL)
            .client(client(manager, apiClass))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(apiClass.java)
    }

    /** The host's client with the API's interceptors added in their declared order, then its customizer. */
    fun client(manager: NetworkComponentManager, apiClass: KClass<*>): OkHttpClient {
        val builder = manager.newClientBuilder()
        // These are added after the host's common interceptors from newClientBuilder, so they run
        // after them on each request.
        apiClass.java.getAnnotation(Interceptors::class.java)?.value?.forEach { interceptorClass ->
            builder.addInterceptor(manager.resolveInterceptor(apiClass, interceptorClass))
        }
        apiClass.java.getAnnotation(OkHttpCustomizer::class.java)?.value?.let { customizerClass ->
            val constructor = customizerClass.java.getDeclaredConstructor()
            // Lets a customizer with a private or internal no-arg constructor be created.
            constructor.isAccessible = true
            constructor.newInstance().customize(builder)
        }
        return builder.build()
    }
}
