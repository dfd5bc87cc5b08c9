/*
 * Failure callback for the video export: it deletes the partial output and resumes the suspended
 * caller with null.
 */
package com.brivelix.community.impl.repository

import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

internal class TransformVideoOnFailure(
    private val cont: CancellableContinuation<String?>,
    private val scope: CoroutineScope,
    private val targetFile: File,
) : () -> Unit {

    override fun invoke() {
        // Skipped if the caller was cancelled or already resumed, which avoids a second resume.
        if (cont.isActive) {
            runCatching { targetFile.delete() }
            cont.resume(null)
        }
    }
}
