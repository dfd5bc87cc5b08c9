/*
 * Shows a list of users with follow and unfollow buttons, plus an optional footer row after the
 * last user. `submitList` replaces the adapter's whole state and redraws every row. Each user row
 * is bound by `FollowUserVH`, which works out whether the user counts as followed from the list
 * mode and `hasFollow`. It dims and disables the button while that user's id is in
 * `requestingUserIds`, and sends row, avatar and button clicks to the constructor callbacks.
 * Callers are expected to resubmit with an updated requesting set once a request finishes, so the
 * button becomes active again.
 */
package com.brivelix.community.impl.adapter.community

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityItemCommunityFollowListFooterBinding
import com.brivelix.community.impl.databinding.CommunityItemCommunityFollowUserBinding
import com.brivelix.community.impl.domain.community.CommunityAccountStatus
import com.brivelix.community.impl.domain.community.CommunityFollowUserUi
import com.brivelix.community.impl.domain.community.CommunityRelationListMode
import com.brivelix.community.impl.support.loadCircle
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.ui.view.CommunityCertificationViewBinder

class CommunityFollowUserAdapter(
    private val mode: CommunityRelationListMode,
    private val onItemClick: (CommunityFollowUserUi) -> Unit,
    private val onFollowClick: (CommunityFollowUserUi) -> Unit,
    private val onUnfollowClick: (CommunityFollowUserUi) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copy owned by the adapter; it is cleared and refilled only in `submitList`, so later changes
     * to the caller's list do not reach it.
     */
    private val items = mutableListOf<CommunityFollowUserUi>()
    /**
     * User ids with a follow or unfollow request still pending; rows whose `userId` is in this set
     * get a half-transparent, disabled button.
     */
    private var requestingUserIds: Set<Long> = emptySet()
    /**
     * When true, one extra footer row follows the users.
     */
    private var showLoadFinished = false

    fun submitList(
        data: List<CommunityFollowUserUi>,
        requestingUserIds: Set<Long>,
        showLoadFinished: Boolean = false
    ) {
        // `List` equality compares elements in order, so an identical resubmission skips the full
        // redraw below.
        if (items == data && this.requestingUserIds == requestingUserIds && this.showLoadFinished == showLoadFinished) return
        items.clear()
        items.addAll(data)
        this.requestingUserIds = requestingUserIds
        this.showLoadFinished = showLoadFinished
        // Full rebind with no diffing, so every visible row runs `bind` again and picks up the new
        // requesting state.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 users and the footer shown, positions 0 to 2 are users and position 3 is the
        // footer.
        return if (position < items.size) VIEW_TYPE_USER else VIEW_TYPE_FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_FOOTER) {
            LoadFinishedVH(CommunityItemCommunityFollowListFooterBinding.inflate(inflater, parent, false))
        } else {
            FollowUserVH(
                binding = CommunityItemCommunityFollowUserBinding.inflate(inflater, parent, false),
                mode = mode,
                onItemClick = onItemClick,
                onFollowClick = onFollowClick,
                onUnfollowClick = onUnfollowClick
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder has nothing to bind.
        if (holder is FollowUserVH) {
            val item = items[position]
            holder.bind(item, item.userId in requestingUserIds)
        }
    }

    /**
     * Example: 10 users with `showLoadFinished` true gives 11 rows.
     */
    override fun getItemCount() = items.size + if (showLoadFinished) 1 else 0

    class FollowUserVH(
        private val binding: CommunityItemCommunityFollowUserBinding,
        private val mode: CommunityRelationListMode,
        private val onItemClick: (CommunityFollowUserUi) -> Unit,
        private val onFollowClick: (CommunityFollowUserUi) -> Unit,
        private val onUnfollowClick: (CommunityFollowUserUi) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CommunityFollowUserUi, requesting: Boolean) {
            // A deregistered account hides its avatar URL, interests and bio, and shows a fixed
            // nickname string.
            val deregistered = item.accountStatus == CommunityAccountStatus.DEREGISTERED
            binding.ivAvatar.loadCircle(
                url = if (deregistered) null else item.avatar,
                placeholderRes = R.drawable.community_ic_avatar_default
            )
            CommunityCertificationViewBinder.bindBadge(binding.ivCertificationBadge, item.certification)
            binding.tvNickname.text = if (deregistered) {
                binding.root.context.getString(R.string.community_follow_user_deregistered)
            } else {
                // A null or blank nickname falls back to the "unknown" string.
                item.nickname?.takeIf { it.isNotBlank() } ?: binding.root.context.getString(R.string.community_follow_user_unknown)
            }
            // The restricted label depends only on status, separately from the deregistered
            // handling.
            binding.tvRestricted.isVisible = item.accountStatus == CommunityAccountStatus.RESTRICTED
            bindInterests(if (deregistered) emptyList() else item.interests)
            binding.tvProfile.text = item.profile?.takeIf { it.isNotBlank() }
                ?: binding.root.context.getString(R.string.community_profile_default_bio)
            // Bio text is still assigned above even when the view is hidden here.
            binding.tvProfile.isVisible = !deregistered

            // In `FOLLOWING` mode every row counts as followed, whatever `hasFollow` says.
            val followed = mode == CommunityRelationListMode.FOLLOWING || item.hasFollow
            // Deregistered users can still be unfollowed, but not followed
            val actionable = !deregistered || followed
            // The button is hidden only for a deregistered user who is not followed.
            binding.followTouchTarget.isVisible = actionable
            binding.followTouchTarget.isEnabled = !requesting
            binding.followTouchTarget.alpha = if (requesting) 0.5f else 1f
            // The listener captures `requesting` and `followed` from this bind, so they change
            // only when the row is bound again. The dedupe key is per user and per action.
            binding.followTouchTarget.setOnDebounceClickListener(
                dedupeKey = "community_relation_list_action_${item.userId}"
            ) {
                // Second guard in case a click arrives while the request is pending.
                if (requesting) return@setOnDebounceClickListener
                if (followed) onUnfollowClick(item) else onFollowClick(item)
            }
            // A wider minimum fits the "followed" label; at density 2.75, 64dp becomes 176px.
            binding.btnFollowed.minWidth = dp(if (followed) 64 else 52)
            binding.btnFollowed.text = binding.btnFollowed.context.getString(
                if (followed) R.string.community_follow_followed else R.string.community_follow_action
            )
            binding.btnFollowed.setTextColor(
                ContextCompat.getColor(
                    binding.btnFollowed.context,
                    if (followed) R.color.community_redesign_profile_followed_list_text else R.color.community_comm_red
                )
            )
            binding.btnFollowed.setBackgroundResource(
                if (followed) R.drawable.community_redesign_profile_list_followed else R.drawable.community_redesign_profile_follow
            )
            // The root uses its own key. The avatar and user-info listeners below share one
            // "profile" key, and all three open the same item.
            binding.root.setOnDebounceClickListener(
                dedupeKey = "community_relation_list_item_${item.userId}"
            ) {
                onItemClick(item)
            }
            binding.ivAvatar.setOnDebounceClickListener(
                dedupeKey = "community_relation_list_profile_${item.userId}"
            ) {
                onItemClick(item)
            }
            binding.layoutUserInfo.setOnDebounceClickListener(
                dedupeKey = "community_relation_list_profile_${item.userId}"
            ) {
                onItemClick(item)
            }
        }

        private fun bindInterests(interests: List<String>) {
            // Holders are recycled, so tags from the previous user must be removed or they would
            // pile up.
            binding.layoutInterests.removeAllViews()
            interests.forEach { interest ->
                val tag = TextView(binding.root.context).apply {
                    text = interest
                    setTextColor(ContextCompat.getColor(context, R.color.community_comm_red))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    maxLines = 1
                    isSingleLine = true
                    setPadding(dp(6), dp(1), dp(6), dp(1))
                    setBackgroundResource(R.drawable.community_bg_community_follow_user_tag)
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { marginEnd = dp(4) }
                }
                binding.layoutInterests.addView(tag)
            }
            // The container is hidden when there are no tags, which always holds for deregistered
            // users.
            binding.layoutInterests.isVisible = interests.isNotEmpty()
        }

        /**
         * The fraction is dropped; 1dp at density 1.5 is 1.5, which becomes 1px.
         */
        private fun dp(value: Int): Int = (value * binding.root.resources.displayMetrics.density).toInt()
    }

    /**
     * The footer view is static and never bound.
     */
    class LoadFinishedVH(binding: CommunityItemCommunityFollowListFooterBinding) :
        RecyclerView.ViewHolder(binding.root)

    private companion object {
        /**
         * Row types used by `getItemViewType` and `onCreateViewHolder`.
         */
        const val VIEW_TYPE_USER = 0
        const val VIEW_TYPE_FOOTER = 1
    }
}
