/*
 * Uploads one video and resumes a cancellable continuation with Success or Failure. invoke asks
 * buildVideoUploadFile for a prepared file, falls back to the original local path, and passes the
 * path to uploadCenterPubLocalFile. On success the object key and token become a URL that replaces
 * the matching mediaList entry by stableId. The fail callback and thrown exceptions resume with
 * Failure. Every resume is guarded by cont.isActive.
 */
package com.brivelix.community.impl.repository

import android.content.Context
import com.brivelix.community.impl.R
import com.brivelix.community.impl.domain.community.CommunityPublishMedia
import com.brivelix.community.impl.domain.community.CommunityPublishMediaUploadResult
import com.brivelix.community.impl.publishsupport.CommunityOssUploader
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class UploadPendingVideoUploadJob(
    private val context: Context,
    private val media: CommunityPublishMedia,
    private val cont: CancellableContinuation<CommunityPublishMediaUploadResult>,
    private val mediaList: List<CommunityPublishMedia>
) {
    suspend fun invoke() {
        // uploadFile is declared outside runCatching so failure branches can pass it to
        // withCompressedVideoPath. It stays null if buildVideoUploadFile threw or returned null.
        var uploadFile: CommunityPublishRepository.VideoUploadFile? = null
        runCatching {
            uploadFile = CommunityPublishRepository.buildVideoUploadFile(context, media)
            // If no prepared file is returned, or it has no uploadPath, media.localPath is
            // uploaded unchanged.
            val uploadFilePath = uploadFile?.uploadPath ?: media.localPath
            CommunityOssUploader.uploadCenterPubLocalFile(
                context,
                uploadFilePath,
                success = { objectKey, token ->
                    if (!cont.isActive) return@uploadCenterPubLocalFile
                    val url = if (objectKey != null && token != null) {
                        CommunityPublishRepository.buildMediaUrl(token, objectKey)
                    } else {
                        null
                    }
                    if (url.isNullOrBlank()) {
                        cont.resume(
                            CommunityPublishMediaUploadResult.Failure(
                                message = context.getString(R.string.community_publish_upload_failed),
                                mediaList = CommunityPublishRepository.withCompressedVideoPath(
                                    mediaList,
                                    uploadFile
                                )
                            )
                        )
                        // Returning here keeps the success path below from resuming the
                        // continuation a second time.
                        return@uploadCenterPubLocalFile
                    }

                    val updatedMedia = mediaList.map { item ->
                        if (item.stableId() == media.stableId()) {
                            val preparedMedia = uploadFile?.media
                            // Without a prepared file, durationMs keeps the item's value, but
                            // width and height become null. With one, all three come from the
                            // prepared media.
                            item.copy(
                                remoteUrl = url,
                                compressedPath = null,
                                durationMs = if (preparedMedia != null) preparedMedia.durationMs else item.durationMs,
                                width = preparedMedia?.width,
                                height = preparedMedia?.height
                            )
                        } else {
                            item
                        }
                    }
                    uploadFile?.media?.let { prepared ->
                        CommunityPublishRepository.clearTemporaryCompressedMedia(listOf(prepared))
                    }
                    cont.resume(
                        CommunityPublishMediaUploadResult.Success(
                            updatedMedia
                        )
                    )
                },
                fail = { message ->
                    if (cont.isActive) {
                        // The uploader's message goes through resolveUploadFailureMessage rather
                        // than the fixed string used for a bad success payload.
                        cont.resume(
                            CommunityPublishMediaUploadResult.Failure(
                                message = CommunityPublishRepository.resolveUploadFailureMessage(
                                    context,
                                    message
                                ),
                                mediaList = CommunityPublishRepository.withCompressedVideoPath(
                                    mediaList,
                                    uploadFile
                                )
                            )
                        )
                    }
                }
            )
        }.onFailure { e ->
            if (cont.isActive) {
                // This catches throws from buildVideoUploadFile or from starting the upload.
                // uploadFile may still be null here if preparation itself failed.
                cont.resume(
                    CommunityPublishMediaUploadResult.Failure(
                        message = CommunityPublishRepository.resolveUploadFailureMessage(
                            context,
                            e.message
                        ),
                        mediaList = CommunityPublishRepository.withCompressedVideoPath(
                            mediaList,
                            uploadFile
                        )
                    )
                )
            }
        }
    }
}
