/*
 * Loads one article by id and turns it into a self-contained HTML page for display, reporting
 * progress through a replayed UiState stream. loadArticle hands the service call to the imported
 * request helper, with callbacks that route to showLoading, onLoadError and onLoadSuccess. On
 * success, buildHtml fills the html field from the response before SuccessState is emitted, so a
 * collector reacting to that state can read html straight away. Text fields are escaped with
 * escapeHtml before they go into the page, while the article body is inserted unchanged so its own
 * markup renders.
 */
package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.response.ArticleResp
import com.meldatra.libbase.extensions.request as executeLifeSessionReq
import com.meldatra.libbase.extensions.millis2String2
import com.meldatra.libbase.network.base.ApiException
import com.meldatra.libbase.viewmodel.BaseViewModel

class ArticleDetailVM : BaseViewModel() {

    /**
     * Each state change in this class is pushed through tryEmit on this stream rather than a
     * suspending emit, so the callbacks can publish from non-suspending code.
     */
    val uiState = createSharedReplayFlow<UiState>()


    fun showLoading() {
        uiState.tryEmit(UiState.LoadingState)
    }

    /**
     * Logs the failure and emits ErrorState carrying the exception message, falling back to the
     * fixed text 加载失败 (load failed) when the message is null.
     */
    fun onLoadError(it: ApiException) {
        XLogger.error("LifeListVM", "articleDetail error: $it")
        uiState.tryEmit(UiState.ErrorState(it.message ?: "加载失败"))
    }

    /**
     * Builds html first and then emits SuccessState with the raw response; the order matters
     * because a collector handling SuccessState reads html. When resp is null the page is not
     * rebuilt, html keeps its earlier value (empty on first load), and SuccessState(null) is still
     * emitted.
     */
    fun onLoadSuccess(resp: ArticleResp?) {
        resp?.apply {
            buildHtml(this)
        }
        uiState.tryEmit(UiState.SuccessState(resp))
    }

    /**
     * Holds the last page produced by buildHtml; it starts empty and is replaced whole on each
     * successful non-null load.
     */
    var html: String = ""

