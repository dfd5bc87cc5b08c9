/*
 * Installs this module's entries on the AsterRegistrar it is given. It maps four route paths to
 * activity classes and one capability key to its implementation class.
 */
package com.brivelix.community.impl.aster.generated

import com.brivelix.aster.runtime.registry.AsterRegistrar
import com.brivelix.aster.runtime.registry.AsterRegistryInstaller
import com.brivelix.community.impl.CommunityCapabilityImpl
import com.brivelix.community.impl.CommunityEntryActivity
import com.brivelix.community.impl.ui.activity.community.CommunityDetailActivity
import com.brivelix.community.impl.ui.activity.community.CommunityProfileActivity
import com.brivelix.community.impl.ui.activity.community.CommunityTopicActivity

/**
 * 注册表安装器：
 * - 路由注册
 * - 能力注册
 */
class AsterGeneratedRegistry : AsterRegistryInstaller {
    /**
     * The calls run in a fixed order, the four routes first and then the capability. There are no
     * checks or branches.
     */
    override fun install(registrar: AsterRegistrar) {
        // route
        registrar.registerRoute(
            "/community/detail",
            CommunityDetailActivity::class.java
        )
        registrar.registerRoute(
            "/community/home",
            CommunityEntryActivity::class.java
        )
        registrar.registerRoute(
            "/community/profile",
            CommunityProfileActivity::class.java
        )
        registrar.registerRoute(
            "/community/topic",
            CommunityTopicActivity::class.java
        )
        // capability
        registrar.registerCapability(
            "community.capability.default",
            CommunityCapabilityImpl::class.java,
            true
        )
    }
}
