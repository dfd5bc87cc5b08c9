/*
 * Prepares and submits community notes: guide and draft state go straight to
 * CommunityPreferenceStore, media are turned into local upload files, and the finished payload is
 * posted through centerPubApiService. Images go through Luban or a plain copy, and videos through
 * a Media3 Transformer or a plain copy. Both land in two directories under filesDir, named from a
 * hash of the source path, so repeated attempts reuse earlier output and
 * clearTemporaryCompressedMedia can find and delete it. Upload itself runs in job classes that
 * resume a suspended coroutine. buildSubmitPayload returns null until every media item carries a
 * remote URL, so it belongs after uploading and before submitContent.
 */
package com.brivelix.community.impl.repository

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.provider.OpenableColumns
import androidx.annotation.OptIn
import androidx.media3.common.Effect
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.R
import com.brivelix.community.impl.bean.request.CommunityNotePublishMediaReq
import com.brivelix.community.impl.bean.request.CommunityNotePublishReq
import com.brivelix.community.impl.bean.response.CommunityNotePublishResp
import com.brivelix.community.impl.bean.response.OSSToken
import com.brivelix.community.impl.comm.CommunityPreferenceStore
import com.brivelix.community.impl.domain.community.CommunityPublishDraft
import com.brivelix.community.impl.domain.community.CommunityPublishMedia
import com.brivelix.community.impl.domain.community.CommunityPublishMediaType
import com.brivelix.community.impl.domain.community.CommunityPublishMediaUploadResult
import com.brivelix.community.impl.domain.community.CommunityPublishSubmitMedia
import com.brivelix.community.impl.domain.community.CommunityPublishSubmitPayload
import com.brivelix.community.impl.domain.community.CommunityPublishSubmitResult
import com.brivelix.community.impl.domain.community.CommunityVideoCoverPolicy
import com.brivelix.community.impl.network.success
import com.brivelix.community.impl.network.msg
import com.brivelix.community.impl.network.handleException
import com.brivelix.community.impl.network.api.centerPubApiService
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.getFileExtension
import com.brivelix.community.impl.support.sha256
import com.luck.picture.lib.config.PictureMimeType
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import kotlin.coroutines.resume
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import top.zibin.luban.Luban
import java.util.concurrent.CancellationException

/**
 * Repository for publish guide state, local draft persistence, and upload preparation.
 */
internal object CommunityPublishRepository {

    private const val TAG = "CommunityPublishRepository"
    /**
     * Fallback texts for submit results. The success text is used only when both data.message and
     * msg are blank, and the failure text when msg is blank or the request cannot be built.
     */
    private const val DEFAULT_PUBLISH_SUCCESS_MESSAGE = "内容已提交审核"
    private const val DEFAULT_PUBLISH_FAILED_MESSAGE = "发布失败，请稍后重试"

    /**
     * The guide and draft methods below only delegate to CommunityPreferenceStore. accountId
     * defaults to CommunitySession.currentUserId(), evaluated anew at each call, so a caller that
     * omits it acts for whoever is signed in at that moment.
     */
    suspend fun isGuideAcknowledged(
        context: Context,
        accountId: Long? = CommunitySession.currentUserId()
    ): Boolean = CommunityPreferenceStore.isPublishGuideAcknowledged(context, accountId)

    suspend fun markGuideAcknowledged(
        context: Context,
        accountId: Long? = CommunitySession.currentUserId()
    ) {
        CommunityPreferenceStore.markPublishGuideAcknowledged(context, accountId)
    }

    fun getLocalDraft(
        context: Context,
        sourceNoteId: Long? = null,
        accountId: Long? = CommunitySession.currentUserId()
    ): CommunityPublishDraft? {
        return CommunityPreferenceStore.getPublishDraft(context, sourceNoteId, accountId)
    }

    fun hasLocalDraft(
        context: Context,
        sourceNoteId: Long? = null,
        accountId: Long? = CommunitySession.currentUserId()
    ): Boolean {
        return CommunityPreferenceStore.hasPublishDraft(context, sourceNoteId, accountId)
    }

    /**
     * Returns the store's Boolean unchanged; this method adds no retry or validation.
     */
    fun saveLocalDraft(
        context: Context,
        draft: CommunityPublishDraft,
        accountId: Long? = CommunitySession.currentUserId()
    ): Boolean {
        return CommunityPreferenceStore.savePublishDraft(context, draft, accountId)
    }

    fun clearLocalDraft(
        context: Context,
        sourceNoteId: Long? = null,
        accountId: Long? = CommunitySession.currentUserId()
    ) {
        CommunityPreferenceStore.clearPublishDraft(context, sourceNoteId, accountId)
    }

    fun clearTemporaryCompressedMedia(
        mediaList: List<CommunityPublishMedia>
    ) {
        // Collects every recorded compressedPath and deletes each distinct one once.
        // deleteGeneratedPublishFileByPath ignores paths outside the two cache directories, so a
        // compressedPath that points at the user's own file is left alone.
        mediaList
            .mapNotNull { it.compressedPath }
            .distinct()
            .forEach(::deleteGeneratedPublishFileByPath)
    }

    /**
     * Uploads only items without a remote URL and returns the whole list through the result. When
     * every item already has one, nothing is prepared and the input list comes back as Success.
     */
    suspend fun uploadMedia(
        context: Context,
        mediaList: List<CommunityPublishMedia>
    ): CommunityPublishMediaUploadResult {
        val pendingMedia = mediaList.filterNot { it.hasRemoteUrl() }
        if (pendingMedia.isEmpty()) {
            return CommunityPublishMediaUploadResult.Success(mediaList)
        }

        // The branch is chosen by the first item's type alone, so a list is treated as all images
        // or all videos. The when has no else, so the enum has exactly IMAGE and VIDEO.
        return when (mediaList.firstOrNull()?.type) {
            CommunityPublishMediaType.IMAGE -> {
                uploadPendingImages(
                    context = context,
                    mediaList = mediaList,
                    pendingMedia = pendingMedia
                )
            }

            CommunityPublishMediaType.VIDEO -> {
                // Only the first pending video is uploaded. Any further pending videos in the same
                // list stay without a remote URL.
                val pendingVideo = pendingMedia.first()
                uploadPendingVideo(
                    context = context,
                    mediaList = mediaList,
                    pendingMedia = pendingVideo
                )
            }

            null -> CommunityPublishMediaUploadResult.Success(emptyList())
        }
    }

    /**
     * Builds the server-neutral payload from a draft. It returns null when the draft has no
     * publish content, when any media item lacks a non-blank remote URL, or when requestId is
     * null.
     */
    fun buildSubmitPayload(
        draft: CommunityPublishDraft
    ): CommunityPublishSubmitPayload? {
        if (!draft.hasPublishContent()) {
            return null
        }
        // mapIndexed is inline, so the return null inside the lambda leaves buildSubmitPayload
        // itself. One item without a URL discards the whole payload, and sortNo is the item's
        // position in draft.mediaList.
        val mediaList = draft.mediaList.mapIndexed { index, media ->
            val remoteUrl = media.remoteUrl?.takeIf { it.isNotBlank() } ?: return null
            CommunityPublishSubmitMedia(
                type = media.type,
                remoteUrl = remoteUrl,
                durationMs = media.durationMs,
                width = media.width,
                height = media.height,
                sortNo = index
            )
        }
        // Ids of zero or below become null. For example, sourceNoteId 0 is treated as a fresh
        // publish, and submitContent then logs scene=publish.
        return CommunityPublishSubmitPayload(
            requestId = draft.requestId ?: return null,
            sourceNoteId = draft.sourceNoteId?.takeIf { it > 0L },
            title = draft.title.trim(),
            content = draft.content.trim(),
            topicId = draft.topicId?.takeIf { it > 0L },
            mediaList = mediaList
        )
    }

