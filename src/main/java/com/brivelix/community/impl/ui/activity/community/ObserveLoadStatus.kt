/*
 * Connects a shared flow of load states to lifecycle-aware callbacks, sending each state to the
 * matching optional callback.
 */
package com.brivelix.community.impl.ui.activity.community

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brivelix.community.impl.support.LoadStatus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** 在生命周期达到 minState 时收集加载状态，并分发到对应回调；成功数据类型不符时回调 null。 */
inline fun <reified T> MutableSharedFlow<LoadStatus>.observerLoadStatus(
    owner: LifecycleOwner,
    minState: Lifecycle.State,
    noinline onLoading: (() -> Unit)? = null,
    noinline onError: ((LoadStatus.Error) -> Unit)? = null,
    noinline onSuccess: ((T?) -> Unit)? = null,
) {
    // The coroutine runs in the owner's lifecycle scope, so it is cancelled when the owner is
    // destroyed.
    owner.lifecycleScope.launch {
        // Collection stops when the lifecycle falls below minState and restarts when it reaches
        // that state again.
        owner.lifecycle.repeatOnLifecycle(minState) {
            // A state whose callback was not supplied is dropped without any effect.
            collect { state ->
                when (state) {
                    is LoadStatus.Loading -> onLoading?.invoke()
                    is LoadStatus.Error -> onError?.invoke(state)
                    is LoadStatus.Success<*> -> onSuccess?.invoke(state.data as? T)
                }
            }
        }
    }
}
