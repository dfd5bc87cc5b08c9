package com.brivelix.popup.impl.scheduler

import com.brivelix.popup.api.PopupType

/** Puts a popup on screen and takes it off again when a newer session starts. */
interface LivingShower {
    fun show()

    fun preempt()
}

/** One popup on screen at a time; the others wait in request order. */
class PopupScheduler {

    private val waiting = ArrayDeque<PopupType>()
    private var livingShower: LivingShower? = null

    @Volatile
    var current: PopupType? = null
        private set

    fun bindLivingShower(shower: LivingShower) {
        livingShower = shower
    }

    @Synchronized
    fun requestShow(type: PopupType) {
        if (current == type || type in waiting) return
        if (current == null) show(type) else waiting.addLast(type)
    }

    @Synchronized
    fun release(type: PopupType) {
        if (current != type) {
            waiting.remove(type)
            return
        }
        current = null
        waiting.removeFirstOrNull()?.let(::show)
    }

    /** Takes the popup off the screen and forgets the waiting ones. */
    @Synchronized
    fun clear() {
        val shown = current
        current = null
        waiting.clear()
        if (shown != null) showerOf(shown)?.preempt()
    }

    private fun show(type: PopupType) {
        val shower = showerOf(type) ?: return
        current = type
        shower.show()
    }

    private fun showerOf(type: PopupType): LivingShower? = when (type) {
        PopupType.LIVING -> livingShower
    }
}
