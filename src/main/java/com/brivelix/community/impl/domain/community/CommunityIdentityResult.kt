/*
 * Wraps an identity call's outcome as either a typed value or a CommunityIdentityError.
 */
package com.brivelix.community.impl.domain.community

sealed class CommunityIdentityResult<out T> {
    data class Success<T>(val value: T) : CommunityIdentityResult<T>()

    /**
     * Because T is covariant, Failure, typed with Nothing, fits a result of any type.
     */
    data class Failure(val error: CommunityIdentityError) : CommunityIdentityResult<Nothing>()
}
