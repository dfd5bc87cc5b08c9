/*
 * Hosts one child fragment, made by createFragment, inside a FrameLayout whose id is
 * android.R.id.content.
 */
package com.meldatra.libbase.view.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

abstract class ContainerFragment : Fragment() {

    abstract fun createFragment(): Fragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FrameLayout(requireContext()).apply {
            id = android.R.id.content
            // After recreation the child fragment manager restores the child on its own, so this
            // check keeps a second copy from being added.
            if (childFragmentManager.findFragmentById(id) == null) {
                childFragmentManager.beginTransaction()
                    .add(id, createFragment())
                    .commitAllowingStateLoss()
            }
        }
    }
}
