/*
 * Shows up to three images from a list of sources: one source goes into a single top-cropped image
 * view, while two or three go into a row of equally sized square tiles built in code. setImages
 * and setImageUrls store the filtered list and call render, which picks the single or grid branch
 * and clears the views the other branch used; an empty list hides the whole view. Tile sizes
 * depend on the measured width, so they are computed after layout through a posted call and again
 * whenever the width changes. The single-image height limit comes from android:maxHeight in XML or
 * from setSingleImageMaxHeight, and is pushed to the single image view each time it changes.
 */
package com.brivelix.community.impl.comm.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityViewCommunityMultiImageBinding
import com.brivelix.community.impl.support.canStartGlideRequest
import com.brivelix.community.impl.support.getDp
import com.bumptech.glide.Glide

class CommunityMultiImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val MAX_DISPLAY_COUNT = 3
        private const val GRID_SPACING_DP = 8
        private const val CORNER_RADIUS_DP = 5
    }

    data class ImageSource(
        val url: String,
        val width: Int? = null,
        val height: Int? = null
    )

    private val binding = CommunityViewCommunityMultiImageBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    /**
     * Exactly three tiles are created once and reused; unused ones are hidden rather than removed,
     * so tile indexes match image positions in showGridImages.
     */
    private val gridImageViews = List(MAX_DISPLAY_COUNT) { createGridImageView() }

    private var displayImages: List<ImageSource> = emptyList()
    /**
     * Int.MAX_VALUE is the value stored whenever no positive height was given.
     */
    private var singleImageMaxHeightPx: Int = Int.MAX_VALUE

    init {
        gridImageViews.forEach(binding.layoutImageRow::addView)
        initAttrs(attrs, defStyleAttr)
        applySingleImageMaxHeight()
    }

    fun setImages(images: List<ImageSource>) {
        // Blank URLs are dropped before the cap, so for five URLs where the second is blank, the
        // first, third and fourth are shown.
        displayImages = images
            .filter { it.url.isNotBlank() }
            .take(MAX_DISPLAY_COUNT)
        render()
    }

    fun setImageUrls(urls: List<String>) {
        setImages(urls.map(::ImageSource))
    }

    fun setSingleImageMaxHeight(maxHeightPx: Int?) {
        // Null, zero or negative input resets to Int.MAX_VALUE, the same value initAttrs stores
        // when the attribute is missing.
        singleImageMaxHeightPx = maxHeightPx?.takeIf { it > 0 } ?: Int.MAX_VALUE
        applySingleImageMaxHeight()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Single-image mode has no tiles to resize, and tile size depends only on width, so a
        // height-only change is ignored.
        if (w != oldw && displayImages.size > 1) {
            updateGridTileSize()
        }
    }

    private fun render() {
        if (displayImages.isEmpty()) {
            isVisible = false
            clearSingleImage()
            clearGridImages()
            return
        }
        isVisible = true
        if (displayImages.size == 1) {
            showSingleImage(displayImages.first())
        } else {
            showGridImages(displayImages)
        }
    }

    private fun showSingleImage(image: ImageSource) {
        binding.ivSingleImage.isVisible = true
        binding.layoutImageRow.isVisible = false
        // Clearing the tiles also cancels their pending Glide loads, so an earlier grid cannot
        // finish into hidden views.
        clearGridImages()
        binding.ivSingleImage.setSourceSize(image.width, image.height)
        binding.ivSingleImage.loadCommunityTopCrop(
            url = image.url,
            placeholder = R.drawable.community_bg_placeholder_banner
        )
    }

    private fun showGridImages(images: List<ImageSource>) {
        binding.layoutImageRow.isVisible = true
        binding.ivSingleImage.isVisible = false
        clearSingleImage()
        images.forEachIndexed { index, image ->
            gridImageViews[index].apply {
                isVisible = true
                loadCommunityTopCrop(
                    url = image.url,
                    placeholder = R.drawable.community_bg_placeholder_banner
                )
            }
        }
        // Hides the tiles past the image count; with two images only tile 2 is cleared.
        clearGridImages(fromIndex = images.size)
        // Posted because the width can still be zero before the first layout, in which case
        // updateGridTileSize returns without doing anything.
        post(::updateGridTileSize)
    }

    private fun updateGridTileSize() {
        val contentWidth = width - paddingLeft - paddingRight
        if (contentWidth <= 0) return
        val spacing = GRID_SPACING_DP.getDp() * 2
        // Each tile is a third of the width minus two gaps, even with only two images, which
        // leaves the third slot empty. For example, contentWidth 330 and a spacing total of 30
        // give 100 px squares, and integer division drops any remainder.
        val itemSize = ((contentWidth - spacing) / 3).coerceAtLeast(0)
        val visibleCount = displayImages.size.coerceAtMost(MAX_DISPLAY_COUNT)
        gridImageViews.forEachIndexed { index, imageView ->
            (imageView.layoutParams as LinearLayout.LayoutParams).width = itemSize
            imageView.layoutParams.height = itemSize
            // Reassigning the params makes the view request a new layout, so the new size and
            // margin take effect.
            imageView.layoutParams = (imageView.layoutParams as LinearLayout.LayoutParams).apply {
                // Only gaps between visible tiles get a margin: with two images, tile 0 has one
                // and tiles 1 and 2 have none.
                marginEnd = if (index < visibleCount - 1) GRID_SPACING_DP.getDp() else 0
            }
        }
    }

    private fun createGridImageView(): CommunityTopCropImageView {
        return CommunityTopCropImageView(context).apply {
            // Tiles start at 0x0, and their real size is set later by updateGridTileSize.
            layoutParams = LinearLayout.LayoutParams(0, 0)
            contentDescription = null
            scaleType = ImageView.ScaleType.MATRIX
            shapeAppearanceModel = shapeAppearanceModel.toBuilder()
                .setAllCornerSizes(CORNER_RADIUS_DP.getDp().toFloat())
                .build()
            isVisible = false
        }
    }

    private fun clearSingleImage() {
        binding.ivSingleImage.setSourceSize(null, null)
        // The Glide clear is skipped when canStartGlideRequest rejects the context, but the
        // drawable is still removed on the next line.
        if (context.canStartGlideRequest("CommunityMultiImage.clearSingle")) {
            Glide.with(binding.ivSingleImage).clear(binding.ivSingleImage)
        }
        binding.ivSingleImage.setImageDrawable(null)
    }

    private fun clearGridImages(fromIndex: Int = 0) {
        for (index in fromIndex until gridImageViews.size) {
            val imageView = gridImageViews[index]
            if (imageView.context.canStartGlideRequest("CommunityMultiImage.clearGrid")) {
                Glide.with(imageView).clear(imageView)
            }
            imageView.setImageDrawable(null)
            imageView.isVisible = false
        }
    }

    private fun initAttrs(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CommunityMultiImageView,
            defStyleAttr,
            0
        )
        val maxHeight = typedArray.getDimensionPixelSize(
            R.styleable.CommunityMultiImageView_android_maxHeight,
            -1
        )
        singleImageMaxHeightPx = if (maxHeight > 0) maxHeight else Int.MAX_VALUE
        // The TypedArray must be recycled after reading and must not be used afterwards.
        typedArray.recycle()
    }

    private fun applySingleImageMaxHeight() {
        binding.ivSingleImage.maxContentHeightPx = singleImageMaxHeightPx
    }
}
