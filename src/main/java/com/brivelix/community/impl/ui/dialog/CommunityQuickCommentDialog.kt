/*
 * Shows a bottom-anchored list of quick-comment templates and hands the chosen one to a caller
 * callback. The companion `show` passes the templates and callback through `setData` before
 * showing. Both are held only in memory and are not saved, so a recreated instance dismisses
 * itself in `onCreate`. `onViewCreated` also dismisses when comments are disabled, the list is
 * empty or no callback is set. Tapping a row calls `onTemplateSelected`, which records the item,
 * tells the adapter to highlight it by id and enables confirm. Confirm passes that item to the
 * callback and dismisses.
 */
package com.brivelix.community.impl.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityDialogCommunityQuickCommentBinding
import com.brivelix.community.impl.databinding.CommunityItemCommunityQuickCommentBinding
import com.brivelix.community.impl.domain.community.CommunityCommentAvailability
import com.brivelix.community.impl.domain.community.CommunityQuickCommentUi
import com.brivelix.community.impl.support.getDp

class CommunityQuickCommentDialog : DialogFragment() {

    /**
     * Set only through `setData` before showing; after recreation these fields are back at their
     * defaults.
     */
    private var templates: List<CommunityQuickCommentUi> = emptyList()
    private var onConfirm: ((CommunityQuickCommentUi) -> Unit)? = null
    private var selected: CommunityQuickCommentUi? = null

    /**
     * Built with the fragment, so rows report clicks to `onTemplateSelected` from the moment the
     * list is attached.
     */
    private val adapter = TemplateAdapter(::onTemplateSelected)
    private var binding: CommunityDialogCommunityQuickCommentBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the fragment was recreated and its templates and callback were
        // lost, so the dialog closes rather than showing empty.
        if (savedInstanceState != null) {
            // Never restore dialog state after process death.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): LinearLayout {
        val viewBinding = CommunityDialogCommunityQuickCommentBinding.inflate(
            inflater,
            container,
            false,
        )
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewBinding = binding ?: return
        // Availability is checked again here even though `show` checked it, because it may have
        // changed before the view was created.
        if (!CommunityCommentAvailability.isEnabled() || templates.isEmpty() || onConfirm == null) {
            dismissAllowingStateLoss()
            return
        }

        viewBinding.recyclerTemplates.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.recyclerTemplates.adapter = adapter
        adapter.submitList(templates)

        viewBinding.btnClose.setOnClickListener { dismissAllowingStateLoss() }
        viewBinding.btnConfirm.setOnClickListener {
            // Taps on confirm do nothing until a template has been selected.
            val item = selected ?: return@setOnClickListener
            onConfirm?.invoke(item)
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The window is sized here because it only exists once the dialog has been created: full
        // width, fixed height, bottom gravity, transparent background.
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, getDp(DIALOG_HEIGHT_DP))
            attributes = attributes.also { params ->
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = getDp(DIALOG_HEIGHT_DP)
            }
        }
    }

    override fun onDestroyView() {
        // Dropping the binding stops the fragment from holding views after they are destroyed;
        // `onTemplateSelected` uses safe calls because of this.
        binding = null
        super.onDestroyView()
    }

    private fun onTemplateSelected(item: CommunityQuickCommentUi) {
        selected = item
        // Highlighting matches by id, so templates sharing an id would all appear selected.
        adapter.select(item.id)
        binding?.btnConfirm?.isEnabled = true
        binding?.btnConfirm?.alpha = 1f
    }

    fun setData(
        templates: List<CommunityQuickCommentUi>,
        onConfirm: (CommunityQuickCommentUi) -> Unit,
    ) {
        this.templates = templates
        this.onConfirm = onConfirm
    }

    private class TemplateAdapter(
        private val onClick: (CommunityQuickCommentUi) -> Unit,
    ) : RecyclerView.Adapter<TemplateAdapter.TemplateVH>() {

        private val items = mutableListOf<CommunityQuickCommentUi>()
        private var selectedId: Long? = null

        /**
         * Copies the data into the adapter's own list and rebinds every row.
         */
        fun submitList(data: List<CommunityQuickCommentUi>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        fun select(id: Long) {
            // Rebinding all rows clears the previous highlight and draws the new one.
            selectedId = id
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateVH {
            val itemBinding = CommunityItemCommunityQuickCommentBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return TemplateVH(itemBinding, onClick)
        }

        override fun onBindViewHolder(holder: TemplateVH, position: Int) {
            // The selection state is computed on each bind, so recycled rows always reflect the
            // current `selectedId`.
            holder.bind(items[position], position, items[position].id == selectedId)
        }

        override fun getItemCount(): Int = items.size

        class TemplateVH(
            private val binding: CommunityItemCommunityQuickCommentBinding,
            private val onClick: (CommunityQuickCommentUi) -> Unit,
        ) : RecyclerView.ViewHolder(binding.root) {

            fun bind(item: CommunityQuickCommentUi, position: Int, selected: Boolean) {
                binding.tvIndex.text = binding.root.context.getString(
                    R.string.community_quick_comment_reply_index,
                    position + 1,
                )
                binding.tvContent.text = item.content
                binding.layoutOption.isSelected = selected
                binding.tvIndex.isSelected = selected
                binding.tvContent.isSelected = selected
                binding.ivSelected.isSelected = selected
                // Reassigned on every bind so a recycled holder reports the item it now shows.
                binding.layoutOption.setOnClickListener { onClick(item) }
            }
        }
    }

    companion object {
        /**
         * This value is in dp and is converted to pixels through `getDp` wherever it is used.
         */
        private const val DIALOG_HEIGHT_DP = 510

        fun show(
            manager: FragmentManager,
            templates: List<CommunityQuickCommentUi>,
            onConfirm: (CommunityQuickCommentUi) -> Unit,
        ) {
            // When comments are disabled, this returns without creating a dialog, and the callback
            // is never called.
            if (!CommunityCommentAvailability.isEnabled()) return
            CommunityQuickCommentDialog().apply {
                setData(templates, onConfirm)
            }.show(manager, "CommunityQuickCommentDialog")
        }
    }
}
