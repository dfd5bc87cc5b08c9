package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver
import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter
import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.databinding.CommunityActCommunityProfileBinding
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayCandidate
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import com.brivelix.community.impl.domain.community.CommunityFeedVideoAudioSessionStore
import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec
import com.brivelix.community.impl.domain.community.CommunityHomeTab
import com.brivelix.community.impl.domain.community.CommunityHomeUiState
import com.brivelix.community.impl.domain.community.CommunityInlineVideoTarget
import com.brivelix.community.impl.support.CommunityEvents
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.vm.CommunityProfileContentType
import com.brivelix.community.impl.vm.CommunityProfileVM
import kotlin.math.roundToInt

// This is the final section of a larger activity class. It covers the profile
// content lists, the inline video target and its floating layer, the edit-button drawable,
// and the lifecycle hooks that pause, stop and clean up the page. The members below are
// declared in the other sections and are used here:
//   private val inlineVideoWifiProvider: AndroidCommunityWifiStateProvider
//   private val inlineVideoController: CommunityHomeInlineVideoController
//   private fun onProfileScrollChanged()
//   private fun hideProfileGrowthBubbles(trackHide: Boolean)
//   internal fun renderContentState()
//   private fun showInlineVideoFloatingLayer(entry: CommunityInlineVideoTargetRegistry.Entry<View>, renderState: CommunityInlineVideoFloatingRenderState)
//   private fun hideInlineVideoFloatingLayer()
//   private fun stopHostVoteEntryAnimation()
//   private fun flushProfileCardExposures()
class CommunityProfileActivity :
    CommunityVmActivity<CommunityProfileVM, CommunityActCommunityProfileBinding>() {
    private enum class ContentTab {
        PUBLISH,
        LIKED
    }

    private var selectedContentTab: ContentTab = ContentTab.PUBLISH
    private var publishContentLoading: Boolean = true
    private var likedContentLoading: Boolean = false
    private var publishContentLoadingMore: Boolean = false
    private var likedContentLoadingMore: Boolean = false
    private var currentInlineVideoSpec: CommunityFeedVideoTargetSpec? = null
    private var feedAudioScopeEntered: Boolean = false
    private var publishContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    private var likedContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    private val profileScrollChangedListener = ViewTreeObserver.OnScrollChangedListener { onProfileScrollChanged() }

    private fun observeContentEvents() {
        CommunityEvents.observe<CommunityNoteChangedEvent.Published>(this) { applyContentEvent(it) }
        CommunityEvents.observe<CommunityNoteChangedEvent.Updated>(this) { applyContentEvent(it) }
        CommunityEvents.observe<CommunityNoteChangedEvent.Deleted>(this) { applyContentEvent(it) }
        CommunityEvents.observe<CommunityNoteChangedEvent.LikeChanged>(this) { applyContentEvent(it) }
        CommunityEvents.observe<CommunityNoteChangedEvent.CommentCountChanged>(this) { applyContentEvent(it) }
        CommunityEvents.observe<CommunityNoteChangedEvent.Restored>(this) { applyContentEvent(it) }
        CommunityEvents.observe<CommunityNoteChangedEvent.ClientReported>(this) { applyContentEvent(it) }
        CommunityEvents.observe<CommunityNoteChangedEvent.VisibilityChanged>(this) { applyContentEvent(it) }
    }

    internal fun applyContentEvent(event: CommunityNoteChangedEvent) {
        // Both lists are reduced because the same note can appear in the published and liked lists
        // at once. Rendering follows so the visible tab reflects the change.
        publishContentItems = CommunityProfileContentAdapter.reduceItems(publishContentItems, event)
        likedContentItems = CommunityProfileContentAdapter.reduceItems(likedContentItems, event)
        CommunityLog.i(
            "CommunityProfileActivity",
            "feature=community scene=profile_note_changed " +
                    "type=${event::class.java.simpleName} noteId=${event.noteId}"
        )
        renderContentState()
    }

    /**
     * Growth bubbles and the vote animation stop, and the video controller pauses, before
     * super.onPause.
     */
    override fun onPause() {
        hideProfileGrowthBubbles(trackHide = true)
        stopHostVoteEntryAnimation()
        inlineVideoController.onPagePaused()
        super.onPause()
    }

    /**
     * Card exposures are flushed on every stop, not only on destroy.
     */
    override fun onStop() {
        inlineVideoController.onPageStopped()
        inlineVideoWifiProvider.stop()
        flushProfileCardExposures()
        super.onStop()
    }

    override fun onDestroy() {
        inlineVideoController.onPageDestroyed()
        // The flag makes leaveFeedScope run at most once per entered scope.
        if (feedAudioScopeEntered) {
            CommunityFeedVideoAudioSessionStore.leaveFeedScope()
            feedAudioScopeEntered = false
        }
        // The provider is stopped here as well as in onStop.
        inlineVideoWifiProvider.stop()
        stopHostVoteEntryAnimation()
        hideProfileGrowthBubbles(trackHide = true)
        CommunityUnfollowConfirmDialog.dismiss(supportFragmentManager)
        // removeOnScrollChangedListener throws on an observer that is no longer alive.
        if (mBinding.scrollView.viewTreeObserver.isAlive) {
            mBinding.scrollView.viewTreeObserver.removeOnScrollChangedListener(profileScrollChangedListener)
        }
        super.onDestroy()
    }

    /**
     * The two profile lists are mapped onto the home state's two tab slots. Liked uses the
     * following fields and published uses the recommend fields, and selectedContentTab picks which
     * one is active.
     */
    private fun profileInlineVideoUiState(items: List<CommunityProfileContentAdapter.Item>): CommunityHomeUiState {
        val feedCards = items.map { item -> item.toInlineVideoFeedCard() }
        return if (selectedContentTab == ContentTab.LIKED) {
            CommunityHomeUiState(
                selectedTab = CommunityHomeTab.FOLLOWING,
                followingFeedCards = feedCards,
                followingLoading = likedContentLoading,
                followingLoadingMore = likedContentLoadingMore
            )
        } else {
            CommunityHomeUiState(
                selectedTab = CommunityHomeTab.RECOMMEND,
                recommendFeedCards = feedCards,
                recommendLoading = publishContentLoading,
                recommendLoadingMore = publishContentLoadingMore
            )
        }
    }

    private fun CommunityProfileContentAdapter.Item.toInlineVideoFeedCard(): CommunityFeedCardUi {
        // Arguments are positional up to certification, so their order must match the
        // CommunityFeedCardUi constructor.
        return CommunityFeedCardUi(
            noteId,
            authorId,
            nickname,
            location,
            timeText,
            title,
            content,
            isLiked,
            likeCount,
            commentCount,
            null,
            null,
            true,
            showReport,
            avatarUrl,
            imageUrls,
            imageMedia,
            mediaType,
            videoCoverUrl,
            videoMedia,
            videoPlayerParams,
            videoDurationText,
            tagType,
            certification = certification
        )
    }

    /**
     * These strings are the tab names reported to tracking.
     */
    private fun ContentTab.trackName(): String {
        return when (this) {
            ContentTab.PUBLISH -> "my_contents"
            ContentTab.LIKED -> "liked_contents"
        }
    }

    private fun CommunityProfileContentType.toContentTab(): ContentTab {
        return when (this) {
            CommunityProfileContentType.PUBLISH -> ContentTab.PUBLISH
            CommunityProfileContentType.LIKED -> ContentTab.LIKED
        }
    }

    private fun ContentTab.toProfileContentType(): CommunityProfileContentType {
        return when (this) {
            ContentTab.PUBLISH -> CommunityProfileContentType.PUBLISH
            ContentTab.LIKED -> CommunityProfileContentType.LIKED
        }
    }

    private inner class ProfileInlineVideoTarget(
        private val entry: CommunityInlineVideoTargetRegistry.Entry<View>
    ) : CommunityInlineVideoTarget {
        /**
         * Only the spec's identifiers and host kind come from the entry. Geometry and visibility
         * start at zero and playVisible starts at false.
         */
        override val candidate: CommunityFeedAutoplayCandidate = CommunityFeedAutoplayCandidate(
            contentId = entry.spec.contentId,
            cardId = entry.spec.noteId,
            mediaUrl = entry.spec.mediaUrl,
            visibleHeightPx = 0,
            visibleHeightRatio = 0f,
            cardCenterYRatio = 0f,
            containerCenterYRatio = 0f,
            hostKind = entry.spec.hostKind,
            playVisible = false
        )

        override fun showLoading() {
            entry.playView.visibility = View.GONE
            showInlineVideoFloatingLayer(entry, CommunityInlineVideoFloatingRenderState.loading)
        }

        override fun showPlaying() {
            // INVISIBLE keeps the cover's layout space while the floating layer shows playback.
            entry.coverView.visibility = View.INVISIBLE
            entry.playView.visibility = View.GONE
            showInlineVideoFloatingLayer(entry, CommunityInlineVideoFloatingRenderState.playing)
        }

        override fun showCover() {
            entry.coverView.visibility = View.VISIBLE
            entry.playView.visibility = View.VISIBLE
            // The floating layer is hidden only when this entry's spec is the current one, so a
            // stale target cannot hide another card's layer.
            if (currentInlineVideoSpec == entry.spec) hideInlineVideoFloatingLayer()
        }

        override fun showError() {
            entry.coverView.visibility = View.VISIBLE
            entry.playView.visibility = View.VISIBLE
            if (currentInlineVideoSpec == entry.spec) hideInlineVideoFloatingLayer()
        }
    }

    private class ProfileEditBackground(
        private val colors: IntArray
    ) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val rect = RectF()
        private var drawableAlpha = 255

        override fun onBoundsChange(bounds: Rect) {
            rect.set(bounds)
            updateShader()
        }

        /**
         * This always returns true, so every state change rebuilds the shader and redraws.
         */
        override fun onStateChange(state: IntArray): Boolean {
            updateShader()
            invalidateSelf()
            return true
        }

        override fun isStateful(): Boolean = true

        private fun updateShader() {
            // A zero-sized rect would make directionSum zero and divide by it. Until real bounds
            // arrive, the paint keeps its previous shader or none.
            if (rect.width() <= 0 || rect.height() <= 0) return
            val enabled = state.contains(android.R.attr.state_enabled)
            // Pressed darkening only applies while enabled.
            val pressed = enabled && state.contains(android.R.attr.state_pressed)
            val displayColors = colors.map { color ->
                if (pressed) {
                    // Pressed scales each channel to 90%, so 200 becomes 180. Color.rgb gives an
                    // opaque result whatever the input alpha was.
                    Color.rgb(
                        (Color.red(color) * 0.9f).roundToInt(),
                        (Color.green(color) * 0.9f).roundToInt(),
                        (Color.blue(color) * 0.9f).roundToInt()
                    )
                } else {
                    color
                }
            }.toIntArray()
            // The gradient runs along (h, w), at right angles to the bottom-left/top-right
            // diagonal, and ends where the bottom-right corner projects onto that line. So the
            // last stop lands exactly on that corner. For w=200 and h=100, the sum is 50000 and
            // the end is (left+80, top+160).
            val directionSum = rect.width() * rect.width() + rect.height() * rect.height()
            val endX = rect.left + 2f * rect.width() * rect.height() * rect.height() / directionSum
            val endY = rect.top + 2f * rect.height() * rect.width() * rect.width() / directionSum
            // The three stop positions require colors to hold exactly three entries, or
            // LinearGradient throws.
            paint.shader = LinearGradient(
                rect.left,
                rect.top,
                endX,
                endY,
                displayColors,
                floatArrayOf(0f, 0.7f, 1f),
                Shader.TileMode.CLAMP
            )
        }

        override fun draw(canvas: Canvas) {
            // Disabled draws at 40% of the set alpha, so 255 becomes 102. The alpha is applied
            // here rather than in the shader so setAlpha needs no shader rebuild.
            paint.alpha = if (state.contains(android.R.attr.state_enabled)) {
                drawableAlpha
            } else {
                (drawableAlpha * 0.4f).roundToInt()
            }
            // A corner radius of half the height gives a pill shape. getOutline uses the same
            // radius so shadows and clipping follow it.
            canvas.drawRoundRect(rect, rect.height() / 2f, rect.height() / 2f, paint)
        }

        override fun setAlpha(alpha: Int) {
            drawableAlpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }

        @Deprecated("Drawable opacity is no longer used")
        override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT

        override fun getOutline(outline: Outline) {
            outline.setRoundRect(bounds, bounds.height() / 2f)
        }
    }

    companion object {
        fun start(
            context: Context,
            userId: Long? = null,
            returnHomeOnBack: Boolean = false
        ) {
            val intent = Intent(context, CommunityProfileActivity::class.java)
            // The id is sent only when it is positive, and as a String, so readers of this extra
            // must parse it. A null or non-positive id adds no extra.
            userId?.takeIf { it > 0L }?.let { intent.putExtra("extra_user_id", it.toString()) }
            // This extra is added only when it is true. If it is absent, readers get their own
            // default.
            if (returnHomeOnBack) {
                intent.putExtra("extra_return_to_home_on_back", true)
            }
            context.startActivity(intent)
        }
    }
}
