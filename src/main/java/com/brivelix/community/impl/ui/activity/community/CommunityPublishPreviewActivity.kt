/*
 * Shows a read-only preview of a post draft passed in through the Intent, closing with a toast
 * when the draft is missing or has nothing to preview. bindPreview first fills the card with
 * placeholders (empty author, fixed time and like count), then the title, body and media. Media is
 * either one video, which takes precedence, or images: one image goes to a dedicated view, and two
 * or more go to a non-scrolling three-column grid built from the nested adapter and spacing
 * decoration. Last, the current user's profile is fetched off the main thread, and on success it
 * replaces only the author name and avatar; failures are only logged. onCreateTODO sets up the
 * grid before bindPreview, so the adapter is attached before any list is submitted.
 */
package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.comm.view.loadCommunityTopCrop
import com.brivelix.community.impl.databinding.CommunityActCommunityPublishPreviewBinding
import com.brivelix.community.impl.databinding.CommunityItemCommunityProfileImageBinding
import com.brivelix.community.impl.domain.community.CommunityPublishDraft
import com.brivelix.community.impl.domain.community.CommunityPublishMedia
import com.brivelix.community.impl.domain.community.CommunityPublishMediaType
import com.brivelix.community.impl.network.api.centerPubApiService
import com.brivelix.community.impl.network.msg
import com.brivelix.community.impl.network.success
import com.brivelix.community.impl.support.CommunityActivity
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.loadCircle
import com.brivelix.community.impl.support.load
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.visibleOrGone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommunityPublishPreviewActivity :
    CommunityActivity<CommunityActCommunityPublishPreviewBinding>(
        CommunityActCommunityPublishPreviewBinding::inflate
    ) {

    companion object {
        private const val TAG = "CommunityPublishPreviewActivity"
        private const val EXTRA_DRAFT = "extra_draft"
        /**
         * Upper bound on images sent to the grid; bindMedia drops any beyond this count.
         */
        private const val MAX_IMAGE_COUNT = 9
        private const val IMAGE_SPAN_COUNT = 3
        private const val IMAGE_SPACING_DP = 8

        /** 预览页点赞数固定展示 */
        private const val PREVIEW_LIKE_COUNT = "0"

        /** 预览页时间固定展示“刚刚” */
        private const val PREVIEW_TIME_TEXT = "刚刚"

        /**
         * The draft is read back with getParcelableExtra, so it must travel as a Parcelable under
         * EXTRA_DRAFT.
         */
        fun enter(context: Context, draft: CommunityPublishDraft) {
            val intent = Intent(context, CommunityPublishPreviewActivity::class.java).apply {
                putExtra(EXTRA_DRAFT, draft)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Read on first access, which is in bindPreview; null when the extra is absent or cannot be
     * read as a draft.
     */
    private val draft: CommunityPublishDraft? by lazy { readDraftExtra() }

    /**
     * A single adapter instance, shared by the grid and by bindImages and bindVideo, which both
     * replace its contents.
     */
    private val imageAdapter = PreviewImageAdapter()

    override fun statusBarColor(): Int = R.color.community_white

    override fun navigationBarColor(): Int = R.color.community_white

    override fun initEvent() {
        // 预览页为只读展示，无额外点击事件。
    }

    override fun onCreateTODO(savedInstanceState: Bundle?) {
        initToolbar()
        initMediaGrid()
        bindPreview()
    }

    override fun observeLiveData() {
        // 预览页不订阅 LiveData。
    }

    private fun initToolbar() {
        mBinding.toolbar.setActionBarTitleDefault(getString(R.string.community_publish_preview_title)) {
            finish()
        }
        // 预览页仅保留标题与返回，右侧操作留空。
        mBinding.toolbar.setActionBarRightTextVisible(false)
    }

    private fun initMediaGrid() {
        mBinding.previewCard.rvImages.apply {
            // Turning off vertical scrolling lets every row lay out at full height inside the card
            // instead of scrolling within the grid.
            layoutManager = object : GridLayoutManager(context, IMAGE_SPAN_COUNT) {
                override fun canScrollVertically(): Boolean = false
            }
            adapter = imageAdapter
            isNestedScrollingEnabled = false
            addItemDecoration(GridSpacingItemDecoration(IMAGE_SPAN_COUNT, dpToPx(IMAGE_SPACING_DP)))
        }
    }

    private fun bindPreview() {
        // A missing draft and one failing hasPreviewContent are handled the same way: toast, then
        // finish.
        val safeDraft = draft?.takeIf { it.hasPreviewContent() }
        if (safeDraft == null) {
            showCommunityToast(getString(R.string.community_publish_preview_empty))
            finish()
            return
        }

        mBinding.previewCard.apply {
            // Placeholders keep the card complete while the profile request runs; the author name
            // stays empty unless that request succeeds.
            ivAvatar.loadCircle(null, R.drawable.community_ic_avatar_default)
            tvAuthorName.text = ""
            tvMeta.text = PREVIEW_TIME_TEXT
            feedTagContainer.visibleOrGone(false)
            tvLikeCount.text = PREVIEW_LIKE_COUNT
            ivLike.setImageResource(R.drawable.community_ic_community_content_like_unselected)
            // The like control is inert here, and alpha is held at 1 so the disabled state does
            // not dim it.
            likeContainer.isEnabled = false
            likeContainer.alpha = 1f
            btnReport.visibleOrGone(false)
        }

        bindTitle(safeDraft.title)
        bindContent(safeDraft.content)
        bindMedia(safeDraft.mediaList)

        // Runs after all static binding, so the asynchronous result can only overwrite the author
        // name and avatar.
        refreshCommunityProfileAuthor()
    }

    /**
     * 用当前用户的社区资料刷新预览卡片的作者信息。
     * 加载失败时保留默认头像，不阻断预览展示。
     */
    private fun refreshCommunityProfileAuthor() {
        val userId = currentCommunityUserId()
        if (userId == null) {
            CommunityLog.w(TAG, "Community preview profile skipped: missing user id")
            return
        }

        // lifecycleScope is cancelled when the activity is destroyed, so a late response does not
        // bind into finished views.
        lifecycleScope.launch {
            runCatching {
                withContext(Dispatchers.IO) { centerPubApiService.getCommunityUserProfile(userId) }
            }.onFailure { throwable ->
                CommunityLog.w(TAG, "Community preview profile load failed: ${throwable.message}")
            }.onSuccess { resp ->
                val profile = if (resp.success == true) {
                    resp.data
                } else {
                    CommunityLog.w(
                        TAG,
                        "Community preview profile load failed: code=${resp.code}, msg=${resp.msg}"
                    )
                    null
                }
                profile?.let(::bindCommunityProfileAuthor)
            }
        }
    }

    private fun bindCommunityProfileAuthor(resp: CommunityUserProfileResp) {
        mBinding.previewCard.apply {
            // A null nickname becomes an empty string rather than the text "null".
            tvAuthorName.text = resp.nickname?.trim().orEmpty()
            // A null or blank avatar passes null, just as the initial placeholder binding does.
            ivAvatar.loadCircle(
                resp.avatar?.trim()?.takeIf { it.isNotBlank() },
                R.drawable.community_ic_avatar_default
            )
        }
    }

    private fun bindTitle(title: String) {
        mBinding.previewCard.tvTitle.apply {
            // A blank title hides the view, but the text is still assigned.
            visibleOrGone(title.isNotBlank())
            text = title
        }
    }

    private fun bindContent(content: String) {
        mBinding.previewCard.tvContent.apply {
            visibleOrGone(content.isNotBlank())
            text = content
        }
    }

    private fun bindMedia(mediaList: List<CommunityPublishMedia>) {
        // Any video wins over images. For example, with [IMAGE, VIDEO, IMAGE] only the video is
        // shown.
        val video = mediaList.firstOrNull { it.type == CommunityPublishMediaType.VIDEO }
        if (video != null) {
            bindVideo(video)
            return
        }

        // Example: 12 images, one with a blank path, leave 11 usable paths, and the first 9 are
        // kept.
        val imagePaths = mediaList
            .filter { it.type == CommunityPublishMediaType.IMAGE }
            .map { media -> media.displayPath() }
            .filter { it.isNotBlank() }
            .take(MAX_IMAGE_COUNT)
        bindImages(imagePaths)
    }

    /**
     * 0 images hide both the single view and the grid; 1 uses the single view; 2 or more use the
     * grid.
     */
    private fun bindImages(images: List<String>) {
        mBinding.previewCard.apply {
            videoContainer.visibleOrGone(false)

            val showSingle = images.size == 1
            singleImageContainer.visibleOrGone(showSingle)
            ivSingleImage.visibleOrGone(showSingle)
            ivSingleImagePlay.visibleOrGone(false)

            rvImages.visibility = if (images.size > 1) View.VISIBLE else View.GONE
            when {
                showSingle -> {
                    // Clears the grid so items from an earlier list do not linger behind the
                    // single image.
                    imageAdapter.submitList(emptyList())
                    ivSingleImage.loadCommunityTopCrop(
                        images.first(),
                        R.drawable.community_bg_placeholder_banner
                    )
                }
                else -> imageAdapter.submitList(images)
            }
        }
    }

    private fun bindVideo(video: CommunityPublishMedia) {
        mBinding.previewCard.apply {
            // Images are cleared and hidden because a video replaces every image view.
            imageAdapter.submitList(emptyList())
            singleImageContainer.visibleOrGone(false)
            ivSingleImage.visibleOrGone(false)
            rvImages.visibility = View.GONE

            videoContainer.visibleOrGone(true)
            ivVideoCover.load(
                url = video.displayPath(),
                placeholder = R.drawable.community_bg_placeholder_banner
            )

            // durationMs of zero or less gives an empty, hidden label. 125000 ms becomes 125 s,
            // which formats as "2:05".
            tvVideoDuration.text = video.durationMs
                .takeIf { it > 0 }
                ?.let { DateUtils.formatElapsedTime(it / 1000) }
                .orEmpty()
            tvVideoDuration.visibleOrGone(tvVideoDuration.text.isNotBlank())
        }
    }

    /** 优先取用户资料中的 id，兜底 CommunitySession 的 userId */
    private fun currentCommunityUserId(): Long? {
        // The id from the user info is preferred; the session's userId is used only when that id
        // is null.
        return CommunitySession.user.userInfo?.id
            ?: CommunitySession.user.userId
    }

    private fun readDraftExtra(): CommunityPublishDraft? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_DRAFT, CommunityPublishDraft::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_DRAFT)
        }

    /**
     * Truncates toward zero. For example, 8 dp at density 2.75 gives 22 px.
     */
    private fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Each submitList replaces the whole list and triggers a full rebind through
     * notifyDataSetChanged.
     */
    private class PreviewImageAdapter : RecyclerView.Adapter<PreviewImageAdapter.ImageVH>() {

        private val items = mutableListOf<String>()

        fun submitList(data: List<String>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageVH {
            val binding = CommunityItemCommunityProfileImageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ImageVH(binding)
        }

        override fun onBindViewHolder(holder: ImageVH, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        class ImageVH(
            private val binding: CommunityItemCommunityProfileImageBinding
        ) : RecyclerView.ViewHolder(binding.root) {
            fun bind(url: String) {
                binding.ivImage.loadCommunityTopCrop(
                    url,
                    R.drawable.community_bg_placeholder_banner
                )
            }
        }
    }

    /**
     * Splits the horizontal spacing between neighbouring cells so that every column loses about
     * the same width.
     */
    private class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // NO_POSITION (-1) occurs for views with no adapter position, such as during removal;
            // such views keep their current offsets.
            if (position < 0) return

            val column = position % spanCount
            val row = position / spanCount
            // Example: with 7 items and 3 spans there are (7+2)/3 = 3 rows, so only position 6, in
            // row 2, gets no bottom gap.
            val lastRow = row == (state.itemCount + spanCount - 1) / spanCount - 1

            // With 3 spans and 22 px spacing, the left/right offsets are 0/15, 7/8 and 14/0, so
            // each gap between columns is 22 px.
            outRect.left = spacing * column / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            outRect.top = 0
            outRect.bottom = if (lastRow) 0 else spacing
        }
    }
}
