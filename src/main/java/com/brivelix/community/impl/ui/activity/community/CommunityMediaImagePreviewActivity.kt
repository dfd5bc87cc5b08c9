/*
 * Shows a full-screen, swipeable gallery of images, opened through start() with a URL list and a
 * starting index. start() drops blank URLs and does nothing if none remain. The activity filters
 * the list again when it reads it and finishes at once if the list is empty. onCreateTODO sets the
 * pager adapter, jumps to the clamped initial page and fills the counter. initEvent wires the
 * close button and a page callback that keeps the counter in step; onDestroyCall removes that
 * callback. Tapping any image or the close button finishes the activity.
 */
package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityActivityCommunityMediaImagePreviewBinding
import com.brivelix.community.impl.databinding.CommunityItemCommunityMediaImagePreviewBinding
import com.brivelix.community.impl.support.CommunityActivity
import com.brivelix.community.impl.support.ScaleType
import com.brivelix.community.impl.support.load
import com.gyf.immersionbar.ImmersionBar

class CommunityMediaImagePreviewActivity :
    CommunityActivity<CommunityActivityCommunityMediaImagePreviewBinding>(
        CommunityActivityCommunityMediaImagePreviewBinding::inflate,
    ) {

    companion object {
        private const val EXTRA_IMAGE_URLS = "extra_image_urls"
        private const val EXTRA_INITIAL_INDEX = "extra_initial_index"

        fun start(context: Context, imageUrls: List<String>, initialIndex: Int) {
            val normalizedUrls = imageUrls.filter { it.isNotBlank() }
            if (normalizedUrls.isEmpty()) return
            context.startActivity(
                Intent(context, CommunityMediaImagePreviewActivity::class.java).apply {
                    putStringArrayListExtra(EXTRA_IMAGE_URLS, ArrayList(normalizedUrls))
                    putExtra(EXTRA_INITIAL_INDEX, initialIndex)
                },
            )
        }
    }

    private val imageUrls by lazy {
        // Surrounding whitespace is trimmed before loading. The adapter and the counter both read
        // this list, so its size is the counter's total.
        intent.getStringArrayListExtra(EXTRA_IMAGE_URLS).orEmpty().map { it.trim() }.filter { it.isNotBlank() }
    }
    private val initialIndex by lazy {
        intent.getIntExtra(EXTRA_INITIAL_INDEX, 0)
    }
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            updateCounter(position)
        }
    }

    override fun statusBarColor(): Int = R.color.community_black

    override fun navigationBarColor(): Int = R.color.community_black

    /**
     * Draws under transparent status and navigation bars with light icons. applySystemBarInsets
     * then pushes the overlay controls down below the status bar.
     */
    override fun initStatusAndNavigationBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .init()
    }

    override fun onCreateTODO(savedInstanceState: Bundle?) {
        if (imageUrls.isEmpty()) {
            finish()
            return
        }

        applySystemBarInsets()
        mBinding.imagePager.adapter = ImagePreviewAdapter(imageUrls) {
            finish()
        }
        // Clamps the requested index into range: index 7 with 3 images opens page 2, the last one.
        // Passing false skips the scroll animation.
        mBinding.imagePager.setCurrentItem(initialIndex.coerceIn(imageUrls.indices), false)
        // Sets the counter for the starting page explicitly instead of relying on the page
        // callback.
        updateCounter(mBinding.imagePager.currentItem)
    }

    override fun initEvent() {
        mBinding.btnClose.setOnClickListener { finish() }
        mBinding.imagePager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun observeLiveData() = Unit

    override fun onDestroyCall() {
        mBinding.imagePager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    private fun applySystemBarInsets() {
        val closeButtonTopMargin = dp(16)
        val counterTopMargin = dp(24)
        // Runs on every inset dispatch, adding the status bar height to fixed 16dp and 24dp
        // margins so the close button and counter sit below it. The insets are returned
        // unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            mBinding.btnClose.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = systemBars.top + closeButtonTopMargin
            }
            mBinding.tvCounter.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = systemBars.top + counterTopMargin
            }
            insets
        }
        ViewCompat.requestApplyInsets(mBinding.root)
    }

    private fun updateCounter(position: Int) {
        // Shows a one-based position: page index 0 of 4 images is formatted with 1 and 4.
        mBinding.tvCounter.text = getString(
            R.string.community_media_preview_count_format,
            position + 1,
            imageUrls.size,
        )
    }

    /**
     * Converts dp to pixels, truncating the result: 16dp at density 2.75 gives 44.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private class ImagePreviewAdapter(
        private val imageUrls: List<String>,
        private val onTap: () -> Unit,
    ) : RecyclerView.Adapter<ImagePreviewAdapter.ImagePreviewViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagePreviewViewHolder {
            val binding = CommunityItemCommunityMediaImagePreviewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return ImagePreviewViewHolder(binding, onTap)
        }

        override fun getItemCount(): Int = imageUrls.size

        override fun onBindViewHolder(holder: ImagePreviewViewHolder, position: Int) {
            holder.bind(imageUrls[position])
        }

        class ImagePreviewViewHolder(
            private val binding: CommunityItemCommunityMediaImagePreviewBinding,
            private val onTap: () -> Unit,
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * Zoom is bounded between 1x and 5x, with 3x as the middle step.
             */
            init {
                binding.photoView.maximumScale = 5.0f
                binding.photoView.minimumScale = 1.0f
                binding.photoView.mediumScale = 3.0f
                binding.photoView.setOnClickListener { onTap() }
            }

            fun bind(imageUrl: String) {
                // Resets zoom before loading and again in a posted call after the load starts, so
                // a recycled holder does not keep the previous image's scale.
                resetPhotoViewScale()
                binding.photoView.load(
                    source = imageUrl,
                    scaleType = ScaleType.FitCenter,
                )
                binding.photoView.post {
                    resetPhotoViewScale()
                }
            }

            private fun resetPhotoViewScale() {
                // Any exception from setScale is swallowed, so a failed reset leaves the current
                // scale unchanged.
                runCatching { binding.photoView.setScale(1.0f, false) }
            }
        }
    }
}
