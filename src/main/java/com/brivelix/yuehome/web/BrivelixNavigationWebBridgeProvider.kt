/*
 * Exposes native navigation to web pages as named web-bridge methods. Each registered handler
 * parses its arguments with BrivelixWebNavigationRequestParser into a
 * BrivelixWebNavigationRequest, and dispatchParsedRequest picks an opening routine by the
 * request's type. Every navigation runs through navigateOnMainThread, which runs it inline on the
 * main thread or posts it there and blocks the bridge thread for up to 2000 ms. The open routines
 * check that the host activity is still alive, require login where needed, and resolve
 * capabilities or routes through Aster. Each outcome is turned into a WebBridgeResult success or a
 * coded error, and the only state shared across calls is the companion's main-thread Handler.
 */
package com.brivelix.yuehome.web

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.scan.ScanLauncher
import com.brivelix.community.api.CommunityCapability
import com.brivelix.opsrouter.api.OpsRouteRequest
import com.brivelix.opsrouter.api.OpsRouter
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.brivelix.user.api.capability.UserCapability
import com.brivelix.user.impl.ui.activity.UserMineBrowserHistoryActivity
import com.brivelix.user.impl.ui.activity.UserMineCollectionActivity
import com.brivelix.user.impl.ui.activity.UserMineFeedbackDetailActivity
import com.brivelix.user.impl.ui.activity.UserMineFeedbackListActivity
import com.brivelix.user.impl.ui.activity.UserMineHostScreens
import com.brivelix.user.impl.ui.activity.UserMineProfileActivity
import com.brivelix.user.impl.ui.activity.UserMineSettingsActivity
import com.brivelix.user.impl.ui.activity.UserMineSwitchTenantActivity
import com.brivelix.web.bridge.WebBridgeContext
import com.brivelix.web.bridge.WebBridgeProvider
import com.brivelix.web.bridge.WebBridgeRegistry
import com.brivelix.web.bridge.WebBridgeResult
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds no per-instance state, and each handler returns its WebBridgeResult synchronously to the
 * registry.
 */
class BrivelixNavigationWebBridgeProvider : WebBridgeProvider {

    override fun register(registry: WebBridgeRegistry) {
        // The third lambda parameter is ignored by every handler registered here.
        registry.register(name = METHOD_JUMP_TO_MAIN) { context, arguments, _ ->
            dispatchParsedRequest(
                context = context,
                request = BrivelixWebNavigationRequestParser.parseJumpToMain(arguments),
            )
        }
        // This is the only registration that passes a version; the other registrations give none.
        registry.register(
            name = METHOD_NAVIGATE_TO_APP_PAGE,
            version = VERSION_NAVIGATE_TO_APP_PAGE,
        ) { context, arguments, _ ->
            dispatchParsedRequest(
                context = context,
                request = BrivelixWebNavigationRequestParser.parseNavigateToAppPage(arguments),
            )
        }
        // The five content methods share parseContentMethod and differ only in the request kind
        // and in the argument key read for the id; jumpToVideoArticle and jumpToVideo both read
        // "videoId".
        registry.register(name = METHOD_JUMP_TO_ARTICLE) { context, arguments, _ ->
            dispatchParsedRequest(
                context = context,
                request = BrivelixWebNavigationRequestParser.parseContentMethod(
                    arguments = arguments,
                    kind = ContentRequestKind.ARTICLE,
                    idKey = KEY_ARTICLE_ID,
                ),
            )
        }
        registry.register(name = METHOD_JUMP_TO_VIDEO_ARTICLE) { context, arguments, _ ->
            dispatchParsedRequest(
                context = context,
                request = BrivelixWebNavigationRequestParser.parseContentMethod(
                    arguments = arguments,
                    kind = ContentRequestKind.VIDEO_ARTICLE,
                    idKey = KEY_VIDEO_ID,
                ),
            )
        }
        registry.register(name = METHOD_JUMP_TO_VIDEO) { context, arguments, _ ->
            dispatchParsedRequest(
                context = context,
                request = BrivelixWebNavigationRequestParser.parseContentMethod(
                    arguments = arguments,
                    kind = ContentRequestKind.VIDEO,
                    idKey = KEY_VIDEO_ID,
                ),
            )
        }
        registry.register(name = METHOD_JUMP_TO_VIDEO_COLLECTION) { context, arguments, _ ->
            dispatchParsedRequest(
                context = context,
                request = BrivelixWebNavigationRequestParser.parseContentMethod(
                    arguments = arguments,
                    kind = ContentRequestKind.VIDEO_COLLECTION,
                    idKey = KEY_COLLECTION_ID,
                ),
            )
        }
        registry.register(name = METHOD_JUMP_TO_COURSE) { context, arguments, _ ->
            dispatchParsedRequest(
                context = context,
                request = BrivelixWebNavigationRequestParser.parseContentMethod(
                    arguments = arguments,
                    kind = ContentRequestKind.COURSE,
                    idKey = KEY_COURSE_ID,
                ),
            )
        }
    }

