package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter
import com.brivelix.community.impl.databinding.CommunityActCommunityProfileBinding
import com.brivelix.community.impl.domain.community.CommunityFeedVideoAudioSessionStore
import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec
import com.brivelix.community.impl.domain.community.CommunityProfileReturnRefreshPolicy
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityNavigation
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.ConvertUtils
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.showToastByApp
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.ui.view.CommunityLikeIconAnimator
import com.brivelix.community.impl.vm.CommunityProfileVM

class CommunityProfileActivity : CommunityVmActivity<CommunityProfileVM, CommunityActCommunityProfileBinding>() {
    companion object {
        private const val TAG = "CommunityProfileActivity"
        private const val EXTRA_USER_ID = "extra_user_id"
        private const val EXTRA_RETURN_TO_HOME_ON_BACK = "extra_return_to_home_on_back"

        /**
         * A userId is added only when it is positive and is stored as a String, so readers of
         * EXTRA_USER_ID must parse it. The back flag is written only when true, so a missing extra
         * means false.
         */
        fun start(context: Context, userId: Long? = null, returnHomeOnBack: Boolean = false) {
            val intent = Intent(context, CommunityProfileActivity::class.java)
            userId?.takeIf { it > 0L }?.let { intent.putExtra(EXTRA_USER_ID, it.toString()) }
            if (returnHomeOnBack) {
                intent.putExtra(EXTRA_RETURN_TO_HOME_ON_BACK, true)
            }
            context.startActivity(intent)
        }
    }

    private enum class ContentTab {
        PUBLISH,
        LIKED
    }

    private var selectedContentTab = ContentTab.PUBLISH
    private var currentInlineVideoSpec: CommunityFeedVideoTargetSpec? = null
    private var currentInlineVideoClickItem: CommunityProfileContentAdapter.Item? = null
    private var currentInlineVideoRenderState = CommunityInlineVideoFloatingRenderState.hidden
    private var isSelfProfile = false
    private var isTagsExpanded = false
    private var renderTagsPending = false
    private val tagList = mutableListOf<String>()
    private val returnRefreshPolicy = CommunityProfileReturnRefreshPolicy()
    private var currentProfileContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()


    /**
     * By default a layer that is already showing keeps its render state, and a hidden one starts
     * as playing. Any null bounds, or a positioner result that is not visible, hides the layer and
     * clears the current spec and click item.
     */
    private fun showInlineVideoFloatingLayer(
        entry: CommunityInlineVideoTargetRegistry.Entry<View>,
        renderState: CommunityInlineVideoFloatingRenderState =
            currentInlineVideoRenderState.takeIf { it.layerVisible }
                ?: CommunityInlineVideoFloatingRenderState.playing
    ) {
        val root = globalBounds(mBinding.root)
        if (root == null) {
            hideInlineVideoFloatingLayer()
            return
        }
        val viewport = currentInlineVideoViewport()
        if (viewport == null) {
            hideInlineVideoFloatingLayer()
            return
        }
        val target = globalBounds(entry.hostView)
        if (target == null) {
            hideInlineVideoFloatingLayer()
            return
        }
        val state = CommunityInlineVideoFloatingLayerPositioner.position(
            rootBounds = root,
            viewportBounds = viewport,
            targetBounds = target
        )
        if (!state.visible) {
            hideInlineVideoFloatingLayer()
            return
        }
        currentInlineVideoSpec = entry.spec
        // This can be null when no loaded item has the same noteId and normalized media URL as the
        // spec.
        currentInlineVideoClickItem = currentProfileContentItems.firstOrNull { item ->
            item.noteId == entry.spec.contentId &&
                item.videoPlayerParams?.normalizedMediaUrl() == entry.spec.mediaUrl
        }
        currentInlineVideoRenderState = renderState
        applyInlineVideoFloatingRenderState(entry, renderState)
        mBinding.inlineVideoFloatingLayer.apply {
            val params = layoutParams
            // Layout params are reassigned only when the size changes, so repositioning on every
            // scroll moves the view by x/y without requesting a new layout.
            if (params.width != state.width || params.height != state.height) {
                params.width = state.width
                params.height = state.height
                layoutParams = params
            }
            x = state.x.toFloat()
            y = state.y.toFloat()
            visibility = if (renderState.layerVisible) View.VISIBLE else View.GONE
            isClickable = renderState.clickLayerIntercepts
            isFocusable = renderState.clickLayerIntercepts
        }
    }


    private fun hideInlineVideoFloatingLayer() {
        currentInlineVideoSpec = null
        currentInlineVideoClickItem = null
        currentInlineVideoRenderState = CommunityInlineVideoFloatingRenderState.hidden
        applyInlineVideoFloatingRenderState(
            entry = null,
            renderState = CommunityInlineVideoFloatingRenderState.hidden
        )
    }

