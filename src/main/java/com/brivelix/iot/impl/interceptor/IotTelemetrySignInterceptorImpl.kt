package com.brivelix.iot.impl.interceptor

import com.brivelix.iot.api.network.interceptor.IotTelemetrySignInterceptor
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Telemetry signing of the IoT device cloud. No telemetry API of this program reaches that cloud,
 * and the device service is not part of it, so requests pass on unsigned.
 */
internal class IotTelemetrySignInterceptorImpl : IotTelemetrySignInterceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