    /**
     * Answers null, Invalid and Unsupported requests directly with code 4001 without touching the
     * main thread. Every other request goes through navigateOnMainThread, so its result is
     * whatever the open routine returned, or a timeout error.
     */
    private fun dispatchParsedRequest(
        context: WebBridgeContext,
        request: BrivelixWebNavigationRequest?,
    ): WebBridgeResult {
        if (request == null) {
            warn { "Invalid web navigation bridge arguments." }
            return WebBridgeResult.error(CODE_INVALID_ARGUMENT, "invalid arguments")
        }
        return when (request) {
            is BrivelixWebNavigationRequest.MainTab -> {
                navigateOnMainThread { openMainTab(context.activity, request.tab) }
            }
            is BrivelixWebNavigationRequest.Content -> {
                navigateOnMainThread { openContent(context.activity, request) }
            }
            is BrivelixWebNavigationRequest.AppPage -> {
                navigateOnMainThread { openAppPage(context.activity, request.kind) }
            }
            is BrivelixWebNavigationRequest.FeedbackDetail -> {
                navigateOnMainThread { openFeedbackDetail(context.activity, request) }
            }
            // QrScan, Login, Close and Back are matched by equality rather than with is, so they
            // are single object instances.
            BrivelixWebNavigationRequest.QrScan -> {
                navigateOnMainThread { openQrScan(context.activity) }
            }
            BrivelixWebNavigationRequest.Login -> navigateOnMainThread {
                openLogin(context.activity)
            }
            BrivelixWebNavigationRequest.Close -> navigateOnMainThread {
                closeContainer(context.activity)
            }
            BrivelixWebNavigationRequest.Back -> navigateOnMainThread {
                back(context.activity)
            }
            is BrivelixWebNavigationRequest.Community -> {
                navigateOnMainThread {
                    // If the capability resolves to null, each == true test below is false, so
                    // every page answers with a failure.
                    val capability = Aster.resolve(CommunityCapability::class.java)
                    // Only "detail", "profile" and "home" are recognised, and any other page
                    // string fails. A missing id is passed on as 0L rather than rejected.
                    when (request.page) {
                        "detail" -> if (capability?.openDetail(
                                context = context.activity,
                                noteId = request.id ?: 0L,
                                source = request.source,
                            ) == true
                        ) {
                            navigationSucceeded()
                        } else {
                            navigationFailed("community navigation failed")
                        }
                        "profile" -> if (capability?.openProfile(
                                context = context.activity,
                                userId = request.id ?: 0L,
                            ) == true
                        ) {
                            navigationSucceeded()
                        } else {
                            navigationFailed("community navigation failed")
                        }
                        "home" -> if (capability?.openHome(context.activity) == true) {
                            navigationSucceeded()
                        } else {
                            navigationFailed("community navigation failed")
                        }
                        else -> navigationFailed("community navigation failed")
                    }
                }
            }
            is BrivelixWebNavigationRequest.Invalid -> {
                // The parser's message is both logged and returned as the error text to the page.
                warn {
                    "Invalid web navigation path=${request.path}, message=${request.message}"
                }
                WebBridgeResult.error(CODE_INVALID_ARGUMENT, request.message)
            }
            is BrivelixWebNavigationRequest.Unsupported -> {
                // Unsupported paths also return code 4001, so the page cannot tell them from bad
                // arguments by code alone.
                warn { "Unsupported web navigation path: ${request.path}" }
                WebBridgeResult.error(CODE_INVALID_ARGUMENT, "unsupported path")
            }
        }
    }

