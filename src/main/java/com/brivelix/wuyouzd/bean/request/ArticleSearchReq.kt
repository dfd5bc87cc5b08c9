/*
 * Holds optional category and title filters for a serializable article search request; both
 * default to null.
 */
package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

@Serializable
data class ArticleSearchReq(
    var categoryId: String? = null,
    var title: String? = null
) : PagerReq()
