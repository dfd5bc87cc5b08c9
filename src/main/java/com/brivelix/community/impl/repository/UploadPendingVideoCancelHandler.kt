/*
 * Adapts Job cancellation to a (Throwable?) -> Unit callback, cancelling uploadJob on every call
 * whatever the throwable.
 */
package com.brivelix.community.impl.repository

import kotlinx.coroutines.Job

/**
 * 续体被取消时取消上传任务
 */
private class UploadPendingVideoCancelHandler(private val uploadJob: Job) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        uploadJob.cancel()
    }
}
