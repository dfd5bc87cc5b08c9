/*
 * Adapts the phone verification capability resolved from Aster into community verification events.
 * The capability is resolved again on every call, and when it is absent the caller is sent to SMS.
 * Each authenticate call stores a fresh flag in pending. Whichever of the result callback or
 * dismiss claims that flag first wins, so the caller's callback fires at most once and a new
 * attempt is refused while one is outstanding.
 */
package com.brivelix.community.impl.comm

import android.content.Context

import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.PhoneVerificationCapability
import com.brivelix.auth.api.model.PhoneVerificationResult

import java.util.concurrent.atomic.AtomicBoolean

internal class DefaultCommunityJVerifyGateway : CommunityJVerifyGateway {
    private var pending: AtomicBoolean? = null

    private fun capability(): PhoneVerificationCapability? {
        return Aster.resolve(PhoneVerificationCapability::class.java)
    }

    override fun prepare() {
        capability()?.prepare()
    }

    override fun isAvailable(context: Context): Boolean = capability() != null

    override fun authenticate(context: Context, callback: (CommunityJVerifyEvent) -> Unit) {
        if (pending != null) {
            callback(CommunityJVerifyEvent.Failed("verification_in_progress"))
            return
        }
        val verifier = capability()
        if (verifier == null) {
            callback(CommunityJVerifyEvent.UseSms)
            return
        }
        val active = AtomicBoolean(false)
        pending = active
        verifier.authenticate(context) { result ->
            if (!active.compareAndSet(false, true)) {
                return@authenticate
            }
            // Clears pending only when it still refers to this attempt, not to one started after a
            // dismiss.
            if (pending === active) {
                pending = null
            }
            callback(
                when (result) {
                    is PhoneVerificationResult.Token -> {
                        if (result.value.isBlank()) {
                            CommunityJVerifyEvent.Failed("empty_token")
                        } else {
                            CommunityJVerifyEvent.Token(result.value)
                        }
                    }
                    PhoneVerificationResult.UseSms -> CommunityJVerifyEvent.UseSms
                    PhoneVerificationResult.Cancelled -> CommunityJVerifyEvent.Cancelled
                    is PhoneVerificationResult.Failed -> CommunityJVerifyEvent.Failed(result.message)
                }
            )
        }
    }

    override fun dismiss() {
        pending?.let { active ->
            if (active.compareAndSet(false, true)) {
                capability()?.dismiss()
            }
        }
        pending = null
    }
}
