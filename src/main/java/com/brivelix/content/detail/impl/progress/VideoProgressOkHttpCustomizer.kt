/*
 * Configures the OkHttp client so a progress report reaches the network at most once per call, and
 * only while its captured identity is still current. An application interceptor tags each call
 * with a fresh Attempt. A network interceptor runs for each actual send: it sets that flag and
 * rejects the report on a second send or a stale context.
 */
package com.brivelix.content.detail.impl.progress

import com.brivelix.architecture.network.component.OkHttpCustomizer

import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient

// 进度上报不得被 OkHttp 自动重发：关闭连接失败重试、重定向与认证重放，并在网络层拦截过期或重复的上报。
class VideoProgressOkHttpCustomizer : OkHttpCustomizer {
    override fun customize(builder: OkHttpClient.Builder) {
        // These settings turn off OkHttp's own resends; the Attempt check below still catches any
        // send that repeats.
        builder.retryOnConnectionFailure(false)
            .followRedirects(false)
            .followSslRedirects(false)
            .authenticator(Authenticator.NONE)
            .proxyAuthenticator(Authenticator.NONE)
        // 每次逻辑调用附带一个一次性发送标记。
        builder.interceptors().add(0, Interceptor { chain ->
            chain.proceed(chain.request().newBuilder().tag(Attempt::class.java, Attempt()).build())
        })
        // 网络层：身份已变化或同一调用再次发送时拒绝进度上报。
        builder.networkInterceptors().add(0, Interceptor { chain ->
            val request = chain.request()
            if (
                request.method == "POST" &&
                request.url.encodedPath == "/app-api/promotion/video-his/progress"
            ) {
                val context = request.tag(VideoProgressContext::class.java)
                // A missing tag fails the same way as a stale one.
                if (context == null || !context.isCurrent()) {
                    throw IOException("Video progress context changed")
                }
                val attempt = request.tag(Attempt::class.java)
                // compareAndSet succeeds only on the first network send of a call; any later send
                // sees true and fails with an IOException instead of posting twice.
                if (attempt == null || !attempt.sent.compareAndSet(false, true)) {
                    throw IOException("Video progress replay blocked")
                }
            }
            chain.proceed(request)
        })
    }

    // 标记该次调用的请求是否已经进入网络发送。
    private class Attempt(
        val sent: AtomicBoolean = AtomicBoolean(false),
    )
}
