package com.brivelix.iot.api.network.interceptor

import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor

/** Sends telemetry requests to the IoT server. */
class IotTelemetryBaseUrlInterceptor(baseUrl: String) : CentralBaseUrlInterceptor(baseUrl)

/** Signs telemetry requests; the host supplies the implementation. */
interface IotTelemetrySignInterceptor : okhttp3.Interceptor
