/*
 * Verification backend contract whose authenticate delivers outcomes as CommunityJVerifyEvent
 * through the callback; dismiss does nothing unless overridden.
 */
package com.brivelix.community.impl.comm

import android.content.Context

interface CommunityJVerifyGateway {
    fun prepare()
    fun isAvailable(context: Context): Boolean
    fun authenticate(context: Context, callback: (CommunityJVerifyEvent) -> Unit)
    fun dismiss() = Unit
}
