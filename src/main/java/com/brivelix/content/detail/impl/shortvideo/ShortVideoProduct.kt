/*
 * Immutable record of a tenant's product with its image, name and enabled flag.
 */
package com.brivelix.content.detail.impl.shortvideo

data class ShortVideoProduct(
    val id: Long,
    val tenantId: Long,
    val imageUrl: String,
    val name: String,
    val productId: String,
    val enabled: Boolean,
)
