package com.brivelix.wuyouzd.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import analytics.event.BindStoreEvent
import event.ExposeEvent
import event.TabEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.wuyouzd.adapter.HomeBannerAdapter
import com.brivelix.wuyouzd.databinding.FragmentHomeBinding
import com.brivelix.wuyouzd.databinding.HeaderHomeBinding
import com.brivelix.wuyouzd.vm.HomeVM
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.loadBlurImage
import com.youth.banner.listener.OnPageChangeListener
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment() : BaseMusicFragment<HomeVM, FragmentHomeBinding>(
    BindingInflater
) {

    private val homeAdapter = HomeBannerAdapter()


    /**
     * Gives the base class a way to build FragmentHomeBinding, with the parent and attach flag
     * passed straight to inflate.
     */
    object BindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentHomeBinding {
        override fun invoke(

            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup?,
            attach: Boolean
        ): FragmentHomeBinding {
            return FragmentHomeBinding.inflate(layoutInflater, viewGroup, attach)
        }
    }


    override fun initView() {
        with(binding.inHeader) {
            // The listener gets this header binding and the same adapter instance, so a page
            // change can read that page's item.
            rvHomeHeaderInfo.addOnPageChangeListener(BannerPageListener(this, homeAdapter))
            rvHomeHeaderInfo.apply {
                setAdapter(homeAdapter)
            }
        }

        // Each subscription collects forever, so each needs its own coroutine
        lifecycleScope.launch {
            collectEvents(
                true,
                EventConstants.EVENT_TAB_CHANGE,
                this@HomeFragment,
                Lifecycle.State.RESUMED,
                Dispatchers.Main,
                this@HomeFragment
            )
        }
        lifecycleScope.launch {
            collectReloadEvents(
                true,
                EventConstants.EVENT_EXPEREANCE_STATUS,
                this@HomeFragment,
                Lifecycle.State.RESUMED,
                Dispatchers.Main,
                this@HomeFragment
            )
        }
        lifecycleScope.launch {
            collectStatusEvents(
                true,
                EventConstants.EVENT_BIND_STORE,
                this@HomeFragment,
                Lifecycle.State.RESUMED,
                Dispatchers.Main,
                this@HomeFragment
            )
        }


    }

    /**
     * Passes true to loadHomeData, as every reload path in this fragment does.
     */
    private fun refreshTenantListOf() {
        getViewModel().loadHomeData(true)
    }

    class StateCollector(
        private val owner: LifecycleOwner,
        private val state: Lifecycle.State,
        private val dispatcher: CoroutineContext,
        private val fragment: HomeFragment
    ) : FlowCollector<Any> {
        override suspend fun emit(value: Any) {
            // Events that arrive while the fragment is below the given state are dropped, not
            // queued. Values of any other type on this key are ignored.
            if (owner.lifecycle.currentState.isAtLeast(state) && value is TabEvent) {
                // Switches to the given dispatcher (Main here) before calling the view model, so
                // the reloads run there whatever thread emitted the event.
                withContext(dispatcher) {
                    // A tab change reloads both the home data and the banners.
                    fragment.getViewModel().loadHomeData(true)
                    fragment.getViewModel().loadBanners()
                }
            }

        }
    }
    class ReloadCollector(
        private val owner: LifecycleOwner,
        private val state: Lifecycle.State,
        private val dispatcher: CoroutineContext,
        private val fragment: HomeFragment
    ) : FlowCollector<Any> {
        override suspend fun emit(value: Any) {
            // An ExposeEvent only refreshes the home data. The banners are left as they are.
            if (owner.lifecycle.currentState.isAtLeast(state) && value is ExposeEvent) {
                withContext(dispatcher) {
                    fragment.refreshTenantListOf()
                }
            }

        }
    }

    class StatusCollector(
        private val owner: LifecycleOwner,
        private val state: Lifecycle.State,
        private val dispatcher: CoroutineContext,
        private val fragment: HomeFragment
    ) : FlowCollector<Any> {
        override suspend fun emit(value: Any) {
            // A BindStoreEvent reloads both the home data and the banners, the same as a tab
            // change.
            if (owner.lifecycle.currentState.isAtLeast(state) && value is BindStoreEvent) {
                withContext(dispatcher) {
                    fragment.getViewModel().loadHomeData(true)
                    fragment.getViewModel().loadBanners()
                    }
            }

        }
    }


    private suspend fun collectEvents(
        isSticky: Boolean, key: String,
        owner: LifecycleOwner,
        state: Lifecycle.State,
        dispatcher: CoroutineContext,
        fragment: HomeFragment
    ) {
        // The if/else is an expression, so the same collector is attached to whichever flow it
        // picks: the sticky flow when isSticky is true, the plain one otherwise.
        if (isSticky) {
            EventStreams.getStickyEventFlow(key)
        } else {
            EventStreams.getEventFlow(key)
        }.collect(StateCollector(owner, state, dispatcher, fragment))
    }
    private suspend fun collectReloadEvents(
        isSticky: Boolean, key: String,
        owner: LifecycleOwner,
        state: Lifecycle.State,
        dispatcher: CoroutineContext,
        fragment: HomeFragment
    ) {
        if (isSticky) {
            EventStreams.getStickyEventFlow(key)
        } else {
            EventStreams.getEventFlow(key)
        }.collect(ReloadCollector(owner, state, dispatcher, fragment))
    }
    private suspend fun collectStatusEvents(
        isSticky: Boolean, key: String,
        owner: LifecycleOwner,
        state: Lifecycle.State,
        dispatcher: CoroutineContext,
        fragment: HomeFragment
    ) {
        if (isSticky) {
            EventStreams.getStickyEventFlow(key)
        } else {
            EventStreams.getEventFlow(key)
        }.collect(StatusCollector(owner, state, dispatcher, fragment))
    }

    class BannerPageListener constructor(
        private val binding: HeaderHomeBinding,
        private val adapter: HomeBannerAdapter
    ) : OnPageChangeListener {

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // Redraws the header background as a blurred copy of the selected banner's picture. If
            // getData returns null, a null URL is passed on.
            binding.bg.loadBlurImage(adapter.getData(position)?.picUrl)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

}