    /**
     * Sends the payload and maps the outcome to Success, Failure or Unknown. The request id is
     * logged only as a hex hash of its String.hashCode().
     */
    suspend fun submitContent(
        payload: CommunityPublishSubmitPayload
    ): CommunityPublishSubmitResult {
        val requestIdHash = Integer.toHexString(payload.requestId.hashCode())
        // The scene depends only on whether sourceNoteId is present, and it picks between the
        // republish and publish endpoints below.
        val scene = if (payload.sourceNoteId == null) "publish" else "republish"
        CommunityLog.d(
            TAG,
            "社区发布请求开始: scene=$scene requestIdHash=$requestIdHash"
        )
        return try {
            val request = buildPublishRequest(payload)
                ?: return CommunityPublishSubmitResult.Failure(message = DEFAULT_PUBLISH_FAILED_MESSAGE)
            // A republish without a response falls back to a plain publish.
            val response = payload.sourceNoteId?.let { sourceNoteId ->
                centerPubApiService.republishCommunityNote(sourceNoteId, request)
            } ?: centerPubApiService.publishCommunityNote(request)
            // Business failures come back as a response with success false and are classified
            // without throwing. Only the log level differs between the two outcomes.
            classifySubmitResponse(response).also {
                if (it is CommunityPublishSubmitResult.Success) {
                    CommunityLog.d(
                        TAG,
                        "社区发布请求成功: scene=$scene requestIdHash=$requestIdHash"
                    )
                } else {
                    CommunityLog.w(
                        TAG,
                        "Community publish business failure: scene=$scene requestIdHash=$requestIdHash code=${response.code}"
                    )
                }
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops. The broader catch below would
            // otherwise turn it into an Unknown result.
            throw error
        } catch (error: Throwable) {
            // handleException is used here only to get a code for the log line. The returned
            // result comes from classifySubmitException.
            val apiException = handleException(error)
            CommunityLog.e(
                TAG,
                "Community publish result unknown: scene=$scene requestIdHash=$requestIdHash code=${apiException.code}"
            )
            classifySubmitException(error)
        }
    }

    /**
     * Every thrown error maps to Unknown whatever its type, so a transport failure is never
     * reported as a definite Failure.
     */
    internal fun classifySubmitException(error: Throwable): CommunityPublishSubmitResult {
        return CommunityPublishSubmitResult.Unknown
    }

    /**
     * A response with success false becomes Failure carrying the server msg and code. Otherwise it
     * becomes Success with the note fields copied from data, each of which may be null when data
     * is null.
     */
    internal fun classifySubmitResponse(
        response: ApiResponse<CommunityNotePublishResp>
    ): CommunityPublishSubmitResult {
        if (!response.success) {
            return CommunityPublishSubmitResult.Failure(
                message = response.msg.ifBlank { DEFAULT_PUBLISH_FAILED_MESSAGE },
                code = response.code
            )
        }
        val data = response.data
        // Message priority runs data.message, then msg, then the default. For example,
        // data.message "" with msg "ok" yields "ok", and both blank yields
        // DEFAULT_PUBLISH_SUCCESS_MESSAGE.
        val resolvedMessage = data?.message?.takeIf { it.isNotBlank() }
            ?: response.msg.takeIf { it.isNotBlank() }
            ?: DEFAULT_PUBLISH_SUCCESS_MESSAGE
        return CommunityPublishSubmitResult.Success(
            message = resolvedMessage,
            noteId = data?.noteId,
            noteStatus = data?.noteStatus,
            auditStatus = data?.auditStatus,
            machineAuditStatus = data?.machineAuditStatus
        )
    }

    /**
     * Converts the payload to the API request. If any media item cannot be converted, the
     * non-local return makes the whole request null, and submitContent reports that as Failure.
     */
    private fun buildPublishRequest(
        payload: CommunityPublishSubmitPayload
    ): CommunityNotePublishReq? {
        val mediaList = payload.mediaList.map { media ->
            buildPublishMedia(media) ?: return null
        }
        // The note cover comes from the first media only: its coverUrl, else its thumbnailUrl,
        // else its mediaUrl.
        val coverPoster = mediaList.firstOrNull()?.coverUrl
            ?: mediaList.firstOrNull()?.thumbnailUrl
            ?: mediaList.firstOrNull()?.mediaUrl
        // Blank title or content, a non-positive topic and an empty media list are sent as null
        // rather than as empty values.
        return CommunityNotePublishReq(
            requestId = payload.requestId,
            title = payload.title.takeIf { it.isNotBlank() },
            content = payload.content.takeIf { it.isNotBlank() },
            coverUrl = coverPoster,
            topicIds = payload.topicId?.takeIf { it > 0L }?.let { listOf(it) },
            mediaList = mediaList.takeIf { it.isNotEmpty() }
        )
    }

    internal fun buildPublishMedia(
        media: CommunityPublishSubmitMedia
    ): CommunityNotePublishMediaReq? {
        val remoteUrl = media.remoteUrl.takeIf { it.isNotBlank() } ?: return null
        val isVideo = media.type == CommunityPublishMediaType.VIDEO
        // Arguments are positional in the request constructor's order. The type code is 2 for
        // video and 1 otherwise. The third slot is null for video and the URL for images. The
        // fourth is an OSS snapshot URL built from the video URL, or the URL itself for images.
        // Non-positive width and height become null. Duration is sent only for video and rounded
        // up to whole seconds: 1500 ms gives (1500+999)/1000 = 2, 1000 ms gives 1, and 0 gives
        // null.
        return CommunityNotePublishMediaReq(
            if (isVideo) 2 else 1,
            remoteUrl,
            if (isVideo) null else remoteUrl,
            if (isVideo) {
                CommunityVideoCoverPolicy.buildOssSnapshotUrl(remoteUrl)
            } else {
                remoteUrl
            },
            media.width?.takeIf { it > 0 },
            media.height?.takeIf { it > 0 },
            media.durationMs
                .takeIf { isVideo && it > 0L }
                ?.let { ((it + 999L) / 1000L).toInt() },
            media.sortNo
        )
    }

    internal fun buildMediaUrl(
        ossToken: OSSToken,
        objectKey: String
    ): String? {
        val bucket = ossToken.bucket?.trim().orEmpty()
        val endpoint = ossToken.endpoint
            ?.trim()
            ?.removePrefix("https://")
            ?.removePrefix("http://")
            ?.trimEnd(*charArrayOf())
            .orEmpty()
        val normalizedObjectKey = objectKey.trim().trimStart(*charArrayOf())
        // A blank bucket, endpoint or key after trimming yields null instead of a malformed URL.
        if (bucket.isBlank() || endpoint.isBlank() || normalizedObjectKey.isBlank()) return null
        return "https://$bucket.$endpoint/$normalizedObjectKey"
    }

    /**
     * Bridges the callback-style upload job into a suspend call. The job receives the continuation
     * and is responsible for resuming it with a result.
     */
    private suspend fun uploadPendingImages(
        context: Context,
        mediaList: List<CommunityPublishMedia>,
        pendingMedia: List<CommunityPublishMedia>
    ): CommunityPublishMediaUploadResult = suspendCancellableCoroutine { continuation ->
        // The job compresses the pictures, uploads them to object storage and fills in their URLs.
        val job = CoroutineScope(continuation.context).launch {
            UploadPendingImagesUploadJob(context, pendingMedia, continuation, mediaList).invoke()
        }
        // Cancelling the caller cancels the launched job as well, so preparation and upload stop
        // with it.
        continuation.invokeOnCancellation { job.cancel() }
    }

    /**
     * Prepares each pending image in order and appends it to output. The first unreadable image
     * throws IllegalStateException, and the items appended before it remain in output for the
     * caller to inspect or clean up.
     */
    internal fun buildImageUploadFiles(
        context: Context,
        pendingMedia: List<CommunityPublishMedia>,
        output: MutableList<ImageUploadFile>
    ) {
        pendingMedia.forEach { media ->
            val uploadPath = prepareImageForUpload(
                context = context,
                media = media
            ) ?: throw IllegalStateException("Image upload file is not readable")
            // Dimensions are read from the prepared file rather than the source, so width and
            // height describe what is actually uploaded. Either may be null when the header cannot
            // be decoded.
            val dimensions = readImageDimensions(
                context = context,
                path = uploadPath
            )
            output += ImageUploadFile(
                media = media.copy(
                    compressedPath = uploadPath,
                    width = dimensions?.width,
                    height = dimensions?.height
                ),
                uploadPath = uploadPath
            )
        }
    }

    /**
     * Returns a readable file inside the image cache directory, or null. It tries, in order: the
     * compressedPath recorded on the media, a source that already lives in the cache, an earlier
     * output for the same source, a fresh Luban compression, and finally a plain copy.
     */
    private fun prepareImageForUpload(
        context: Context,
        media: CommunityPublishMedia
    ): String? {
        val sourcePath = media.localPath
        val cachedPath = media.compressedPath
            ?.takeIf { it.isNotBlank() && isReusableCompressedImagePath(it) }
        if (cachedPath != null) {
            return cachedPath
        }
        if (sourcePath.isBlank()) {
            return null
        }
        // A source already inside the cache is never compressed again. It is used only if still
        // non-empty, and otherwise the result is null with no copy attempted.
        if (sourcePath.contains(IMAGE_COMPRESS_CACHE_DIR_MARKER)) {
            return sourcePath.takeIf(::isReusableCompressedImagePath)
        }

        val targetDir = communityImageCompressDir(context, createIfMissing = true)
        // Looks for a file of the same hash-based name with each known postfix, so an image
        // compressed on an earlier attempt is not compressed again.
        findReusableCompressedImageFile(
            targetDir = targetDir,
            sourcePath = sourcePath
        )?.let { return it.absolutePath }
        // Luban is told to write to this name through the rename listener, which makes its output
        // findable by findReusableCompressedImageFile on a later attempt.
        val targetFile = File(targetDir, buildCompressedImageFileName(sourcePath))
        val compressedPath = runCatching {
            // IMAGE_COMPRESS_IGNORE_KB is passed as Luban's ignore threshold. Any exception thrown
            // inside this runCatching becomes null and leads to the copy fallback.
            val builder = Luban.with(context)
                .ignoreBy(IMAGE_COMPRESS_IGNORE_KB)
                .setTargetDir(targetDir.absolutePath)
                .setRenameListener { targetFile.name }
                .filter { imagePath ->
                    val path = imagePath.orEmpty()
                    // Blank paths are rejected. Paths that PictureMimeType judges to be non-http
                    // images are accepted, and anything else is accepted unless it judges it a
                    // GIF.
                    when {
                        path.isBlank() -> false
                        PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path) -> true
                        else -> !PictureMimeType.isUrlHasGif(path)
                    }
                }
            if (sourcePath.startsWith("content://") || sourcePath.startsWith("file://")) {
                builder.load(Uri.parse(sourcePath))
            } else {
                builder.load(File(sourcePath))
            }
            // Only the first output counts, and only if it is a non-empty file. That file is
            // renamed to match its actual content before its path is taken.
            builder
                .get()
                .firstOrNull()
                ?.takeIf { it.exists() && it.isFile && it.length() > 0L }
                ?.let(::normalizeCompressedImageOutputFile)
                ?.absolutePath
        }.getOrNull()
        // Output outside the cache directory is rejected, so this method only ever returns files
        // that deleteGeneratedPublishFileByPath is later allowed to remove.
        val normalizedCompressedPath = compressedPath?.takeIf {
            it.contains(IMAGE_COMPRESS_CACHE_DIR_MARKER) && isReusableCompressedImagePath(it)
        }
        normalizedCompressedPath?.let { return it }

        // Fall back to a plain copy of the source image.
        val originalTargetFile = File(
            targetDir,
            buildPreparedImageCopyFileName(
                context = context,
                sourcePath = sourcePath
            )
        )
        return copyMediaToGeneratedFile(
            context = context,
            sourcePath = sourcePath,
            targetFile = originalTargetFile
        )
    }

