/*
 * Registers a web bridge handler that opens the community share flow for a puzzle result. Checks
 * on the result id, the hosting activity and login return an error at once. Otherwise a coroutine
 * tied to the activity's lifecycle shows a loading dialog and loads publish info, then opens
 * either an existing post's detail page or, after entering the community, the publish screen. The
 * user id captured before launch is compared again after each suspending call, so an account
 * switch or a closing page drops the flow, and the finally block dismisses the dialog and
 * completes the callback.
 */
package com.brivelix.community.impl.web

import android.app.Dialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.community.impl.bean.js.PuzzleCommunityShareParamParser
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareLoadState
import com.brivelix.community.impl.repository.CommunityUserRepository
import com.brivelix.community.impl.repository.PuzzleCommunityShareRepository
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.communityLoadingDialog
import com.brivelix.community.impl.ui.activity.community.CommunityDetailActivity
import com.brivelix.community.impl.ui.activity.community.PuzzleCommunitySharePublishActivity
import com.brivelix.web.bridge.WebBridgeProvider
import com.brivelix.web.bridge.WebBridgeRegistry
import com.brivelix.web.bridge.WebBridgeResult
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.CancellationException

class CommunityWebBridgeProvider : WebBridgeProvider {
    override fun register(registry: WebBridgeRegistry) {
        registry.register(name = "openPuzzleCommunityShare", version = "1.4.3") { context, params, callback ->
            val targetResultId = PuzzleCommunityShareParamParser.parseResultId(params.orEmpty())
            // A failed cast means the activity has no lifecycleScope to run the coroutine in, so
            // the request is refused.
            val owner = context.activity as? LifecycleOwner
            when {
                targetResultId == null -> WebBridgeResult.error(message = "invalid resultId")
                owner == null -> WebBridgeResult.error(message = "page unavailable")
                context.activity.isFinishing || context.activity.isDestroyed -> WebBridgeResult.error(message = "page unavailable")
                !CommunitySession.checkLogin(context.activity) -> WebBridgeResult.error(message = "login required")
                else -> {
                    // Captured before launching so that reads after each suspension can detect a
                    // logout or account switch.
                    val requestUserId = CommunitySession.currentUserId()
                    // lifecycleScope cancels this job when the activity is destroyed, and that
                    // cancellation still passes through the finally block below.
                    owner.lifecycleScope.launch {
                        var dialog: Dialog? = null
                        // Reported when the job is cancelled or the user/page changed before anything was opened
                        var result = WebBridgeResult.error(message = "cancelled")
                        try {
                            dialog = communityLoadingDialog(context.activity).also { it.show() }
                            val loadState = PuzzleCommunityShareRepository.loadPublishInfo(targetResultId)
                            // loadPublishInfo suspends, so the session or page may have changed
                            // meanwhile; returning here opens nothing, and finally reports the
                            // initial "cancelled" result.
                            if (
                                CommunitySession.currentUserId() != requestUserId ||
                                context.activity.isFinishing ||
                                context.activity.isDestroyed
                            ) {
                                return@launch
                            }
                            // Yields whether a screen was opened: for ExistingPost it is whatever
                            // start returns, and any other load state counts as not opened.
                            val opened = when (loadState) {
                                is PuzzleCommunityShareLoadState.ExistingPost -> {
                                    CommunityDetailActivity.start(
                                        context.activity,
                                        loadState.noteId,
                                        "puzzle_result_share"
                                    )
                                }
                                is PuzzleCommunityShareLoadState.Loaded -> {
                                    val communityUser = CommunityUserRepository.enterCommunity()
                                    // enterCommunity also suspends, so the user and activity
                                    // checks are repeated before the publish screen starts; a null
                                    // user means nothing opens.
                                    if (
                                        communityUser != null &&
                                        CommunitySession.currentUserId() == requestUserId &&
                                        !context.activity.isFinishing &&
                                        !context.activity.isDestroyed
                                    ) {
                                        PuzzleCommunitySharePublishActivity.enter(
                                            context.activity,
                                            targetResultId
                                        )
                                        true
                                    } else {
                                        false
                                    }
                                }
                                else -> false
                            }
                            // For example, an opened share for result id 42 reports success with
                            // accepted true and resultId 42.
                            result = if (opened) WebBridgeResult.success(
                                JSONObject()
                                    .put("accepted", true)
                                    .put("resultId", targetResultId)
                            )
                            else WebBridgeResult.error(message = "cannot open community share")
                        } catch (e: CancellationException) {
                            // Rethrown so the coroutine's cancellation proceeds; finally still
                            // runs and reports whatever result held at that moment.
                            throw e
                        } catch (_: Exception) {
                            // Any other failure, from loading, showing the dialog or starting an
                            // activity, becomes the same generic error.
                            result = WebBridgeResult.error(message = "cannot open community share")
                        } finally {
                            // Runs on every exit from the try, whether success, error, early
                            // return or cancellation, so a shown dialog is dismissed and the
                            // callback is completed.
                            dialog?.dismiss()
                            callback.complete(result)
                        }
                    }
                    // The handler returns null here, and the outcome reaches the page later
                    // through callback.complete.
                    null
                }
            }
        }
    }
}
