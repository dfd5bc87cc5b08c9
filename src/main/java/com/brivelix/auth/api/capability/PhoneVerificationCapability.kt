/*
 * Declares phone verification with prepare, authenticate and dismiss; authenticate reports its
 * outcome through a callback taking a PhoneVerificationResult.
 */
package com.brivelix.auth.api.capability

import android.content.Context
import com.brivelix.aster.runtime.Capability
import com.brivelix.auth.api.model.PhoneVerificationResult

interface PhoneVerificationCapability : Capability {
    fun prepare()
    fun authenticate(context: Context, callback: (PhoneVerificationResult) -> Unit)

    fun dismiss()
}
