/*
 * Keeps the most recently activated main tab in one process-wide field and stamps it onto outgoing
 * traffic. OkHttp builders and DownloadManager requests get it as a header, and web URLs get it as
 * a tab query parameter unless a tab is already in the query or fragment. update stores only one
 * of six fixed tab names and silently drops anything else. Until a valid update arrives, every add
 * and append method returns its input unchanged.
 */
package com.brivelix.common.network.header

import android.app.DownloadManager
import android.net.Uri

import okhttp3.Request

object LastActiveMainTabHeader {
    const val HEADER_KEY = "x-bs-last-active-tab"
    private const val WEB_QUERY_KEY = "tab"

    private const val VALUE_HOME = "home"
    private const val VALUE_LIFE = "life"
    private const val VALUE_MALL = "mall"
    private const val VALUE_ENTERTAINMENT = "entertainment"
    private const val VALUE_COMMUNITY = "community"
    private const val VALUE_MINE = "mine"

    /**
     * Volatile, so a value stored by update on one thread is seen by interceptors reading it on
     * other threads.
     */
    @Volatile
    private var lastActiveTabValue: String? = null

    /**
     * 进程内维护上一个主动激活的主 Tab。只接受受控枚举值。
     */
    fun update(value: String) {
        if (isAllowedValue(value)) {
            lastActiveTabValue = value
        }
    }

    fun addTo(builder: Request.Builder): Request.Builder {
        return lastActiveTabValue?.let { value -> builder.header(HEADER_KEY, value) } ?: builder
    }

    fun addTo(request: DownloadManager.Request): DownloadManager.Request {
        lastActiveTabValue?.let { value -> request.addRequestHeader(HEADER_KEY, value) }
        return request
    }

    /**
     * 不改已有 tab，只在没有时补齐最近一次主 Tab。
     */
    fun appendToWebUrl(url: String): String {
        val value = lastActiveTabValue ?: return url
        // Any exception while parsing or rebuilding falls back to the original url. Opaque URIs
        // such as mailto: are also returned as-is, because they cannot carry a query.
        return runCatching {
            val uri = Uri.parse(url)
            if (!uri.isHierarchical || hasWebTabQuery(uri)) {
                url
            } else {
                uri.buildUpon()
                    .appendQueryParameter(WEB_QUERY_KEY, value)
                    .build()
                    .toString()
            }
        }.getOrDefault(url)
    }

    private fun hasWebTabQuery(uri: Uri): Boolean {
        if (uri.queryParameterNames.contains(WEB_QUERY_KEY)) {
            return true
        }
        val fragment = uri.fragment ?: return false
        val fragmentQuery = fragment.substringAfter("?", "")
            .takeIf { it.isNotBlank() }
            ?: return false
        // 借助占位 URL 解析 fragment 中的查询参数
        return Uri.parse("https://tab-parse.example/?$fragmentQuery")
            .queryParameterNames
            .contains(WEB_QUERY_KEY)
    }

    private fun isAllowedValue(value: String): Boolean {
        return when (value) {
            VALUE_HOME,
            VALUE_LIFE,
            VALUE_MALL,
            VALUE_ENTERTAINMENT,
            VALUE_COMMUNITY,
            VALUE_MINE -> true

            else -> false
        }
    }
}