    /**
     * The checks run in a fixed order: liveness, then login, then capability. When the user is not
     * logged in, ensureLoggedIn has already started the login flow, and the page receives 4010.
     */
    private fun openReservation(activity: Activity): WebBridgeResult {
        if (activity.isFinishing || activity.isDestroyed) {
            return navigationFailed("web container unavailable")
        }
        if (!ensureLoggedIn(activity)) {
            return WebBridgeResult.error(CODE_LOGIN_REQUIRED, "login required")
        }
        // runCatching turns a failing resolve into null, so a missing capability ends as a failure
        // result instead of an exception.
        val capability = runCatching { Aster.resolve(UserCapability::class.java) }.getOrNull()
        if (capability == null) {
            warn { "UserCapability is unavailable." }
            return navigationFailed("navigation failed")
        }
        return if (capability.openReservation(activity)) {
            navigationSucceeded()
        } else {
            navigationFailed("navigation failed")
        }
    }

    /**
     * Needs no login. It navigates to "/app/main" with the tab's enum name as "home_tab_name".
     * CLEAR_TOP together with SINGLE_TOP reuses an existing main activity in the task and removes
     * the activities above it.
     */
    private fun openMainTab(activity: Activity, tab: BrivelixMainTab): WebBridgeResult {
        if (activity.isFinishing || activity.isDestroyed) {
            return navigationFailed("web container unavailable")
        }
        // A thrown exception is logged and counted the same as navigate returning false.
        val openSucceeded = runCatching {
            Aster.build("/app/main")
                .putString("home_tab_name", tab.name)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigate(activity)
        }.getOrElse { error ->
            warn(throwable = error) {
                "Open main tab failed, tab=${tab.name}."
            }
            false
        }
        return if (openSucceeded) navigationSucceeded() else navigationFailed("navigation failed")
    }

    /**
     * Content always requires login. It is routed through OpsRouter rather than opened directly.
     */
    private fun openContent(
        activity: Activity,
        request: BrivelixWebNavigationRequest.Content,
    ): WebBridgeResult {
        if (activity.isFinishing || activity.isDestroyed) {
            return navigationFailed("web container unavailable")
        }
        if (!ensureLoggedIn(activity)) {
            return WebBridgeResult.error(CODE_LOGIN_REQUIRED, "login required")
        }
        val router = runCatching { Aster.resolve(OpsRouter::class.java) }.getOrNull()
        if (router == null) {
            warn { "OpsRouter is unavailable." }
            return navigationFailed("navigation failed")
        }
        // dispatch returns whether the router handled the request; an exception is treated as
        // false.
        val openSucceeded = runCatching {
            router.dispatch(
                context = activity,
                request = createOpsRouteRequest(request),
            )
        }.getOrElse { error ->
            warn(throwable = error) {
                "Open content failed, kind=${request.kind}, contentId=${request.contentId}."
            }
            false
        }
        return if (openSucceeded) navigationSucceeded() else navigationFailed("navigation failed")
    }

    private fun createOpsRouteRequest(
        request: BrivelixWebNavigationRequest.Content,
    ): OpsRouteRequest {
        val jumpType = request.kind.jumpType
        return if (jumpType != null) {
            OpsRouteRequest(jumpType = jumpType, jumpTarget = request.contentId.toString())
        } else {
            OpsRouteRequest(url = "ydj://content/article-video?id=${request.contentId}")
        }
    }

