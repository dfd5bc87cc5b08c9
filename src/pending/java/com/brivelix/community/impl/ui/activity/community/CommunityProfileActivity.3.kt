package com.brivelix.community.impl.ui.activity.community

import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.databinding.CommunityActCommunityProfileBinding
import com.brivelix.community.impl.domain.community.CommunityCertificationMapper
import com.brivelix.community.impl.domain.community.CommunityMessageBadgeUiState
import com.brivelix.community.impl.domain.community.CommunityOtherProfileUiState
import com.brivelix.community.impl.support.loadCircle
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.ui.view.CommunityCertificationViewBinder
import com.brivelix.community.impl.vm.CommunityProfileVM
import kotlin.math.roundToInt

class CommunityProfileActivity : CommunityVmActivity<CommunityProfileVM, CommunityActCommunityProfileBinding>() {
    private var profileNickname: String = ""
    private var profileAvatarUrl: String? = null
    private var profileSignature: String = ""
    private var profileCity: String = ""
    private var profileFollowingCount: Long = 0
    private var profileFansCount: Long = 0
    private var profileTotalLikeCount: Long = 0
    private var isSelfProfile: Boolean = false
    private var otherProfileState: CommunityOtherProfileUiState? = null
    private var latestMessageBadge: CommunityMessageBadgeUiState = CommunityMessageBadgeUiState.hidden
    private var latestProfile: CommunityUserProfileResp? = null

    // ============= 渲染个人资料 =============

