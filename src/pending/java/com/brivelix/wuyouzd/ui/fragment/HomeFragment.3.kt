/*
 * Handles the result of a scan started from an activity and tears down its launcher, and provides
 * helpers that collect events only while a lifecycle is at least a given state. On an OK result,
 * the scanned string extra goes to the fragment view model's scanToBind. Whether or not the result
 * is OK, the launcher for the key is unregistered and the observer is removed.
 * UnregisterOnDestroyObserver does the same teardown if the activity is destroyed first. The
 * suspend helpers wrap collection in whenStateAtLeast and pass each value to SingleFlowCollector
 * or LoadStatusCollector, which route it to callbacks.
 */
package com.brivelix.wuyouzd.ui.fragment

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.king.camera.scan.OooO0O0_2
import com.meldatra.libbase.extensions.getLauncher
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Oooo0_2
import launcher.LauncherKey
import app.model2.UiState

class ScanResultCallback(
    private val activity: ComponentActivity,
    private val observerRef: Ref.ObjectRef<LifecycleEventObserver?>,
    private val launcherKey: LauncherKey,
    private val fragment: HomeFragment,
) : ActivityResultCallback<ActivityResult?> {
    override fun onActivityResult(result: ActivityResult?) {
        try {
            // A null result throws here, but the finally block still runs. For example,
            // RESULT_CANCELED skips scanToBind and goes straight to cleanup.
            if (result!!.resultCode == Activity.RESULT_OK) {
                // A missing extra is sent to scanToBind as an empty string rather than null.
                fragment.viewModel.scanToBind(
                    result.data?.getStringExtra(OooO0O0_2.OooO0O0) ?: ""
                )
            }
        } finally {
            // Inside finally, so the launcher is unregistered even if scanToBind throws.
            getLauncher(launcherKey).unregister()
            // observerRef.element must be set before a result arrives. If it is null, the
            // exception is thrown after the launcher has already been unregistered.
            activity.lifecycle.removeObserver(
                observerRef.element
                    ?: throw UninitializedPropertyAccessException("lateinit property lifecycleObserver has not been initialized")
            )
        }
    }
}

class UnregisterOnDestroyObserver(
    private val activity: ComponentActivity,
    private val launcherKey: LauncherKey,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Other events are ignored. Removing itself on ON_DESTROY keeps this cleanup from running
        // again.
        if (event == Lifecycle.Event.ON_DESTROY) {
            getLauncher(launcherKey).unregister()
            activity.lifecycle.removeObserver(this)
        }
    }
}

/**
 * 在生命周期至少处于 [minState] 时收集流
 */
suspend fun <T> LifecycleOwner.launchCollectWhenStarted(
    minState: Lifecycle.State,
    singleEvent: Oooo0_2<T>,
    onCollect: (it: T) -> Unit
) {
    // The block starts once the lifecycle reaches minState and is suspended while it is below that
    // state.
    lifecycle.whenStateAtLeast(minState) {
        singleEvent.collect(SingleFlowCollector<T>(onCollect = onCollect))
    }
}

suspend fun <T> LifecycleOwner.launchCollectSingleWhenStarted(
    minState: Lifecycle.State,
    singleEvent: Oooo0_2<T>,
    onCollect: (it: T) -> Unit
) {
    lifecycle.whenStateAtLeast(minState) {
        singleEvent.collect(SingleFlowCollector<T>(onCollect = onCollect))
    }
}

suspend fun LifecycleOwner.observeLoadStatusWhenStarted(
    minState: Lifecycle.State,
    singleEvent: Oooo0_2<UiState>,
    onLoading: (() -> Unit)? = null,
    onFailed: ((e: UiState.ErrorState?) -> Unit)? = null,
    onSucceed: ((data: TenantInfo?) -> Unit)? = null
) {
    lifecycle.whenStateAtLeast(minState) {
        singleEvent.collect(LoadStatusCollector(onLoading, onFailed, onSucceed))
    }
}

/**
 * Passes every value straight to onCollect, with no filtering or deduplication.
 */
class SingleFlowCollector<T>(private val onCollect: (T) -> Unit) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        onCollect(value)
    }
}

class LoadStatusCollector(
    private val onLoading: (() -> Unit)? = null,
    private val onFailed: ((e: UiState.ErrorState?) -> Unit)? = null,
    private val onSucceed: ((data: TenantInfo?) -> Unit)? = null
) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        // Each state reaches at most one callback. A null callback means that state is silently
        // dropped.
        when (value) {
            is UiState.LoadingState -> {
                onLoading?.invoke()
            }

            is UiState.ErrorState -> {
                onFailed?.invoke(value)
            }

            is UiState.SuccessState<*> -> {
                // If data is not a TenantInfo, onSucceed receives null instead of failing on a
                // cast.
                onSucceed?.invoke(value.data as? TenantInfo)
            }
        }
    }
}
