/*
 * Subclasses supply the view model; a coroutine bound to the view's lifecycle, started in
 * onViewCreated, collects its messages and ends with the view.
 */
package com.brivelix.common.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.common.viewmodel.CommonViewModel
import kotlinx.coroutines.launch

/** Base fragment of the modules: shows its view model's messages as toasts. */
abstract class CommonFragment<VM : CommonViewModel> : Fragment() {

    abstract val viewModel: VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is started; since uiMessages keeps no replay, a message
            // sent while the view is stopped is dropped, not shown later.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiMessages.collect { CommonToast.show(requireContext(), it.text, it.tone) }
            }
        }
    }
}
