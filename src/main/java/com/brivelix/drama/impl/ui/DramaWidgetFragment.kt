/*
 * Shows one widget page from DramaSdkRuntime, with loading, error and retry states. Each resume or
 * retry click starts at most one load coroutine tied to the view lifecycle. It starts the runtime,
 * creates the widget for this page index and commits it as a child fragment under a fixed tag.
 * Pause and view destruction cancel the load and turn playback visibility off.
 * createdWidgetFragment records what this instance added, and findOwnedWidget confirms it is still
 * the tagged child; that check decides whether a widget is created and whether playback may be
 * shown.
 */
package com.brivelix.drama.impl.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.brivelix.drama.impl.R
import com.brivelix.drama.impl.databinding.DramaFragmentWidgetBinding
import com.brivelix.drama.impl.sdk.DramaSdkRuntime
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

class DramaWidgetFragment : Fragment() {

    private var binding: DramaFragmentWidgetBinding? = null
    private var loadJob: Job? = null
    /**
     * Compared by identity with the tagged child, never by type.
     */
    private var createdWidgetFragment: Fragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DramaFragmentWidgetBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retry goes through the same guards, so it does nothing while paused or while a load is
        // running.
        binding?.dramaBtnRetry?.setOnClickListener { loadContent() }
    }

    override fun onResume() {
        super.onResume()
        loadContent()
    }

    override fun onPause() {
        loadJob?.cancel()
        loadJob = null
        // Hides the child widget so it does not stay visible or keep the screen on while paused.
        updatePlaybackVisibility(visible = false)
        super.onPause()
    }

    override fun onDestroyView() {
        loadJob?.cancel()
        loadJob = null
        updatePlaybackVisibility(visible = false)
        // Cleared only after the visibility update, so keepScreenOn is reset on the real root
        // view.
        binding = null
        super.onDestroyView()
    }

    private fun loadContent() {
        if (!isResumed) return
        // Only one load runs at a time; a finished or cancelled job lets a new one start.
        if (loadJob?.isActive == true) return

        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            // The launch runs immediately on the main thread, so this yield defers the work past
            // the caller; the binding is then read again because the view may already be gone.
            yield()
            val binding = binding ?: return@launch
            binding.dramaPbLoading.visibility = View.VISIBLE
            binding.dramaLlError.visibility = View.GONE

            try {
                val context = requireContext()
                // A false result shows the error state and ends this load.
                DramaSdkRuntime.ensureStarted(context) || run {
                    showLoadError()
                    return@launch
                }

                coroutineContext.ensureActive()
                // After startup, the load continues only if it is not cancelled, the fragment is
                // still resumed, child state is not yet saved (a commit would throw after that)
                // and the view is unchanged.
                if (!isResumed || childFragmentManager.isStateSaved || this@DramaWidgetFragment.binding !== binding) return@launch

                // Only create and attach a new widget when the current one is not ours.
                if (findOwnedWidget() == null) {
                    // Either a null widget or a null fragment leads to the error state.
                    val widgetFragment = DramaSdkRuntime.createWidget(requireArguments().getInt(ARG_PAGE_INDEX))?.fragment
                        ?: run {
                            showLoadError()
                            return@launch
                        }

                    // commitNow makes the child findable by tag at once, before it is recorded and
                    // its visibility is set.
                    childFragmentManager.beginTransaction()
                        .replace(R.id.drama_fl_widget, widgetFragment, CHILD_TAG)
                        .commitNow()
                    createdWidgetFragment = widgetFragment
                }

                binding.dramaPbLoading.visibility = View.GONE
                updatePlaybackVisibility(visible = true)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Exception) {
                val writers = Quill.selectWriters(QuillLevel.ERROR, TAG)
                if (writers.isNotEmpty()) {
                    Quill.publish(writers, QuillLevel.ERROR, TAG, error, "Load drama widget failed.")
                }
                showLoadError()
            }
        }
    }

    private fun showLoadError() {
        binding?.dramaPbLoading?.visibility = View.GONE
        binding?.dramaLlError?.visibility = View.VISIBLE
        updatePlaybackVisibility(visible = false)
    }

    private fun findOwnedWidget(): Fragment? {
        val widget = createdWidgetFragment ?: return null
        // After state restore, the manager may hold a different fragment under the tag; this then
        // returns null and a new widget replaces it.
        return widget.takeIf { childFragmentManager.findFragmentByTag(CHILD_TAG) === it }
    }

    private fun updatePlaybackVisibility(visible: Boolean) {
        val childWidget = childFragmentManager.findFragmentByTag(CHILD_TAG)
        // For example, visible true with a tagged child that this instance did not create gives
        // false.
        val actuallyVisible = visible && findOwnedWidget() != null
        childWidget?.userVisibleHint = actuallyVisible
        // Only page index 0 keeps the screen on; page 1 never does, even while playing.
        binding?.root?.keepScreenOn = actuallyVisible &&
            requireArguments().getInt(ARG_PAGE_INDEX) == 0
    }

    companion object {
        private const val TAG = "DramaWidgetFragment"
        private const val CHILD_TAG = "drama_sdk_widget"
        private const val ARG_PAGE_INDEX = "drama_page_index"

        fun newInstance(pageIndex: Int): DramaWidgetFragment {
            return DramaWidgetFragment().apply { arguments = bundleOf(ARG_PAGE_INDEX to pageIndex) }
        }
    }
}
