/*
 * Generic serializable page of results: a total count plus a list of items, both defaulting to
 * null when their keys are absent.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class PagerResp<T>(
    var total: Long? = null,
    var list: List<T>? = null,
)
