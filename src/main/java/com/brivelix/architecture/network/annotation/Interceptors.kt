package com.brivelix.architecture.network.annotation

import kotlin.reflect.KClass
import okhttp3.Interceptor

/** The interceptors that [com.brivelix.architecture.network.ApiFactory] puts on the client of an API, in order. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Interceptors(vararg val value: KClass<out Interceptor>)
