package com.brivelix.tracker

/** Collects analytics events and hands them to the installed sink; events before installation wait. */
object YueTracker {

    /** Receives each event with its parameters. */
    fun interface Sink {
        fun onEvent(eventId: String, params: Map<String, Any?>)
    }

    private val pending = ArrayList<Pair<String, Map<String, Any?>>>()
    private var sink: Sink? = null

    fun install(sink: Sink) {
        val waiting = synchronized(this) {
            this.sink = sink
            pending.toList().also { pending.clear() }
        }
        waiting.forEach { (eventId, params) -> sink.onEvent(eventId, params) }
    }

    fun putEvent(eventId: String, vararg params: Pair<String, Any?>) {
        val values = params.toMap()
        val current = synchronized(this) {
            sink ?: run {
                pending += eventId to values
                null
            }
        }
        current?.onEvent(eventId, values)
    }
}
