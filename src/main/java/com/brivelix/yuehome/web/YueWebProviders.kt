package com.brivelix.yuehome.web

import android.app.Application
import com.brivelix.auth.impl.session.CenterSessionManager
import com.brivelix.common.config.AppConfigManager
import com.brivelix.tenant.impl.manager.TenantContextManager
import com.brivelix.web.auth.WebAuthMode
import com.brivelix.web.auth.WebAuthProviderStore
import com.brivelix.web.cookie.WebCookieProvider
import com.brivelix.web.host.TenantH5HostProvider
import com.brivelix.web.url.WebUrlResolver
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull

/** A page path is loaded from [defaultH5Host] when one is set; absolute URLs stay as they are. */
internal class BrivelixWebUrlResolver(private val defaultH5Host: String) : WebUrlResolver {
    override fun resolve(pathOrUrl: String): String {
        if (pathOrUrl.startsWith("http://", true) || pathOrUrl.startsWith("https://", true)) return pathOrUrl
        val host = defaultH5Host.trim().trimEnd('/').ifEmpty { return pathOrUrl }
        return host + "/" + pathOrUrl.trimStart('/')
    }
}

/** The cookies an app page carries: the environment, the token of its sign-in mode and the central user. */
internal class YueWebCookieProvider : WebCookieProvider {
    override fun cookies(url: String, authMode: WebAuthMode): List<String> = buildList {
        add("hostEnv=0")
        WebAuthProviderStore.provider?.accessToken(authMode)?.takeIf { it.isNotBlank() }?.let { add("accessToken=$it") }
        CenterSessionManager.getUserId()?.let { add("centerPubUid=$it") }
    }
}

/** The current tenant's H5 host. */
internal class YueTenantH5HostProvider : TenantH5HostProvider {
    override fun currentHost(): String? = TenantContextManager.currentH5Host()
}

/** Follows the app configuration and installs each X5 kernel address it names. */
internal object AppConfigStore {
    suspend fun value(application: Application) {
        AppConfigManager.configFlow
            .mapNotNull { it.x5CoreLink?.trim()?.takeIf(String::isNotEmpty) }
            .distinctUntilChanged()
            .collect { BrivelixWebInitializer.installRemoteX5Core(application, it) }
    }
}
