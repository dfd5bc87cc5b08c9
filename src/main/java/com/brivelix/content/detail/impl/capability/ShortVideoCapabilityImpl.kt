/*
 * Implements the short video capability by building a new ShortVideoFeedFragment on each call and
 * passing the environment key through the fragment's arguments Bundle.
 */
package com.brivelix.content.detail.impl.capability

import android.app.Application
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.brivelix.content.detail.api.ShortVideoCapability
import com.brivelix.content.detail.impl.shortvideo.ui.ShortVideoFeedFragment

class ShortVideoCapabilityImpl : ShortVideoCapability {
    override fun initialize(application: Application) {
        // 短视频页面不需要模块启动期初始化，保留空实现以满足 Capability 契约。
    }

    override fun createFragment(environmentKey: String): Fragment {
        return ShortVideoFeedFragment().apply {
            arguments = Bundle().apply {
                // The fragment must read back the same "environment_key" string. Arguments survive
                // fragment recreation, unlike constructor parameters.
                putString("environment_key", environmentKey)
            }
        }
    }
}
