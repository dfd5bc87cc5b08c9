package com.brivelix.community.impl.domain.community

/**
 * 手机号核验结果。
 */
sealed class CommunityMobileVerification {
    /**
     * 手机号核验通过。
     */
    object Verified : CommunityMobileVerification()

    /**
     * 当前手机号被其他档案占用。
     *
     * @param maskedMobile 后端返回的脱敏手机号。
     * @param recordId 冲突档案 ID。
     */
    data class Conflict(
        val maskedMobile: String,
        val recordId: Long,
    ) : CommunityMobileVerification()
}
