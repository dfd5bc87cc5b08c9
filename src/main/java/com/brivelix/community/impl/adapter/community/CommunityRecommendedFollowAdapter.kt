/*
 * Binds a list of recommended users to cards, each with an avatar, a certification badge, a
 * nickname and a follow button. The caller owns all of the state: submitList replaces the items
 * together with the ids whose follow request is still running, and those cards get a disabled
 * follow control. Follow, profile and exposure events only go out through the three constructor
 * callbacks. The exposure callback fires each time a card is attached to the window, so it can
 * fire again for the same user.
 */
package com.brivelix.community.impl.adapter.community

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityItemCommunityRecommendedFollowBinding
import com.brivelix.community.impl.domain.community.CommunityRecommendedFollowUi
import com.brivelix.community.impl.support.loadCircle
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.ui.view.CommunityCertificationViewBinder

/**
 * 推荐关注列表适配器。
 *
 * @param onFollowClick 点击关注
 * @param onProfileClick 点击用户主页
 * @param onCardExposed 卡片曝光
 */
class CommunityRecommendedFollowAdapter(
    private val onFollowClick: (CommunityRecommendedFollowUi) -> Unit,
    private val onProfileClick: (CommunityRecommendedFollowUi) -> Unit,
    private val onCardExposed: (CommunityRecommendedFollowUi) -> Unit
) : RecyclerView.Adapter<CommunityRecommendedFollowAdapter.RecommendedVH>() {

    private val items = mutableListOf<CommunityRecommendedFollowUi>()
    /**
     * Ids here have their follow control disabled until a later submitList removes them.
     */
    private var requestingUserIds: Set<Long> = emptySet()

    /**
     * 提交列表与进行中的关注 userId 集合；内容/集合变化时 [notifyDataSetChanged]。
     *
     * @param data 当前推荐项
     * @param requestingUserIds 正在关注接口中的 userId，用于禁用对应项
     */
    fun submitList(
        data: List<CommunityRecommendedFollowUi>,
        requestingUserIds: Set<Long>
    ) {
        // Skips the full rebind when both the list contents (compared with the element type's
        // equals) and the requesting set are unchanged.
        if (items == data && this.requestingUserIds == requestingUserIds) return
        items.clear()
        items.addAll(data)
        this.requestingUserIds = requestingUserIds
        // Rebinds all cards, because a change in only the requesting set still has to re-enable or
        // disable follow controls.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendedVH {
        val binding = CommunityItemCommunityRecommendedFollowBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return RecommendedVH(binding, onFollowClick, onProfileClick)
    }

    override fun onBindViewHolder(holder: RecommendedVH, position: Int) {
        val ui = items[position]
        holder.bind(ui, ui.userId in requestingUserIds)
    }

    /**
     * 卡片附着到窗口时上报曝光，一次挂载上报一次。
     */
    override fun onViewAttachedToWindow(holder: RecommendedVH) {
        super.onViewAttachedToWindow(holder)
        // NO_POSITION is reported while the holder has no adapter position; that case is skipped
        // rather than indexed.
        val pos = holder.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) onCardExposed(items[pos])
    }

    override fun getItemCount(): Int = items.size

    class RecommendedVH(
        private val binding: CommunityItemCommunityRecommendedFollowBinding,
        private val onFollowClick: (CommunityRecommendedFollowUi) -> Unit,
        private val onProfileClick: (CommunityRecommendedFollowUi) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * 绑定单条推荐。
         *
         * @param item 推荐数据
         * @param requesting 本用户关注请求是否进行中
         */
        fun bind(item: CommunityRecommendedFollowUi, requesting: Boolean) {
            binding.ivAvatar.loadCircle(
                item.avatar,
                R.drawable.community_ic_avatar_default
            )
            CommunityCertificationViewBinder.bindBadge(binding.ivCertificationBadge, item.certification)

            val ctx = binding.root.context
            // The border is shown only for users who are not followed; 0 clears the background.
            binding.avatarContainer.setBackgroundResource(
                if (item.hasFollow) 0 else R.drawable.community_redesign_home_avatar_border
            )
            // The red dot appears only when the user is followed and also has a red dot flag.
            binding.tvRedDot.visibility = if (item.hasFollow && item.hasRedDot) View.VISIBLE else View.GONE
            binding.tvNickname.text = item.nickname

            val displayMetrics = ctx.resources.displayMetrics
            binding.btnFollow.apply {
                val lp = layoutParams
                // The button width is fixed at 60 dp converted to pixels; at density 3.0 that is
                // 180 px.
                lp.width = (60f * displayMetrics.density).toInt()
                layoutParams = lp
            }
            binding.btnFollow.text = ctx.getString(
                if (item.hasFollow) R.string.community_follow_followed else R.string.community_follow_action
            )
            binding.btnFollow.setTextColor(
                ContextCompat.getColor(
                    ctx,
                    if (item.hasFollow) R.color.community_followed_text else R.color.community_white
                )
            )
            binding.btnFollow.setBackgroundResource(
                if (item.hasFollow) R.drawable.community_redesign_home_followed
                else R.drawable.community_redesign_home_primary
            )
            // Alpha is always reset to 1, so a requesting card looks the same and differs only in
            // its enabled state.
            binding.btnFollow.alpha = 1f
            binding.btnFollow.isEnabled = !requesting
            binding.followTouchTarget.isEnabled = !requesting
            // The debounce key includes the userId, so each user's card gets its own key.
            binding.followTouchTarget.setOnDebounceClickListener(
                key = "community_recommended_follow_${item.userId}"
            ) {
                // requesting is captured at bind time, so a card is re-enabled only when a later
                // submitList rebinds it.
                if (!requesting) onFollowClick(item)
            }

            // Tapping the avatar or the nickname both open the same profile callback, each with
            // its own key.
            binding.avatarContainer.setOnDebounceClickListener(
                key = "community_recommended_avatar_${item.userId}"
            ) {
                onProfileClick(item)
            }
            binding.tvNickname.setOnDebounceClickListener(
                key = "community_recommended_nickname_${item.userId}"
            ) {
                onProfileClick(item)
            }
        }
    }
}
