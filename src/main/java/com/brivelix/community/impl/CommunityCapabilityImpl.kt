/*
 * Gives other modules their way into the community screens, checking the host activity and login
 * state before starting any screen. openHome starts a lifecycle-bound coroutine that runs
 * enterHome, which asks the auth capability about login, loads the community account behind a
 * loading dialog and then opens either the interest picker or the home screen. The process-wide
 * entering flag lets only one home entry run at a time. The profile, detail and topic entries
 * instead check login through CommunitySession and start their screen synchronously.
 */
package com.brivelix.community.impl

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.community.api.CommunityCapability
import com.brivelix.community.impl.repository.CommunityUserRepository
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.communityLoadingDialog
import com.brivelix.community.impl.support.showToastByApp
import com.brivelix.community.impl.ui.activity.community.CommunityDetailActivity
import com.brivelix.community.impl.ui.activity.community.CommunityHomeActivity
import com.brivelix.community.impl.ui.activity.community.CommunityHomeFragment
import com.brivelix.community.impl.ui.activity.community.CommunityInterestActivity
import com.brivelix.community.impl.ui.activity.community.CommunityProfileActivity
import com.brivelix.community.impl.ui.activity.community.CommunityTopicActivity
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.brivelix.quill.QuillWriter
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class CommunityCapabilityImpl : CommunityCapability {
    /**
     * Does nothing with the application.
     */
    override fun initialize(application: Application) {
    }

    override fun createHomeFragment(): Fragment = CommunityHomeFragment.create()

    /**
     * Returns true once the entry coroutine is started, not once a screen opens, so a later login
     * redirect or failure still yields true.
     */
    override fun openHome(context: Context): Boolean {
        val activity = context as? Activity ?: return false
        val owner = context as? LifecycleOwner ?: return false
        if (!validHost(activity) || entering.get()) return false
        // UNDISPATCHED runs enterHome at once up to its first suspension, so the entering flag is
        // claimed before this call returns and a quick second tap is refused.
        owner.lifecycleScope.launch(start = CoroutineStart.UNDISPATCHED) {
            enterHome(activity)
        }
        return true
    }

    override fun openProfile(context: Context, userId: Long): Boolean {
        if (!validHost(context) || userId <= 0) return false
        // The return false inside the lambda leaves the whole method when login fails, and any
        // thrown exception becomes false through getOrDefault.
        return runCatching {
            if (!CommunitySession.checkLogin(context)) return false
            CommunityProfileActivity.start(context, userId)
            true
        }.getOrDefault(false)
    }

    override fun openDetail(context: Context, noteId: Long, source: String): Boolean {
        if (!validHost(context) || noteId <= 0) return false
        return runCatching {
            if (!CommunitySession.checkLogin(context)) return false
            // The result here is whatever the detail start call returns, with no true appended as
            // in the other entries.
            CommunityDetailActivity.start(context, noteId, source)
        }.getOrDefault(false)
    }

    override fun openTopic(context: Context, topicId: Long): Boolean {
        if (!validHost(context) || topicId <= 0) return false
        return runCatching {
            if (!CommunitySession.checkLogin(context)) return false
            CommunityTopicActivity.start(context, topicId)
            true
        }.getOrDefault(false)
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance and guards home entry
         * process-wide.
         */
        private val entering = AtomicBoolean(false)

        /**
         * Only a live Activity counts as a host, so an Application or service context is always
         * rejected.
         */
        private fun validHost(context: Context): Boolean = when (context) {
            is Activity -> !context.isFinishing && !context.isDestroyed
            else -> false
        }

        internal suspend fun enterHome(activity: Activity) {
            // compareAndSet both checks and claims the flag, so of two concurrent callers only one
            // goes on.
            if (!validHost(activity) || !entering.compareAndSet(false, true)) return
            var dialog: Dialog? = null
            try {
                val auth = Aster.resolve(AuthCapability::class.java)
                    ?: error("Community authentication capability unavailable")
                val target = when {
                    !auth.isLoggedIn() -> {
                        auth.startLogin(activity)
                        // Leaving here still runs the finally block, which releases the flag with
                        // no dialog to dismiss.
                        return
                    }
                    else -> auth.currentCenterUserId()
                        ?: error("Community account identifier unavailable")
                }
                dialog = communityLoadingDialog(activity)
                dialog.show()
                val me = CommunityUserRepository.enterCommunity()
                    ?: error("Empty community account")
                CommunitySession.refresh()
                // The activity may have closed, or the account changed, while the account loaded,
                // so navigation needs both a live host and a session user equal to the id read
                // before loading.
                if (validHost(activity) && CommunitySession.currentUserId() == target) {
                    // A null needSelectInterest counts as false and leads to the home screen.
                    if (me.needSelectInterest == true) {
                        CommunityInterestActivity.enter(
                            activity,
                            false,
                            me.interests.orEmpty(),
                        )
                    } else {
                        CommunityHomeActivity.enter(activity)
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it is neither logged nor shown to the user as a
                // failed entry.
                throw e
            } catch (e: Exception) {
                val level = QuillLevel.WARN
                // The failure is published only when some writer accepts the WARN level for this
                // tag.
                val writers: List<QuillWriter> = Quill.selectWriters(level, "CommunityEntry")
                if (writers.isNotEmpty()) {
                    Quill.publish(writers, level, "CommunityEntry", e, "Community entry failed.")
                }
                if (validHost(activity)) activity.getString(R.string.community_enter_failed).showToastByApp()
            } finally {
                // The entry flag is released even if dismissing the dialog fails.
                try {
                    dialog?.dismiss()
                } finally {
                    entering.set(false)
                }
            }
        }
    }
}
