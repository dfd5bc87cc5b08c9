/*
 * Relays home-screen host signals to the live popup and popup scheduler capabilities. Each
 * capability is looked up from Aster on every call, so a missing or differently typed one just
 * makes that call do nothing. LiveEntranceTriggerPolicy holds the shared state: whether cold start
 * is ready and which main tab is showing. Foreground and tenant-change refreshes run only after
 * onColdStartReady. clearSession resets that state, and initialize must run for tenant changes to
 * be observed.
 */
package com.brivelix.popup.impl.capability

import android.app.Activity
import android.app.Application
import com.brivelix.aster.runtime.Aster
import com.brivelix.popup.api.LivePopupCapability
import com.brivelix.popup.api.PopupHostCapability
import com.brivelix.popup.api.PopupSchedulerCapability
import com.brivelix.quill.Quill
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.tenant.api.observer.TenantSubscription

/**
 * 首页弹屏宿主实现，将宿主信号转发给调度器与直播弹窗。
 */
class PopupHostCapabilityImpl : PopupHostCapability {

    private var tenantSubscription: TenantSubscription? = null
    private val liveEntranceTriggerPolicy = LiveEntranceTriggerPolicy()

    override fun initialize(application: Application) {
        observeTenantChanges()
    }

    override fun setMainHostActivity(activity: Activity?) {
        resolveLiveImpl()?.setMainHostActivity(activity)
    }

    override fun onColdStartReady() {
        // 日志：冷启动就绪
        Quill.info(TAG) { "onColdStartReady: request live entrance bypassThrottle." }
        liveEntranceTriggerPolicy.onColdStartReady()
        // Pushes the policy's current tab to the live popup before the request. It is the home tab
        // unless onMainTabChanged reported another since the last session clear.
        resolveLiveImpl()?.onHomeTabActiveChanged(liveEntranceTriggerPolicy.isHomeTabActive())
        // Cold start and tenant change pass (true, false), while foreground and pull-to-refresh
        // pass (false, true).
        resolveLive()?.requestEntrance(true, false)
    }

    override fun onNewLoginSessionReady() {
        Quill.info(TAG) { "onNewLoginSessionReady: clear auto-present suppression then cold start." }
        // Suppression is cleared first so the following cold-start request runs without it.
        resolveLiveImpl()?.clearAutoPresentSuppression()
        onColdStartReady()
    }

    override fun onMainTabChanged(tabScene: Int) {
        liveEntranceTriggerPolicy.onMainTabChanged(tabScene)
        // 日志：页面切换信号
        Quill.debug(TAG) { "onMainTabChanged tabScene=$tabScene" }
        // 通知调度器主Tab切换
        resolveSchedulerImpl()?.notifyOpsReachMainTabChanged(tabScene)
        // Same test as isHomeTabActive, made here on the raw tab value.
        val isHomeTab = tabScene == TAB_SCENE_HOME
        resolveLiveImpl()?.onHomeTabActiveChanged(isHomeTab)
    }

    override fun onForeground(isReturnFromLive: Boolean) {
        // 日志：回前台信号
        Quill.debug(TAG) { "onForeground isReturnFromLive=$isReturnFromLive" }
        // Example: after cold start on tab 2, a normal foreground gives false and nothing happens,
        // while a return from live gives true. Before cold start, or after clearSession, both give
        // false.
        val shouldRefresh = liveEntranceTriggerPolicy.shouldRefreshOnForeground(isReturnFromLive)
        if (!shouldRefresh) {
            Quill.debug(TAG) {
                "Foreground live entrance refresh deferred until cold start is ready."
            }
            return
        }
        // Only a normal foreground clears suppression; a return from live keeps it.
        if (isReturnFromLive) {
            resolveLive()?.requestEntrance(false, true)
        } else {
            resolveLiveImpl()?.clearAutoPresentSuppression()
            resolveLive()?.requestEntrance(false, true)
        }
    }

