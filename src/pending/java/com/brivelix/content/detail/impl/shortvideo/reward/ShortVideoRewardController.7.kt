package com.brivelix.content.detail.impl.shortvideo.reward

import com.brivelix.common.storage.LocalStore
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// This file shows part of ShortVideoRewardController: restoring persisted reward
// state when a reward context is initialized, and archiving submitted orders.
// Members used here, declared in other parts:
//   fun isCurrent(target: RewardContext): Boolean
//   private suspend fun saveGrantedDay(target: RewardContext, day: Long): Boolean
//   private companion object
//   class OrderRecord
//   class RewardContext
class ShortVideoRewardController {
    private val mutableEffects = MutableSharedFlow<ShortVideoRewardEffect>(extraBufferCapacity = 8)
    private val gson = Gson()
    private val persistenceMutex = Mutex()
    private val grantedDays = mutableMapOf<String, Long>()
    private val storageOwners = mutableMapOf<String, RewardContext>()
    private val initializedKeys = mutableSetOf<String>()
    private var context: RewardContext? = null
    private var record: OrderRecord? = null

    internal suspend fun initialize(target: RewardContext) {
        persistenceMutex.withLock {
            // Skips a key already restored, and a target that no longer owns its storage key.
            if (target.key in initializedKeys || storageOwners[target.storageKey] != target) return
            val store = LocalStore.space("content.short_video.reward")
            var granted: Boolean? = null
            try {
                store.readString("${target.storageKey}.granted-day")?.toLongOrNull()?.takeIf { it >= 0 }?.let {
                    // maxOf keeps the later day, so a stored 5 never lowers an in-memory 7.
                    grantedDays[target.storageKey] = maxOf(it, grantedDays[target.storageKey] ?: it)
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation is not reported as a storage failure.
                throw e
            } catch (e: Exception) {
                // Only the current context is told; tryEmit drops the effect once the 8-slot
                // buffer is full.
                if (isCurrent(target)) mutableEffects.tryEmit(ShortVideoRewardEffect.STORAGE_UNAVAILABLE)
            }
            val raw = store.readString(target.storageKey)
            if (raw != null) {
                val values = JsonParser.parseString(raw).asJsonObject
                // "{}" passes, but any other order must carry a startRequestId.
                if (values.entrySet().isNotEmpty() && values.get("startRequestId")?.asString.isNullOrBlank()) {
                    error("Invalid persisted reward order.")
                }
                val watchedDay = values.takeIf { it.get("orderStatus")?.asString == "GRANTED" }
                    ?.get("claimableAt")
                    ?.asString
                    ?.toLongOrNull()
                    ?.takeIf { it > 0 }
                    ?.let { watchDay(it) }
                // granted stays null when there is no day to save.
                listOfNotNull(grantedDays[target.storageKey], watchedDay).maxOrNull()?.let { granted = saveGrantedDay(target, it) }
                if (!target.recoverExisting && values["claimSubmitted"]?.asBoolean == true) {
                    archive(target, gson.fromJson(values, OrderRecord::class.java))
                }
            }
            // Clears the order only after archiving, and not when saving the day failed.
            if (!target.recoverExisting && granted != false) store.writeString(target.storageKey, "{}")
            // Rechecked because ownership may change while the reads and saves above suspend.
            if (storageOwners[target.storageKey] == target) initializedKeys += target.key
        }
    }

    private suspend fun archive(target: RewardContext, value: OrderRecord) {
        val store = LocalStore.space("content.short_video.reward")
        val key = "${target.storageKey}.submitted"
        val existing = store.readString(key)
        // A granted order with no archive has nothing to remove, so nothing is written.
        if (existing == null && value.orderStatus == "GRANTED") return
        val values = if (existing == null) JsonObject() else JsonParser.parseString(existing).asJsonObject ?: JsonObject()
        // Entries are keyed by startRequestId: a granted order drops its entry, and any other
        // status adds or replaces it.
        if (value.orderStatus == "GRANTED") {
            values.remove(value.startRequestId)
        } else {
            values.add(value.startRequestId, gson.toJsonTree(value))
        }
        store.writeString(key, gson.toJson(values))
    }
}