    /**
     * Copies compressedPath, width and height from the prepared upload files back onto the
     * matching items of the full list, matched by stableId(). Items with no match or a blank
     * compressed path are returned unchanged.
     */
    internal fun withCompressedImagePaths(
        mediaList: List<CommunityPublishMedia>,
        uploadFiles: List<ImageUploadFile>
    ): List<CommunityPublishMedia> {
        if (uploadFiles.isEmpty()) return mediaList
        // associate keeps the last entry for a repeated stableId, so a duplicate upload file
        // overrides earlier ones.
        val uploadMediaById = uploadFiles.associate { it.media.stableId() to it.media }
        return mediaList.map { media ->
            val uploadMedia = uploadMediaById[media.stableId()]
            val compressedPath = uploadMedia?.compressedPath
            if (uploadMedia != null && !compressedPath.isNullOrBlank()) {
                media.copy(
                    compressedPath = compressedPath,
                    width = uploadMedia.width,
                    height = uploadMedia.height
                )
            } else {
                media
            }
        }
    }

    private data class MediaDimensions(
        val width: Int,
        val height: Int
    )

    /**
     * Reads only the image header to get its size and returns null when the size is unknown. A
     * read failure is logged and is not thrown.
     */
    private fun readImageDimensions(context: Context, path: String): MediaDimensions? {
        if (path.isBlank()) return null
        /**
         * With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
         * allocating pixels. This is why the decode result itself is ignored.
         */
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        runCatching {
            openMediaInputStream(context, path)?.use { input ->
                BitmapFactory.decodeStream(input, null, options)
            }
        }.onFailure { error ->
            CommunityLog.w(
                TAG,
                "Community image dimensions unavailable: ${error.message}"
            )
        }
        /**
         * A width or height of zero or below, which is what a failed or skipped decode leaves
         * behind, makes the whole result null.
         */
        val width = options.outWidth.takeIf { it > 0 } ?: return null
        val height = options.outHeight.takeIf { it > 0 } ?: return null
        return MediaDimensions(width, height)
    }

