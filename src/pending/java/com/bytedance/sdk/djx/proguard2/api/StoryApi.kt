/*
 * Builds and sends a form-encoded POST that asks for a list of stories. requestStory starts from
 * the client's common parameters and adds each optional filter only when it is set. It always adds
 * paging, order and the history flag. The reply goes to StoryCallback, which forwards it to the
 * caller's IApiCallback. StoryParams is a mutable holder with value equality over all of its
 * fields.
 */
package com.bytedance.sdk.djx.proguard2.api

import com.bytedance.sdk.djx.net.NetClient
import com.bytedance.sdk.djx.net.api.IApiCallback
import com.bytedance.sdk.djx.proguard2.common.ApiUrls
import com.bytedance.sdk.djx.proguard2.common.ParamUtils
import com.bytedance.sdk.djx.proguard2.response.StoryResponse

object StoryApi {
    fun requestStory(params: StoryParams, callback: IApiCallback<StoryResponse>?) {
        // Common params go in first, so any key set below overwrites a common key of the same
        // name.
        val requestParams: MutableMap<String, String> = HashMap()
        requestParams.putAll(NetClient.getCommonParams())

        // A null or empty title is left out of the request entirely, and the same holds for
        // wildcard.
        if (!params.title.isNullOrEmpty()) {
            val title = params.title
            requestParams["title"] = title!!
        }

        if (!params.wildcard.isNullOrEmpty()) {
            val wildcard = params.wildcard
            requestParams["wildcard"] = wildcard!!
        }

        // Only positive category ids are sent, so 0 and negatives are treated as "no filter".
        if (params.categoryId != null && params.categoryId!! > 0) {
            val categoryId = params.categoryId
            requestParams["category_id"] = categoryId.toString()
        }

        val bookIds = params.bookIds
        // The list is converted by ParamUtils.listToParam, and an empty list sends no book_ids
        // key.
        if (!bookIds.isEmpty()) {
            requestParams["book_ids"] = ParamUtils.listToParam(bookIds)
        }

        // page, num and order are always sent. A default StoryParams sends page=1, num=20, order=0
        // and exclude_history=0.
        val page = params.page
        requestParams["page"] = page.toString()

        val num: Int = params.num
        requestParams["num"] = num.toString()

        val order = params.order
        requestParams["order"] = order.toString()

        // Unlike categoryId, any non-null currentBookId is sent, including 0 or negative values.
        if (params.currentBookId != null) {
            val currentBookId = params.currentBookId
            requestParams["current_book_id"] = currentBookId.toString()
        }

        val excludeHistory = params.isExcludeHistory
        requestParams["exclude_history"] = if (excludeHistory) "1" else "0"

        // The call returns at once, and the result arrives later through StoryCallback.
        NetClient.post().url(ApiUrls.storyUrl())
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .params(requestParams).go(StoryCallback(callback))
    }

    /**
     * Defaults apply at construction: page 1 and num 20. The property initializers (page and num
     * 0) run before init, and init then overwrites them.
     */
    class StoryParams(
        title: String? = null,
        wildcard: String? = null,
        categoryId: Int? = null,
        bookIds: List<String> = emptyList(),
        page: Int = 1,
        num: Int = 20,
        order: Int = 0,
        currentBookId: Int? = null,
        isExcludeHistory: Boolean = false
    ) {
        var title: String? = null
        var wildcard: String? = null
        var categoryId: Int? = null
        var bookIds: List<String> = emptyList()
        var page = 0
        var num = 0
        var order = 0
        var currentBookId: Int? = null
        var isExcludeHistory = false

        init {
            this.title = title
            this.wildcard = wildcard
            this.categoryId = categoryId
            this.bookIds = bookIds
            this.page = page
            this.num = num
            this.order = order
            this.currentBookId = currentBookId
            this.isExcludeHistory = isExcludeHistory
        }

        /**
         * Compares all nine fields; bookIds uses List equality, so it is compared element by
         * element.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StoryParams) return false

            return (title == other.title &&
                    wildcard == other.wildcard &&
                    categoryId == other.categoryId &&
                    bookIds == other.bookIds &&
                    page == other.page &&
                    num == other.num &&
                    order == other.order &&
                    currentBookId == other.currentBookId &&
                    isExcludeHistory == other.isExcludeHistory)
        }

        /**
         * Combines the same fields as equals with multiplier 31, so equal params hash equally.
         * Because every field is a var, changing one after the object is used as a hash key
         * changes its hash.
         */
        override fun hashCode(): Int {
            var result = if (title != null) title.hashCode() else 0
            result = 31 * result + (if (wildcard != null) wildcard.hashCode() else 0)
            result = 31 * result + (if (categoryId != null) categoryId.hashCode() else 0)
            result = 31 * result + bookIds.hashCode()
            result = 31 * result + page
            result = 31 * result + num
            result = 31 * result + order
            result = 31 * result + (if (currentBookId != null) currentBookId.hashCode() else 0)
            result = 31 * result + (if (isExcludeHistory) 1 else 0)
            return result
        }

        /**
         * The output includes every field, including null values shown as "null".
         */
        override fun toString(): String {
            return "NovStoryParams(" +
                    "title=" + title + ", " +
                    "wildcard=" + wildcard + ", " +
                    "categoryId=" + categoryId + ", " +
                    "bookIds=" + bookIds + ", " +
                    "page=" + page + ", " +
                    "num=" + num + ", " +
                    "order=" + order + ", " +
                    "currentBookId=" + currentBookId + ", " +
                    "isExcludeHistory=" + isExcludeHistory + ")"
        }
    }
}
