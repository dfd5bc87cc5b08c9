/*
 * Shows a post's comments in a RecyclerView from a list the adapter owns, which is replaced in
 * full on each submitList call. Each row shows the avatar, nickname, content and an optional time,
 * and hides its divider when it is the last row. Taps on the avatar or the nickname call the
 * onUserClick callback given to the constructor, passing the row's comment.
 */
package com.brivelix.community.impl.adapter.community

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityItemCommunityDetailCommentBinding
import com.brivelix.community.impl.domain.community.CommunityCommentUi
import com.brivelix.community.impl.support.loadCircle
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.visibleOrGone

internal class CommunityDetailCommentAdapter(
    private val onUserClick: (CommunityCommentUi) -> Unit,
) : RecyclerView.Adapter<CommunityDetailCommentAdapter.CommentVH>() {

    /**
     * Holds the adapter's own copy of the comments, so changes to the caller's list appear only
     * after the next submitList.
     */
    private val items = mutableListOf<CommunityCommentUi>()

    fun submitList(data: List<CommunityCommentUi>) {
        items.clear()
        items.addAll(data)

        // The list is swapped without any diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentVH {
        val binding = CommunityItemCommunityDetailCommentBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return CommentVH(binding, onUserClick)
    }

    override fun onBindViewHolder(holder: CommentVH, position: Int) {
        // With three comments, only position 2 gets isLast true, so only that row hides its
        // divider.
        holder.bind(items[position], position == items.lastIndex)
    }

    override fun getItemCount(): Int = items.size

    class CommentVH(
        private val binding: CommunityItemCommunityDetailCommentBinding,
        private val onUserClick: (CommunityCommentUi) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CommunityCommentUi, isLast: Boolean) {
            binding.ivAvatar.loadCircle(
                item.avatar,
                placeholderRes = R.drawable.community_ic_avatar_default,
            )
            binding.tvNickname.text = item.userNickname
            binding.tvContent.text = item.content
            binding.tvTime.text = item.timeText
            // Hides the time when it is empty or only whitespace, so a row never shows a blank
            // time slot.
            binding.tvTime.visibleOrGone(item.timeText.isNotBlank())
            binding.commentDivider.visibleOrGone(!isLast)

            // The avatar and the nickname get the same key, built from the comment id and the user
            // id.
            val debounceKeyPrefix = "community_comment_user_${item.id}_${item.userId}"
            binding.ivAvatar.setOnDebounceClickListener(key = debounceKeyPrefix) { onUserClick(item) }
            binding.tvNickname.setOnDebounceClickListener(key = debounceKeyPrefix) { onUserClick(item) }
        }
    }
}