    /**
     * Returns the first candidate name that holds a non-empty file, tried in the order of
     * COMPRESSED_IMAGE_OUTPUT_POSTFIXES.
     */
    private fun findReusableCompressedImageFile(
        targetDir: File,
        sourcePath: String
    ): File? {
        val baseName = buildCompressedImageFileBaseName(sourcePath)
        return COMPRESSED_IMAGE_OUTPUT_POSTFIXES
            .map { postfix -> File(targetDir, baseName + postfix) }
            .firstOrNull(::isReusableGeneratedFile)
    }

    /**
     * The first 32 characters of sourcePath.sha256() form the base name. The same path always maps
     * to the same cache file, while copies of one image at different paths do not share it.
     */
    private fun buildCompressedImageFileBaseName(sourcePath: String): String {
        return sourcePath.sha256().take(32)
    }

    private fun buildCompressedImageFileName(sourcePath: String): String {
        return "${buildCompressedImageFileBaseName(sourcePath)}.jpg"
    }

    /**
     * Renames a compressed file so that its extension matches its detected content. For example,
     * abc.jpg detected as ".png" becomes abc.png. On any failure the original file is returned, so
     * the caller always receives a usable file.
     */
    private fun normalizeCompressedImageOutputFile(file: File): File {
        val actualPostfix = detectImageOutputPostfix(file) ?: return file
        val currentPostfix = file.extension
            .toSafeMediaExtension()
            ?.let { ".$it" }
        // An unrecognised extension gives a null currentPostfix, which never equals a detected
        // postfix, so such files are always renamed.
        if (actualPostfix == currentPostfix) {
            return file
        }
        val renamedFile = File(file.parentFile, file.nameWithoutExtension + actualPostfix)
        if (file.absolutePath == renamedFile.absolutePath) {
            return file
        }
        // If a valid file already sits under the target name, it wins and this output is dropped.
        // This avoids overwriting a file that an earlier attempt may already be using.
        if (isReusableGeneratedFile(renamedFile)) {
            runCatching { file.delete() }
            return renamedFile
        }
        runCatching {
            if (renamedFile.exists()) {
                renamedFile.delete()
            }
        }
        // renameTo can fail, for example across file systems. In that case the content is copied,
        // and the source is deleted only once the copy is non-empty.
        if (file.renameTo(renamedFile)) {
            return renamedFile
        }
        return runCatching {
            file.copyTo(renamedFile, overwrite = true)
            if (isReusableGeneratedFile(renamedFile)) {
                runCatching { file.delete() }
                renamedFile
            } else {
                file
            }
        }.onFailure {
            runCatching { renamedFile.delete() }
        }.getOrDefault(file)
    }

    /**
     * Chooses an output postfix from the file's leading bytes. Up to 12 bytes are read in one
     * call, and unreadable or unknown content gives null.
     */
    private fun detectImageOutputPostfix(file: File): String? {
        if (!isReusableGeneratedFile(file)) return null
        val header = ByteArray(12)
        val readCount = runCatching {
            file.inputStream().use { input -> input.read(header) }
        }.getOrDefault(0)
        // Fewer than 4 bytes is too short for either of the first two patterns. A read error also
        // counts as 0 here.
        if (readCount < 4) return null
        return when {
            header[0] == 0xFF.toByte() && header[1] == 0xD8.toByte() -> ".jpg"
            header[0] == 0x89.toByte() &&
                header[1] == 0x50.toByte() &&
                header[2] == 0x4E.toByte() &&
                header[3] == 0x47.toByte() -> ".png"
            // The last pattern checks bytes at offsets 8 to 11, so it applies only when all 12
            // bytes were read.
            readCount >= 12 &&
                header[0] == 0x52.toByte() &&
                header[1] == 0x49.toByte() &&
                header[2] == 0x46.toByte() &&
                header[3] == 0x46.toByte() &&
                header[8] == 0x57.toByte() &&
                header[9] == 0x45.toByte() &&
                header[10] == 0x42.toByte() &&
                header[11] == 0x50.toByte() -> ""
            else -> null
        }
    }

    /**
     * A fallback copy gets an _original suffix, which keeps its name apart from the hash.jpg name
     * used for Luban output of the same source.
     */
    private fun buildPreparedImageCopyFileName(
        context: Context,
        sourcePath: String
    ): String {
        return "${sourcePath.sha256().take(32)}_original${resolveMediaPostfix(context, sourcePath, defaultPostfix = ".jpg")}"
    }

    /**
     * The extension is taken from the Uri helper when it yields a safe value, and otherwise from
     * the path text. The default is used only when neither gives one.
     */
    private fun resolveMediaPostfix(
        context: Context,
        sourcePath: String,
        defaultPostfix: String
    ): String {
        val extension = runCatching {
            sourcePath.toMediaUri().getFileExtension(context)
        }.getOrNull()?.toSafeMediaExtension()
            ?: sourcePath.resolveMediaExtension()
        return extension?.let { ".$it" } ?: defaultPostfix
    }

    private fun resolveMediaPostfix(
        sourcePath: String,
        defaultPostfix: String
    ): String {
        return sourcePath.resolveMediaExtension()?.let { ".$it" } ?: defaultPostfix
    }

    /**
     * Strips any query and fragment, then takes the text after the last dot of the last path
     * segment. For example, dir/photo.JPG?x=1 gives "jpg", while dir/photo. and dir/photo give
     * null.
     */
    private fun String.resolveMediaExtension(): String? {
        val pathWithoutQuery = substringBefore("?").substringBefore("#")
        // With no slash at all, substringAfterLast returns the given missing value "", so a bare
        // name without a directory yields null.
        val fileName = pathWithoutQuery.substringAfterLast("/", "")
        val dotIndex = fileName.lastIndexOf(".")
        if (dotIndex < 0 || dotIndex >= fileName.length - 1) return null
        return fileName.substring(dotIndex + 1).toSafeMediaExtension()
    }

    /**
     * Normalises an extension to lowercase letters and digits of at most
     * MAX_MEDIA_EXTENSION_LENGTH characters, otherwise null. For example, ".MP4" gives "mp4", and
     * "tar.gz" gives null because of the inner dot.
     */
    private fun String.toSafeMediaExtension(): String? {
        val extension = trim()
            .trimStart('.')
            .substringBefore("?")
            .substringBefore("#")
            .lowercase()
        if (extension.isBlank() || extension.length > MAX_MEDIA_EXTENSION_LENGTH) return null
        if (!extension.all { it.isLetterOrDigit() }) return null
        return extension
    }

    /**
     * Strings that are already content or file URIs are parsed, and plain paths are wrapped with
     * Uri.fromFile.
     */
    private fun String.toMediaUri(): Uri {
        return if (startsWith("content://") || startsWith("file://")) {
            Uri.parse(this)
        } else {
            Uri.fromFile(File(this))
        }
    }

