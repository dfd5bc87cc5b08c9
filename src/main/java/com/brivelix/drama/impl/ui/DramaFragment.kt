/*
 * Hosts a tabbed pager whose pages are DramaWidgetFragment instances, building the adapter and tab
 * mediator on the first resume of each view. Whether the optional story tab appears is decided
 * once per fragment instance: it is restored from saved state when present, otherwise read from
 * the app config on resume. It is then saved again so the tab count stays stable across
 * recreation. onDestroyView detaches the mediator and clears the adapter and binding, so the next
 * view builds its pager afresh.
 */
package com.brivelix.drama.impl.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brivelix.common.config.AppConfigManager
import com.brivelix.drama.impl.R
import com.brivelix.drama.impl.databinding.DramaFragmentBinding
import com.brivelix.tracker.YueTracker
import com.google.android.material.tabs.TabLayoutMediator

class DramaFragment : Fragment() {

    private var binding: DramaFragmentBinding? = null
    private var tabMediator: TabLayoutMediator? = null
    /**
     * Null means not yet decided; onCreate only sets it when the saved bundle holds the key.
     */
    private var showShortStory: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showShortStory = savedInstanceState?.let { state ->
            if (state.containsKey(STATE_SHORT_STORY)) {
                state.getBoolean(STATE_SHORT_STORY)
            } else {
                null
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DramaFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()

        val binding = requireNotNull(binding)
        // A non-null adapter means this view already has its pager, so later resumes skip the
        // rebuild and the enter event.
        if (binding.dramaPager.adapter != null) return

        if (showShortStory == null) {
            // Comparing with true turns a missing switch into false.
            showShortStory = AppConfigManager.currentConfig().featureSwitches.showShortStoryTab == true
        }

        val tabTitles = buildList {
            add(R.string.drama_tab_recommend)
            add(R.string.drama_tab_theater)
            if (showShortStory == true) add(R.string.drama_tab_story)
        }
        // Each position becomes the page index argument; with the story tab enabled, three tabs
        // give positions 0, 1 and 2.
        binding.dramaPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabTitles.size
            override fun createFragment(position: Int): Fragment {
                return DramaWidgetFragment.newInstance(position)
            }
        }
        // Titles use the same position as the adapter, and attach runs only after the adapter is
        // set.
        tabMediator = TabLayoutMediator(binding.dramaTabs, binding.dramaPager) { tab, position ->
            tab.setText(tabTitles[position])
        }.also { it.attach() }

        YueTracker.putEvent("page_drama_enter")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written only once decided; a missing key reads back as null in onCreate, so the config
        // is consulted again.
        showShortStory?.let { outState.putBoolean(STATE_SHORT_STORY, it) }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        tabMediator?.detach(); tabMediator = null
        binding?.dramaPager?.adapter = null; binding = null
        super.onDestroyView()
    }

    private companion object {
        @Deprecated("Keep saved state compatible for process death recovery.")
        const val STATE_SHORT_STORY = "drama_short_story_enabled"
    }
}
