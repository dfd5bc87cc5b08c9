/*
 * Cancellation handler for a video export: it stops the transformer and then removes the partly
 * written target file.
 */
package com.brivelix.community.impl.repository

import androidx.media3.transformer.Transformer
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class TransformVideoCancelHandler(
    private val transformer: Transformer,
    private val scope: CoroutineScope,
    private val targetFile: File,
) : (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        transformer.cancel()
        // A failed delete is ignored so the handler never throws.
        runCatching { targetFile.delete() }
    }
}
