package com.meldatra.libbase.extensions

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleEventObserver
import kotlin.jvm.internal.Ref
import kotlin.properties.Delegates

/**
 * Starts intent and hands its result to callback. The launcher serves this one call: it is
 * released after the result, or with the activity if none comes.
 */
fun ComponentActivity.startForResult(intent: Intent, callback: (ActivityResult) -> Unit) {
    // Registering and observing the lifecycle belong to the main thread; callers off it are moved there.
    if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
        runOnUiThread { startForResult(intent, callback) }
        return
    }
    val launcherHolder = Delegates.observable<ActivityResultLauncher<*>?>(null) { _, _, _ -> }
    val observerRef = Ref.ObjectRef<LifecycleEventObserver?>()
    val resultCallback = StartForResultCallback<ActivityResult>().also {
        it.launcherHolder = launcherHolder
        it.activity = this
        it.observerRef = observerRef
        it.callback = callback
    }
    val launcher = activityResultRegistry.register(
        "startForResult#" + getRequestCounter().incrementAndGet(),
        ActivityResultContracts.StartActivityForResult(),
        resultCallback
    )
    bindLauncher(launcherHolder, launcher)
    val observer = StartForResultObserver().also {
        it.launcherHolder = launcherHolder
        it.activity = this
    }
    observerRef.element = observer
    lifecycle.addObserver(observer)
    launcher.launch(intent)
}
