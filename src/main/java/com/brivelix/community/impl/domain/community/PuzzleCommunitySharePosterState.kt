/*
 * Three-way status of the share image: loading, loaded or failed.
 */
package com.brivelix.community.impl.domain.community

enum class PuzzleCommunitySharePosterState {
    LOADING,
    LOADED,
    FAILED
}
