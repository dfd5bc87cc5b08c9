/*
 * Cancels the upload job when the awaiting coroutine is cancelled.
 */
package com.brivelix.community.impl.repository

import kotlinx.coroutines.Job

internal class UploadJobCancelHandler(
    private val uploadJob: Job,
) : (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        uploadJob.cancel()
    }
}
