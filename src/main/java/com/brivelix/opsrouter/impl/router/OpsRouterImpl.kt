/*
 * Implements OpsRouter. dispatch asks OpsRouteParser for a target, opens it according to its kind,
 * and returns whether a screen was opened. Web targets go to BrivelixWebActivity with a tenant or
 * center auth mode. Native content and main tabs are built as Aster routes, and feature pages go
 * to the injected navigator. initialize replaces the parser with one bound to the application's
 * package name, so a dispatch before initialize parses with an empty expected host.
 */
package com.brivelix.opsrouter.impl.router

import android.app.Application
import android.content.Context
import android.content.Intent
import com.brivelix.aster.runtime.Aster
import com.brivelix.opsrouter.api.CookieInjectionPolicyHint
import com.brivelix.opsrouter.api.NativeContentKind
import com.brivelix.opsrouter.api.OpsRouteRequest
import com.brivelix.opsrouter.api.OpsRouteTarget
import com.brivelix.opsrouter.api.OpsRouter
import com.brivelix.opsrouter.api.TokenSourceHint
import com.brivelix.opsrouter.api.navigator.OpsFeaturePageNavigator
import com.brivelix.opsrouter.impl.navigator.AsterFeaturePageNavigator
import com.brivelix.opsrouter.impl.parse.OpsRouteParser
import com.brivelix.quill.Quill
import com.brivelix.web.auth.WebAuthMode
import com.brivelix.web.host.TenantH5HostProviderStore
import com.brivelix.web.ui.activity.BrivelixWebActivity
import com.brivelix.web.url.WebUrlResolverStore

/** Parses an operations link and opens its web page, content screen, feature page or main tab. */
internal class OpsRouterImpl(
    private val navigator: OpsFeaturePageNavigator = AsterFeaturePageNavigator(),
) : OpsRouter {

    private var parser = OpsRouteParser(expectedHost = "")

    override fun initialize(application: Application) {
        parser = OpsRouteParser(expectedHost = application.packageName)
    }

    override fun dispatch(context: Context, request: OpsRouteRequest): Boolean {
        // A request with no target is logged, opens nothing and answers false.
        val target = parser.parse(request) ?: run {
            Quill.warn(TAG) { "No route for request $request." }
            return false
        }
        // The main tab is opened with CLEAR_TOP and SINGLE_TOP, so an existing main screen is
        // brought forward and receives the tab name instead of a new one being stacked.
        return when (target) {
            is OpsRouteTarget.Web -> openWeb(context, target)
            is OpsRouteTarget.NativeContent -> openContent(context, target)
            is OpsRouteTarget.FeaturePage -> navigator.open(context, target.kind, target.extras)
            is OpsRouteTarget.MainTab -> Aster.build("/app/main")
                .putString("home_tab_name", target.tab)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigate(context)
        }
    }

    /** A path is loaded from the tenant's H5 host for tenant pages, else from the default H5 host. */
    private fun openWeb(context: Context, target: OpsRouteTarget.Web): Boolean {
        val tenant = target.tokenSource == TokenSourceHint.TENANT
        // Absolute http or https URLs, matched case-insensitively, open as given; only relative
        // paths depend on the token source.
        val url = if (target.path.startsWith("http://", true) || target.path.startsWith("https://", true)) {
            target.path
        } else if (tenant) {
            val host = TenantH5HostProviderStore.provider?.currentHost()?.trimEnd('/') ?: return false
            host + "/" + target.path.trimStart('/')
        } else {
            WebUrlResolverStore.resolve(target.path)
        }
        // Cookies are synced only under the DEFAULT cookie policy; REMOTE_OPS_CONFIG opens the
        // page without syncing them.
        BrivelixWebActivity.enter(
            context = context,
            url = url,
            authMode = if (tenant) WebAuthMode.TENANT else WebAuthMode.CENTER,
            syncCookie = target.cookiePolicy == CookieInjectionPolicyHint.DEFAULT,
        )
        return true
    }

    private fun openContent(context: Context, target: OpsRouteTarget.NativeContent): Boolean {
        // Each kind maps to its route and id key. Video, collection and video-article share the
        // video player and are told apart by entry_mode. A video opens in feed mode when a
        // video_feed_ids extra is present.
        val postcard = when (target.kind) {
            NativeContentKind.ARTICLE -> Aster.build("/content_detail/article_detail").putLong("articleId", target.id)
            NativeContentKind.COURSE -> Aster.build("/content_detail/course_detail").putLong("courseId", target.id)
            NativeContentKind.VIDEO -> Aster.build("/content_detail/video_play")
                .putString("entry_mode", if (target.extras.containsKey("video_feed_ids")) "feed_video" else "single_video")
                .putLong("video_id", target.id)
            NativeContentKind.COLLECTION -> Aster.build("/content_detail/video_play")
                .putString("entry_mode", "collection")
                .putLong("collection_id", target.id)
            NativeContentKind.VIDEO_ARTICLE -> Aster.build("/content_detail/video_play")
                .putString("entry_mode", "video_article")
                .putLong("article_id", target.id)
        }
        // Every extra is passed on as a string, including video_feed_ids for the feed mode chosen
        // above.
        target.extras.forEach { (key, value) -> postcard.putString(key, value) }
        return postcard.navigate(context)
    }

    private companion object {
        const val TAG = "OpsRouter"
    }
}
