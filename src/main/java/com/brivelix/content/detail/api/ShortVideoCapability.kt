package com.brivelix.content.detail.api

import androidx.fragment.app.Fragment

import com.brivelix.aster.runtime.Capability

/**
 * 对 Host 暴露的短视频能力边界。
 *
 * 给 Host 提供一个 Fragment 级别的短视频主页工厂。
 */
interface ShortVideoCapability : Capability {
    /**
     * Implementations build a new fragment for each call, bound to the given environmentKey.
     */
    fun createFragment(environmentKey: String): Fragment
}
