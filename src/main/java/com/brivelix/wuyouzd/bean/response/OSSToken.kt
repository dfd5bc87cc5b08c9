/*
 * Holds the temporary storage credentials and bucket location from a response;
 * kotlinx.serialization fills each nullable field, which stays null when its key is absent.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
class OSSToken {
    var accessKeyId: String? = null

    var accessKeySecret: String? = null

    var securityToken: String? = null

    /**
     * Kept as raw text, not parsed into a time.
     */
    var expiration: String? = null

    var bucket: String? = null
    var endpoint: String? = null
}
