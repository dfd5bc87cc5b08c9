/*
 * Represents a load as in progress, succeeded with data, or failed.
 */
package com.brivelix.community.impl.support

sealed class LoadStatus {
    data object Loading : LoadStatus()
    class Success<T>(val data: T) : LoadStatus()
    class Error(val msg: String, val code: Int? = 0) : LoadStatus()
}
