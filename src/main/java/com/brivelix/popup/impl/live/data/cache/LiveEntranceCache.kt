/*
 * Keeps one loaded live banner per string key, with its load time, in a concurrent map. A lookup
 * counts as a hit only while the entry is younger than the TTL. A null summary is stored like any
 * other, so a hit can mean there is no banner.
 */
package com.brivelix.popup.impl.live.data.cache

import com.brivelix.popup.api.model.LivePopupSummary
import java.util.concurrent.ConcurrentHashMap

/**
 * The last banner loaded for each user, tenant and store, kept for a few minutes; "no banner" is
 * cached too.
 */
class LiveEntranceCache(private val ttlMs: Long = DEFAULT_TTL_MS) {
    data class Entry(val summary: LivePopupSummary?, val loadedAtMs: Long)

    sealed interface CacheLookup {
        data class Hit(val entry: Entry) : CacheLookup

        data object Miss : CacheLookup
    }

    private val entries = ConcurrentHashMap<String, Entry>()

    fun get(key: String, nowMs: Long): CacheLookup {
        val entry = entries[key] ?: return CacheLookup.Miss
        // Entries expire at exactly ttlMs: with the five-minute default, an entry loaded at 0 is a
        // miss at 300000. A clock that moved back also misses.
        if (nowMs - entry.loadedAtMs >= ttlMs || nowMs < entry.loadedAtMs) {
            // This removes only this exact entry, so a newer value put concurrently under the same
            // key survives.
            entries.remove(key, entry)
            return CacheLookup.Miss
        }
        return CacheLookup.Hit(entry)
    }

    fun put(key: String, summary: LivePopupSummary?, loadedAtMs: Long) {
        entries[key] = Entry(summary, loadedAtMs)
    }

    fun clear() {
        entries.clear()
    }

    private companion object {
        const val DEFAULT_TTL_MS = 5L * 60L * 1000L
    }
}
