package com.brivelix.user.impl.wallet

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * 收入钱包余额响应
 */
data class UserWalletBalanceResp(
    @SerializedName("incomeBalanceCent")
    val incomeBalanceCent: BigDecimal? = null,

    @SerializedName("canWithdraw")
    val canWithdraw: Boolean? = null
)