    /**
     * Login is checked first, and only for kinds flagged requiresLogin. The liveness check is left
     * to openIntent, openReservation and openRoute.
     */
    private fun openAppPage(activity: Activity, kind: AppPageKind): WebBridgeResult {
        if (kind.requiresLogin && !ensureLoggedIn(activity)) {
            return WebBridgeResult.error(CODE_LOGIN_REQUIRED, "login required")
        }
        // Any kind with an activity class is started directly, and the when below is never reached
        // for it.
        activityClass(kind)?.let { activityClass ->
            return openIntent(
                activity = activity,
                intent = Intent(activity, activityClass),
                description = kind.name,
            )
        }
        // The else branch answers the other kinds whose screen is not in the build, for which
        // activityClass gave null.
        return when (kind) {
            // Reservation goes through UserCapability and applies its own login check.
            AppPageKind.RESERVATION -> openReservation(activity)
            // Both search kinds open the same "/life/search" route, and no argument tells them
            // apart.
            AppPageKind.ARTICLE_SEARCH,
            AppPageKind.COURSE_SEARCH -> openRoute(activity, "/life/search")
            else -> navigationFailed("navigation failed")
        }
    }

    /**
     * Written as a when expression with no else, so every AppPageKind needs a branch here. Adding
     * a kind therefore also means choosing its screen here.
     */
    private fun activityClass(kind: AppPageKind): Class<out Activity>? = when (kind) {
        // These three return null on purpose so that openAppPage handles them through its own
        // when.
        AppPageKind.RESERVATION,
        AppPageKind.ARTICLE_SEARCH,
        AppPageKind.COURSE_SEARCH -> null
        AppPageKind.PROFILE -> UserMineProfileActivity::class.java
        AppPageKind.SETTING -> UserMineSettingsActivity::class.java
        AppPageKind.ABOUT_US -> UserMineHostScreens.activityClass(UserMineHostScreens.ABOUT)
        AppPageKind.AD_MANAGER -> UserMineHostScreens.activityClass(UserMineHostScreens.AD_MANAGER)
        AppPageKind.BROWSER_HISTORY -> UserMineBrowserHistoryActivity::class.java
        AppPageKind.CUSTOMER_SERVICE -> UserMineHostScreens.activityClass(UserMineHostScreens.CUSTOMER_SERVICE)
        AppPageKind.COLLECTION -> UserMineCollectionActivity::class.java
        AppPageKind.FEEDBACK -> UserMineHostScreens.activityClass(UserMineHostScreens.FEEDBACK)
        AppPageKind.FEEDBACK_LIST -> UserMineFeedbackListActivity::class.java
        AppPageKind.SWITCH_TENANT -> UserMineSwitchTenantActivity::class.java
        AppPageKind.PERMISSION -> UserMineHostScreens.activityClass(UserMineHostScreens.SYSTEM_PERMISSION)
    }

    /**
     * Requires login, then passes the feedback id and the evaluate flag into the detail activity's
     * intent.
     */
    private fun openFeedbackDetail(
        activity: Activity,
        request: BrivelixWebNavigationRequest.FeedbackDetail,
    ): WebBridgeResult {
        if (!ensureLoggedIn(activity)) {
            return WebBridgeResult.error(CODE_LOGIN_REQUIRED, "login required")
        }
        return openIntent(
            activity = activity,
            intent = UserMineFeedbackDetailActivity.createIntent(
                context = activity,
                feedbackId = request.feedbackId,
                openEvaluate = request.evaluate,
            ),
            description = "FEEDBACK_DETAIL",
        )
    }

    /**
     * Opens the scanner without any login check.
     */
    private fun openQrScan(activity: Activity): WebBridgeResult {
        return openIntent(
            activity = activity,
            intent = ScanLauncher.createIntent(activity),
            description = "QR_SCAN",
        )
    }

