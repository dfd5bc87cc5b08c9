/*
 * Tracks on-screen inline video hosts, keyed by their video target spec, and turns them into
 * autoplay candidates. Callers register an entry when a host is bound, and unregister it or clear
 * all entries when hosts go away. Lookups by spec are direct; lookups by candidate scan the
 * entries. candidates() asks the caller for each entry's position and the snapshot provider for
 * the host's visibility in the viewport. It yields one candidate per entry whose position is
 * non-negative.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayCandidate
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec

internal class CommunityInlineVideoTargetRegistry<T>(
    private val snapshotProvider: (hostView: T, viewportRect: CommunityVisibleRect) -> CommunityVisibleSnapshot,
) {

    data class Entry<T>(
        val item: CommunityFeedCardUi,
        val spec: CommunityFeedVideoTargetSpec,
        val hostView: T,
        val coverView: T,
        val playView: T,
    )

    /**
     * The map keeps insertion order, so candidate lists and candidate lookups follow registration
     * order. Registering an equal spec again replaces its entry in place without moving it.
     */
    private val entries = LinkedHashMap<CommunityFeedVideoTargetSpec, Entry<T>>()

    fun register(entry: Entry<T>) {
        entries[entry.spec] = entry
    }

    fun unregister(spec: CommunityFeedVideoTargetSpec) {
        entries.remove(spec)
    }

    fun clear() {
        entries.clear()
    }

    fun targetFor(spec: CommunityFeedVideoTargetSpec): Entry<T>? = entries[spec]

    /**
     * Returns the first registered entry whose contentId, noteId, mediaUrl and hostKind all match
     * the candidate. If several match, the earliest registration wins.
     */
    fun targetFor(candidate: CommunityFeedAutoplayCandidate): Entry<T>? =
        entries.values.firstOrNull { entry ->
            entry.spec.contentId == candidate.contentId &&
                entry.spec.noteId == candidate.noteId &&
                entry.spec.mediaUrl == candidate.mediaUrl &&
                entry.spec.hostKind == candidate.hostKind
        }

    fun candidates(
        viewportRect: CommunityVisibleRect,
        positionOf: (Entry<T>) -> Int,
    ): List<CommunityFeedAutoplayCandidate> =
        entries.values.mapNotNull { entry ->
            val position = positionOf(entry)
            // Entries without a valid position are skipped.
            if (position < 0) return@mapNotNull null
            val snapshot = snapshotProvider(entry.hostView, viewportRect)
            CommunityFeedAutoplayCandidate(
                contentId = entry.spec.contentId,
                noteId = entry.spec.noteId,
                mediaUrl = entry.spec.mediaUrl,
                position = position,
                visibleRatio = snapshot.visibleRatio,
                topInViewport = snapshot.topInViewport,
                centerYInViewport = snapshot.centerYInViewport,
                hostKind = entry.spec.hostKind,
                isTempPinned = entry.item.isTempPinned,
            )
        }
}
