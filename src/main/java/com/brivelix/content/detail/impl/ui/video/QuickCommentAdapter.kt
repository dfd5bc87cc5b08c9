/*
 * Shows a list of quick comment texts and reports the tapped one through onPick. Each submit swaps
 * in a new list and rebinds every row, and each row's click listener is tied to the comment that
 * row last displayed.
 */
package com.brivelix.content.detail.impl.ui.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.content.detail.impl.R
import com.brivelix.content.detail.impl.model.transmit.resp.QuickCommentResp
import com.brivelix.content.detail.impl.ui.setDebouncedClickListener

/** The quick comments of the comment sheet; a tap picks one. */
internal class QuickCommentAdapter(
    private val onPick: (QuickCommentResp) -> Unit,
) : RecyclerView.Adapter<QuickCommentAdapter.Holder>() {

    private var comments: List<QuickCommentResp> = emptyList()

    /**
     * The list reference is stored as given, not copied. The full data-change notice rebinds all
     * visible rows with no diffing and no item animations.
     */
    fun submit(items: List<QuickCommentResp>) {
        comments = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.content_detail_item_quick_comment, parent, false))

    override fun getItemCount(): Int = comments.size

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(comments[position])

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.requireViewById(R.id.content_detail_quick_comment_text)

        fun bind(comment: QuickCommentResp) {
            // A null content shows as an empty row rather than failing.
            text.text = comment.content.orEmpty()
            // Each bind installs a fresh listener with its own debounce timer, so a recycled row
            // reports the comment it shows now, never the one it showed before.
            itemView.setDebouncedClickListener { onPick(comment) }
        }
    }
}
