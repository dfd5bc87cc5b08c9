package com.brivelix.architecture.network.annotation

import kotlin.reflect.KClass

/** A customizer, created with its no-arg constructor, that adjusts the OkHttp client of an API. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class OkHttpCustomizer(val value: KClass<out com.brivelix.architecture.network.component.OkHttpCustomizer>)
