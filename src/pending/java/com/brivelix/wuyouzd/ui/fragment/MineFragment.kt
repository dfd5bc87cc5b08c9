package com.brivelix.wuyouzd.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.wuyouzd.databinding.FragmentMineBinding
import com.brivelix.wuyouzd.vm.MineVM
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.view.base.BaseFragment
import analytics.event.BindStoreEvent
import event.BindTenantEvent
import event.BindUserEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineFragment : BaseFragment<MineVM, FragmentMineBinding>() {

    override val inflateBinding: (LayoutInflater, ViewGroup?, Boolean) -> FragmentMineBinding
        get() = FragmentMineBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, so each observer is set up once per fragment instance rather
        // than once per view.
        observeEvent<BindTenantEvent> {
            refreshPage()
        }
        observeEvent<BindStoreEvent> {
            viewModel.refresh()
            updateViews()
        }
        observeEvent<BindUserEvent> {
            refreshPage()
        }
    }

    /**
     * Collects the event stream keyed by the class name of [T] and hands every matching event
     * to [onReceived] on [dispatcher] while [lifecycleOwner] is at least in [minState].
     */
    private inline fun <reified T> observeEvent(
        lifecycleOwner: LifecycleOwner = this,
        minState: Lifecycle.State = Lifecycle.State.STARTED,
        dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
        sticky: Boolean = false,
        crossinline onReceived: suspend (T) -> Unit
    ) {
        // Streams are keyed by the fully qualified class name, for example "event.BindUserEvent".
        val key = T::class.java.name
        // The collection runs in lifecycleScope, so it stops only when the owner is destroyed, not
        // when it merely stops.
        lifecycleOwner.lifecycleScope.launch {
            val flow = if (sticky) {
                EventStreams.getStickyEventFlow(key!!)
            } else {
                EventStreams.getEventFlow(key!!)
            }
            // Events that arrive while the owner is below minState are skipped rather than queued,
            // so with the default STARTED a stopped fragment misses them.
            flow.collect { value ->
                if (lifecycleOwner.lifecycle.currentState.isAtLeast(minState) && value is T) {
                    withContext(dispatcher) {
                        onReceived(value)
                    }
                }
            }
        }
    }

    private fun refreshPage() {
    }

    private fun updateViews() {
    }

}
