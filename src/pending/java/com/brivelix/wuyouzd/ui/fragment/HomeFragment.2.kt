package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import com.brivelix.wuyouzd.vm.HomeVM
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.view.base.BaseFragment
import analytics.event.UserStatusEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

class HomeFragment : BaseFragment() {

    /**
     * 订阅特定观察者
     *
     * @param sticky 是否是粘性事件
     * @param key 事件标签
     * @param lifecycleOwner LifecycleOwner
     * @param minState 生命周期状态
     * @param dispatcher CoroutineDispatcher
     */
    suspend fun <T> StickyEventCollector(
        sticky: Boolean,
        key: String,
        lifecycleOwner: LifecycleOwner,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher
    ) {
        val eventStream = if (sticky) {
            EventStreams.getStickyEventFlow(key)
        } else {
            EventStreams.getEventFlow(key)
        }
        eventStream.collect(StatusCollector(lifecycleOwner, minState, dispatcher, this@HomeFragment))
    }

    /**
     * 收到用户状态事件时，在指定调度器上刷新登录提示并重新加载首页数据
     *
     * @param sticky 是否是粘性事件
     * @param key 事件标签
     * @param lifecycleOwner LifecycleOwner
     * @param minState 生命周期状态
     * @param dispatcher CoroutineDispatcher
     */
    suspend fun EventCollector(
        sticky: Boolean,
        key: String,
        lifecycleOwner: LifecycleOwner,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher
    ) {
        val eventStream = if (sticky) {
            EventStreams.getStickyEventFlow(key)
        } else {
            EventStreams.getEventFlow(key)
        }
        // The state is checked as each event arrives, so events that come while the owner is below
        // minState are dropped, not kept for later. Payloads other than UserStatusEvent are
        // ignored.
        eventStream.collect { it ->
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(minState) && it is UserStatusEvent) {
                // Collection suspends until the refresh and reload finish, so the next event is
                // handled only after this one completes.
                withContext(dispatcher) {
                    refreshLoginTipOf(this@HomeFragment)
                    (viewModel as HomeVM).loadHomeData(true)
                }
            }
        }
    }

    /**
     * 首页页面数据收集，仅在特定生命周期中收集
     *
     * @receiver LifecycleOwner
     * @param minState 生命周期
     * @param observer 被观察者
     * @param onCollect 执行的业务逻辑
     */
    suspend fun <T> LifecycleOwner.LifecycleCollect(minState: Lifecycle.State, observer: MutableSharedFlow<T>, onCollect: (T) -> Unit) {
        // whenStateAtLeast pauses the block while the lifecycle is below minState and cancels it
        // on destroy.
        lifecycle.whenStateAtLeast(minState){
            observer.collect(OnCollectForwarder(onCollect))
        }
    }

    /**
     * 仅在生命周期至少为指定状态时收集
     *
     * @param owner LifecycleOwner
     * @param minState 生命周期
     * @param observer 被观察者
     * @param onCollect 执行的业务逻辑
     */
    suspend fun <T> FlowWhenStarted(owner: LifecycleOwner, minState: Lifecycle.State, observer: MutableSharedFlow<T>, onCollect: (T) -> Unit) {
        owner.lifecycle.whenStateAtLeast(minState){
            observer.collect(OnCollectForwarder(onCollect))
        }
    }

    /**
     * Adapts a plain callback to FlowCollector. onCollect does not suspend, so each value is fully
     * handled before the next is taken.
     */
    private class OnCollectForwarder<T>(private val onCollect: (T) -> Unit): FlowCollector<T> {
        override suspend fun emit(value: T) {
            onCollect.invoke(value)
        }
    }
}