    /**
     * Assembles the full document: a fixed style block, then the title, author row, optional
     * summary, body and optional topic tags. Null fields become empty strings, except the author,
     * which falls back to the text 佚名 (anonymous).
     */
    private fun buildHtml(resp: ArticleResp) {
        val title = escapeHtml(resp.title ?: "")
        val author = escapeHtml(resp.author ?: "佚名")
        val publishTime = escapeHtml(resp.createTime?.millis2String2() ?: "")
        val authorHeaderImg = escapeHtml(resp.authorHeaderImg ?: "")
        val introduction = escapeHtml(resp.introduction ?: "")
        // The body is kept as raw HTML and is not escaped, so tags in the article such as img or
        // video render and pick up the .article-content CSS rules that force them to the page
        // width.
        val content = resp.content ?: ""
        val picUrl = resp.picUrl
        val topics = resp.topics ?: ""

        // 解析话题标签
        val topicsHtml = if (topics.isNotEmpty()) {
            // Topics arrive as one comma-separated string; for example " food, ,travel" splits
            // into three pieces, the blank middle one is dropped, and the rest are trimmed and
            // escaped, giving two topic-tag spans joined with no separator.
            topics.split(",").filter { it.isNotBlank() }.joinToString("") { topic ->
                "<span class='topic-tag'>${escapeHtml(topic.trim())}</span>"
            }
        } else ""

        // 构建内容HTML
        val contentHtml = StringBuilder().apply {
            // 直接使用原始内容
            append(content)
        }.toString()

        // trimIndent strips the common leading whitespace of the literal. Conditional parts render
        // as an empty string when their source is empty: a missing avatar URL shows the
        // default-avatar div with its embedded background image, and the summary and topics
        // container are left out entirely.
        html = """
            <!DOCTYPE html>
            <html>
            <head>
                <meta charset="utf-8">
                <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
                <style>
                    * {
                        margin: 0;
                        padding: 0;
                        box-sizing: border-box;
                        max-width: 100%;
                    }

                    html, body {
                        width: 100%;
                        overflow-x: hidden;
                    }

                    body {
                        font-family: -apple-system, BlinkMacSystemFont, 'Segoe UI', Roboto, 'Helvetica Neue', Arial, sans-serif;
                        line-height: 1.6;
                        color: #333;
                        background-color: #fff;
                        padding: 16px;
                    }
                    
                    .article-title {
                        font-size: 20px;
                        font-weight: bold;
                        color: #1a1a1a;
                        line-height: 1.4;
                        margin-bottom: 16px;
                        word-wrap: break-word;
                        word-break: break-all;
                        overflow-wrap: break-word;
                    }
                    
                    .author-info {
                        display: flex;
                        align-items: center;
                        margin-bottom: 20px;
                        padding-bottom: 12px;
                        border-bottom: 1px solid #f0f0f0;
                    }
                    
                    .author-avatar {
                        width: 40px;
                        height: 40px;
                        border-radius: 50%;
                        background-color: #f5f5f5;
                        margin-right: 12px;
                        flex-shrink: 0;
                        object-fit: cover;
                        overflow: hidden;
                    }

                    .author-avatar img {
                        width: 100%;
                        height: 100%;
                        object-fit: cover;
                        border-radius: 50%;
                    }

                    .default-avatar {
                        width: 100%;
                        height: 100%;
                        background-image: url('data:image/svg+xml;base64,PHN2ZyB3aWR0aD0iNDAiIGhlaWdodD0iNDAiIHZpZXdCb3g9IjAgMCA0MCA0MCIgZmlsbD0ibm9uZSIgeG1sbnM9Imh0dHA6Ly93d3cudzMub3JnLzIwMDAvc3ZnIj4KPGNpcmNsZSBjeD0iMjAiIGN5PSIyMCIgcj0iMjAiIGZpbGw9IiNmNWY1ZjUiLz4KPGNpcmNsZSBjeD0iMjAiIGN5PSIxNCIgcj0iNSIgZmlsbD0iI2NjYyIvPgo8cGF0aCBkPSJNMzAgMjhWMzBDMzAgMzEuNjU2OSAyOC42NTY5IDMzIDI3IDMzSDEzQzExLjM0MzEgMzMgMTAgMzEuNjU2OSAxMCAzMFYyOEMxMCAyNS43OTA5IDExLjc5MDkgMjQgMTQgMjRIMjZDMjguMjA5MSAyNCAzMCAyNS43OTA5IDMwIDI4WiIgZmlsbD0iI2NjYyIvPgo8L3N2Zz4K');
                        background-size: 40px 40px;
                        background-repeat: no-repeat;
                        background-position: center;
                    }
                    
                    .author-details {
                        flex: 1;
                    }
                    
                    .author-name {
                        font-size: 15px;
                        font-weight: 500;
                        color: #1a1a1a;
                        margin-bottom: 2px;
                    }
                    
                    .publish-time {
                        font-size: 13px;
                        color: #999;
                    }
                    
                    .article-summary {
                        font-size: 14px;
                        line-height: 1.6;
                        color: #666;
                        margin-bottom: 16px;
                        padding: 12px 16px;
                        background-color: #f8f9fa;
                        border-radius: 8px;
                        border-left: 3px solid #DD3315;
                        word-wrap: break-word;
                        word-break: break-all;
                        overflow-wrap: break-word;
                        white-space: pre-wrap;
                    }
                    
                    .article-content {
                        margin-bottom: 24px;
                        word-wrap: break-word;
                        overflow-x: hidden;
                        width: 100%;
                    }

                    .article-content * {
                        max-width: 100% !important;
                    }
                    
                    .cover-image {
                        width: 100%;
                        height: auto;
                        border-radius: 8px;
                        margin-bottom: 16px;
                        display: block;
                    }
                    
                    .article-content p {
                        margin-bottom: 12px;
                        font-size: 16px;
                        line-height: 1.7;
                        color: #333;
                    }
                    
                    .article-content img {
                        width: 100% !important;
                        max-width: 100% !important;
                        height: auto !important;
                        border-radius: 8px;
                        margin: 12px 0;
                        display: block;
                    }

                    .article-content video,
                    .article-content iframe {
                        width: 100% !important;
                        max-width: 100% !important;
                        height: auto !important;
                        border-radius: 8px;
                        margin: 12px 0;
                        display: block;
                    }

                    .article-content video {
                        aspect-ratio: 16 / 9;
                    }
                    
                    .topics-container {
                        margin-top: 20px;
                        padding-top: 16px;
                        border-top: 1px solid #f0f0f0;
                    }
                    
                    .topic-tag {
                        display: inline-block;
                        background-color: #fbebe7;
                        color: #DD3315;
                        font-size: 12px;
                        padding: 4px 8px;
                        border-radius: 12px;
                        margin-right: 8px;
                        margin-bottom: 8px;
                        border: 1px solid #DD3315;
                    }
                </style>
            </head>
            <body>
                <div class="article-title">$title</div>

                <div class="author-info">
                    <div class="author-avatar">
                        ${if (authorHeaderImg.isNotEmpty()) "<img src='${authorHeaderImg}' alt='作者头像'/>" else "<div class='default-avatar'></div>"}
                    </div>
                    <div class="author-details">
                        <div class="author-name">$author</div>
                        <div class="publish-time">$publishTime</div>
                    </div>
                </div>

                ${if (introduction.isNotEmpty()) "<div class='article-summary'>摘要：$introduction</div>" else ""}

                <div class="article-content">
                    $contentHtml
                </div>

                ${if (topicsHtml.isNotEmpty()) "<div class='topics-container'>$topicsHtml</div>" else ""}
            </body>
            </html>
        """.trimIndent()
    }

    /**
     * Replaces the five characters significant in HTML text and attributes with entities, so Tom's
     * <b> becomes Tom&#39;s &lt;b&gt;. Both quote kinds are escaped because the avatar URL is
     * placed inside a single-quoted src attribute, while the other values sit in element text.
     */
    private fun escapeHtml(text: String): String = buildString {
        for (c in text) {
            when (c) {
                '&' -> append("&amp;")
                '<' -> append("&lt;")
                '>' -> append("&gt;")
                '"' -> append("&quot;")
                '\'' -> append("&#39;")
                else -> append(c)
            }
        }
    }

    /**
     * Passes the article fetch to the imported request helper together with start, error and
     * success callbacks, which map onto showLoading, onLoadError and onLoadSuccess.
     */
    fun loadArticle(id: Long) {
        executeLifeSessionReq(
            { ServiceHolder.service.getArticle(id) },
            start = { showLoading() },
            error = { onLoadError(it) },
            success = { onLoadSuccess(it) }
        )
    }

    companion object {

    }
}
