/*
 * A process-wide event bus: post emits without suspending into a 64-slot buffer that drops the
 * oldest event when full. observe collects in the owner's lifecycle scope and passes on only
 * events of the requested type. With no replay, events posted before collection starts are lost.
 */
package com.brivelix.community.impl.support

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object CommunityEvents {
  val events = MutableSharedFlow<Any>(
    replay = 0,
    extraBufferCapacity = 64,
    onBufferOverflow = BufferOverflow.DROP_OLDEST,
  )

  fun post(event: Any) {
    events.tryEmit(event)
  }

  inline fun <reified T> observe(owner: LifecycleOwner, crossinline onReceived: (T) -> Unit) {
    owner.lifecycleScope.launch {
      events.collect { event ->
        if (event is T) onReceived(event)
      }
    }
  }
}
