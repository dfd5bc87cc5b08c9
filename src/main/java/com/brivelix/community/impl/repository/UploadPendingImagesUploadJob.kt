/*
 * Uploads a batch of pending images and resumes a cancellable continuation with Success or
 * Failure. invoke fills a shared list of upload files from pendingMedia and passes their paths, in
 * list order, to uploadCenterPubMultiFile. The success callback turns object keys into URLs and
 * writes them into mediaList by stableId. The fail callback and any exception thrown while
 * preparing or starting the upload resume with Failure instead. Each resume first checks
 * cont.isActive, so nothing is delivered after cancellation.
 */
package com.brivelix.community.impl.repository

import android.content.Context
import com.brivelix.community.impl.R
import com.brivelix.community.impl.domain.community.CommunityPublishMedia
import com.brivelix.community.impl.domain.community.CommunityPublishMediaUploadResult
import com.brivelix.community.impl.publishsupport.CommunityOssUploader
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 上传待发布的图片媒体
 */
internal class UploadPendingImagesUploadJob(
    private val context: Context,
    private val pendingMedia: List<CommunityPublishMedia>,
    private val cont: CancellableContinuation<CommunityPublishMediaUploadResult>,
    private val mediaList: List<CommunityPublishMedia>
) {
    suspend fun invoke() {
        // files is declared outside runCatching so the failure branches can still pass whatever
        // was built before an exception to withCompressedImagePaths.
        val files = mutableListOf<CommunityPublishRepository.ImageUploadFile>()
        runCatching {
            CommunityPublishRepository.buildImageUploadFiles(context, pendingMedia, files)
            CommunityOssUploader.uploadCenterPubMultiFile(
                context,
                files.map { it.uploadPath }.toMutableList(),
                success = { objectKeys, token ->
                    if (!cont.isActive) return@uploadCenterPubMultiFile
                    val urls = if (objectKeys != null && token != null) {
                        // Keys are mapped in order, so urls[i] pairs with files[i] only because
                        // the paths were sent in files order.
                        objectKeys.map { CommunityPublishRepository.buildMediaUrl(token, it) }
                    } else {
                        null
                    }
                    if (urls == null || urls.size != files.size || urls.any { it.isNullOrBlank() }) {
                        cont.resume(
                            CommunityPublishMediaUploadResult.Failure(
                                message = context.getString(R.string.community_publish_upload_failed),
                                mediaList = CommunityPublishRepository.withCompressedImagePaths(mediaList, files)
                            )
                        )
                        // Returning here keeps the success path below from resuming the
                        // continuation a second time.
                        return@uploadCenterPubMultiFile
                    }

                    // 按上传文件对应的媒体回填远程地址
                    val updatedMedia = mediaList.map { item ->
                        val index = files.indexOfFirst { it.media?.stableId() == item.stableId() }
                        // The index into files is also the index into urls. Media with no matching
                        // upload file stay unchanged. The temporary compressed copy is deleted below,
                        // and the size is that of the uploaded file.
                        if (index >= 0) {
                            val uploadMedia = files[index].media
                            item.copy(
                                remoteUrl = urls[index],
                                compressedPath = null,
                                width = uploadMedia.width,
                                height = uploadMedia.height
                            )
                        } else {
                            item
                        }
                    }
                    CommunityPublishRepository.clearTemporaryCompressedMedia(files.map { it.media })
                    cont.resume(
                        CommunityPublishMediaUploadResult.Success(
                            updatedMedia
                        )
                    )
                },
                fail = { message ->
                    if (cont.isActive) {
                        // The uploader's message goes through resolveUploadFailureMessage, unlike
                        // the fixed string used above for a bad success payload.
                        cont.resume(
                            CommunityPublishMediaUploadResult.Failure(
                                message = CommunityPublishRepository.resolveUploadFailureMessage(
                                    context,
                                    message
                                ),
                                mediaList = CommunityPublishRepository.withCompressedImagePaths(mediaList, files)
                            )
                        )
                    }
                }
            )
        }.onFailure { e ->
            if (cont.isActive) {
                // This catches throws from buildImageUploadFiles or from starting the upload.
                // Throws inside the callbacks reach it only if the uploader calls them before
                // returning.
                cont.resume(
                    CommunityPublishMediaUploadResult.Failure(
                        message = CommunityPublishRepository.resolveUploadFailureMessage(
                            context,
                            e.message
                        ),
                        mediaList = CommunityPublishRepository.withCompressedImagePaths(mediaList, files)
                    )
                )
            }
        }
    }
}