    private fun applyInlineVideoFloatingRenderState(
        entry: CommunityInlineVideoTargetRegistry.Entry<View>?,
        renderState: CommunityInlineVideoFloatingRenderState
    ) {
        mBinding.inlineVideoCoverOverlay.apply {
            if (renderState.coverOverlayVisible) {
                // With a null entry, or a cover that is not an ImageView, the overlay is shown
                // with no image.
                setImageDrawable((entry?.coverView as? ImageView)?.drawable)
                visibility = View.VISIBLE
            } else {
                setImageDrawable(null)
                visibility = View.GONE
            }
        }
        mBinding.inlineVideoLoading.visibility =
            if (renderState.loadingVisible) View.VISIBLE else View.GONE
        mBinding.inlineVideoFloatingLayer.apply {
            visibility = if (renderState.layerVisible) View.VISIBLE else View.GONE
            isClickable = renderState.clickLayerIntercepts
            isFocusable = renderState.clickLayerIntercepts
        }
        // The click layer copies the floating layer's interception flags, so hidden or
        // non-intercepting states let touches reach the content below.
        mBinding.inlineVideoClickLayer.apply {
            isClickable = renderState.clickLayerIntercepts
            isFocusable = renderState.clickLayerIntercepts
        }
        mBinding.inlineVideoSoundButton.apply {
            visibility = if (renderState.layerVisible) View.VISIBLE else View.GONE
        }
        renderInlineVideoSoundButton()
    }

    private fun renderInlineVideoSoundButton() {
        val muted = CommunityFeedVideoAudioSessionStore.getCurrent().isMuted
        mBinding.inlineVideoSoundButton.apply {
            setImageResource(
                if (muted) R.drawable.community_ic_community_video_muted
                else R.drawable.community_ic_community_video_unmuted
            )
            contentDescription = getString(
                if (muted) R.string.community_video_sound_muted
                else R.string.community_video_sound_unmuted
            )
        }
    }

    private fun currentInlineVideoViewport(): CommunityVisibleRect? {
        val rect = Rect()
        // getGlobalVisibleRect returns false when the scroll view is fully clipped, which hides
        // the floating layer.
        return if (mBinding.scrollView.getGlobalVisibleRect(rect)) {
            rect.toCommunityVisibleRect()
        } else {
            null
        }
    }

    /**
     * A view that is not shown or has no size has no bounds. For example, a screen location of (0,
     * 200) with a 1080x600 view gives left 0, top 200, right 1080 and bottom 800.
     */
    private fun globalBounds(view: View): CommunityVisibleRect? {
        if (!view.isShown || view.width <= 0 || view.height <= 0) {
            return null
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return CommunityVisibleRect(
            left = location[0],
            top = location[1],
            right = location[0] + view.width,
            bottom = location[1] + view.height
        )
    }

    private fun onContentAuthorClick(item: CommunityProfileContentAdapter.Item) {
        // Author navigation applies only to the liked tab. On the publish tab the author is the
        // profile owner.
        if (!CommunitySession.checkLogin(this) || selectedContentTab != ContentTab.LIKED) {
            return
        }
        val authorId = item.authorId?.takeIf { it > 0L } ?: run {
            CommunityLog.e(TAG, "Community profile liked author skipped: noteId=${item.noteId} invalid authorId=${item.authorId}")
            return
        }
        CommunityLog.i(TAG, "社区个人主页点赞内容作者点击: noteId=${item.noteId} authorId=$authorId")
        // Opening another profile from one's own liked list can change data shown here, so the
        // profile is marked for a refresh on return.
        if (isSelfProfile) {
            returnRefreshPolicy.markExternalProfileDataMayChange()
        }
        start(this, authorId, returnHomeOnBack)
    }

    private fun onContentTopicClick(item: CommunityProfileContentAdapter.Item) {
        item.topic?.let { topic ->
            val url = CommunityNavigation.buildCommunityTopicUrl(topic.topicId)
            // A null topic URL and a rejected navigation are both treated as failures and logged.
            val navigated = url?.let { CommunityNavigation.navigate(this, CommunityNavigation.RouteRequest(url)) } == true
            if (!navigated) {
                CommunityLog.e(TAG, "Community profile topic navigate failed: noteId=${item.noteId} topicId=${topic.topicId}")
            }
        }
    }

    private fun onLikeClick(item: CommunityProfileContentAdapter.Item, likeIcon: View) {
        if (!CommunitySession.checkLogin(this)) {
            return
        }
        // Off-shelf items show a toast. Every other non-normal audit status is rejected silently.
        if (item.auditStatus == CommunityProfileContentAdapter.AuditStatus.OFF_SHELF) {
            CommunityLog.w(TAG, "Community profile like disabled: noteId=${item.noteId} reason=off_shelf")
            showToastByApp(R.string.community_profile_content_off_shelf_toast)
            return
        }
        if (item.auditStatus != CommunityProfileContentAdapter.AuditStatus.NORMAL) {
            CommunityLog.w(TAG, "Community profile like disabled: noteId=${item.noteId} auditStatus=${item.auditStatus}")
            return
        }
        val contentType = selectedContentTab.toProfileContentType()
        // Animation and tracking run only when the view model accepts the toggle. Both receive the
        // opposite of item.isLiked.
        if (mViewModel.toggleLike(item, contentType)) {
            CommunityLikeIconAnimator.play(likeIcon, !item.isLiked)
            CommunityTrack.cardLikeClick(item.noteId, !item.isLiked)
        }
    }

    private fun initTags() {
        mBinding.btnExpandTags.setOnClickListener {
            isTagsExpanded = !isTagsExpanded
            renderTags()
        }
        // Re-layout the tags whenever the container width changes.
        mBinding.tagContainer.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (right - left != oldRight - oldLeft) {
                renderTags()
            }
        }
        renderTags()
    }

