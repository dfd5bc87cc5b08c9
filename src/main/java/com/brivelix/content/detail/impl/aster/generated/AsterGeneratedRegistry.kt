/*
 * Registers this module's three detail screens as named routes when the installer runs. Each route
 * maps a path string to an Activity class. It also registers the short video capability under a
 * fixed key and flags that implementation as the default.
 */
package com.brivelix.content.detail.impl.aster.generated

import com.brivelix.aster.runtime.registry.AsterRegistrar
import com.brivelix.aster.runtime.registry.AsterRegistryInstaller
import com.brivelix.content.detail.impl.capability.ShortVideoCapabilityImpl
import com.brivelix.wuyouzd.ui.activity.life.ArticleDetailActivity
import com.brivelix.wuyouzd.ui.activity.life.CourseDetailActivity
import com.brivelix.content.detail.impl.ui.video.VideoPlayActivity

class AsterGeneratedRegistry : AsterRegistryInstaller {
    override fun install(registrar: AsterRegistrar) {
        // Path strings are the keys callers navigate with, so renaming one breaks every caller
        // still using the old string.
        registrar.registerRoute(
            path = "/content_detail/article_detail",
            target = ArticleDetailActivity::class.java
        )
        registrar.registerRoute(
            path = "/content_detail/course_detail",
            target = CourseDetailActivity::class.java
        )
        registrar.registerRoute(
            path = "/content_detail/video_play",
            target = VideoPlayActivity::class.java
        )
        // The key string must match what consumers look up.
        registrar.registerCapability(
            key = "content_detail.short_video.default",
            implClass = ShortVideoCapabilityImpl::class.java,
            isDefault = true
        )
    }
}
