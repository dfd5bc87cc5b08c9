/*
 * Keeps a map of Snapshot values for each account, keyed by source name and tenant id, and stores
 * it as JSON under "account.<id>" in a LocalStore space. Callers first capture generation() and
 * pass it as expectedGeneration, so a later beginLogout makes their reads and writes stale. Logout
 * has two steps: beginLogout bumps the generation and blocks new work, then completeLogout with
 * the matching logout generation erases the stored map and lifts the block. A coroutine mutex
 * serializes storage access, while the generation table sits behind a plain monitor so it can
 * change in the middle of an operation.
 */
package com.brivelix.common.wechat

import com.brivelix.common.storage.LocalStore
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object WechatCustomerServiceStore {
    private const val TAG = "WechatCustomerServiceStore"
    private const val SPACE_NAME = "wechat.customer-service"

    /**
     * Held across suspending LocalStore calls, and stateLock is only taken briefly inside it.
     */
    private val mutex = Mutex()
    private val stateLock = Any()
    private val accountStates = mutableMapOf<Long, AccountState>()
    private val gson = Gson()
    private val snapshotsType: Type = object : TypeToken<MutableMap<String, Snapshot>>() {}.type

    data class Snapshot(
        @SerializedName("url") val url: String?,
        @SerializedName("weComCorpId") val weComCorpId: String?,
    )

    enum class Source {
        AUTHORIZATION,
        SCANNED,
    }

    private class AccountState(
        var generation: Long = 0,
        var logoutGeneration: Long? = null,
    )

    /**
     * Returns null while a logout is pending, so isCurrent fails for every caller until
     * completeLogout clears logoutGeneration.
     */
    fun generation(centerUserId: Long): Long? = synchronized(stateLock) {
        val state = accountStates.getOrPut(centerUserId) { AccountState() }
        state.generation.takeIf { state.logoutGeneration == null }
    }

    /**
     * Example: generation 0 becomes 1, so a save that captured 0 stays stale even after the logout
     * completes.
     */
    fun beginLogout(centerUserId: Long, logoutGeneration: Long) = synchronized(stateLock) {
        val state = accountStates.getOrPut(centerUserId) { AccountState() }
        state.generation += 1
        state.logoutGeneration = logoutGeneration
    }

    suspend fun read(
        centerUserId: Long,
        tenantId: String,
        source: Source,
        expectedGeneration: Long?,
    ): Snapshot? = safely(null) {
        mutex.withLock {
            if (!isCurrent(centerUserId, expectedGeneration)) return@withLock null
            // Checked again after the read, because beginLogout takes only stateLock and can run
            // while the store is being read.
            readAccount(centerUserId)["${source.name}:$tenantId"]
                ?.takeIf { isCurrent(centerUserId, expectedGeneration) }
        }
    }

    suspend fun save(
        centerUserId: Long,
        tenantId: String,
        source: Source,
        snapshot: Snapshot,
        expectedGeneration: Long?,
        authorize: () -> Boolean,
    ): Boolean = safely(false) {
        mutex.withLock {
            if (!isCurrent(centerUserId, expectedGeneration) || !authorize()) return@withLock false
            val map = readAccount(centerUserId)
            // Rechecks after the suspending read, since the generation or the authorization may
            // have changed meanwhile.
            if (!isCurrent(centerUserId, expectedGeneration) || !authorize()) return@withLock false
            val previousValue = gson.toJson(map)
            map["${source.name}:$tenantId"] = snapshot
            // NonCancellable keeps cancellation of the caller from stopping the block between the
            // write and the rollback.
            withContext(NonCancellable) {
                val space = LocalStore.space(SPACE_NAME)
                val key = "account.$centerUserId"
                space.writeString(key, gson.toJson(map))
                // Restore the previous value if the save went stale while writing.
                val accepted = isCurrent(centerUserId, expectedGeneration) && authorize()
                if (!accepted) space.writeString(key, previousValue)
                accepted
            }
        }
    }

    suspend fun completeLogout(centerUserId: Long, expectedLogoutGeneration: Long) {
        val generation = synchronized(stateLock) {
            val state = accountStates.getOrPut(centerUserId) { AccountState() }
            // Returns without touching storage unless a logout is pending with this exact logout
            // generation.
            state.logoutGeneration?.takeIf { it == expectedLogoutGeneration }?.let { state.generation } ?: return
        }
        safely(Unit) {
            mutex.withLock {
                // A newer beginLogout bumps the generation, so a superseded completion leaves the
                // erase to the newer one.
                val currentGeneration = synchronized(stateLock) { accountStates[centerUserId]?.generation }
                if (currentGeneration == generation) {
                    LocalStore.space(SPACE_NAME).writeString("account.$centerUserId", null)
                }
            }
        }
        // Runs even if the erase failed, because safely swallows errors, and it only lifts the
        // block if no newer logout began.
        synchronized(stateLock) {
            accountStates[centerUserId]
                ?.takeIf { it.generation == generation }
                ?.logoutGeneration = null
        }
    }

    /**
     * A null expected generation, such as one captured while a logout was pending, is never
     * current.
     */
    private fun isCurrent(centerUserId: Long, expectedGeneration: Long?): Boolean =
        expectedGeneration != null && generation(centerUserId) == expectedGeneration

    /**
     * Missing data, a JSON null or unparsable data all yield an empty mutable map, which save can
     * then fill and write back.
     */
    private suspend fun readAccount(centerUserId: Long): MutableMap<String, Snapshot> {
        val encoded = LocalStore.space(SPACE_NAME).readString("account.$centerUserId") ?: return mutableMapOf()
        return try {
            gson.fromJson<MutableMap<String, Snapshot>>(encoded, snapshotsType) ?: mutableMapOf()
        } catch (error: JsonParseException) {
            val writers = Quill.selectWriters(QuillLevel.ERROR, TAG)
            if (writers.isNotEmpty()) {
                Quill.publish(writers, QuillLevel.ERROR, TAG, error, "Discard corrupted customer service configuration.")
            }
            mutableMapOf()
        }
    }

    /**
     * Cancellation is rethrown so that it still propagates, and other exceptions are logged at
     * ERROR when a writer exists and then replaced by fallback.
     */
    private suspend fun <T> safely(fallback: T, block: suspend () -> T): T =
        try {
            block()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            val writers = Quill.selectWriters(QuillLevel.ERROR, TAG)
            if (writers.isNotEmpty()) {
                Quill.publish(writers, QuillLevel.ERROR, TAG, error, "Access customer service configuration failed.")
            }
            fallback
        }
}
