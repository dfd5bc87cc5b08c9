/*
 * Screen that loads the image at the path passed in the launching intent into the crop view, then
 * on confirm saves the crop to a JPEG under the cache directory and returns that file's absolute
 * path as the result. createIntent builds the launching intent. If the path is blank or the image
 * fails to load, the screen shows a toast and closes.
 */
package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.databinding.CommunityActCommunityAvatarCropBinding
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.setOnScaleClickListener
import com.brivelix.community.impl.support.showCommunityToast
import java.io.File

/** 社区头像裁剪页。 */
class CommunityAvatarCropActivity :
    CommunityVmActivity<CommonViewModel, CommunityActCommunityAvatarCropBinding>(
        CommonViewModel::class.java,
        CommunityActCommunityAvatarCropBinding::inflate
    ) {

    companion object {
        /**
         * Result extra key that holds the absolute path of the saved crop, set only together with
         * RESULT_OK.
         */
        const val RESULT_CROPPED_AVATAR_PATH = "result_cropped_avatar_path"
        private const val EXTRA_IMAGE_PATH = "extra_image_path"

        fun createIntent(context: Context, imagePath: String): Intent {
            return Intent(context, CommunityAvatarCropActivity::class.java)
                .putExtra(EXTRA_IMAGE_PATH, imagePath)
        }
    }

    override fun observeLiveData() {
    }

    override fun onCreateTODO(savedInstanceState: Bundle?) {
        initToolbar()
        val imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH)
        // isNullOrBlank short-circuits, so setImagePath is only called with a non-blank path; a
        // false return from it is handled as a load failure.
        if (imagePath.isNullOrBlank() || !mBinding.avatarCropView.setImagePath(imagePath)) {
            showCommunityToast("图片加载失败")
            finish()
        }
    }

    override fun initEvent() {
        mBinding.btnCancel.setOnScaleClickListener { finish() }
        mBinding.btnConfirm.setOnScaleClickListener { confirmCrop() }
    }

    private fun initToolbar() {
        mBinding.tvNavTitle.text = "编辑头像"
        mBinding.btnNavBack.setOnClickListener { finish() }
    }

    private fun confirmCrop() {
        // The file is named by the current milliseconds, so repeated crops get separate files
        // unless two are saved in the same millisecond.
        val output = File(cacheDir, "community/avatar_${System.currentTimeMillis()}.jpg")
        if (!mBinding.avatarCropView.saveCroppedAvatar(output)) {
            showCommunityToast("图片裁剪失败")
            return
        }
        // The result is only set after saveCroppedAvatar reports success; a failed save keeps the
        // screen open so the user can retry.
        setResult(
            RESULT_OK,
            Intent().putExtra(RESULT_CROPPED_AVATAR_PATH, output.absolutePath)
        )
        finish()
    }
}
