/*
 * Adapts a Media3 Transformer export listener to two plain callbacks, so callers get a bare
 * success or failure signal without handling Composition or ExportResult.
 */
package com.brivelix.community.impl.repository

import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer

internal class BuildVideoTransformerListener(
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
) : Transformer.Listener {

    override fun onCompleted(composition: Composition, exportResult: ExportResult) = onSuccess()

    override fun onError(
        composition: Composition,
        exportResult: ExportResult,
        exportException: ExportException,
    ) {
        // The ExportException is dropped, so failure carries no cause.
        onFailure()
    }
}
