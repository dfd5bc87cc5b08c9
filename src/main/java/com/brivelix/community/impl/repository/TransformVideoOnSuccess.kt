/*
 * Success callback for the video export: it returns the output path only if the file passes the
 * reusable check, and otherwise deletes it and resumes with null.
 */
package com.brivelix.community.impl.repository

import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

internal class TransformVideoOnSuccess(
    private val cont: CancellableContinuation<String?>,
    private val targetFile: File,
    private val scope: CoroutineScope,
) : () -> Unit {

    override fun invoke() {
        when {
            // A cancelled or already resumed continuation is left untouched.
            !cont.isActive -> Unit
            CommunityPublishRepository.isReusableCompressedVideoFile(targetFile) -> cont.resume(targetFile.absolutePath)
            else -> {
                runCatching { targetFile.delete() }
                cont.resume(null)
            }
        }
    }
}
