/*
 * Handles a scan activity's result: on RESULT_OK the scanned text goes to the fragment's view
 * model, and for any result the launcher is unregistered and the observer in observerRef, which
 * must be set beforehand, is removed.
 */
package com.brivelix.wuyouzd.ui.fragment

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.LifecycleEventObserver
import com.king.camera.scan.CameraScan
import com.meldatra.libbase.extensions.getLauncher
import kotlin.jvm.internal.Ref
import o00O0oOO.o00O000_2

internal class ScanResultCallback(
    private val activity: ComponentActivity,
    private val observerRef: Ref.ObjectRef<LifecycleEventObserver?>,
    private val launcher: o00O000_2,
    private val fragment: MineFragment
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        try {
            if (result.resultCode == Activity.RESULT_OK) {
                val viewModel = fragment.viewModel
                // A missing intent or extra becomes an empty string, which scanToBind still
                // receives.
                val stringExtra = result.data?.getStringExtra(CameraScan.SCAN_RESULT) ?: ""
                viewModel.scanToBind(stringExtra)
            }
        } finally {
            // Sits in finally, so cleanup also runs if scanToBind throws.
            getLauncher(launcher).unregister()
            activity.lifecycle.removeObserver(observerRef.element ?: throw UninitializedPropertyAccessException("lateinit property lifecycleObserver has not been initialized"))
        }
    }
}