    /**
     * The directory lives under filesDir. A failed mkdirs is swallowed, and later writes into the
     * directory then fail inside their own runCatching blocks.
     */
    private fun communityImageCompressDir(context: Context, createIfMissing: Boolean): File {
        return File(context.filesDir, IMAGE_COMPRESS_CACHE_DIR_NAME).also { dir ->
            if (createIfMissing && !dir.exists()) {
                runCatching { dir.mkdirs() }
            }
        }
    }

    /**
     * A path counts as a reusable image only if it contains the cache marker and names a non-empty
     * file. A recorded path that points elsewhere is therefore never reused.
     */
    private fun isReusableCompressedImagePath(path: String): Boolean {
        if (!path.contains(IMAGE_COMPRESS_CACHE_DIR_MARKER)) {
            return false
        }
        return isReusableGeneratedFile(File(path))
    }

    /**
     * Deletes only regular files inside the image or video cache directories. Missing files and
     * errors are ignored, so calling this twice is harmless.
     */
    private fun deleteGeneratedPublishFileByPath(path: String) {
        if (!path.contains(IMAGE_COMPRESS_CACHE_DIR_MARKER) && !path.contains(VIDEO_COMPRESS_CACHE_DIR_MARKER)) {
            return
        }
        runCatching {
            val file = File(path)
            if (file.exists() && file.isFile) {
                file.delete()
            }
        }
    }

    /**
     * Copies any source form into targetFile and returns its path, or null. A missing source, an
     * empty result or an exception all yield null, and the last two also remove the target.
     */
    private fun copyMediaToGeneratedFile(
        context: Context,
        sourcePath: String,
        targetFile: File
    ): String? {
        return runCatching {
            // An existing non-empty target is returned as it is, without reading the source. The
            // return exits copyMediaToGeneratedFile directly, because runCatching is inline.
            if (isReusableGeneratedFile(targetFile)) {
                return targetFile.absolutePath
            }
            targetFile.parentFile?.takeIf { !it.exists() }?.mkdirs()
            if (targetFile.exists()) {
                targetFile.delete()
            }
            // openMediaInputStream returns null for a missing plain file, and copied is then
            // false.
            val copied = openMediaInputStream(context, sourcePath)?.use { input ->
                targetFile.outputStream().use { output ->
                    input.copyTo(output)
                }
                true
            } ?: false
            if (!copied) {
                return null
            }
            // An empty copy is not treated as a result, because every reuse check elsewhere
            // requires length greater than zero.
            if (!isReusableGeneratedFile(targetFile)) {
                runCatching { targetFile.delete() }
                return null
            }
            targetFile.absolutePath
        }.onFailure {
            // A copy broken off part way must not be reused as a prepared file.
            runCatching { targetFile.delete() }
        }.getOrNull()
    }

    @Throws(FileNotFoundException::class)
    private fun openMediaInputStream(context: Context, path: String): InputStream? {
        return when {
            path.startsWith("content://") -> context.contentResolver.openInputStream(Uri.parse(path))
            path.startsWith("file://") -> Uri.parse(path).path
                ?.let(::File)
                ?.takeIf(File::exists)
                ?.takeIf(File::isFile)
                ?.inputStream()
            else -> File(path).takeIf(File::exists)?.takeIf(File::isFile)?.inputStream()
        }
    }

    /**
     * This is the single validity test for generated files: the file exists, is a regular file and
     * is non-empty. Every reuse and post-write check in this object goes through it.
     */
    private fun isReusableGeneratedFile(file: File): Boolean {
        return file.exists() && file.isFile && file.length() > 0L
    }

    /**
     * The video counterpart of uploadPendingImages: one pending video and the full list are handed
     * to the job, which resumes the continuation, and cancellation cancels the job.
     */
    private suspend fun uploadPendingVideo(
        context: Context,
        mediaList: List<CommunityPublishMedia>,
        pendingMedia: CommunityPublishMedia
    ): CommunityPublishMediaUploadResult = suspendCancellableCoroutine { continuation ->
        // The job transforms the video where it can, uploads it to object storage and fills in its URL.
        val job = CoroutineScope(continuation.context).launch {
            UploadPendingVideoUploadJob(context, pendingMedia, continuation, mediaList).invoke()
        }
        continuation.invokeOnCancellation { job.cancel() }
    }

    internal data class VideoUploadFile(
        val media: CommunityPublishMedia,
        val uploadPath: String
    )

    /**
     * Prepares the video file and reads its metadata back from that file. It throws
     * IllegalStateException when no readable upload file can be produced.
     */
    internal suspend fun buildVideoUploadFile(
        context: Context,
        media: CommunityPublishMedia
    ): VideoUploadFile {
        val uploadPath = prepareVideoForUpload(
            context = context,
            media = media
        ) ?: throw IllegalStateException("Video upload file is not readable")
        val uploadMetadata = readVideoMetadata(
            context = context,
            sourcePath = uploadPath
        )
        /**
         * Duration falls back to the original value, but width and height become null when the
         * prepared file's metadata cannot be read. The reported size is the display size after
         * rotation.
         */
        return VideoUploadFile(
            media = media.copy(
                compressedPath = uploadPath,
                durationMs = uploadMetadata?.durationMs ?: media.durationMs,
                width = uploadMetadata?.displayWidth,
                height = uploadMetadata?.displayHeight
            ),
            uploadPath = uploadPath
        )
    }

