package com.brivelix.content.detail.impl.shortvideo.reward

import com.brivelix.common.storage.LocalStore
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ShortVideoRewardController {
    private val gson = Gson()
    private val grantedDays = mutableMapOf<String, Long>()
    private val records = mutableMapOf<String, OrderRecord>()
    private val storageOwners = mutableMapOf<String, RewardContext>()
    private val initializedKeys = mutableSetOf<String>()
    private val startedRequestIds = mutableSetOf<String>()
    private val dirtyKeys = mutableSetOf<String>()
    private val runningKeys = mutableSetOf<String>()
    private val checkpointKeys = mutableSetOf<String>()
    private val checkpointDirtyKeys = mutableSetOf<String>()
    private val exhaustedBudgetKeys = mutableSetOf<String>()
    private val persistenceMutex = Mutex()
    /**
     * Replay lets a late collector see the last effect; tryEmit never suspends.
     */
    private val mutableEffects = MutableSharedFlow<ShortVideoRewardEffect>(
        replay = 1,
        extraBufferCapacity = 4,
    )
    private var context: RewardContext? = null
    private var budgetDate: String? = null
    private var record: OrderRecord? = null

    private suspend fun read(target: RewardContext): OrderRecord? {
        // An in-memory record always wins over storage, including unsaved edits.
        target.let { if (records.containsKey(it.key)) return records[it.key] }
        return LocalStore.space("content.short_video.reward").readString(target.storageKey)
            ?.let { text ->
                val object_ = JsonParser.parseString(text).asJsonObject
                // An empty stored object counts as no order.
                if (object_.entrySet().isEmpty()) return null
                // Drop watch fields that are not plain long numbers before deserializing.
                listOf("watchRemainingMillis", "watchDay").forEach { key ->
                    object_.get(key)?.takeIf {
                        !it.isJsonPrimitive || !it.asJsonPrimitive.isNumber || it.asString.toLongOrNull() == null
                    }?.let { object_.remove(key) }
                }
                // A record without a start request, or with a blank order number, throws instead
                // of loading.
                gson.fromJson(object_, OrderRecord::class.java)
                    ?.takeIf { !it.startRequestId.isNullOrBlank() && (it.orderNo == null || it.orderNo.isNotBlank()) }
                    ?.also { records[target.key] = it }
                    ?: error("Invalid persisted reward order.")
            }
    }

    private suspend fun save(target: RewardContext, value: OrderRecord): Boolean {
        val latest = latest(target, value)
        records[target.key] = latest
        dirtyKeys += target.key
        if (isCurrent(target)) record = latest
        return persist(target)
    }

    private suspend fun persist(target: RewardContext): Boolean =
        persistenceMutex.withLock {
            try {
                while (target.key in dirtyKeys || target.key in checkpointDirtyKeys) {
                    // A dirty key with no in-memory record cannot be written and reports failure.
                    val snapshot = records[target.key] ?: return@withLock false
                    if (storageOwners[target.storageKey] == target) {
                        LocalStore.space("content.short_video.reward")
                            .writeString(target.storageKey, gson.toJson(snapshot))
                    } else if (snapshot.claimSubmitted) {
                        // Another context owns the storage key: a granted claim is only rewritten
                        // while the stored order still carries the same start request.
                        if (snapshot.orderStatus == "GRANTED") {
                            val space = LocalStore.space("content.short_video.reward")
                            val current =
                                space.readString(target.storageKey)
                                    ?.let { cached ->
                                        JsonParser.parseString(cached).asJsonObject.get("startRequestId")?.asString
                                    }
                            // A missing stored order yields null here, so the write happens only
                            // if both sides carry the same start request.
                            if (current == snapshot.startRequestId) {
                                space.writeString(target.storageKey, gson.toJson(snapshot))
                            }
                        }
                        archive(target, snapshot)
                    }
                    // A save during the write replaces the record, so dirty flags clear only when
                    // the snapshot is still the latest; otherwise the loop writes again.
                    if (records[target.key] == snapshot) {
                        dirtyKeys -= target.key
                        checkpointDirtyKeys -= target.key
                    }
                }
                true
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Only the active context surfaces the failure; writes for other contexts fail
                // silently with false.
                if (isCurrent(target)) mutableEffects.tryEmit(ShortVideoRewardEffect.STORAGE_UNAVAILABLE)
                false
            }
        }

    private fun releaseFinishedContext(target: RewardContext) {
        // Kept while active, running, checkpointing or holding unwritten changes.
        if (isCurrent(target) || target.key in runningKeys || target.key in dirtyKeys ||
            target.key in checkpointKeys || target.key in checkpointDirtyKeys
        ) return
        // Frees the start request id so it can be started again.
        records.remove(target.key)?.startRequestId?.let(startedRequestIds::remove)
        initializedKeys -= target.key
        // Ownership is dropped only by the context that holds it.
        if (storageOwners[target.storageKey] == target) storageOwners -= target.storageKey
    }

    private fun isCurrent(target: RewardContext): Boolean =
        target == context

    private fun isBudgetExhausted(): Boolean =
        context?.identityKey in exhaustedBudgetKeys

    private fun wasGrantedToday(): Boolean {
        return context?.let { activeContext ->
            dateDay(budgetDate)?.let { currentDay -> grantedDays[activeContext.storageKey] == currentDay }
        } ?: false
    }
}
