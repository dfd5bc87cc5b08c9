/*
 * Uploads one or more local media files to an OSS bucket using short-lived STS credentials fetched
 * from the center publish API, and reports the outcome through callbacks instead of a return
 * value. Both public entry points lead into one private routine, which validates the session and
 * the inputs, builds a client, and then uploads the files one after another on the IO dispatcher.
 * The signed-in user id is captured first and checked again before each file and before success,
 * so switching accounts mid-upload ends in failure.
 */
package com.brivelix.community.impl.publishsupport

import android.content.Context
import android.net.Uri
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.brivelix.community.impl.bean.response.OSSToken
import com.brivelix.community.impl.network.api.centerPubApiService
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.getFileExtension
import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object CommunityOssUploader {
    /**
     * Wraps the path as a one-element list; on success the first key is passed, and it is non-null
     * because that one file produced exactly one key.
     */
    suspend fun uploadCenterPubLocalFile(
        context: Context,
        filePath: String,
        start: () -> Unit = {},
        success: (fileUrl: String?, ossToken: OSSToken) -> Unit,
        fail: (err: String) -> Unit,
    ) = upload(
        context = context,
        files = listOf(filePath),
        start = start,
        success = { urls, token -> success(urls.firstOrNull(), token) },
        fail = fail,
    )

    suspend fun uploadCenterPubMultiFile(
        context: Context,
        files: List<String>,
        start: () -> Unit = {},
        success: (urls: List<String>, ossToken: OSSToken) -> Unit,
        fail: (err: String) -> Unit,
    ) = upload(context, files, start, success, fail)

    /**
     * start runs only after the user and file list pass validation, so an early failure calls fail
     * without start ever running.
     */
    private suspend fun upload(
        context: Context,
        files: List<String>,
        start: () -> Unit,
        success: (List<String>, OSSToken) -> Unit,
        fail: (String) -> Unit,
    ) {
        try {
            val accountId = CommunitySession.currentUserId() ?: error("user info is null")
            // An empty list or any blank path is rejected before any network call, e.g.
            // listOf("a.jpg", " ") fails here.
            require(files.isNotEmpty() && files.all { it.isNotBlank() }) { "Empty media selection" }
            start()
            val credentials = centerPubApiService.getOssToken()
            // A non-zero code, missing data or any blank credential field throws and is handled by
            // the generic catch below.
            check(credentials.code == 0) { "OSS credentials request failed" }
            val token = requireNotNull(credentials.data) { "OSS credentials missing" }
            val endpoint = requireNotNull(token.endpoint?.takeIf { it.isNotBlank() })
            val bucket = requireNotNull(token.bucket?.takeIf { it.isNotBlank() })
            val accessKeyId = requireNotNull(token.accessKeyId?.takeIf { it.isNotBlank() })
            val accessKeySecret = requireNotNull(token.accessKeySecret?.takeIf { it.isNotBlank() })
            val securityToken = requireNotNull(token.securityToken?.takeIf { it.isNotBlank() })
            val provider = OSSStsTokenCredentialProvider(
                accessKeyId,
                accessKeySecret,
                securityToken,
            )
            val client = OSSClient(
                context.applicationContext,
                endpoint,
                provider,
                ClientConfiguration().apply {
                    // Values are milliseconds, 15 seconds each; maxErrorRetry lets the SDK retry a
                    // failing request up to twice.
                    connectionTimeout = 15 * 1000
                    socketTimeout = 15 * 1000
                    maxConcurrentRequest = 5
                    maxErrorRetry = 2
                },
            )

            val remoteUrls = withContext(Dispatchers.IO) {
                val urls = mutableListOf<String>()
                for (filePath in files) {
                    // Checking cancellation and the account before every file stops a batch early,
                    // but files already put are not removed from the bucket.
                    ensureActive()
                    check(CommunitySession.currentUserId() == accountId) { "Community account changed" }
                    val contentUri = if (
                        filePath.startsWith("content://") || filePath.startsWith("file://")
                    ) {
                        Uri.parse(filePath)
                    } else {
                        Uri.fromFile(File(filePath))
                    }
                    // After lowercasing, the extension must be 1 to 8 letters or digits, so "JPG"
                    // becomes "jpg", while "jpeg~" or a missing extension throws.
                    val extension = contentUri.getFileExtension(context)
                        ?.lowercase(Locale.ROOT)
                        ?.takeIf { it.matches(Regex("[a-z0-9]{1,8}")) }
                        ?: throw IllegalArgumentException("Invalid media extension")
                    // The key is user/<id>/<random UUID>.<ext>, and these relative keys are what
                    // success receives, not full URLs.
                    val remoteUrl = "user/$accountId/${UUID.randomUUID()}.$extension"
                    client.putObject(PutObjectRequest(bucket, remoteUrl, contentUri))
                    urls.add(remoteUrl)
                }
                urls
            }
            // Checked again after the IO block because the account may change while the last file
            // uploads.
            if (CommunitySession.currentUserId() != accountId) {
                throw IllegalStateException("Community account changed")
            }
            success(remoteUrls, token)
        } catch (error: CancellationException) {
            throw error
        } catch (exception: Exception) {
            // The message depends on the session at failure time: a signed-out user gets "user
            // info is null", and every other error gets the generic text.
            val message = if (CommunitySession.currentUserId() == null) {
                "user info is null"
            } else {
                "Media upload failed"
            }
            fail(message)
        }
    }

    /**
     * Bridges the SDK's callback-based put into a suspending call; the isActive guards skip
     * resuming a continuation that was already cancelled.
     */
    private suspend fun OSSClient.putObject(request: PutObjectRequest): Unit =
        suspendCancellableCoroutine { continuation ->
            val uploadTask = asyncPutObject(
                request,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(
                        request: PutObjectRequest,
                        result: PutObjectResult,
                    ) {
                        if (continuation.isActive) continuation.resume(Unit)
                    }

                    override fun onFailure(
                        request: PutObjectRequest,
                        clientException: ClientException?,
                        serviceException: ServiceException?,
                    ) {
                        // The client exception is preferred over the service exception, and if
                        // both are null a generic IllegalStateException is raised.
                        if (continuation.isActive) {
                            continuation.resumeWithException(
                                clientException
                                    ?: serviceException
                                    ?: IllegalStateException("OSS upload failed"),
                            )
                        }
                    }
                },
            )
            // Cancelling the coroutine also cancels the in-flight SDK task.
            continuation.invokeOnCancellation { uploadTask.cancel() }
        }
}