    /**
     * Returns a path inside the video cache directory, or null. A recorded compressedPath is
     * reused first, and a blank source gives null. Otherwise the video is copied when metadata is
     * unreadable, copied when it is already within limits, served from an earlier compression when
     * one exists, or transformed, with a copy whenever the transform fails or throws.
     */
    private suspend fun prepareVideoForUpload(
        context: Context,
        media: CommunityPublishMedia
    ): String? {
        val sourcePath = media.localPath
        val cachedPath = media.compressedPath
            ?.takeIf { it.isNotBlank() && isReusableCompressedVideoPath(it) }
        if (cachedPath != null) {
            logVideoCompressMetadata(
                context = context,
                stage = "复用已记录压缩文件",
                path = cachedPath,
                elapsedMs = null
            )
            return cachedPath
        }
        if (sourcePath.isBlank()) {
            return null
        }
        // A source already inside the video cache is used only if still non-empty, and is never
        // transformed again.
        if (sourcePath.contains(VIDEO_COMPRESS_CACHE_DIR_MARKER)) {
            return sourcePath.takeIf(::isReusableCompressedVideoPath)
        }

        val targetDir = communityVideoCompressDir(context, createIfMissing = true)
        // The returns inside this block leave prepareVideoForUpload directly, because runCatching
        // is inline. An exception from any step instead reaches getOrElse and falls back to a
        // copy.
        return runCatching {
            val metadata = readVideoMetadata(
                context = context,
                sourcePath = sourcePath
            )
            if (metadata == null) {
                CommunityLog.i(
                    TAG,
                    "社区发布视频压缩测试：读取压缩前元数据失败，复制原视频作为上传准备文件 path=$sourcePath"
                )
                return copyVideoSourceToPrepareDir(
                    context = context,
                    sourcePath = sourcePath,
                    targetDir = targetDir
                )
            }
            logVideoCompressMetadata(
                context = context,
                stage = "",
                path = sourcePath,
                metadata = metadata,
                elapsedMs = null
            )
            // Within limits means the target scale is at least 1, the frame rate is not above 30
            // and the bitrate is not above 5,000,000. Missing frame rate or bitrate counts as
            // within limits.
            if (!needsVideoCompression(metadata)) {
                CommunityLog.i(
                    TAG,
                    "社区发布视频压缩测试：原视频参数均在允许范围内，无需压缩，复制为上传准备文件 path=$sourcePath"
                )
                return copyVideoSourceToPrepareDir(
                    context = context,
                    sourcePath = sourcePath,
                    targetDir = targetDir
                )
            }

            // The compressed name is the path hash plus .mp4, so a video transformed on an earlier
            // attempt is found here and not encoded again.
            val targetFile = File(targetDir, buildCompressedVideoFileName(sourcePath))
            if (isReusableCompressedVideoFile(targetFile)) {
                logVideoCompressMetadata(
                    context = context,
                    stage = "复用缓存压缩文件",
                    path = targetFile.absolutePath,
                    elapsedMs = null
                )
                return targetFile.absolutePath
            }
            // Any empty leftover under the target name is removed before the transformer writes to
            // it.
            runCatching {
                if (targetFile.exists()) {
                    targetFile.delete()
                }
            }
            // elapsedRealtime is monotonic, so the measured duration is unaffected by wall-clock
            // changes.
            val startElapsedMs = SystemClock.elapsedRealtime()
            val compressedPath = transformVideoForUpload(
                context = context.applicationContext,
                sourcePath = sourcePath,
                targetFile = targetFile,
                metadata = metadata
            )
            val elapsedMs = SystemClock.elapsedRealtime() - startElapsedMs
            if (compressedPath != null) {
                logVideoCompressMetadata(
                    context = context,
                    stage = "",
                    path = compressedPath,
                    elapsedMs = elapsedMs
                )
                return compressedPath
            }
            CommunityLog.i(
                TAG,
                "社区发布视频压缩测试：视频压缩失败，复制原视频作为上传准备文件 压缩用时=${elapsedMs}ms path=$sourcePath"
            )
            copyVideoSourceToPrepareDir(
                context = context,
                sourcePath = sourcePath,
                targetDir = targetDir
            )
        }.getOrElse { error ->
            CommunityLog.i(
                TAG,
                "社区发布视频压缩测试：视频压缩异常，复制原视频作为上传准备文件 error=${error.message} path=$sourcePath"
            )
            copyVideoSourceToPrepareDir(
                context = context,
                sourcePath = sourcePath,
                targetDir = targetDir
            )
        }
    }

    /**
     * Raw track size plus rotation as read from MediaMetadataRetriever. Frame rate, bitrate and
     * duration are null when unknown or not positive.
     */
    internal data class VideoMetadata(
        val width: Int,
        val height: Int,
        val rotationDegrees: Int,
        val frameRate: Float?,
        val bitrate: Int?,
        val durationMs: Long?
    ) {
        /**
         * Rotations of 90 and 270 swap the axes. A 1920x1080 track rotated 90 degrees displays as
         * 1080x1920, giving longSide 1920 and shortSide 1080.
         */
        val displayWidth: Int
            get() = if (rotationDegrees % 180 == 0) width else height

        val displayHeight: Int
            get() = if (rotationDegrees % 180 == 0) height else width

        val longSide: Int
            get() = maxOf(displayWidth, displayHeight)

        val shortSide: Int
            get() = minOf(displayWidth, displayHeight)
    }

    /**
     * Returns null when the path is blank, when width or height is missing or not positive, or
     * when the retriever throws. Rotation defaults to 0.
     */
    private fun readVideoMetadata(context: Context, sourcePath: String): VideoMetadata? {
        if (sourcePath.isBlank()) return null
        return runCatching {
            val retriever = MediaMetadataRetriever()
            try {
                setVideoRetrieverDataSource(
                    context = context,
                    retriever = retriever,
                    sourcePath = sourcePath
                )
                // The return null leaves readVideoMetadata from inside the try, and the finally
                // block still releases the retriever.
                val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    ?.toIntOrNull()
                    ?: return null
                val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    ?.toIntOrNull()
                    ?: return null
                if (width <= 0 || height <= 0) return null
                VideoMetadata(
                    width = width,
                    height = height,
                    rotationDegrees = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                        ?.toIntOrNull()
                        ?: 0,
                    frameRate = extractVideoFrameRate(retriever),
                    bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                        ?.toIntOrNull()
                        ?.takeIf { it > 0 },
                    durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull()
                        ?.takeIf { it > 0L }
                )
            } finally {
                runCatching { retriever.release() }
            }
        }.getOrNull()
    }

    /**
     * Logs metadata, file size and elapsed time for a prepared or source video. When no metadata
     * is passed, it reads the file again for the log.
     */
    private fun logVideoCompressMetadata(
        context: Context,
        stage: String,
        path: String,
        metadata: VideoMetadata? = null,
        elapsedMs: Long?
    ) {
        val videoMetadata = metadata ?: readVideoMetadata(
            context = context,
            sourcePath = path
        )
        val fileSizeBytes = readMediaFileSize(
            context = context,
            sourcePath = path
        )
        val fileSizeText = fileSizeBytes.toFileSizeLogText()
        CommunityLog.i(
            TAG,
            "$stage ${videoMetadata.toLogText()}$fileSizeText${elapsedMs.toLogText()} path=$path"
        )
    }

    /**
     * Null metadata contributes nothing to the log line instead of printing "null".
     */
    private fun VideoMetadata?.toLogText(): String {
        if (this == null) return ""
        return "${bitrate.toBitrateLogText()}${frameRate.toFrameRateLogText()}$displayWidth${displayHeight}${durationMs.toDurationLogText()}"
    }

    private fun Int?.toBitrateLogText(): String {
        if (this == null) return ""
        return "${this}${String.format("", this / 1_000_000f)}"
    }

    private fun Float?.toFrameRateLogText(): String {
        if (this == null) return ""
        return "${String.format("", this)}fps"
    }

    private fun Long?.toDurationLogText(): String {
        if (this == null) return ""
        return "${this}${String.format("", this / 1000f)}"
    }

    private fun Long?.toFileSizeLogText(): String {
        if (this == null) return ""
        return "${this}${String.format("", this / 1024f / 1024f)}"
    }

    private fun Long?.toLogText(): String {
        return this?.toString().orEmpty()
    }

    /**
     * Returns the size in bytes, or null when it is unknown or zero. Content URIs are queried
     * through the resolver, while file URIs and plain paths use File.length().
     */
    private fun readMediaFileSize(context: Context, sourcePath: String): Long? {
        return when {
            sourcePath.startsWith("content://") -> context.readContentFileSize(Uri.parse(sourcePath))
            sourcePath.startsWith("file://") -> Uri.parse(sourcePath)
                .path
                ?.let(::File)
                ?.takeIf(File::exists)
                ?.takeIf(File::isFile)
                ?.length()
                ?.takeIf { it > 0L }
            else -> File(sourcePath)
                .takeIf(File::exists)
                ?.takeIf(File::isFile)
                ?.length()
                ?.takeIf { it > 0L }
        }
    }