    override fun onPullToRefresh() {
        // 日志：下拉刷新信号
        Quill.debug(TAG) { "onPullToRefresh: forceRefresh live entrance only." }
        resolveLiveImpl()?.clearAutoPresentSuppression()
        resolveLive()?.requestEntrance(false, true)
    }

    override fun clearSession() {
        Quill.info(TAG) { "clearSession: reset scheduler and live cache." }
        clearPopupSession()
        // Reset after the caches, so later foreground and tenant signals wait for the next
        // onColdStartReady.
        liveEntranceTriggerPolicy.onSessionCleared()
    }

    override fun onDeferredInitAllowed() {
        Quill.debug(TAG) { "onDeferredInitAllowed: forward to no-op slots." }
        resolveSchedulerImpl()?.notifyDeferredInitAllowed()
    }

    private fun clearPopupSession() {
        resolveSchedulerImpl()?.clearSession()
        resolveLiveImpl()?.clearSession()
    }

    private fun observeTenantChanges() {
        // Cancels any earlier listener so repeat initialize calls do not stack subscriptions.
        tenantSubscription?.cancel()
        // A failed lookup is logged and leaves no listener in place.
        val tenantCapability = runCatching {
            Aster.resolve(TenantCapability::class.java)
        }.getOrNull()
        if (tenantCapability == null) {
            Quill.warn(TAG) {
                "TenantCapability unavailable; skip tenant clearSession observer."
            }
            return
        }

        tenantSubscription = tenantCapability.observeTenantChange {
            // 日志：租户切换信号
            Quill.info(TAG) {
                "Tenant changed: clearSession for cache isolation."
            }
            // 冷启动就绪前的租户切换并入待执行的冷启动请求，此处只清缓存。
            val forceRefresh = liveEntranceTriggerPolicy.shouldRefreshAfterTenantChanged()
            clearPopupSession()
            if (forceRefresh) {
                resolveLive()?.requestEntrance(true, false)
            } else {
                // 合并到冷启动
                Quill.debug(TAG) {
                    "Tenant change folded into pending cold start entrance request."
                }
            }
        }
    }

    private fun resolveLive(): LivePopupCapability? {
        return runCatching {
            Aster.resolve(LivePopupCapability::class.java)
        }.getOrNull()
    }

    private fun resolveLiveImpl(): LivePopupCapabilityImpl? {
        // A capability of another type still serves resolveLive calls, but every Impl-only call is
        // skipped.
        return resolveLive() as? LivePopupCapabilityImpl
    }

    private fun resolveSchedulerImpl(): PopupSchedulerCapabilityImpl? {
        return runCatching {
            Aster.resolve(PopupSchedulerCapability::class.java) as? PopupSchedulerCapabilityImpl
        }.getOrNull()
    }

    class LiveEntranceTriggerPolicy {
        @Volatile
        private var coldStartReady: Boolean = false
        private var currentTabScene: Int = TAB_SCENE_HOME

        fun onColdStartReady() {
            coldStartReady = true
            // 冷启动就绪后才允许回前台刷新
        }

        fun onMainTabChanged(tabScene: Int) {
            currentTabScene = tabScene
            // 首页Tab作为直播自动展示许可
        }

        fun isHomeTabActive(): Boolean {
            return currentTabScene == TAB_SCENE_HOME
        }

        fun shouldRefreshOnForeground(isReturnFromLive: Boolean): Boolean {
            return coldStartReady && (isReturnFromLive || isHomeTabActive())
        }

        fun shouldRefreshAfterTenantChanged(): Boolean {
            return coldStartReady
            // 冷启动前不单独主动刷新租户
        }

        fun onSessionCleared() {
            coldStartReady = false
            currentTabScene = TAB_SCENE_HOME
            // 等待下次冷启动
        }
    }

    private companion object {
        private const val TAG = "PopupHost"

        /** 主Tab场景：首页。 */
        private const val TAB_SCENE_HOME = 1
    }
}
