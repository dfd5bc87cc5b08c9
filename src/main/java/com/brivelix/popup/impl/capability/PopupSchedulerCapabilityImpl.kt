package com.brivelix.popup.impl.capability

import com.brivelix.popup.api.PopupDismissReason
import com.brivelix.popup.api.PopupSchedulerCapability
import com.brivelix.popup.api.PopupType
import com.brivelix.popup.impl.scheduler.PopupScheduler

internal class PopupSchedulerCapabilityImpl : PopupSchedulerCapability {

    private val scheduler = PopupScheduler()

    fun scheduler(): PopupScheduler = scheduler

    override fun currentType(): PopupType? = scheduler.current

    override fun requestShow(type: PopupType) = scheduler.requestShow(type)

    override fun releaseAndShowNext(type: PopupType, reason: PopupDismissReason) = scheduler.release(type)

    /** Slot for the operations reach of the main tabs; no popup depends on it yet. */
    fun notifyOpsReachMainTabChanged(tabScene: Int) {}

    /** Slot for deferred start-up work; no popup depends on it yet. */
    fun notifyDeferredInitAllowed() {}

    fun clearSession() = scheduler.clear()
}