    /**
     * Asks the provider for OpenableColumns.SIZE first. A missing column, an empty cursor, a null
     * value or a non-positive size falls through to the asset file descriptor.
     */
    private fun Context.readContentFileSize(uri: Uri): Long? {
        val cursorSize = runCatching {
            contentResolver.query(
                uri,
                arrayOf(OpenableColumns.SIZE),
                null,
                null,
                null
            )?.use { cursor ->
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (sizeIndex < 0 || !cursor.moveToFirst() || cursor.isNull(sizeIndex)) {
                    null
                } else {
                    cursor.getLong(sizeIndex).takeIf { it > 0L }
                }
            }
        }.getOrNull()
        // A size from the cursor ends the lookup, so the descriptor is only opened when the query
        // gave nothing.
        if (cursorSize != null) return cursorSize

        return runCatching {
            contentResolver.openAssetFileDescriptor(uri, "")?.use { descriptor ->
                descriptor.length.takeIf { it > 0L }
                    ?: descriptor.parcelFileDescriptor.statSize.takeIf { it > 0L }
            }
        }.getOrNull()
    }

    /**
     * Prefers the capture frame rate. Otherwise it derives the average rate from frame count and
     * duration, and returns null when neither source is available.
     */
    private fun extractVideoFrameRate(retriever: MediaMetadataRetriever): Float? {
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)
            ?.toFloatOrNull()
            ?.takeIf { it > 0f }
            ?.let { return it }