    private fun renderTags() {
        // While a retry is posted, further calls are dropped. The posted call then renders with
        // the latest tags and expand state.
        if (renderTagsPending) {
            return
        }
        val tagContainer = mBinding.tagContainer
        tagContainer.visibleOrGone(tagList.isNotEmpty())
        if (tagList.isEmpty()) {
            tagContainer.removeAllViews()
            return
        }
        val availableWidth = tagContainer.width - tagContainer.paddingLeft - tagContainer.paddingRight
        if (availableWidth <= 0) {
            // Not measured yet; retry once the container has been laid out.
            renderTagsPending = true
            tagContainer.post {
                renderTagsPending = false
                renderTags()
            }
            return
        }
        tagContainer.removeAllViews()
        // The expand button may still sit inside a row from the previous render, so it must be
        // detached before it is added to a new parent.
        detachFromParent(mBinding.btnExpandTags)
        mBinding.btnExpandTags.visibility = View.GONE
        val tagViews = tagList.map { createTagView(it) }
        tagViews.forEach { it.maxWidth = getItemMaxWidth(availableWidth, it) }
        // When all tags fit in one row, the collapsed branch is skipped and the expand state is
        // reset. A later narrower width therefore starts collapsed.
        if (getTagRowWidth(tagViews) > availableWidth) {
            val collapsedTagCount = getCollapsedTagCount(tagViews, availableWidth)
            // The button shows how many tags are hidden. For example, with 7 tags of which 4 fit,
            // it shows 3.
            updateExpandButton(tagViews.size - collapsedTagCount)
            if (isTagsExpanded) {
                addExpandedTags(tagContainer, tagViews, availableWidth)
                return
            }
            tagContainer.addView(createTagRow(tagViews.take(collapsedTagCount)))
            mBinding.btnExpandTags.visibility = View.VISIBLE
            tagContainer.addView(mBinding.btnExpandTags)
            return
        }
        isTagsExpanded = false
        tagContainer.addView(createTagRow(tagViews))
    }

    private fun updateExpandButton(hiddenCount: Int) {
        mBinding.btnExpandTags.apply {
            text = if (isTagsExpanded) {
                getString(R.string.community_profile_tags_collapse)
            } else {
                getString(R.string.community_redesign_profile_more_interests, hiddenCount)
            }
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            // The button is placed either directly in the container or inside a tag row, so its
            // params are rebuilt as LinearLayout params on every render.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = ConvertUtils.dp2px(7.7f)
            }
        }
    }

    // The first row keeps room for the expand button; the remaining tags wrap into full-width rows.
    private fun addExpandedTags(container: LinearLayout, tagViews: List<View>, availableWidth: Int) {
        val expandButtonWidth = getViewWidthWithMargins(mBinding.btnExpandTags)
        var firstRowCount = 0
        var firstRowWidth = 0
        for (index in tagViews.indices) {
            val tagWidth = getViewWidthWithMargins(tagViews[index])
            // Tags are counted while the running width stays within availableWidth minus the
            // button width. For example, with an available width of 1000, a 200-wide button and
            // tags of 300 each, two tags fit (600 <= 800) and the third breaks the row (900 >
            // 800). If the first tag alone is too wide, the first row holds only the button.
            firstRowWidth = if (firstRowCount == 0) tagWidth else firstRowWidth + tagWidth
            if (firstRowWidth > availableWidth - expandButtonWidth) {
                break
            }
            firstRowCount++
        }
        val firstRowViews = tagViews.take(firstRowCount)
        val remainingViews = tagViews.drop(firstRowCount)
        val rows = mutableListOf<List<View>>()
        var currentRow = mutableListOf<View>()
        var currentRowWidth = 0
        for (view in remainingViews) {
            val viewWidth = getViewWidthWithMargins(view)
            // Each row takes at least one tag, so a tag wider than availableWidth still gets a row
            // of its own.
            if (currentRow.isNotEmpty() && currentRowWidth + viewWidth > availableWidth) {
                rows.add(currentRow)
                currentRow = mutableListOf()
                currentRowWidth = 0
            }
            currentRow.add(view)
            currentRowWidth += viewWidth
        }
        mBinding.btnExpandTags.visibility = View.VISIBLE
        container.addView(createTagRow(firstRowViews, mBinding.btnExpandTags))
        rows.forEach { container.addView(createTagRow(it)) }
        // The last row is never added inside the loop, so it is added here.
        if (currentRow.isNotEmpty()) {
            container.addView(createTagRow(currentRow))
        }
    }

}
