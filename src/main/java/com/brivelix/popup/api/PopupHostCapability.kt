package com.brivelix.popup.api

import android.app.Activity
import com.brivelix.aster.runtime.Capability

/**
 * 首页弹窗宿主 Capability。
 */
interface PopupHostCapability : Capability {

    /**
     * 冷启动就绪，请求直播入口。
     */
    fun onColdStartReady()

    /**
     * 清空弹窗会话缓存。
     */
    fun clearSession()

    /** DeferredInit 放行后转发给调度器。 */
    fun onDeferredInitAllowed()

    /** 绑定宿主 Activity 给直播弹窗使用。 */
    fun setMainHostActivity(activity: Activity?)

    /**
     * 登录完成信号：清除自动展示抑制后按冷启动处理。
     */
    fun onNewLoginSessionReady()

    /**
     * 下拉刷新信号，仅强制刷新直播入口。
     */
    fun onPullToRefresh()

    /**
     * 主Tab切换信号：让直播入口仅在首页Tab允许自动展示。
     */
    fun onMainTabChanged(tabScene: Int)

    /**
     * 回前台信号：区分直播页面返回与普通回前台。
     */
    fun onForeground(isReturnFromLive: Boolean)
}
