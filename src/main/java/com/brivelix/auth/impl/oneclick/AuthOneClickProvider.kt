package com.brivelix.auth.impl.oneclick

import android.app.Activity
import android.content.Context
import com.brivelix.auth.impl.model.oneclick.AuthOneClickAvailability
import com.brivelix.auth.impl.model.oneclick.AuthOneClickBindResult

/** A carrier one-click verification service: check, open its binding page, close it. */
internal interface AuthOneClickProvider {
    suspend fun checkAvailability(context: Context, privacyAccepted: Boolean): AuthOneClickAvailability

    /** True when the page was opened; its outcome then arrives once through [onResult]. */
    fun startBindMobile(activity: Activity, privacyAccepted: Boolean, onResult: (AuthOneClickBindResult) -> Unit): Boolean

    /** True when the SDK confirmed that its page was closed. */
    suspend fun dismissAuthorization(): Boolean
}
