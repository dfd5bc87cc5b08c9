/*
 * Shows a three-column grid, which never scrolls on its own, where the user picks, previews,
 * reorders and deletes either up to nine images or one video for a community post. Most changes go
 * through updateSelection: it stores the list in selectedMedia, rebuilds the adapter's cells
 * through render and buildDisplayItems, and reports the list to the change listener. Drag
 * reordering is different: the adapter moves its own items in place and only writes the new order
 * back through handleMoveMedia. The picker flows first find the hosting FragmentActivity and use
 * isPickingMedia to block overlapping pickers, then turn picked LocalMedia into UploadMedia and
 * normalize the merged list. Read-only mode hides the add tile and delete buttons, ignores add and
 * delete taps, and blocks drags.
 */
package com.brivelix.community.impl.comm.view

import android.content.Context
import android.content.ContextWrapper
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityItemCommunityMediaUploadBinding
import com.brivelix.community.impl.databinding.CommunityViewCommunityMediaUploadBinding
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.publishsupport.MediaPickerHelper
import com.brivelix.community.impl.support.GridSpaceItemDecoration
import com.brivelix.community.impl.support.canStartGlideRequest
import com.brivelix.community.impl.support.getDp
import com.brivelix.community.impl.support.load
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.ui.activity.community.CommunityMediaImagePreviewActivity
import com.brivelix.community.impl.ui.activity.community.CommunityMediaVideoPreviewActivity
import com.bumptech.glide.Glide
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.util.UUID

class CommunityMediaUploadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class MediaType {
        IMAGE,
        VIDEO
    }

    /**
     * One selected file. clientId is what delete, preview indexing and reordering match on, so two
     * entries with equal paths stay distinct.
     */
    data class UploadMedia(
        val type: MediaType,
        val localPath: String,
        val remoteUrl: String? = null,
        val compressedPath: String? = null,
        val durationMs: Long = 0L,
        val width: Int? = null,
        val height: Int? = null,
        val clientId: String
    ) {
        /**
         * Prefers a non-blank remote URL, then a non-blank compressed path, then localPath even if
         * that is blank. For example, remoteUrl "" and compressedPath "c.jpg" give "c.jpg". A
         * blank result is what normalizeSelection drops and handlePreviewMedia ignores.
         */
        fun displayPath(): String {
            return remoteUrl?.takeIf { it.isNotBlank() }
                ?: compressedPath?.takeIf { it.isNotBlank() }
                ?: localPath
        }

        /**
         * Unlike displayPath, a non-blank localPath wins over compressedPath here. compressedPath,
         * or an empty string, is the result only when remoteUrl and localPath are both blank.
         */
        fun identityPath(): String {
            return when {
                !remoteUrl.isNullOrBlank() -> remoteUrl
                localPath.isNotBlank() -> localPath
                else -> compressedPath.orEmpty()
            }
        }
    }

    /**
     * Model for one grid cell. Add is the add tile and Media wraps one selected item, so adapter
     * positions count the add tile too.
     */
    private sealed class DisplayItem {
        object Add : DisplayItem()
        data class Media(val value: UploadMedia) : DisplayItem()
    }

    private enum class PickerAction {
        TAKE_PHOTO,
        GALLERY_IMAGE,
        GALLERY_VIDEO
    }

    private val binding = CommunityViewCommunityMediaUploadBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    /**
     * The adapter reports taps, deletes and reorders back through these method references, so all
     * selection state stays in this view.
     */
    private val adapter = UploadAdapter(
        onAddClick = ::handleAddClick,
        onDeleteClick = ::handleDeleteClick,
        onMoveMedia = ::handleMoveMedia,
        onPreviewMedia = ::handlePreviewMedia
    )

    /**
     * Holds the current selection. The list is replaced on each change rather than mutated, and
     * every path that writes it keeps it to a single MediaType.
     */
    private var selectedMedia: List<UploadMedia> = emptyList()
    /**
     * Set before a picker launches and cleared first thing in its callback, so a second tap while
     * a picker is open is ignored.
     */
    private var isPickingMedia = false
    /**
     * Null means no limit; setMaxVideoDuration stores only positive values.
     */
    private var maxVideoDurationMs: Long? = null

    private var isReadOnly: Boolean = false

    private var onMediaChangedListener: ((List<UploadMedia>) -> Unit)? = null
    private var onVideoDurationExceeded: ((UploadMedia, Long) -> Unit)? = null

    init {
        // Vertical scrolling is turned off so the grid never scrolls by itself. With nested
        // scrolling also disabled below, touch scrolling is left to whatever contains this view.
        binding.recyclerView.layoutManager = object : GridLayoutManager(context, GRID_SPAN_COUNT) {
            override fun canScrollVertically(): Boolean = false
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.isNestedScrollingEnabled = false
        binding.recyclerView.addItemDecoration(
            GridSpaceItemDecoration(getDp(GRID_SPACING_DP), includeEdge = false)
        )
        // Enables drag-to-reorder. MediaDragCallback decides for each cell whether it may move.
        ItemTouchHelper(MediaDragCallback()).attachToRecyclerView(binding.recyclerView)
        // Draws the starting state: a lone add tile, since the selection starts empty and
        // read-only is off.
        render()
    }

    /**
     * Reading returns a copy. Writing normalizes the list and re-renders but passes notifyChange =
     * false, so seeding existing media does not fire onMediaChangedListener.
     */
    var media: List<UploadMedia>
        get() = selectedMedia.toList()
        set(value) {
            updateSelection(normalizeSelection(value), notifyChange = false)
        }

    /**
     * Unlike the media setter, this notifies the listener.
     */
    fun clear() {
        updateSelection(emptyList())
    }

    /**
     * Re-renders so the add tile and delete buttons appear or disappear. Drag permission is
     * checked live in getMovementFlags.
     */
    fun setReadOnly(readOnly: Boolean) {
        isReadOnly = readOnly
        render()
    }

    fun setOnMediaChangedListener(listener: ((List<UploadMedia>) -> Unit)?) {
        onMediaChangedListener = listener
    }

    /**
     * A zero or negative limit becomes null, meaning no limit. When set, onExceeded replaces the
     * default toast for a picked video that is too long.
     */
    fun setMaxVideoDuration(maxDurationMs: Long?, onExceeded: ((UploadMedia, Long) -> Unit)? = null) {
        maxVideoDurationMs = maxDurationMs?.takeIf { it > 0L }
        onVideoDurationExceeded = onExceeded
    }

    /**
     * With no selection all three options are offered. With images selected, video is left out so
     * types never mix. With a video selected nothing happens, and buildDisplayItems shows no add
     * tile in that case anyway.
     */
    private fun handleAddClick() {
        if (isReadOnly) return
        when (currentSelectionType()) {
            null -> showMediaTypeDialog(allowVideo = true)
            MediaType.IMAGE -> showMediaTypeDialog(allowVideo = false)
            MediaType.VIDEO -> Unit
        }
    }

    /**
     * Filtering by clientId removes exactly the tapped entry. No renormalization is needed, since
     * removing items keeps the list single-typed.
     */
    private fun handleDeleteClick(media: UploadMedia) {
        if (isReadOnly) return
        val updated = selectedMedia.filterNot { it.clientId == media.clientId }
        updateSelection(updated)
    }

    /**
     * Called by the adapter after a drag step. The adapter already shows the new order, so this
     * only stores it and notifies, without calling render.
     */
    private fun handleMoveMedia(media: List<UploadMedia>) {
        selectedMedia = media
        onMediaChangedListener?.invoke(media)
    }

    /**
     * Blank display paths are ignored. For an image, the gallery opens on every selected image,
     * starting at the tapped one; for example, tapping the third of five images starts at index 2.
     * If the clientId is not found, coerceAtLeast(0) falls back to index 0.
     */
    private fun handlePreviewMedia(media: UploadMedia) {
        val path = media.displayPath().takeIf { it.isNotBlank() } ?: return
        when (media.type) {
            MediaType.IMAGE -> {
                val images = selectedMedia.filter { it.type == MediaType.IMAGE }
                val imagePaths = images.mapNotNull { it.displayPath().takeIf(String::isNotBlank) }
                val initialIndex = images.indexOfFirst { it.clientId == media.clientId }.coerceAtLeast(0)
                CommunityMediaImagePreviewActivity.start(
                    context = context,
                    imageUrls = imagePaths,
                    initialIndex = initialIndex
                )
            }
            MediaType.VIDEO -> {
                CommunityMediaVideoPreviewActivity.start(
                    context = context,
                    mediaPath = path,
                    durationMs = media.durationMs
                )
            }
        }
    }

    /**
     * A FragmentActivity is needed to host the dialog; without one, a toast is shown instead. The
     * tapped index maps back into options, which is built in the same order as the labels.
     */
    private fun showMediaTypeDialog(allowVideo: Boolean) {
        val activity = context.findFragmentActivity()
        if (activity == null) {
            showCommunityToast(context.getString(com.brivelix.community.impl.R.string.community_media_picker_host_error))
            return
        }
        val options = buildList {
            add(PickerAction.TAKE_PHOTO)
            add(PickerAction.GALLERY_IMAGE)
            if (allowVideo) {
                add(PickerAction.GALLERY_VIDEO)
            }
        }
        AlertDialog.Builder(activity)
            .setTitle(com.brivelix.community.impl.R.string.community_media_picker_title)
            .setItems(options.map { toLabel(it) }.toTypedArray()) { _, which ->
                val action = options.getOrNull(which)
                // Camera and gallery images are both tracked as "image".
                options.getOrNull(which)?.let {
                    CommunityTrack.addMediaClick(
                        mediaType = when (it) {
                            PickerAction.TAKE_PHOTO,
                            PickerAction.GALLERY_IMAGE -> "image"
                            PickerAction.GALLERY_VIDEO -> "video"
                        }
                    )
                }
                when (action) {
                    PickerAction.TAKE_PHOTO -> openCameraPicker()
                    PickerAction.GALLERY_IMAGE -> openImagePicker()
                    PickerAction.GALLERY_VIDEO -> openVideoPicker()
                    null -> Unit
                }
            }
            .show()
    }

    private fun toLabel(action: PickerAction): String {
        return when (action) {
            PickerAction.TAKE_PHOTO -> context.getString(com.brivelix.community.impl.R.string.community_media_picker_camera)
            PickerAction.GALLERY_IMAGE -> context.getString(com.brivelix.community.impl.R.string.community_media_picker_image)
            PickerAction.GALLERY_VIDEO -> context.getString(com.brivelix.community.impl.R.string.community_media_picker_video)
        }
    }

    /**
     * remaining is how many images may still be added. With 7 selected it is 2, and with 9 the
     * camera is not opened at all.
     */
    private fun openCameraPicker() {
        if (isPickingMedia) return
        val activity = context.findFragmentActivity()
        if (activity == null) {
            showCommunityToast(context.getString(com.brivelix.community.impl.R.string.community_media_picker_host_error))
            return
        }
        val remaining = (MAX_IMAGE_COUNT - selectedMedia.size).coerceAtLeast(0)
        if (remaining == 0) return

        isPickingMedia = true
        MediaPickerHelper.takePhoto(activity) { success, results, errorMessage ->
            isPickingMedia = false
            if (!success) {
                if (errorMessage.isNotBlank()) {
                    showCommunityToast(errorMessage)
                }
                return@takePhoto
            }

            // Null entries and media with no usable path are dropped before trimming to remaining.
            // normalizeSelection then applies the nine-image cap again to the merged list.
            val picked = results.orEmpty()
                .mapNotNull { it?.toUploadMedia(MediaType.IMAGE) }
                .take(remaining)
            if (picked.isEmpty()) return@takePhoto

            updateSelection(normalizeSelection(selectedMedia + picked))
        }
    }

    private fun openImagePicker() {
        if (isPickingMedia) return
        val activity = context.findFragmentActivity()
        if (activity == null) {
            showCommunityToast(context.getString(com.brivelix.community.impl.R.string.community_media_picker_host_error))
            return
        }

        // Unlike the camera flow, the results are not trimmed to remaining here.
        // normalizeSelection's nine-image cap still bounds the merged list.
        val remaining = (MAX_IMAGE_COUNT - selectedMedia.size).coerceAtLeast(0)
        if (remaining == 0) return

        isPickingMedia = true
        MediaPickerHelper.pickMedia(
            activity,
            SelectMimeType.ofImage(),
            2,
            remaining
        ) { success, results, errorMessage ->
            isPickingMedia = false
            if (!success) {
                if (errorMessage.isNotBlank()) {
                    showCommunityToast(errorMessage)
                }
                return@pickMedia
            }

            val picked = results.orEmpty()
                .mapNotNull { it?.toUploadMedia(MediaType.IMAGE) }
            if (picked.isEmpty()) return@pickMedia

            updateSelection(normalizeSelection(selectedMedia + picked))
        }
    }

    /**
     * There is no count check: a valid video replaces the whole selection with a single item. Only
     * the first result is used.
     */
    private fun openVideoPicker() {
        if (isPickingMedia) return
        val activity = context.findFragmentActivity()
        if (activity == null) {
            showCommunityToast(context.getString(com.brivelix.community.impl.R.string.community_media_picker_host_error))
            return
        }

        isPickingMedia = true
        MediaPickerHelper.pickMedia(
            activity,
            SelectMimeType.ofVideo(),
            1,
            1
        ) { success, results, errorMessage ->
            isPickingMedia = false
            if (!success) {
                if (errorMessage.isNotBlank()) {
                    showCommunityToast(errorMessage)
                }
                return@pickMedia
            }

            val picked = results.orEmpty()
                .firstOrNull()
                ?.toUploadMedia(MediaType.VIDEO)
                ?: return@pickMedia

            if (!isVideoDurationValid(picked)) {
                return@pickMedia
            }

            updateSelection(listOf(picked))
        }
    }

    /**
     * Passes when there is no limit, when the duration is unknown (0 or less), or when it is
     * within the limit. For example, a 60000 limit and a 75000 ms video fail. On failure the
     * custom callback runs if set, otherwise a toast; the ?: works because invoke yields Unit, not
     * null, when a callback exists.
     */
    private fun isVideoDurationValid(media: UploadMedia): Boolean {
        val maxDuration = maxVideoDurationMs ?: return true
        if (media.durationMs <= 0L || media.durationMs <= maxDuration) {
            return true
        }

        onVideoDurationExceeded?.invoke(media, maxDuration)
            ?: showCommunityToast(context.getString(com.brivelix.community.impl.R.string.community_media_picker_video_duration_limit))
        return false
    }

    /**
     * Main write path for the selection: store, redraw, then notify with the stored list.
     * notifyChange is false only for the media setter.
     */
    private fun updateSelection(media: List<UploadMedia>, notifyChange: Boolean = true) {
        selectedMedia = media
        render()
        if (notifyChange) {
            onMediaChangedListener?.invoke(selectedMedia)
        }
    }

    private fun render() {
        adapter.submit(buildDisplayItems())
    }

    /**
     * The add tile is shown alone when the list is empty and editable. It is appended after images
     * while there are fewer than nine, and never shown with a video or in read-only mode. For
     * example, 8 images give 9 cells with the add tile last, and 9 images give 9 cells with no add
     * tile.
     */
    private fun buildDisplayItems(): List<DisplayItem> {
        if (selectedMedia.isEmpty()) {
            return if (isReadOnly) emptyList() else listOf(DisplayItem.Add)
        }

        val items = selectedMedia.mapTo(mutableListOf<DisplayItem>()) { DisplayItem.Media(it) }
        if (!isReadOnly && currentSelectionType() == MediaType.IMAGE && selectedMedia.size < MAX_IMAGE_COUNT) {
            items += DisplayItem.Add
        }
        return items
    }

    /**
     * Drops items with blank display paths, then keeps only items of the first remaining item's
     * type, so a mixed list takes the type of its first valid entry. Images are capped at nine and
     * videos at one. For example, [video, image, video] becomes just the first video.
     */
    private fun normalizeSelection(media: List<UploadMedia>): List<UploadMedia> {
        val filtered = media.filter { it.displayPath().isNotBlank() }
        val type = filtered.firstOrNull()?.type ?: return emptyList()
        val typed = filtered.filter { it.type == type }
        return if (type == MediaType.IMAGE) {
            typed.take(MAX_IMAGE_COUNT)
        } else {
            typed.take(1)
        }
    }

    /**
     * The selection is single-typed, so the first item's type is the type of the whole list; null
     * means the list is empty.
     */
    private fun currentSelectionType(): MediaType? = selectedMedia.firstOrNull()?.type

    /**
     * Returns null when neither availablePath nor compressPath is usable. compressedPath is kept
     * only when it differs from localPath, width and height of 0 or less become null, and each
     * conversion gets a fresh random clientId.
     */
    private fun LocalMedia.toUploadMedia(type: MediaType): UploadMedia? {
        val localPath = availablePath?.takeIf { it.isNotBlank() }
            ?: compressPath?.takeIf { it.isNotBlank() }
            ?: return null
        return UploadMedia(
            type = type,
            localPath = localPath,
            compressedPath = compressPath.takeIf { !it.isNullOrBlank() && it != localPath },
            durationMs = duration,
            width = width.takeIf { it > 0 },
            height = height.takeIf { it > 0 },
            clientId = UUID.randomUUID().toString()
        )
    }

    // Unwraps ContextWrapper layers until the hosting FragmentActivity is found.
    private fun Context.findFragmentActivity(): FragmentActivity? {
        var current = this
        while (true) {
            if (current is FragmentActivity) return current
            // A context that is neither an activity nor a wrapper ends the search with null.
            if (current !is ContextWrapper) return null
            current = current.baseContext
        }
    }

    /**
     * The drag directions given here are replaced for each cell by getMovementFlags; the 0 turns
     * swiping off.
     */
    private inner class MediaDragCallback : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or
            ItemTouchHelper.DOWN or
            ItemTouchHelper.START or
            ItemTouchHelper.END,
        0
    ) {
        /**
         * Only image cells move, and only when the view is editable. The add tile, a video and a
         * stale position all get no drag flags; a stale position makes getItem return null.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val item = adapter.getItem(viewHolder.bindingAdapterPosition)
            val dragFlags = if (
                !isReadOnly &&
                item is DisplayItem.Media &&
                item.value.type == MediaType.IMAGE
            ) {
                ItemTouchHelper.UP or
                    ItemTouchHelper.DOWN or
                    ItemTouchHelper.START or
                    ItemTouchHelper.END
            } else {
                0
            }
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Returning true lets ItemTouchHelper go on with the drag. A drop onto the add tile
            // returns false, so the tile stays last.
            return adapter.moveMediaItem(
                fromPosition = viewHolder.bindingAdapterPosition,
                toPosition = target.bindingAdapterPosition
            )
        }

        /**
         * Swipe flags are always 0, so there is nothing to do here.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
    }

    private inner class UploadAdapter(
        private val onAddClick: () -> Unit,
        private val onDeleteClick: (UploadMedia) -> Unit,
        private val onMoveMedia: (List<UploadMedia>) -> Unit,
        private val onPreviewMedia: (UploadMedia) -> Unit
    ) : RecyclerView.Adapter<UploadAdapter.UploadViewHolder>() {

        private val items = mutableListOf<DisplayItem>()

        /**
         * Replaces every item and calls notifyDataSetChanged, so each render rebinds all cells.
         */
        fun submit(data: List<DisplayItem>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        fun getItem(position: Int): DisplayItem? = items.getOrNull(position)

        /**
         * For example, moving position 0 to 2 in [A, B, C, Add] gives [B, C, A, Add]. The media
         * list without the add tile is then sent back to the view.
         */
        fun moveMediaItem(fromPosition: Int, toPosition: Int): Boolean {
            val from = items.getOrNull(fromPosition) as? DisplayItem.Media ?: return false
            val to = items.getOrNull(toPosition) as? DisplayItem.Media ?: return false
            if (from.value.type != MediaType.IMAGE || to.value.type != MediaType.IMAGE) {
                return false
            }
            val moved = items.removeAt(fromPosition)
            items.add(toPosition, moved)
            notifyItemMoved(fromPosition, toPosition)
            onMoveMedia(items.mapNotNull { (it as? DisplayItem.Media)?.value })
            return true
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadViewHolder {
            val itemBinding = CommunityItemCommunityMediaUploadBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return UploadViewHolder(itemBinding)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: UploadViewHolder, position: Int) {
            holder.bind(items[position])
        }

        inner class UploadViewHolder(
            private val binding: CommunityItemCommunityMediaUploadBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            init {
                // The position is read at click time through bindingAdapterPosition, so a recycled
                // or moved holder acts on the item it now shows. A stale position yields null and
                // is ignored.
                binding.mediaCard.setOnDebounceClickListener(key = "community_media_upload_card") {
                    when (val item = items.getOrNull(bindingAdapterPosition)) {
                        DisplayItem.Add -> onAddClick()
                        is DisplayItem.Media -> onPreviewMedia(item.value)
                        else -> Unit
                    }
                }
                binding.ivDelete.setOnClickListener {
                    val item = items.getOrNull(bindingAdapterPosition) as? DisplayItem.Media ?: return@setOnClickListener
                    onDeleteClick(item.value)
                }
            }

            fun bind(item: DisplayItem) {
                when (item) {
                    DisplayItem.Add -> bindAddItem()
                    is DisplayItem.Media -> bindMediaItem(item.value)
                }
            }

            private fun bindAddItem() {
                // Cancels any pending cover load so a recycled media cell does not get its old
                // image after becoming the add tile. canStartGlideRequest gates the Glide call.
                if (binding.ivCover.context.canStartGlideRequest("CommunityMediaUpload.clearCover")) {
                    Glide.with(binding.ivCover).clear(binding.ivCover)
                }
                binding.ivCover.setImageDrawable(null)
                binding.ivCover.visibility = View.GONE
                binding.layoutAdd.visibility = View.VISIBLE
                binding.ivVideoPlay.visibility = View.GONE
                binding.tvVideoDuration.visibility = View.GONE
                binding.ivDelete.visibility = View.GONE
            }

            private fun bindMediaItem(media: UploadMedia) {
                binding.layoutAdd.visibility = View.GONE
                binding.ivCover.visibility = View.VISIBLE
                // Delete visibility follows read-only mode at bind time; setReadOnly re-renders,
                // so this stays current.
                binding.ivDelete.visibility = if (isReadOnly) View.GONE else View.VISIBLE
                binding.ivCover.load(
                    data = media.displayPath(),
                    errorRes = R.drawable.community_bg_placeholder_banner,
                    cornerDp = CORNER_RADIUS_DP
                )
                if (media.type == MediaType.VIDEO) {
                    binding.ivVideoPlay.visibility = View.VISIBLE
                    // An unknown duration hides the label. formatDuration turns milliseconds into
                    // elapsed time; for example, 75000 ms becomes 01:15.
                    binding.tvVideoDuration.visibility = if (media.durationMs > 0) View.VISIBLE else View.GONE
                    binding.tvVideoDuration.text = media.durationMs.formatDuration()
                } else {
                    binding.ivVideoPlay.visibility = View.GONE
                    binding.tvVideoDuration.visibility = View.GONE
                    // The text is cleared so a recycled video cell leaves no duration behind.
                    binding.tvVideoDuration.text = ""
                }
            }
        }
    }

    companion object {
        private const val GRID_SPAN_COUNT = 3
        private const val GRID_SPACING_DP = 8
        private const val CORNER_RADIUS_DP = 8
        /**
         * The image cap shared by the camera and gallery flows, normalizeSelection and the add
         * tile rule.
         */
        private const val MAX_IMAGE_COUNT = 9

        /**
         * Truncates to whole seconds and clamps negatives to zero before formatting, so 999 ms
         * shows as 00:00.
         */
        private fun Long.formatDuration(): String {
            val totalSeconds = (this / 1000L).coerceAtLeast(0L)
            return DateUtils.formatElapsedTime(totalSeconds)
        }
    }
}