    /**
     * Does not check whether the user is already logged in, so it launches the login flow whenever
     * the capability resolves and the activity is a LifecycleOwner.
     */
    private fun openLogin(activity: Activity): WebBridgeResult {
        if (activity.isFinishing || activity.isDestroyed) {
            return navigationFailed("web container unavailable")
        }
        val authCapability = runCatching { Aster.resolve(AuthCapability::class.java) }.getOrNull()
        if (authCapability == null) {
            warn { "AuthCapability is unavailable." }
            return navigationFailed("navigation failed")
        }
        return if (launchLogin(activity, authCapability)) {
            navigationSucceeded()
        } else {
            navigationFailed("navigation failed")
        }
    }

    /**
     * Navigates by route string only; the boolean from navigate and any thrown exception both map
     * to success or failure.
     */
    private fun openRoute(activity: Activity, route: String): WebBridgeResult {
        if (activity.isFinishing || activity.isDestroyed) {
            return navigationFailed("web container unavailable")
        }
        val openSucceeded = runCatching {
            Aster.build(route).navigate(activity)
        }.getOrElse { error ->
            warn(throwable = error) { "Open route failed, route=$route." }
            false
        }
        return if (openSucceeded) navigationSucceeded() else navigationFailed("navigation failed")
    }

    /**
     * Any throwable from startActivity is caught and logged with the description, and the page
     * receives a failure instead of a crash.
     */
    private fun openIntent(
        activity: Activity,
        intent: Intent,
        description: String,
    ): WebBridgeResult {
        if (activity.isFinishing || activity.isDestroyed) {
            return navigationFailed("web container unavailable")
        }
        return runCatching {
            activity.startActivity(intent)
            navigationSucceeded()
        }.getOrElse { error ->
            warn(throwable = error) { "Open app page failed, page=$description." }
            navigationFailed("navigation failed")
        }
    }

    /**
     * Returns true only when the user is logged in. Otherwise it starts the login flow as a side
     * effect and returns false, so callers answer 4010 while the login screen opens. If
     * AuthCapability cannot be resolved, it returns false without launching anything.
     */
    private fun ensureLoggedIn(activity: Activity): Boolean {
        val authCapability = runCatching { Aster.resolve(AuthCapability::class.java) }.getOrNull()
        if (authCapability == null) {
            warn { "AuthCapability is unavailable." }
            return false
        }
        if (authCapability.isLoggedIn()) {
            return true
        }
        // The launch result is ignored; the caller's answer is 4010 either way.
        launchLogin(activity, authCapability)
        return false
    }

    /**
     * startLogin runs inside the activity's lifecycleScope, so an activity that is not a
     * LifecycleOwner cannot start login. The true result means only that the coroutine was
     * launched, not that login finished, and the coroutine is cancelled if the activity is
     * destroyed.
     */
    private fun launchLogin(
        activity: Activity,
        authCapability: AuthCapability,
    ): Boolean {
        val lifecycleOwner = activity as? LifecycleOwner ?: return false
        lifecycleOwner.lifecycleScope.launch {
            authCapability.startLogin(activity)
        }
        return true
    }

    /**
     * Finishes the hosting activity without a liveness check and always reports success.
     */
    private fun closeContainer(activity: Activity): WebBridgeResult {
        activity.finish()
        return navigationSucceeded()
    }

    /**
     * Uses the deprecated onBackPressed, so its warning is suppressed. This always reports
     * success.
     */
    @Suppress("DEPRECATION")
    private fun back(activity: Activity): WebBridgeResult {
        activity.onBackPressed()
        return navigationSucceeded()
    }

    /**
     * Every successful navigation returns data true with the message "ok".
     */
    private fun navigationSucceeded(): WebBridgeResult = WebBridgeResult.success(true, "ok")

    /**
     * Failures reuse code 4001; only the login paths return 4010.
     */
    private fun navigationFailed(message: String): WebBridgeResult {
        warn { "Web navigation bridge failed: $message" }
        return WebBridgeResult.error(CODE_INVALID_ARGUMENT, message)
    }

