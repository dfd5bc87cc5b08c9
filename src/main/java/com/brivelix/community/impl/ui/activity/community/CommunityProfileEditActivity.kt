/*
 * Lets the user edit a community profile: avatar, nickname, signature and an interest-tag toggle,
 * all seeded from launch extras built by createIntent. A new avatar goes from the media picker to
 * a crop screen, and only the cropped file path is kept for saving. Save passes the current field
 * values to the view model, and this screen then reacts to the updateLv status stream. A success
 * that carries user info returns the updated fields to the caller through RESULT_* extras and
 * closes the screen.
 */
package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brivelix.community.impl.R
import com.brivelix.community.impl.bean.response.CommunityUserProfileUpdateResp
import com.brivelix.community.impl.databinding.CommunityActCommunityProfileEditBinding
import com.brivelix.community.impl.publishsupport.MediaPickerHelper
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.LoadStatus
import com.brivelix.community.impl.support.loadCircle
import com.brivelix.community.impl.support.setOnScaleClickListener
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.vm.CommunityProfileEditVM
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.launch

class CommunityProfileEditActivity : CommunityVmActivity<CommunityProfileEditVM, CommunityActCommunityProfileEditBinding>(
    CommunityProfileEditVM::class.java,
    CommunityActCommunityProfileEditBinding::inflate
) {

    /**
     * Null until a crop succeeds, so a save without a new avatar sends null here alongside the
     * original avatar URL extra.
     */
    private var selectedAvatarPath: String? = null
    private var tagEnabled = false

    /**
     * Order matters. The signature watcher and 50-char filter are installed before initProfile
     * calls setText, so a prefilled signature is cut to 50 and counted at once. updateTagSwitch
     * runs last so it draws the tagEnabled value read from the intent.
     */
    override fun onCreateTODO(savedInstanceState: Bundle?) {
        initToolbar()
        initSignatureInput()
        initProfile()
        updateTagSwitch()
    }

    private fun initToolbar() {
        mBinding.tvNavTitle.text = "个人资料"
        mBinding.btnNavBack.setOnClickListener { finish() }
    }

    private fun initProfile() {
        val avatarUrl = intent.getStringExtra(EXTRA_AVATAR_URL)
        // The default drawable is used when the caller put no resource id.
        val avatarResId = intent.getIntExtra(EXTRA_AVATAR_RES_ID, R.drawable.community_ic_avatar_default)
        // A null or blank URL loads only the resource; otherwise the resource id goes along as the
        // second argument to the URL load.
        if (avatarUrl.isNullOrBlank()) {
            mBinding.avatar.loadCircle(avatarResId)
        } else {
            mBinding.avatar.loadCircle(avatarUrl, avatarResId)
        }
        mBinding.etNickname.setText(intent.getStringExtra(EXTRA_NICKNAME).orEmpty())
        mBinding.etSignature.setText(intent.getStringExtra(EXTRA_SIGNATURE).orEmpty())
        tagEnabled = intent.getBooleanExtra(EXTRA_SHOW_INTEREST_TAGS, false)
    }

    private fun initSignatureInput() {
        mBinding.etSignature.filters = arrayOf(InputFilter.LengthFilter(50))
        // Shows a zero count before any text exists, because the watcher only fires on later
        // changes.
        updateSignatureCount(0)
        mBinding.etSignature.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                updateSignatureCount(s?.length ?: 0)
            }
        })
    }

    /**
     * The count is capped at 50 to match the length filter. For example, 73 typed characters still
     * display as 50 of 50.
     */
    private fun updateSignatureCount(count: Int) {
        mBinding.tvSignatureCount.text = getString(
            R.string.community_profile_edit_signature_count,
            count.coerceAtMost(50),
            50
        )
    }

    // 클릭 이벤트
    override fun initEvent() {
        mBinding.btnAvatar.setOnScaleClickListener { pickAvatar() }
        mBinding.tagSwitch.setOnScaleClickListener {
            tagEnabled = !tagEnabled
            updateTagSwitch()
        }
        mBinding.btnCancel.setOnScaleClickListener { finish() }
        mBinding.btnSave.setOnScaleClickListener {
            // Reads the avatar URL extra again rather than caching it, so the original value is
            // sent even after a new crop.
            mViewModel.updateProfile(
                this@CommunityProfileEditActivity,
                selectedAvatarPath,
                intent.getStringExtra(EXTRA_AVATAR_URL),
                mBinding.etNickname.text?.toString().orEmpty(),
                mBinding.etSignature.text?.toString().orEmpty(),
                tagEnabled
            )
        }
    }

    /**
     * repeatOnLifecycle(CREATED) keeps collecting while the activity is merely stopped, so a save
     * result arriving in the background is still handled.
     */
    override fun observeLiveData() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                mViewModel.updateLv.collect { status ->
                    when (status) {
                        is LoadStatus.Loading -> {
                            // Disabling save while loading blocks duplicate submissions until an
                            // Error or Success status re-enables it.
                            mBinding.btnSave.isEnabled = false
                            showPbDialog(R.string.community_profile_edit_saving, false)
                        }
                        is LoadStatus.Error -> {
                            mBinding.btnSave.isEnabled = true
                            closePbDialog()
                            // Falls back to the generic failure text when the status message is
                            // blank.
                            showCommunityToast(status.msg.ifBlank { getString(R.string.community_profile_edit_save_failed) })
                        }
                        is LoadStatus.Success<*> -> {
                            // A payload of another type becomes null here and takes the failure
                            // path below.
                            val update = status.data as? CommunityUserProfileUpdateResp
                            mBinding.btnSave.isEnabled = true
                            closePbDialog()
                            val profile = update?.userInfo
                            if (profile == null) {
                                showCommunityToast(getString(R.string.community_profile_edit_save_failed))
                                // This only leaves the current emission; collection continues, and
                                // the screen stays open with save re-enabled.
                                return@collect
                            }
                            setResult(RESULT_OK, Intent().apply {
                                putExtra(RESULT_PROFILE, profile)
                                putExtra(RESULT_AVATAR_URL, profile.avatar.orEmpty())
                                putExtra(RESULT_NICKNAME, profile.nickname.orEmpty())
                                putExtra(RESULT_SIGNATURE, profile.profile.orEmpty())
                            })
                            // A server message that is null or empty after trimming falls back to
                            // the default success text.
                            showCommunityToast(update?.message?.trim()?.takeIf { it.isNotEmpty() }
                                ?: getString(R.string.community_profile_edit_save_success))
                            finish()
                        }
                    }
                }
            }
        }
    }

    private fun updateTagSwitch() {
        mBinding.tagSwitch.setBackgroundResource(
            if (tagEnabled) R.drawable.community_bg_community_profile_edit_switch_on
            else R.drawable.community_bg_community_profile_edit_switch_off
        )
        // Moving the thumb works by switching its FrameLayout gravity between END (on) and START
        // (off). The params must be reassigned so the view lays out again.
        val thumbParams = mBinding.tagSwitchThumb.layoutParams as FrameLayout.LayoutParams
        thumbParams.gravity = if (tagEnabled) {
            Gravity.CENTER_VERTICAL or Gravity.END
        } else {
            Gravity.CENTER_VERTICAL or Gravity.START
        }
        mBinding.tagSwitchThumb.layoutParams = thumbParams
    }

    private fun pickAvatar() {
        // Only the first selected item is used. Its compressed path is preferred, and
        // availablePath is the fallback when that is blank.
        MediaPickerHelper.pickMedia(this, SelectMimeType.ofImage()) { success, result, errorMessage ->
            if (!success) {
                // A failed pick with a blank message, such as a silent cancel, shows no toast.
                if (errorMessage.isNotBlank()) {
                    showCommunityToast(errorMessage)
                }
                return@pickMedia
            }
            val media = result?.firstOrNull() as? LocalMedia
            val path = media?.compressPath?.takeIf { it.isNotBlank() }
                ?: media?.availablePath?.takeIf { it.isNotBlank() }
            if (path.isNullOrBlank()) {
                showCommunityToast("图片选择失败")
            } else {
                avatarCropLauncher.launch(CommunityAvatarCropActivity.createIntent(this, path))
            }
        }
    }

    /**
     * Registered in a property initializer so registration happens during construction, before the
     * activity starts, as the Activity Result API requires.
     */
    private val avatarCropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (activityResult.resultCode != RESULT_OK) return@registerForActivityResult
        // The cropped path is read under this literal key.
        val path = activityResult.data?.getStringExtra("result_cropped_avatar_path")
        if (path.isNullOrBlank()) {
            showCommunityToast("图片裁剪失败")
            return@registerForActivityResult
        }
        selectedAvatarPath = path
        // Previews the cropped file with the default avatar as the second argument.
        mBinding.avatar.loadCircle(path, R.drawable.community_ic_avatar_default)
    }

    companion object {
        /**
         * The extra keys are private, so callers must build the launch intent through
         * createIntent; the RESULT_* keys are public so the caller can read the returned data.
         */
        private const val EXTRA_AVATAR_URL = "extra_avatar_url"
        private const val EXTRA_AVATAR_RES_ID = "extra_avatar_res_id"
        private const val EXTRA_NICKNAME = "extra_nickname"
        private const val EXTRA_SIGNATURE = "extra_signature"
        private const val EXTRA_SHOW_INTEREST_TAGS = "extra_show_interest_tags"
        const val RESULT_PROFILE = "result_profile"
        const val RESULT_AVATAR_URL = "result_avatar_url"
        const val RESULT_NICKNAME = "result_nickname"
        const val RESULT_SIGNATURE = "result_signature"

        /**
         * Nullable strings are stored as given. initProfile later turns missing nickname and
         * signature into empty text.
         */
        fun createIntent(
            context: Context,
            avatarUrl: String?,
            avatarResId: Int,
            nickname: String?,
            signature: String?,
            showInterestTags: Boolean
        ): Intent {
            return Intent(context, CommunityProfileEditActivity::class.java).apply {
                putExtra(EXTRA_AVATAR_URL, avatarUrl)
                putExtra(EXTRA_AVATAR_RES_ID, avatarResId)
                putExtra(EXTRA_NICKNAME, nickname)
                putExtra(EXTRA_SIGNATURE, signature)
                putExtra(EXTRA_SHOW_INTEREST_TAGS, showInterestTags)
            }
        }
    }
}
