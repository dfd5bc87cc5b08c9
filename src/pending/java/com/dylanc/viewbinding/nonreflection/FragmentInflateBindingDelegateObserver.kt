package com.dylanc.viewbinding.nonreflection

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import binding.ViewBindingHolder

/**
 * Drops the binding held by delegate once its lifecycle owner reaches ON_DESTROY, so the holder
 * keeps none afterwards.
 */
class FragmentInflateBindingDelegateObserver(
    private val delegate: ViewBindingHolder
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        // The binding is cleared in a posted task, not directly in onDestroy
        ViewBindingHolder.getHandler(delegate).post { resetBinding(delegate) }
    }

    companion object {
        private fun resetBinding(host: ViewBindingHolder) {
            ViewBindingHolder.setBinding(host, null)
        }
    }
}
