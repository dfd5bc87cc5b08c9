/*
 * Holds one article record as a kotlinx.serialization model, with every field nullable and
 * defaulted so input that lacks keys still decodes.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * When a key is absent, the decoder keeps the default: an empty string for title, authorHeaderImg,
 * introduction and author, and null for the rest. An explicit JSON null still decodes to null.
 */
@Serializable
data class ArticleResp(
    val id: Long? = null,
    val spuId: Long? = null,
    val categoryId: Long? = null,
    val title: String? = "", //标题
    val authorHeaderImg: String? = "", //作者头像
    val introduction: String? = "", //简介
    val author: String? = "", //作者
    val picUrl: String? = null, //文章封面图片地址
    val content: String? = null, //文章内容
    val topics: String? = null, //文章话题
    val createTime: Long? = null, //发表时间
    val deleted: Boolean? = null, //是否删除
    val sort: Int? = null, //排序
    val status: Int? = null, //状态
    val recommendHot: Boolean? = null, //是否热门
    val recommendBanner: Boolean? = null, //是否banner
    val browseCount: Int? = null,
)
