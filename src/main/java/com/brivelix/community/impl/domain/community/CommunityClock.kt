/*
 * A single-method time source that can be written as a lambda.
 */
package com.brivelix.community.impl.domain.community

fun interface CommunityClock {
    fun currentTimeMillis(): Long
}
