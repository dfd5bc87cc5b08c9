/*
 * Handler that, once added as an observer of a lifecycle, drops every pending callback and message
 * on ON_DESTROY and then stops observing through owner.
 */
package com.meldatra.libbase.livedata

import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Handler，LifecycleHandler.注册到LifecycleOwner实现Handler自动取消的功能，防止Handler导致的内存泄露
 *
 */
open class LifecycleHandler : Handler(), LifecycleEventObserver {
    var owner: LifecycleOwner? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event === Lifecycle.Event.ON_DESTROY) {
            removeCallbacksAndMessages(null)
            // Unregisters only when owner was set, since source is not used here; a handler added
            // with owner left null keeps observing after destroy.
            owner?.lifecycle?.removeObserver(this)
        }
    }
}
