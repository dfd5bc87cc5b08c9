package com.brivelix.user.impl.wallet

import com.google.gson.annotations.SerializedName

/**
 * A missing agreed counts as not agreed; a missing needResign allows agreement.
 */
data class UserWalletAgreementResp(
    @SerializedName("agreed") val agreed: Boolean? = null,
    @SerializedName("needResign") val needResign: Boolean? = null
) {
    // Agreed and no re-signing of the agreement required
    val isAgreed: Boolean
        get() = agreed == true && needResign != true
}
