/*
 * Unregisters the scan launcher when the activity is destroyed, then detaches itself from the
 * activity's lifecycle.
 */
package com.brivelix.wuyouzd.hybrid.js

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.meldatra.libbase.extensions.getLauncher
import launcher.LauncherRef

/**
 * 生命周期观察者，用于在 Activity 销毁时注销扫码启动器
 */
class ScanQrCodeLifecycleObserver(
    private val activity: ComponentActivity,
    private val launcher: LauncherRef
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            launcher.getLauncher().unregister()
            // Removing itself keeps the observer from lingering on a destroyed lifecycle.
            activity.lifecycle.removeObserver(this)
        }
    }
}
