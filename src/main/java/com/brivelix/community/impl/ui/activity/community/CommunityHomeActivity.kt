package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brivelix.community.api.CommunityRoutes
import com.brivelix.community.impl.R
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.showToastByApp
import com.brivelix.kit.activity.ActivityLifecycleTracker

/**
 * The community home as a screen of its own: it holds one [CommunityHomeFragment]. Other community
 * screens come back here (returnToHome), and a finished publish comes back with its card pinned.
 */
class CommunityHomeActivity : AppCompatActivity() {
    private val routeOrigin = ActivityLifecycleTracker.topActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!CommunitySession.checkRouteLogin(this, routeOrigin)) return
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, CommunityHomeFragment.create(), FRAGMENT_TAG)
                .commitNow()
            if (intent.getBooleanExtra(EXTRA_INTEREST_FINISHED, false)) {
                showToastByApp(R.string.community_interest_success_toast)
            }
        }
        handlePublishedCard(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.getBooleanExtra(EXTRA_INTEREST_FINISHED, false)) {
            showToastByApp(R.string.community_interest_success_toast)
        }
        handlePublishedCard(intent)
    }

    private fun handlePublishedCard(intent: Intent) {
        val card = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(EXTRA_PUBLISHED_CARD, CommunityFeedCardUi::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_PUBLISHED_CARD)
        } ?: return
        // Consumed once, so a recreated screen does not pin the card again.
        intent.removeExtra(EXTRA_PUBLISHED_CARD)
        (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as? CommunityHomeFragment)?.pinPublishedCard(card)
    }

    companion object {
        private const val FRAGMENT_TAG = "community_home"
        const val EXTRA_FROM_LOGIN = "extra_from_login"
        const val EXTRA_INTEREST_FINISHED = "extra_interest_finished"
        const val EXTRA_PUBLISHED_CARD = "extra_published_card"

        fun enter(
            context: Context,
            fromLogin: Boolean = false,
            interestFinished: Boolean = false,
            extras: Bundle? = null,
        ) {
            context.startActivity(
                homeIntent(context)
                    .putExtra(EXTRA_FROM_LOGIN, fromLogin)
                    .putExtra(EXTRA_INTEREST_FINISHED, interestFinished)
                    .apply { extras?.let { putExtra(CommunityRoutes.HOME_PAYLOAD_EXTRA, it) } }
            )
        }

        /** Brings the home back to the top, closing the community screens above it. */
        fun returnToHome(context: Context) {
            context.startActivity(homeIntent(context))
        }

        /** Returns home after a publish; the new note's card is pinned at the top of the feed. */
        fun returnAfterPublish(context: Context, card: CommunityFeedCardUi?) {
            context.startActivity(homeIntent(context).apply { card?.let { putExtra(EXTRA_PUBLISHED_CARD, it) } })
        }

        private fun homeIntent(context: Context) = Intent(context, CommunityHomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .apply { if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    }
}
