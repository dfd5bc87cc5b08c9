/*
 * Plain data holders for the user's profile and for the system page addresses. Every field has a
 * default, so both can be built empty, and avatarUrl just returns avatar.
 */
package com.brivelix.user.api.model

/** The signed-in user's profile. */
data class UserInfoBean(
    val id: Long? = null,
    val avatar: String? = null,
    val nickname: String? = null,
    val mobile: String? = null,
    val point: Int = 0,
    val welfares: Int = 0,
    val userType: Int? = null,
    val storeId: Long? = null,
    val registerTime: String? = null,
    val createTime: String? = null,
    val memberDisplayName: String? = null,
    val brivelixUnionId: String? = null,
) {
    val avatarUrl: String? get() = avatar
}

/** The system pages' addresses (agreements, help, …), by key. */
data class CommonSystemUrlConfig(
    val urls: Map<String, String> = emptyMap(),
)
