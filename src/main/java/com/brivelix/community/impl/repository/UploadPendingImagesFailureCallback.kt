/*
 * Failure callback for an image upload batch, resuming the caller with a Failure that carries a
 * resolved message and the media list with compressed paths attached.
 */
package com.brivelix.community.impl.repository

import android.content.Context
import com.brivelix.community.impl.domain.community.CommunityPublishMedia
import com.brivelix.community.impl.domain.community.CommunityPublishMediaUploadResult
import kotlinx.coroutines.CancellableContinuation

internal class UploadPendingImagesFailureCallback(
    private val cont: CancellableContinuation<CommunityPublishMediaUploadResult>,
    private val context: Context,
    private val mediaList: List<CommunityPublishMedia>,
    private val uploadFiles: List<CommunityPublishRepository.ImageUploadFile>,
) : (String) -> Unit {

    override fun invoke(message: String) {
        // No-op once the continuation is cancelled or already resumed.
        if (!cont.isActive) return
        // The failure is wrapped in Result.success, so the caller receives a Failure value instead
        // of an exception.
        cont.resumeWith(
            Result.success(
                CommunityPublishMediaUploadResult.Failure(
                    CommunityPublishRepository.resolveUploadFailureMessage(context, message),
                    CommunityPublishRepository.withCompressedImagePaths(mediaList, uploadFiles),
                )
            )
        )
    }
}
