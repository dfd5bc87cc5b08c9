/*
 * Turns successive snapshots of on-screen cards into timed exposure events. Each updateVisible
 * call starts timing newly visible keys and closes any tracked key missing from the snapshot,
 * returning only the closed events. flush closes everything still open. Both paths share one
 * insertion-ordered map and finish entries through finishExposure. The injected nowMs clock is
 * read once per call, so all events from one call share the same end time.
 */
package com.brivelix.community.impl.domain.community

class CommunityCardExposureTracker(
    private val nowMs: () -> Long = { System.currentTimeMillis() }
) {
    private data class ActiveExposure(
        val item: CommunityCardExposureItem,
        val startMs: Long
    )

    private val activeExposures = linkedMapOf<String, ActiveExposure>()

    fun updateVisible(items: List<CommunityCardExposureItem>): List<CommunityCardExposureEvent> {
        val now = nowMs()
        /**
         * Blank keys and non-positive content ids are ignored, and on duplicate keys only the
         * first item is kept.
         */
        val visibleItems = items
            .filter { item -> item.key.isNotBlank() && item.contentId > 0L }
            .distinctBy { item -> item.key }
        val visibleKeys = visibleItems.mapTo(linkedSetOf()) { item -> item.key }
        val closedEvents = mutableListOf<CommunityCardExposureEvent>()

        activeExposures.keys.toList().forEach { key ->
            if (key !in visibleKeys) {
                finishExposure(key, now)?.let { event -> closedEvents.add(event) }
            }
        }

        visibleItems.forEach { item ->
            val active = activeExposures[item.key]
            if (active == null) {
                activeExposures[item.key] = ActiveExposure(item = item, startMs = now)
            } else if (active.item != item) {
                activeExposures[item.key] = active.copy(item = item)
            }
        }

        return closedEvents
    }

    fun flush(): List<CommunityCardExposureEvent> {
        val now = nowMs()
        return activeExposures.keys.toList().mapNotNull { key ->
            finishExposure(key, now)
        }
    }

    private fun finishExposure(key: String, now: Long): CommunityCardExposureEvent? {
        val active = activeExposures.remove(key) ?: return null
        val exposureDurationMs = now - active.startMs
        // A zero or negative duration, e.g. shown and hidden in the same millisecond, gives no
        // event, but the entry is already removed.
        if (exposureDurationMs <= 0L) return null

        return CommunityCardExposureEvent(
            contentId = active.item.contentId,
            authorId = active.item.authorId,
            pageSource = active.item.pageSource,
            exposeDurationMs = exposureDurationMs
        )
    }
}
