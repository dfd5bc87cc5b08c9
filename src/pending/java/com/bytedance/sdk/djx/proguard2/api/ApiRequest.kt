/*
 * Adapts a callback-style request into a cold Observable. Each subscription runs request with the
 * captured input, passing the subscriber's observer straight through. requestSync wraps the input
 * with Source.just, flatMaps it through this function and blocks until a value arrives.
 */
package com.bytedance.sdk.djx.proguard2.api

import android.os.SystemClock
import com.bytedance.sdk.djx.proguard2.function.Function5
import com.bytedance.sdk.djx.proguard2.reactive.Observable
import com.bytedance.sdk.djx.proguard2.reactive.Observer
import com.bytedance.sdk.djx.proguard2.reactive.Source
import com.bytedance.sdk.djx.utils.LG

abstract class ApiRequest<T : Any, O> : Function5<T, Observable<O>> {
    override fun apply(t: T): Observable<O> {
        return object : Observable<O>() {
            override fun subscribe(observer: Observer<in O>) {
                val startTime = SystemClock.elapsedRealtime()
                request(t, observer)
                // Only the time until request returns is counted, so work finished later on
                // another thread is not measured.
                val totalTime = SystemClock.elapsedRealtime() - startTime
                // Warn when the request blocks the subscriber for more than 200 ms
                if (totalTime > 200) {
                    LG.e(tag, "request is cost too long!!")
                }
            }
        }
    }

    /**
     * Subclasses deliver results or errors through the given observer.
     */
    abstract fun request(t: T, observer: Observer<in O>)

    abstract val tag: String?

    fun requestSync(t: T): O {
        return Source.just(t).flatMap(this).blockingGet()
    }
}