    private fun renderProfile() {
        // 1. 头像：有值就用，否则显示默认头像
        if (!profileAvatarUrl.isNullOrBlank()) {
            mBinding.avatar.loadCircle(profileAvatarUrl, com.brivelix.community.impl.R.drawable.community_ic_avatar_default)
        } else {
            mBinding.avatar.loadCircle(com.brivelix.community.impl.R.drawable.community_ic_avatar_default)
        }

        // 2. 认证角标 & 认证标签
        val certUi = CommunityCertificationMapper.fromProfile(
            latestProfile?.certType,
            latestProfile?.certLabel
        )
        // Before a profile arrives, the mapper receives null type and label.
        CommunityCertificationViewBinder.bindBadge(mBinding.ivCertificationBadge, certUi)
        CommunityCertificationViewBinder.bindProfileLabel(mBinding.tvCertificationLabel, certUi)

        // 3. 昵称和签名（签名空时显示默认签名）
        mBinding.nickname.text = profileNickname
        // A blank signature falls back to the default bio.
        mBinding.bio.text = profileSignature.takeIf { it.isNotBlank() }
            ?: getString(com.brivelix.community.impl.R.string.community_profile_default_bio)

        // 4. 归属地（空则隐藏）
        mBinding.ipLocation.text = profileCity
        // The city text is always set, but the view is hidden when the city is blank.
        mBinding.ipLocation.visibleOrGone(profileCity.isNotBlank())

        // 5. 统计数据
        mBinding.btnLikes.text = getString(
            com.brivelix.community.impl.R.string.community_redesign_profile_likes,
            profileTotalLikeCount.coerceAtLeast(0)
        )
        // Negative counts, like the likes count above, are shown as 0.
        mBinding.btnFollowingCount.text = getString(
            com.brivelix.community.impl.R.string.community_redesign_profile_following,
            profileFollowingCount.coerceAtLeast(0)
        )
        mBinding.btnFansCount.text = getString(
            com.brivelix.community.impl.R.string.community_redesign_profile_fans,
            profileFansCount.coerceAtLeast(0)
        )

        // 6. 统计数字（换行前部分）大字突出效果
        val boldSizePx = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.269f, resources.displayMetrics)
            .roundToInt()
        val boldColor = ContextCompat.getColor(this, com.brivelix.community.impl.R.color.community_redesign_profile_heading)
        listOf(mBinding.btnLikes, mBinding.btnFollowingCount, mBinding.btnFansCount).forEach { tv ->
            val text = tv.text.toString()
            val lineBreak = text.indexOf('\n')
            // Only text with something before its first newline is styled; text with no newline,
            // or one that starts with a newline, stays plain.
            if (lineBreak > 0) {
                // Spans are built from the text that getString just set, so each render starts
                // without earlier spans and they never stack.
                val sp = SpannableString(tv.text)
                sp.setSpan(AbsoluteSizeSpan(boldSizePx), 0, lineBreak, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sp.setSpan(StyleSpan(Typeface.BOLD), 0, lineBreak, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sp.setSpan(ForegroundColorSpan(boldColor), 0, lineBreak, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv.text = sp
            }
        }

        // 7. 按钮显隐（自己/他人切换）
        renderHeaderActions()
    }

    /**
     * 根据是否自己 & 查询结果控制按钮显隐。
     *
     * 编辑资料仅在 isSelfProfile=true 时显示，查询他人页面时自动隐藏。
     */
    private fun renderHeaderActions() {
        val other = otherProfileState
        // A null otherProfileState (not loaded yet) counts as showing actions and content; only an
        // explicit false hides them.
        val showActions = isSelfProfile || other?.showProfile != false
        val showContent = isSelfProfile || other?.showContent != false
        // Unlike the two flags above, the placeholder needs an explicit true, so it stays hidden
        // while the other user's state is null.
        val showPlaceholder = !isSelfProfile && other?.showDeregisteredPlaceholder == true

        // 顶部标题
        mBinding.tvNavTitle.setText(
            if (isSelfProfile || showPlaceholder) com.brivelix.community.impl.R.string.community_home_profile
            else com.brivelix.community.impl.R.string.community_profile_other_title
        )
        mBinding.tvNavMessage.visibleOrGone(isSelfProfile)
        if (!isSelfProfile) {
            // The message entry is hidden on other users' pages, so the stored badge state is
            // reset together with its view.
            latestMessageBadge = CommunityMessageBadgeUiState.hidden
            mBinding.tvMessageBadge.visibleOrGone(false)
        }

        // 操作按钮：自己页面 = 编辑资料，别人页面 = 关注
        mBinding.btnEditProfile.visibleOrGone(isSelfProfile)

        // 关注/粉丝点击事件仅在自己页面生效
        mBinding.btnFollowingCount.also { tv ->
            tv.visibleOrGone(isSelfProfile || showActions)
            // On other users' pages the counts can still be visible but can't be clicked or
            // focused.
            tv.isClickable = isSelfProfile
            tv.isFocusable = isSelfProfile
        }
        mBinding.btnFansCount.also { tv ->
            tv.visibleOrGone(isSelfProfile || showActions)
            tv.isClickable = isSelfProfile
            tv.isFocusable = isSelfProfile
        }

        // 别人页面的关注按钮
        mBinding.btnProfileFollow.visibleOrGone(!isSelfProfile && other?.showFollowAction == true)

        // 对方受限提示
        mBinding.layoutRestrictedNotice.visibleOrGone(
            !isSelfProfile && other?.showRestrictedNotice == true
        )

        mBinding.layoutProfileHeader.visibleOrGone(isSelfProfile || showActions)
        if (!isSelfProfile) {
            hideProfileGrowthBubbles(trackHide = false)
        }
        mBinding.tvDeregisteredPlaceholder.visibleOrGone(showPlaceholder)
        mBinding.tabLayout.visibleOrGone(isSelfProfile || showContent)
        // With no state loaded the follow button is already hidden, because showFollowAction isn't
        // true, so its styling is skipped.
        if (!isSelfProfile && other != null) {
            renderProfileFollowButton(other)
        }
    }

    private fun renderProfileFollowButton(state: CommunityOtherProfileUiState) {
        mBinding.btnProfileFollow.setText(
            if (state.followed) com.brivelix.community.impl.R.string.community_follow_followed
            else com.brivelix.community.impl.R.string.community_follow_action
        )
        mBinding.btnProfileFollow.setBackgroundResource(
            if (state.followed) com.brivelix.community.impl.R.drawable.community_redesign_profile_followed
            else com.brivelix.community.impl.R.drawable.community_redesign_profile_follow
        )
        mBinding.btnProfileFollow.setTextColor(
            ContextCompat.getColor(
                this,
                if (state.followed) com.brivelix.community.impl.R.color.community_white
                else com.brivelix.community.impl.R.color.community_comm_red
            )
        )
        // The outline shadow color setters exist only from API 28; older devices keep the default
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val shadowColor = ContextCompat.getColor(
                this,
                if (state.followed) com.brivelix.community.impl.R.color.community_redesign_profile_followed_shadow
                else com.brivelix.community.impl.R.color.community_redesign_profile_action_shadow
            )
            mBinding.btnProfileFollow.outlineAmbientShadowColor = shadowColor
            mBinding.btnProfileFollow.outlineSpotShadowColor = shadowColor
        }
        // While a follow request is pending, the button is disabled and dimmed so it can't be sent
        // again.
        mBinding.btnProfileFollow.isEnabled = !state.requesting
        mBinding.btnProfileFollow.alpha = if (state.requesting) 0.5f else 1f

        // 将加载状态同步给取消关注弹窗
        CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, state.requesting)
    }


}
