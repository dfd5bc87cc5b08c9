/*
 * Keeps one SharedFlow per event key, in separate maps for plain and sticky events. The key is the
 * simple class name of the event, so posts and collectors meet by type. post emits on the main
 * thread after an optional delay. remove and removeSticky drop a stream, so the next get creates a
 * fresh one.
 */
package com.meldatra.libbase.eventbus

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object EventStreams {
    private val eventFlows: ConcurrentHashMap<String, MutableSharedFlow<Any>> = ConcurrentHashMap()
    private val stickyFlows: ConcurrentHashMap<String, MutableSharedFlow<Any>> = ConcurrentHashMap()

    fun getEventFlow(key: String): MutableSharedFlow<Any> {
        return eventFlows.getOrPut(key) {
            // With replay 0, an event emitted while nobody collects is not kept.
            MutableSharedFlow(
                replay = 0,
                onBufferOverflow = BufferOverflow.SUSPEND
            )
        }
    }

    fun getStickyEventFlow(key: String): MutableSharedFlow<Any> {
        return stickyFlows.getOrPut(key) {
            // Replay 1 keeps the latest sticky event for collectors that start later.
            MutableSharedFlow(
                replay = 1, onBufferOverflow = BufferOverflow.SUSPEND
            )
        }
    }

    fun post(event: Any?, delayTime: Long = 0L, sticky: Boolean = false) {
        MainScope().launch {
            delay(delayTime)
            event?.run {
                val key = event::class.java.simpleName
                if (sticky) {
                    getStickyEventFlow(key).emit(this)
                } else {
                    getEventFlow(key).emit(this)
                }
            }
        }
    }

    fun removeSticky(event: Any?) {
        stickyFlows.remove(event!!.javaClass.simpleName)
    }

    fun remove(event: Any?) {
        eventFlows.remove(event!!.javaClass.simpleName)
    }
}
