/*
 * Turns interceptor types named by API annotations into shared OkHttp interceptor instances.
 * resolve maps each listed type to a concrete implementation or to a base-URL interceptor, and
 * sends any other type to reflective no-arg construction. Every path goes through
 * resolveSingleton, so an instance is cached per requested type after its first successful build
 * and reused by later calls from any thread. Construction failures come out as
 * IllegalArgumentException naming the API and the interceptor.
 */
package com.brivelix.yuehome.network

import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.auth.api.network.interceptor.TenantAuthInterceptor
import com.brivelix.auth.impl.interceptor.CentralAuthInterceptorImpl
import com.brivelix.auth.impl.interceptor.TenantAuthInterceptorImpl
import com.brivelix.common.network.interceptor.AppConfigAuthInterceptor
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.common.network.interceptor.routing.TenantBaseUrlInterceptor
import com.brivelix.iot.api.network.interceptor.IotTelemetryBaseUrlInterceptor
import com.brivelix.iot.api.network.interceptor.IotTelemetrySignInterceptor
import com.brivelix.iot.impl.interceptor.IotTelemetrySignInterceptorImpl
import com.brivelix.tenant.impl.network.interceptor.TenantUrlRoutingInterceptor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import okhttp3.Interceptor

/**
 * Android 宿主的拦截器工厂.
 *
 * 所有拦截器按类型缓存为单例；未显式列出的类型通过 no-arg 构造器反射创建.
 */
class YueNetworkInterceptorFactory {

    /**
     * Keyed by the requested type, not by the implementation class that gets built.
     */
    private val singletonInterceptors: ConcurrentHashMap<KClass<out Interceptor>, Interceptor> = ConcurrentHashMap()

    /**
     * 解析注解声明的拦截器.
     *
     * @param apiClass 接口类型，手动网络链时为 null
     * @param interceptorClass 注解声明的拦截器类型
     */
    fun resolve(apiClass: KClass<*>?, interceptorClass: KClass<out Interceptor>): Interceptor {
        // KClass equality matches only the exact type, so a subclass of a listed type falls to the
        // reflective else branch.
        return when (interceptorClass) {
            CentralBaseUrlInterceptor::class ->
                resolveSingleton(interceptorClass) { CentralBaseUrlInterceptor("https://api.central.example") }
            IotTelemetryBaseUrlInterceptor::class ->
                resolveSingleton(interceptorClass) { IotTelemetryBaseUrlInterceptor("https://api.iot.example") }
            IotTelemetrySignInterceptor::class ->
                resolveSingleton(interceptorClass) { IotTelemetrySignInterceptorImpl() }
            TenantBaseUrlInterceptor::class ->
                resolveSingleton(interceptorClass) { TenantUrlRoutingInterceptor() }
            CentralAuthInterceptor::class ->
                resolveSingleton(interceptorClass) { CentralAuthInterceptorImpl() }
            // This key holds its own CentralAuthInterceptorImpl, a different instance from the one
            // cached under CentralAuthInterceptor.
            AppConfigAuthInterceptor::class ->
                resolveSingleton(interceptorClass) { CentralAuthInterceptorImpl() }
            TenantAuthInterceptor::class ->
                resolveSingleton(interceptorClass) { TenantAuthInterceptorImpl() }
            else ->
                resolveSingleton(interceptorClass) { createNoArgInterceptor(apiClass, interceptorClass) }
        }
    }

    /**
     * computeIfAbsent runs factory only when the key is absent. If factory throws, nothing is
     * stored and the exception reaches the caller, so a later call tries again.
     */
    private fun resolveSingleton(
        interceptorClass: KClass<out Interceptor>,
        factory: () -> Interceptor,
    ): Interceptor = singletonInterceptors.computeIfAbsent(interceptorClass) { factory() }

    /**
     * 通过 no-arg 构造器反射创建拦截器.
     *
     * 创建失败时抛出 [IllegalArgumentException]，并说明失败原因.
     */
    private fun createNoArgInterceptor(apiClass: KClass<*>?, interceptorClass: KClass<out Interceptor>): Interceptor {
        // NoSuchMethodException and InvocationTargetException are caught before their superclass
        // ReflectiveOperationException, so each keeps its own reason.
        return try {
            val constructor = interceptorClass.java.getDeclaredConstructor()
            // Lets a constructor that is not public be used.
            constructor.isAccessible = true
            constructor.newInstance()
        } catch (exception: NoSuchMethodException) {
            throw createInterceptorException(
                apiClass = apiClass,
                interceptorClass = interceptorClass,
                reason = "A no-arg constructor is required.",
                cause = exception,
            )
        } catch (exception: InvocationTargetException) {
            // The constructor's own exception is the more useful cause. The wrapper is used only
            // when targetException is null.
            val targetException = exception.targetException
            throw createInterceptorException(
                apiClass = apiClass,
                interceptorClass = interceptorClass,
                reason = "The constructor threw an exception.",
                cause = targetException ?: exception,
            )
        } catch (exception: ReflectiveOperationException) {
            throw createInterceptorException(
                apiClass = apiClass,
                interceptorClass = interceptorClass,
                reason = "Reflective instantiation failed.",
                cause = exception,
            )
        } catch (exception: SecurityException) {
            throw createInterceptorException(
                apiClass = apiClass,
                interceptorClass = interceptorClass,
                reason = "Reflective access was denied.",
                cause = exception,
            )
        }
    }

    private fun createInterceptorException(
        apiClass: KClass<*>?,
        interceptorClass: KClass<*>,
        reason: String,
        cause: Throwable,
    ): IllegalArgumentException {
        // For example, a null apiClass gives "Cannot create interceptor X for API manual network
        // chain. A no-arg constructor is required.". qualifiedName is null for local or anonymous
        // classes, so the interceptor name falls back to toString.
        val apiName = apiClass?.qualifiedName ?: "manual network chain"
        val interceptorName = interceptorClass.qualifiedName ?: interceptorClass.toString()
        return IllegalArgumentException(
            "Cannot create interceptor $interceptorName for API $apiName. $reason",
            cause,
        )
    }
}
