/*
 * Bundles one loaded page of items with refresh and has-more flags.
 */
package com.brivelix.community.impl.bean.other

data class PagingLoadPayload<T>(
    val refresh: Boolean,
    val page: List<T>,
    val hasMore: Boolean
)