        // METADATA_KEY_VIDEO_FRAME_COUNT exists only from API 28, so older devices get no derived
        // rate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null
        }
        val frameCount = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
            ?.toLongOrNull()
            ?.takeIf { it > 0L }
        val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            ?.toLongOrNull()
            ?.takeIf { it > 0L }
        if (frameCount == null || durationMs == null) {
            return null
        }
        // For example, 900 frames over 30000 ms gives 900*1000/30000 = 30 fps.
        return frameCount * 1000f / durationMs
    }

    /**
     * URI strings need the Context overload. Plain paths go to the String overload.
     */
    private fun setVideoRetrieverDataSource(
        context: Context,
        retriever: MediaMetadataRetriever,
        sourcePath: String
    ) {
        if (sourcePath.startsWith("content://") || sourcePath.startsWith("file://")) {
            retriever.setDataSource(context, Uri.parse(sourcePath))
        } else {
            retriever.setDataSource(sourcePath)
        }
    }

    /**
     * True when any limit is exceeded. For example, a 3840x2160 video scales by 0.5 and is
     * compressed, while 1280x720 at 30 fps and 4 Mbps is left as is.
     */
    private fun needsVideoCompression(metadata: VideoMetadata): Boolean {
        return targetScale(metadata) < 1f ||
            metadata.frameRate?.let { it > VIDEO_TARGET_FRAME_RATE } == true ||
            metadata.bitrate?.let { it > VIDEO_TARGET_BITRATE } == true
    }

    /**
     * The largest factor, never above 1, that fits the long side in 1920 and the short side in
     * 1080. For example, 2560x1080 gives min(1, 0.75, 1.0) = 0.75.
     */
    private fun targetScale(metadata: VideoMetadata): Float {
        if (metadata.longSide <= 0 || metadata.shortSide <= 0) return 1f
        return minOf(
            1f,
            VIDEO_TARGET_LONG_SIDE / metadata.longSide.toFloat(),
            VIDEO_TARGET_SHORT_SIDE / metadata.shortSide.toFloat()
        )
    }

    /**
     * Keeps a known source bitrate that is already below the target, and otherwise uses the
     * target. For example, 3 Mbps stays at 3 Mbps, while 8 Mbps or unknown becomes 5,000,000.
     */
    internal fun targetBitrate(metadata: VideoMetadata): Int {
        return metadata.bitrate?.takeIf { it in 1 until VIDEO_TARGET_BITRATE } ?: VIDEO_TARGET_BITRATE
    }

    /**
     * Null means no resize effect is added. The scale is applied to the display size, so 2560x1080
     * at 0.75 gives 1920x810.
     */
    private fun targetResolution(metadata: VideoMetadata): VideoResolution? {
        val scale = targetScale(metadata)
        if (scale >= 1f) return null
        return VideoResolution(
            width = toEvenVideoDimension(metadata.displayWidth * scale),
            height = toEvenVideoDimension(metadata.displayHeight * scale)
        )
    }

    /**
     * Rounds to the nearest integer, raises it to at least 2 and drops an odd value by one. For
     * example, 811.4 gives 810, and 0.6 gives 2.
     */
    private fun toEvenVideoDimension(value: Float): Int {
        val roundedValue = value.roundToInt().coerceAtLeast(2)
        return if (roundedValue % 2 == 0) roundedValue else roundedValue - 1
    }

    private data class VideoResolution(
        val width: Int,
        val height: Int
    )

    /**
     * Runs on the main thread because the transformer is built with the main looper and is started
     * and cancelled from here. It suspends until the listener reports and returns the output path,
     * or null on failure.
     */
    private suspend fun transformVideoForUpload(
        context: Context,
        sourcePath: String,
        targetFile: File,
        metadata: VideoMetadata
    ): String? = withContext(Dispatchers.Main.immediate) {
        suspendCancellableCoroutine<String?> { continuation ->
            val editedMediaItem = buildEditedVideoItem(
                sourcePath = sourcePath,
                metadata = metadata
            )
            var transformer: Transformer? = null
            // No transformer is built when the caller was already cancelled, so start below is
            // then skipped by the null check.
            if (continuation.isActive) {
                transformer = buildVideoTransformer(
                    context = context,
                    targetBitrate = targetBitrate(metadata),
                    onSuccess = {
                        continuation.resume(
                            targetFile.takeIf { isReusableCompressedVideoFile(it) }?.absolutePath
                        )
                    },
                    onFailure = {
                        // Output a failed export left part way must not be reused as a compressed file.
                        runCatching { targetFile.delete() }
                        continuation.resume(null)
                    }
                )
            }
            // On cancellation the export is stopped and its partial output is removed, so a later
            // attempt does not reuse it.
            continuation.invokeOnCancellation {
                transformer?.cancel()
                runCatching { targetFile.delete() }
            }
            transformer?.start(editedMediaItem, targetFile.absolutePath)
        }
    }

    /**
     * Builds an H.264 transformer that reports on the main looper and requests targetBitrate from
     * the encoder. Its two callbacks map completion and error to onSuccess and onFailure.
     */
    internal fun buildVideoTransformer(
        context: Context,
        targetBitrate: Int,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ): Transformer {
        val encoderFactory = DefaultEncoderFactory.Builder(context)
            .setRequestedVideoEncoderSettings(
                VideoEncoderSettings.Builder()
                    .setBitrate(targetBitrate)
                    .build()
            )
            .build()
        return Transformer.Builder(context)
            .setLooper(Looper.getMainLooper())
            .setEncoderFactory(encoderFactory)
            .setVideoMimeType(MimeTypes.VIDEO_H264)
            .setPortraitEncodingEnabled(true)
            .addListener(
                object : Transformer.Listener {
                    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                        onSuccess()
                    }

                    override fun onError(
                        composition: Composition,
                        exportResult: ExportResult,
                        exportException: ExportException
                    ) {
                        onFailure()
                    }
                }
            )
            .build()
    }

    /**
     * Adds a scale-to-fit Presentation effect only when the video exceeds the size limits, and
     * adds no audio effects.
     */
    @OptIn(UnstableApi::class)
    internal fun buildEditedVideoItem(
        sourcePath: String,
        metadata: VideoMetadata
    ): EditedMediaItem {
        val videoEffects = mutableListOf<Effect>()
        targetResolution(metadata)?.let { resolution ->
            videoEffects += Presentation.createForWidthAndHeight(
                resolution.width,
                resolution.height,
                Presentation.LAYOUT_SCALE_TO_FIT
            )
        }
        return EditedMediaItem.Builder(MediaItem.fromUri(buildVideoSourceUri(sourcePath)))
            .setEffects(Effects(emptyList(), videoEffects))
            .apply {
                // A frame rate is requested only when the source is known to run above 30. An
                // unknown rate leaves the builder's default in place.
                metadata.frameRate
                    ?.takeIf { it > VIDEO_TARGET_FRAME_RATE }
                    ?.let { setFrameRate(VIDEO_TARGET_FRAME_RATE) }
            }
            .build()
    }

    private fun buildVideoSourceUri(sourcePath: String): Uri {
        return if (sourcePath.startsWith("content://") || sourcePath.startsWith("file://")) {
            Uri.parse(sourcePath)
        } else {
            Uri.fromFile(File(sourcePath))
        }
    }

    /**
     * The name comes from the same path hash as the image names, but lives in the video cache
     * directory with an .mp4 postfix.
     */
    private fun buildCompressedVideoFileName(sourcePath: String): String {
        return "${sourcePath.sha256().take(32)}.mp4"
    }

    /**
     * A plain video copy gets the _original suffix so it never collides with the .mp4 name used
     * for transformed output of the same source.
     */
    private fun buildPreparedVideoCopyFileName(
        context: Context,
        sourcePath: String
    ): String {
        return "${sourcePath.sha256().take(32)}_original${resolveMediaPostfix(context, sourcePath, defaultPostfix = "")}"
    }

    /**
     * Copies the source into the video cache. A non-empty copy from an earlier attempt is reused
     * as it is.
     */
    private fun copyVideoSourceToPrepareDir(
        context: Context,
        sourcePath: String,
        targetDir: File
    ): String? {
        return copyMediaToGeneratedFile(
            context = context,
            sourcePath = sourcePath,
            targetFile = File(
                targetDir,
                buildPreparedVideoCopyFileName(
                    context = context,
                    sourcePath = sourcePath
                )
            )
        )
    }

    /**
     * Same layout as the image directory, under filesDir. A failed mkdirs is swallowed.
     */
    private fun communityVideoCompressDir(context: Context, createIfMissing: Boolean): File {
        return File(context.filesDir, VIDEO_COMPRESS_CACHE_DIR_NAME).also { dir ->
            if (createIfMissing && !dir.exists()) {
                runCatching { dir.mkdirs() }
            }
        }
    }

    private fun isReusableCompressedVideoPath(path: String): Boolean {
        if (!path.contains(VIDEO_COMPRESS_CACHE_DIR_MARKER)) {
            return false
        }
        return isReusableCompressedVideoFile(File(path))
    }

    /**
     * Video outputs use the generic test, so any non-empty file counts as reusable.
     */
    internal fun isReusableCompressedVideoFile(file: File): Boolean {
        return isReusableGeneratedFile(file)
    }

    /**
     * Writes the prepared video's path, duration and size onto the list item with the same
     * stableId(). Without a non-blank compressed path, the list is returned unchanged.
     */
    internal fun withCompressedVideoPath(
        mediaList: List<CommunityPublishMedia>,
        uploadFile: VideoUploadFile?
    ): List<CommunityPublishMedia> {
        val compressedPath = uploadFile?.media?.compressedPath?.takeIf { it.isNotBlank() }
            ?: return mediaList
        return mediaList.map { media ->
            if (media.stableId() == uploadFile.media.stableId()) {
                media.copy(
                    compressedPath = compressedPath,
                    durationMs = uploadFile.media.durationMs,
                    width = uploadFile.media.width,
                    height = uploadFile.media.height
                )
            } else {
                media
            }
        }
    }

    internal data class ImageUploadFile(
        val media: CommunityPublishMedia,
        val uploadPath: String
    )

    /**
     * Maps a raw upload error to user-facing text. Null or blank messages give the generic string
     * without logging, and any other message is logged before mapping.
     */
    internal fun resolveUploadFailureMessage(
        context: Context,
        message: String?
    ): String {
        val normalizedMessage = message
            ?.takeIf(String::isNotBlank)
        if (normalizedMessage == null) {
            return context.getString(R.string.community_publish_upload_failed)
        }
        CommunityLog.e(
            TAG,
            "Community publish media upload failed: $normalizedMessage"
        )
        /**
         * The match is a case-insensitive substring check, so any message containing that phrase
         * is shown as the login-required string.
         */
        return if (normalizedMessage.contains("user info is null", ignoreCase = true)) {
            context.getString(R.string.community_publish_login_required)
        } else {
            context.getString(R.string.community_publish_upload_failed)
        }
    }

    private const val IMAGE_COMPRESS_CACHE_DIR_NAME = "community_publish_image_cache"
    private const val VIDEO_COMPRESS_CACHE_DIR_NAME = "community_publish_video_cache"
    /**
     * The markers wrap each directory name in slashes, so only a whole path segment matches. Every
     * reuse and delete check relies on these substring tests.
     */
    private const val IMAGE_COMPRESS_CACHE_DIR_MARKER = "/$IMAGE_COMPRESS_CACHE_DIR_NAME/"
    private const val VIDEO_COMPRESS_CACHE_DIR_MARKER = "/$VIDEO_COMPRESS_CACHE_DIR_NAME/"
    /**
     * Passed to Luban's ignoreBy as a size in kilobytes.
     */
    private const val IMAGE_COMPRESS_IGNORE_KB = 100
    private const val MAX_MEDIA_EXTENSION_LENGTH = 8
    /**
     * The size, frame rate and bitrate limits used by needsVideoCompression, targetScale,
     * targetBitrate and buildEditedVideoItem.
     */
    private const val VIDEO_TARGET_LONG_SIDE = 1920
    private const val VIDEO_TARGET_SHORT_SIDE = 1080
    private const val VIDEO_TARGET_FRAME_RATE = 30
    private const val VIDEO_TARGET_BITRATE = 5_000_000
    // Candidate postfixes of a reusable compressed image file.
    private val COMPRESSED_IMAGE_OUTPUT_POSTFIXES = listOf(".jpg", ".png", "")
}
