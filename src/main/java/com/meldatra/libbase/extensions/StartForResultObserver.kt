/*
 * On ON_DESTROY, unregisters the launcher stored in launcherHolder and removes itself from
 * activity's lifecycle. Both lateinit fields must be set before then, and a null stored launcher
 * throws NullPointerException.
 */
package com.meldatra.libbase.extensions

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty

internal class StartForResultObserver : LifecycleEventObserver {
    lateinit var launcherHolder: ReadWriteProperty<Any?, ActivityResultLauncher<*>?>
    lateinit var activity: ComponentActivity
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            currentLauncher(launcherHolder)!!.unregister()
            activity.lifecycle.removeObserver(this)
        }
    }
}
