/*
 * Delivers an activity result to callback. Afterwards, even if callback throws, it unregisters the
 * launcher kept in launcherHolder and detaches from activity the lifecycle observer held in
 * observerRef. All four lateinit fields must be set before a result arrives, and a null
 * observerRef element raises UninitializedPropertyAccessException.
 */
package com.meldatra.libbase.extensions

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleEventObserver
import kotlin.jvm.internal.Ref
import kotlin.properties.ReadWriteProperty

internal class StartForResultCallback<O> : ActivityResultCallback<O> {
    lateinit var launcherHolder: ReadWriteProperty<Any?, ActivityResultLauncher<*>?>
    lateinit var activity: ComponentActivity
    lateinit var observerRef: Ref.ObjectRef<LifecycleEventObserver?>
    lateinit var callback: (ActivityResult) -> Unit
    override fun onActivityResult(result: O) {
        try {
            callback(result as ActivityResult)
        } finally {
            currentLauncher(launcherHolder)!!.unregister()
            activity.lifecycle.removeObserver(
                observerRef.element
                    ?: throw UninitializedPropertyAccessException("lateinit property lifecycleObserver has not been initialized")
            )
        }
    }
}