    // Writes a warning to the selected Quill writers; the message is only built when a writer is present.
    private inline fun warn(throwable: Throwable? = null, message: () -> String) {
        // Returning early when no writer selects this level and tag means the message lambda is
        // never run.
        val level = QuillLevel.WARN
        val writers = Quill.selectWriters(level, TAG)
        if (writers.isEmpty()) {
            return
        }
        // If building the message throws, the failure is published through Quill's helpers and not
        // propagated, so logging never breaks a navigation result.
        val text = try {
            message()
        } catch (failure: Throwable) {
            Quill.publish(
                writers,
                level,
                TAG,
                Quill.preserveOriginalThrowable(failure, throwable),
                Quill.messageSupplierFailureMessage(throwable),
            )
            return
        }
        Quill.publish(writers, level, TAG, throwable, text)
    }

    // Runs the action on the main thread and waits a bounded time for its result.
    private fun navigateOnMainThread(action: () -> WebBridgeResult): WebBridgeResult {
        // On the main thread the action runs inline. Posting and then waiting on the latch from
        // this same thread would block the posted action until the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return action()
        }
        // The AtomicReference carries the result from the main thread to the waiting thread, and
        // the latch signals when it has been set.
        val resultReference = AtomicReference<WebBridgeResult?>()
        val latch = CountDownLatch(1)
        val posted = mainHandler.post {
            resultReference.set(action())
            latch.countDown()
        }
        // post returns false when the main looper cannot accept messages, and this is reported as
        // an unavailable container.
        if (!posted) {
            return WebBridgeResult.error(CODE_INVALID_ARGUMENT, "web container unavailable")
        }
        return try {
            // After 2000 ms the caller gets an error, but the posted action still runs later. The
            // navigation may then happen while its result is discarded.
            if (!latch.await(MAIN_THREAD_WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                WebBridgeResult.error(CODE_INVALID_ARGUMENT, "navigation failed")
            } else {
                // The action sets the reference before counting down, so the elvis fallback only
                // guards against a missing value.
                resultReference.get()
                    ?: WebBridgeResult.error(CODE_INVALID_ARGUMENT, "navigation failed")
            }
        } catch (interrupted: InterruptedException) {
            // Restores the interrupt flag so that code further up the waiting thread still sees
            // the interruption.
            Thread.currentThread().interrupt()
            WebBridgeResult.error(CODE_INVALID_ARGUMENT, "navigation failed")
        }
    }

    /**
     * Holds the result codes returned to pages, the argument keys, the bridge method names and the
     * shared handler.
     */
    private companion object {
        /**
         * Codes sent back to the web page: 4001 for bad arguments and every navigation failure,
         * and 4010 when login is required.
         */
        const val CODE_INVALID_ARGUMENT = 4001
        const val CODE_LOGIN_REQUIRED = 4010
        const val KEY_ARTICLE_ID = "articleId"
        const val KEY_VIDEO_ID = "videoId"
        const val KEY_COLLECTION_ID = "collectionId"
        const val KEY_COURSE_ID = "courseId"
        const val METHOD_JUMP_TO_MAIN = "jumpToMain"
        const val METHOD_NAVIGATE_TO_APP_PAGE = "navigateToAppPage"
        const val METHOD_JUMP_TO_ARTICLE = "jumpToArticle"
        const val METHOD_JUMP_TO_VIDEO_ARTICLE = "jumpToVideoArticle"
        const val METHOD_JUMP_TO_VIDEO = "jumpToVideo"
        const val METHOD_JUMP_TO_VIDEO_COLLECTION = "jumpToVideoCollection"
        const val METHOD_JUMP_TO_COURSE = "jumpToCourse"
        private const val TAG = "BrivelixNavBridge"
        private const val VERSION_NAVIGATE_TO_APP_PAGE = "1.2.0"
        /**
         * Bounds how long a bridge thread blocks in navigateOnMainThread.
         */
        private const val MAIN_THREAD_WAIT_TIMEOUT_MS = 2000L
        /**
         * A single main-looper Handler shared by all instances; navigateOnMainThread posts every
         * cross-thread action through it.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
