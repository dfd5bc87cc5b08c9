/*
 * Persists per-account community publishing state: a guide-acknowledged flag in a LocalStore
 * key-value space, and publish drafts as JSON files under filesDir written through AtomicFile.
 * Each draft file is keyed by account and by an optional positive source note id, so a new post
 * and each republish keep separate drafts. Reading a draft parses it, drops media whose files are
 * gone, and deletes drafts that mismatch the requested source or lack publish context. If
 * filtering changed the draft, it writes the draft back. When strict parsing throws, a lenient
 * field-by-field recovery rebuilds what it can. Draft methods are synchronized on the object, so
 * their file reads, writes and deletes do not interleave.
 */
package com.brivelix.community.impl.comm

import android.content.Context
import android.net.Uri
import android.util.AtomicFile
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.storage.LocalStore
import com.brivelix.community.impl.domain.community.CommunityPublishDraft
import com.brivelix.community.impl.domain.community.CommunityPublishMedia
import com.brivelix.community.impl.domain.community.CommunityPublishMediaType
import com.brivelix.community.impl.support.CommunityLog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object CommunityPreferenceStore {

    private const val KEY_PREFIX = "community_preference"
    private const val KEY_PUBLISH_GUIDE_ACKNOWLEDGED = "publish_guide_acknowledged"
    private const val KEY_PUBLISH_DRAFT = "publish_draft"
    private const val KEY_REPUBLISH_DRAFT_PREFIX = "republish_draft"
    private const val TAG = "CommunityPreferenceStore"
    private val gson = Gson()

    suspend fun isPublishGuideAcknowledged(
        context: Context,
        accountId: Long? = currentAccountId(),
    ): Boolean {
        // Without a resolved account there is no key to read, so the guide counts as not
        // acknowledged.
        accountId ?: return false
        return LocalStore.space("community.preferences").readBoolean(
            userKey(KEY_PUBLISH_GUIDE_ACKNOWLEDGED, accountId),
            false,
        )
    }

    suspend fun markPublishGuideAcknowledged(
        context: Context,
        accountId: Long? = currentAccountId(),
    ) {
        accountId ?: return
        LocalStore.space("community.preferences").writeBoolean(
            userKey(KEY_PUBLISH_GUIDE_ACKNOWLEDGED, accountId),
            true,
        )
    }

    /**
     * Returns false when there is no account or when any step throws. The draft is normalized
     * before serialization, so the stored JSON has the same shape that getPublishDraft later
     * re-serializes and compares.
     */
    @Synchronized
    fun savePublishDraft(
        context: Context,
        draft: CommunityPublishDraft,
        accountId: Long? = currentAccountId(),
    ): Boolean {
        accountId ?: return false
        val file = draftFile(context, draft.sourceNoteId, accountId)
        var output: FileOutputStream? = null
        return try {
            // The community/drafts directory may not exist before the first save.
            file.baseFile.parentFile?.mkdirs()
            output = file.startWrite()
            output.write(gson.toJson(draft.normalized()).toByteArray(Charsets.UTF_8))
            file.finishWrite(output)
            true
        } catch (throwable: Exception) {
            // failWrite discards the partial write so the previously committed draft stays
            // readable; output is still null if startWrite itself threw.
            file.failWrite(output)
            CommunityLog.e(
                TAG,
                "Community draft persistence failed: type=${throwable.javaClass.simpleName}",
            )
            false
        }
    }

    @Synchronized
    fun hasPublishDraft(
        context: Context,
        sourceNoteId: Long? = null,
        accountId: Long? = currentAccountId(),
    ): Boolean {
        accountId ?: return false
        // Only checks that the file exists and is readable, not that it parses. A corrupt or
        // mismatched file still reports true until getPublishDraft clears it.
        return readDraftJson(context, sourceNoteId, accountId) != null
    }

    @Synchronized
    fun getPublishDraft(
        context: Context,
        sourceNoteId: Long? = null,
        accountId: Long? = currentAccountId(),
    ): CommunityPublishDraft? {
        accountId ?: return null
        val json = readDraftJson(context, sourceNoteId, accountId).orEmpty()
        // A missing file, a read error or blank content all return null without deleting anything.
        if (json.isBlank()) return null
        return try {
            val parsed = gson.fromJson(json, CommunityPublishDraft::class.java)
            if (parsed == null) {
                clearPublishDraft(context, sourceNoteId, accountId)
                null
            } else {
                val filtered = parsed.normalized().filterMissingMedia(context)
                // Non-positive ids count as no source, matching publishDraftStorageKey. For
                // example, sourceNoteId 0 loads the plain draft and expects its stored
                // sourceNoteId to be null.
                val expectedSourceId = sourceNoteId?.takeIf { id -> id > 0L }
                when {
                    // A draft whose embedded source id differs from the key it was loaded under is
                    // deleted rather than returned.
                    filtered.sourceNoteId != expectedSourceId -> {
                        clearPublishDraft(context, sourceNoteId, accountId)
                        null
                    }

                    !filtered.hasPublishContext() -> {
                        clearPublishDraft(context, sourceNoteId, accountId)
                        null
                    }

                    // Compares exact JSON strings, so any change from normalizing or dropping
                    // media is persisted and the next read takes the else branch.
                    gson.toJson(filtered) != json -> {
                        // The nested call is allowed because the JVM monitor taken by
                        // @Synchronized is reentrant for the same thread.
                        savePublishDraft(context, filtered, accountId)
                        filtered
                    }

                    else -> filtered
                }
            }
        } catch (throwable: Exception) {
            CommunityLog.e(
                TAG,
                "Community publish draft parse failed: type=${throwable.javaClass.simpleName}",
            )
            // Recovery works from the raw text. A recovered draft is returned even if persisting
            // it fails.
            recoverPublishDraft(json, sourceNoteId) { path -> mediaPathExists(context, path) }?.let { recovered ->
                if (!savePublishDraft(context, recovered, accountId)) {
                    CommunityLog.e(
                        TAG,
                        "Community publish draft recovery persist failed",
                    )
                }
                recovered
            } ?: run {
                // Unrecoverable content is deleted so later reads stop failing on it.
                clearPublishDraft(context, sourceNoteId, accountId)
                null
            }
        }
    }

    @Synchronized
    fun clearPublishDraft(
        context: Context,
        sourceNoteId: Long? = null,
        accountId: Long? = currentAccountId(),
    ) {
        accountId ?: return
        draftFile(context, sourceNoteId, accountId).delete()
    }

    private fun currentAccountId(): Long? =
        Aster.resolve(AuthCapability::class.java)?.currentCenterUserId()

    /**
     * Example: key publish_draft with account 42 gives community_preference_42_publish_draft.
     */
    private fun userKey(key: String, accountId: Long): String = "${KEY_PREFIX}_${accountId}_$key"

    /**
     * Example path: filesDir/community/drafts/community_preference_42_republish_draft_7.json for
     * account 42 and source note 7.
     */
    private fun draftFile(
        context: Context,
        sourceNoteId: Long?,
        accountId: Long,
    ): AtomicFile = AtomicFile(
        File(
            context.filesDir,
            "community/drafts/${userKey(publishDraftStorageKey(sourceNoteId), accountId)}.json",
        ),
    )

    private fun readDraftJson(
        context: Context,
        sourceNoteId: Long?,
        accountId: Long,
    ): String? = try {
        draftFile(context, sourceNoteId, accountId)
            .openRead()
            .bufferedReader(Charsets.UTF_8)
            .use { it.readText() }
    } catch (_: FileNotFoundException) {
        // A missing file is the normal no-draft case and is not logged; other IO errors are logged
        // and also read as no draft.
        null
    } catch (throwable: IOException) {
        CommunityLog.e(
            TAG,
            "Community draft read failed: type=${throwable.javaClass.simpleName}",
        )
        null
    }

    private fun CommunityPublishDraft.filterMissingMedia(context: Context): CommunityPublishDraft =
        filterMissingMedia { path -> mediaPathExists(context, path) }

    private fun mediaPathExists(context: Context, path: String): Boolean {
        return when {
            // A content URI counts as present only if the resolver opens a stream. A null stream
            // or any exception counts as missing, and the stream is closed at once.
            path.startsWith("content://") -> {
                runCatching {
                    context.contentResolver.openInputStream(Uri.parse(path))?.use { true } ?: false
                }.getOrDefault(false)
            }

            path.startsWith("file://") -> {
                // A file URI is checked by its decoded path.
                val file = File(Uri.parse(path).path.orEmpty())
                file.exists() && file.isFile
            }

            else -> {
                // Any other string is treated as a plain filesystem path. Directories do not count
                // as present.
                val file = File(path)
                file.exists() && file.isFile
            }
        }
    }

    /**
     * Example: 7 gives republish_draft_7, while null, 0 and -3 all give publish_draft.
     */
    internal fun publishDraftStorageKey(sourceNoteId: Long?): String {
        return sourceNoteId?.takeIf { it > 0L }
            ?.let { "${KEY_REPUBLISH_DRAFT_PREFIX}_$it" }
            ?: KEY_PUBLISH_DRAFT
    }

    /**
     * Media with a remote URL is kept without any local check. Otherwise the compressed copy is
     * preferred, then the original file with compressedPath cleared; anything else is dropped and
     * counted. Example: three items with one dropped raises missingMediaCount from 1 to 2.
     */
    internal fun CommunityPublishDraft.filterMissingMedia(pathExists: (String) -> Boolean): CommunityPublishDraft {
        val filtered = mediaList.mapNotNull { media ->
            when {
                media.hasRemoteUrl() -> media
                !media.compressedPath.isNullOrBlank() &&
                    pathExists(media.compressedPath) -> media

                // Fall back to the original file when the compressed copy is gone.
                media.localPath.isNotBlank() &&
                    pathExists(media.localPath) -> media.copy(compressedPath = null)

                else -> null
            }
        }
        return copy(
            mediaList = filtered,
            missingMediaCount = missingMediaCount + (mediaList.size - filtered.size),
        ).normalized()
    }

    /**
     * Rebuilds a draft from a JSON tree, field by field, so one malformed field does not lose the
     * rest.
     */
    internal fun recoverPublishDraft(
        json: String,
        sourceNoteId: Long?,
        pathExists: (String) -> Boolean,
    ): CommunityPublishDraft? {
        val obj = runCatching { JsonParser.parseString(json).asJsonObject }.getOrNull() ?: return null
        // A missing or non-array mediaList gives an empty list. Elements that fail to deserialize
        // are skipped, and only IMAGE and VIDEO items are kept.
        val mediaList = runCatching { obj.getAsJsonArray("mediaList") }.getOrNull()
            ?.mapNotNull { element ->
                runCatching { gson.fromJson(element, CommunityPublishMedia::class.java) }.getOrNull()
            }
            ?.filter {
                it.type == CommunityPublishMediaType.IMAGE || it.type == CommunityPublishMediaType.VIDEO
            }
            .orEmpty()
        // sourceNoteId comes from the caller, not the JSON, so the recovered draft matches the
        // requested key. Malformed numbers fall back to 0 or null. The result is null when nothing
        // with publish context remains after media filtering.
        return CommunityPublishDraft(
            title = obj.stringOrNull("title").orEmpty(),
            content = obj.stringOrNull("content").orEmpty(),
            mediaList = mediaList,
            missingMediaCount = runCatching { obj.get("missingMediaCount")?.asInt ?: 0 }.getOrDefault(0),
            requestId = obj.stringOrNull("requestId"),
            sourceNoteId = sourceNoteId?.takeIf { it > 0L },
            topicId = runCatching { obj.get("topicId")?.asLong?.takeIf { it > 0L } }.getOrNull(),
            topicName = obj.stringOrNull("topicName"),
        ).normalized().filterMissingMedia(pathExists).takeIf { it.hasPublishContext() }
    }

    private fun JsonObject.stringOrNull(name: String): String? {
        // Only JSON string primitives are returned. Numbers, booleans, JSON null, arrays and
        // objects all yield null.
        return get(name)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
    }
}
