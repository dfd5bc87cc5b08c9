/*
 * Compresses a video into targetFile and suspends until the export ends, yielding the output path
 * or null on failure, with the success and failure callbacks resuming the continuation.
 */
package com.brivelix.community.impl.repository

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal suspend fun transformVideoForUpload(
    context: Context,
    metadata: CommunityPublishRepository.VideoMetadata,
    sourcePath: String,
    targetFile: File,
): String? = withContext(Dispatchers.Main) {
    // Switching to the main dispatcher builds and starts the transformer on the main thread.
    suspendCancellableCoroutine<String?> { cont ->
        val transformer = CommunityPublishRepository.buildVideoTransformer(
            context,
            CommunityPublishRepository.targetBitrate(metadata),
            onSuccess = TransformVideoOnSuccess(cont, targetFile, this),
            onFailure = TransformVideoOnFailure(cont, this, targetFile),
        )
        // Registered before start, so cancelling mid-export stops the transformer and deletes the
        // partial file.
        cont.invokeOnCancellation(TransformVideoCancelHandler(transformer, this, targetFile))
        transformer.start(CommunityPublishRepository.buildEditedVideoItem(sourcePath, metadata), targetFile.absolutePath)
    }
}
