/*
 * Handles the completion of an image upload batch, turning the returned URLs into a success or
 * failure result for a suspended caller. URLs are matched to uploadFiles by index, then applied to
 * mediaList by stableId, so media that were not uploaded pass through unchanged.
 */
package com.brivelix.community.impl.repository

import android.content.Context
import com.brivelix.community.impl.R
import com.brivelix.community.impl.bean.response.OSSToken
import com.brivelix.community.impl.domain.community.CommunityPublishMedia
import com.brivelix.community.impl.domain.community.CommunityPublishMediaUploadResult
import kotlinx.coroutines.CancellableContinuation

internal class UploadPendingImagesCallback(
    private val cont: CancellableContinuation<CommunityPublishMediaUploadResult>,
    private val uploadFiles: List<CommunityPublishRepository.ImageUploadFile>,
    private val context: Context,
    private val mediaList: List<CommunityPublishMedia>,
) : (List<String>?, OSSToken?) -> Unit {

    override fun invoke(urls: List<String>?, ossToken: OSSToken?) {
        if (!cont.isActive) return
        val safeUrls = urls.orEmpty()
        // Each file needs exactly one URL; for example, 3 files with 2 URLs, or a null urls list
        // with any files, yields Failure with the compressed paths kept on the media.
        if (safeUrls.size != uploadFiles.size) {
            cont.resumeWith(Result.success(CommunityPublishMediaUploadResult.Failure(context.getString(R.string.community_publish_upload_failed), CommunityPublishRepository.withCompressedImagePaths(mediaList, uploadFiles))))
        } else {
            // A null ossToken produces no entries, so the size check below fails unless
            // uploadFiles is empty; repeated stableIds also shrink the map and fail.
            val uploadedUrlMap = uploadFiles.mapIndexedNotNull { index, item ->
                ossToken?.let { token -> CommunityPublishRepository.buildMediaUrl(token, safeUrls[index]) }?.let { item.media.stableId() to it }
            }.toMap()
            if (uploadedUrlMap.size != uploadFiles.size) {
                cont.resumeWith(Result.success(CommunityPublishMediaUploadResult.Failure(context.getString(R.string.community_publish_upload_failed), CommunityPublishRepository.withCompressedImagePaths(mediaList, uploadFiles))))
            } else {
                val uploadFileMap = uploadFiles.associate { it.media.stableId() to it.media }
                // A blank URL, or a media absent from uploadFiles, keeps the original media.
                val finalMediaList = mediaList.map { media ->
                    uploadedUrlMap[media.stableId()]?.takeIf { it.isNotBlank() }?.let { remoteUrl ->
                        val uploadFile = uploadFileMap[media.stableId()]
                        // The temporary compressed copy is dropped once the image is uploaded.
                        media.copy(
                            remoteUrl = remoteUrl,
                            compressedPath = null,
                            width = uploadFile?.width,
                            height = uploadFile?.height,
                        )
                    } ?: media
                }
                // Temporary compressed media are cleared only on this success path; both failure
                // branches keep the compressed paths on the media.
                CommunityPublishRepository.clearTemporaryCompressedMedia(uploadFiles.map { it.media })
                cont.resumeWith(Result.success(CommunityPublishMediaUploadResult.Success(finalMediaList)))
            }
        }
    }
}
