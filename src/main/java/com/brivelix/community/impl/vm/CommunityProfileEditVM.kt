/*
 * Validates a profile edit, uploads a newly picked avatar file to OSS if there is one, sends the
 * update, and reports Loading, Error or Success through updateLv. updateProfile trims the inputs
 * and validates them once before starting work. Inside request it gets the avatar URL, either the
 * current one or one from uploadAvatar, which wraps the callback uploader as a suspend call and
 * builds the URL with buildOssUrl. It then validates again with the avatar check on, calls the
 * API, and fills gaps in the response with the submitted values.
 */
package com.brivelix.community.impl.vm

import android.content.Context
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.R
import com.brivelix.community.impl.bean.request.CommunityUserProfileUpdateReq
import com.brivelix.community.impl.bean.response.CommunityUserProfileUpdateResp
import com.brivelix.community.impl.bean.response.OSSToken
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.api.centerPubApiService
import com.brivelix.community.impl.publishsupport.CommunityOssUploader
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.LoadStateFlow
import com.brivelix.community.impl.support.LoadStatus
import com.brivelix.community.impl.support.request
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class CommunityProfileEditVM : CommonViewModel() {

    /**
     * Single status stream for the edit screen: Loading at start, then one Error or Success per
     * updateProfile call.
     */
    val updateLv = LoadStateFlow()

    fun updateProfile(
        context: Context,
        selectedAvatarPath: String?,
        currentAvatarUrl: String?,
        nickname: String,
        profile: String,
        showInterestTags: Boolean,
    ) {
        val appContext = context.applicationContext
        val normalizedNickname = nickname.trim()
        val normalizedProfile = profile.trim()
        val normalizedCurrentAvatar = currentAvatarUrl?.trim().orEmpty()
        // The avatar length check runs here only when no new file was picked, since a new file's
        // URL does not exist until after upload; the second validation inside the block covers
        // that case.
        validateInput(
            context = appContext,
            avatar = normalizedCurrentAvatar,
            nickname = normalizedNickname,
            profile = normalizedProfile,
            validateAvatar = selectedAvatarPath.isNullOrBlank(),
        )?.let { message ->
            updateLv.tryEmit(LoadStatus.Error(message))
            // Returning here means request is never started, so no Loading status is emitted and
            // no upload happens.
            return
        }

        request(
            vm = this,
            block = {
                val avatarUrl = if (selectedAvatarPath.isNullOrBlank()) {
                    // A null current URL became an empty string above, so this branch can submit
                    // an empty avatar.
                    normalizedCurrentAvatar
                } else {
                    uploadAvatar(appContext, selectedAvatarPath)
                }
                validateInput(
                    context = appContext,
                    avatar = avatarUrl,
                    nickname = normalizedNickname,
                    profile = normalizedProfile,
                    validateAvatar = true,
                )?.let { message -> throw ApiException(msg = message) }

                centerPubApiService.updateCommunityUserProfile(
                    CommunityUserProfileUpdateReq(
                        avatar = avatarUrl,
                        nickname = normalizedNickname,
                        profile = normalizedProfile,
                        showInterestTags = showInterestTags,
                    ),
                )
            },
            onStart = {
                CommunityLog.i(TAG, "feature=community scene=profile_update_start")
                updateLv.tryEmit(LoadStatus.Loading)
            },
            onError = { error ->
                CommunityLog.e(TAG, "Community profile update failed: code=${error.code}, msg=${error.msg}")
                updateLv.tryEmit(LoadStatus.Error(error.msg, error.code))
            },
        ) { resp ->
            val userInfo = resp?.userInfo
            // A missing response or missing userInfo is reported with a generic save-failed
            // message rather than as success.
            if (resp == null || userInfo == null) {
                CommunityLog.e(TAG, "Community profile update failed: empty data")
                updateLv.tryEmit(LoadStatus.Error(appContext.getString(R.string.community_profile_edit_save_failed)))
            } else {
                // Prefers the server's id, then the session's userInfo id, then the session's
                // userId.
                val userId = userInfo.userId
                    ?: CommunitySession.user.userInfo?.id
                    ?: CommunitySession.user.userId
                // Fall back to the submitted values where the server left fields out.
                val resultUserInfo = userInfo.copy(
                    userId = userId,
                    nickname = userInfo.nickname?.takeIf { it.isNotBlank() } ?: normalizedNickname,
                    profile = userInfo.profile ?: normalizedProfile,
                    showInterestTags = userInfo.showInterestTags ?: showInterestTags,
                    isSelf = userInfo.isSelf ?: true,
                )
                CommunityLog.i(TAG, "feature=community scene=profile_update_success")
                updateLv.tryEmit(
                    LoadStatus.Success(
                        CommunityUserProfileUpdateResp(
                            userInfo = resultUserInfo,
                            operationId = resp.operationId,
                            message = resp.message,
                        ),
                    ),
                )
            }
        }
    }

    /**
     * Checks run in a fixed order and only the first failure's message is returned; for example, a
     * blank nickname wins over a 60-character profile. Lengths are Kotlin String lengths, so a
     * 65-character nickname returns the limit message with 64, and null means every check passed.
     */
    fun validateInput(
        context: Context,
        avatar: String,
        nickname: String,
        profile: String,
        validateAvatar: Boolean,
    ): String? {
        if (nickname.isBlank()) {
            return context.getString(R.string.community_profile_edit_nickname_required)
        }
        if (nickname.length > NICKNAME_MAX_LENGTH) {
            return context.getString(R.string.community_profile_edit_nickname_limit, NICKNAME_MAX_LENGTH)
        }
        if (profile.length > PROFILE_MAX_LENGTH) {
            return context.getString(R.string.community_profile_edit_profile_limit, PROFILE_MAX_LENGTH)
        }
        if (validateAvatar && avatar.length > AVATAR_MAX_LENGTH) {
            return context.getString(R.string.community_profile_edit_avatar_limit, AVATAR_MAX_LENGTH)
        }
        return null
    }

    // Bridges the callback-based OSS uploader into a cancellable suspend call.
    suspend fun uploadAvatar(context: Context, localPath: String): String =
        withContext(Dispatchers.IO) {
            // The upload is started in a coroutine launched in the caller's context, so cancelling
            // the caller also cancels that job through invokeOnCancellation below.
            suspendCancellableCoroutine { continuation ->
                val job = CoroutineScope(continuation.context).launch {
                    // Catches exceptions thrown by the uploader call itself, which would otherwise
                    // skip both callbacks and leave the continuation waiting.
                    runCatching {
                        CommunityOssUploader.uploadCenterPubLocalFile(
                            context = context,
                            filePath = localPath,
                            success = { url, ossToken ->
                                val ossUrl = buildOssUrl(ossToken, url)
                                if (continuation.isActive) {
                                    // A success callback whose token or key cannot form a URL is
                                    // still treated as an upload failure.
                                    if (!ossUrl.isNullOrBlank()) {
                                        continuation.resume(ossUrl)
                                    } else {
                                        CommunityLog.e(TAG, "Community avatar upload failed: invalid oss url")
                                        continuation.resumeWithException(
                                            ApiException(
                                                msg = context.getString(R.string.community_profile_edit_avatar_upload_failed),
                                            ),
                                        )
                                    }
                                }
                            },
                            fail = { msg ->
                                if (continuation.isActive) {
                                    // The uploader's own message is only logged; the caller gets a
                                    // fixed localized upload-failed message.
                                    CommunityLog.e(TAG, "Community avatar upload failed: $msg")
                                    continuation.resumeWithException(
                                        ApiException(
                                            msg = context.getString(R.string.community_profile_edit_avatar_upload_failed),
                                        ),
                                    )
                                }
                            },
                        )
                    }.onFailure { error ->
                        if (continuation.isActive) {
                            // The isActive checks in all three paths keep the continuation from
                            // being resumed after cancellation or after another path has already
                            // resumed it.
                            CommunityLog.e(TAG, "Community avatar upload failed: ${error.message}")
                            continuation.resumeWithException(
                                ApiException(
                                    msg = context.getString(R.string.community_profile_edit_avatar_upload_failed),
                                ),
                            )
                        }
                    }
                }
                continuation.invokeOnCancellation { job.cancel() }
            }
        }

    fun buildOssUrl(ossToken: OSSToken?, objectKey: String?): String? {
        val bucket = ossToken?.bucket?.trim().orEmpty()
        val endpoint = ossToken?.endpoint?.trim()
            ?.removePrefix("https://")
            ?.removePrefix("http://")
            ?.trimEnd('/')
            .orEmpty()
        val normalizedObjectKey = objectKey?.trim()?.trimStart('/').orEmpty()
        // If the bucket, endpoint or key is null or blank, the result is null, and uploadAvatar
        // reports that as a failed upload.
        return if (bucket.isBlank() || endpoint.isBlank() || normalizedObjectKey.isBlank()) {
            null
        } else {
            "https://$bucket.$endpoint/$normalizedObjectKey"
        }
    }

    companion object {
        private const val TAG = "CommunityProfileEditVM"
        private const val NICKNAME_MAX_LENGTH = 64
        /**
         * Unlike the other limits, this one is public, so code outside the class can read it.
         */
        const val PROFILE_MAX_LENGTH = 50
        private const val AVATAR_MAX_LENGTH = 512
    }
}
