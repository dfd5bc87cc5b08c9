/*
 * Builds the list of withdrawal amounts a user may pick and decides whether one amount can be
 * withdrawn now. Options come from the qualification config when it yields any positive whole-cent
 * amount, otherwise from the cashout config's withdrawAmounts. isEligible rebuilds that same list
 * through options, so an amount passes only while it is still offered. Amounts from qualification
 * skip the single min/max limits that apply to cashout amounts.
 */
package com.brivelix.user.impl.wallet

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max

internal object UserWalletRules {

    /**
     * amountCent is a positive whole number of cents; tier is set only for options built from a
     * qualification tier.
     */
    data class Option(
        val amountCent: Long,
        val tier: UserWalletFeatureConfigResp.Tier? = null,
    )

    /**
     * Shows at least two decimals but keeps finer digits: 100 gives "1.00", 1000 gives "10.00",
     * 12345.6 gives "123.456".
     */
    fun displayCent(cent: BigDecimal?): String =
        cent
            ?.movePointLeft(2)
            ?.let { value ->
                value
                    .stripTrailingZeros()
                    .setScale(max(2, value.stripTrailingZeros().scale()), RoundingMode.UNNECESSARY)
                    .toPlainString()
            }
            ?: "--"

    fun options(
        cashout: UserWalletConfigResp.Cashout?,
        qualification: UserWalletFeatureConfigResp.Qualification? = null,
    ): List<Option> {
        val qualificationOptions = qualificationOptions(qualification)
        if (qualificationOptions.isNotEmpty()) return qualificationOptions
        // withdrawAmounts are taken as cents; null, zero, negative or fractional entries are
        // dropped and duplicates collapsed before sorting ascending.
        return cashout
            ?.withdrawAmounts
            .orEmpty()
            .mapNotNull { amount ->
                amount
                    ?.positiveCent()
                    ?.let { Option(it) }
            }
            .distinctBy(Option::amountCent)
            .sortedBy(Option::amountCent)
    }

    fun isEligible(
        option: Option,
        balance: UserWalletBalanceResp?,
        config: UserWalletConfigResp?,
        qualification: UserWalletFeatureConfigResp.Qualification? = null,
    ): Boolean {
        val cashout = config?.cashoutConfig ?: return false
        // A null canWithdraw passes, but a null incomeBalanceCent rejects; the balance must cover
        // the option in cents.
        if (
            balance == null ||
            balance.canWithdraw == false ||
            balance.incomeBalanceCent?.let { it >= BigDecimal.valueOf(option.amountCent) } != true
        ) return false
        // Only an explicit false switch blocks.
        if (config.switchesConfig?.withdrawTabOn == false) return false
        if (cashout.payChannelType != "WECHAT_TRANSFER") return false
        // An amount not currently offered, such as a stale selection, is rejected.
        val renewalRequired = options(cashout, qualification).any { it.amountCent == option.amountCent }
        if (!renewalRequired) return false
        if (usesQualification(qualification)) return true
        val amount = BigDecimal.valueOf(option.amountCent).movePointLeft(2)
        // A negative singleMin or non-positive singleMax rejects every cashout amount.
        if (cashout.singleMin?.signum()?.let { it < 0 } == true) return false
        if (cashout.singleMax?.signum()?.let { it <= 0 } == true) return false
        // The option is compared in the limits' units, e.g. 5000 cents as 50.00.
        if (cashout.singleMin?.let { amount < it } == true) return false
        // A null singleMax means no upper bound; an amount equal to it passes.
        return cashout.singleMax?.let { amount <= it } != false
    }

    fun usesQualification(qualification: UserWalletFeatureConfigResp.Qualification?): Boolean =
        qualificationOptions(qualification).isNotEmpty()

    private fun qualificationOptions(qualification: UserWalletFeatureConfigResp.Qualification?): List<Option> {
        // A null enabled still allows options; a null qualification yields none because all its
        // fields read as null.
        if (qualification?.enabled == false) return emptyList()
        val values = buildList {
            // These amounts are moved two places right into cents, e.g. 0.3 gives 30, while 0.305
            // gives 30.5 and is dropped.
            qualification?.minimumWithdrawAmount
                ?.movePointRight(2)
                ?.positiveCent()
                ?.let { add(Option(it)) }
            qualification?.qualificationTiers
                .orEmpty()
                .mapNotNull { tier ->
                    tier.withdrawAmount
                        ?.movePointRight(2)
                        ?.positiveCent()
                        ?.let { Option(it, tier) }
                }
                .forEach(::add)
        }
        // The minimum amount is added first, so it beats a tier with the same cents and that
        // option keeps no tier.
        return values.distinctBy(Option::amountCent).sortedBy(Option::amountCent)
    }

    private fun BigDecimal.positiveCent(): Long? =
        try {
            // longValueExact throws for fractions and values beyond Long; those and non-positive
            // values become null.
            longValueExact().takeIf { it > 0 }
        } catch (_: ArithmeticException) {
            null
        }

    // Only checks balance, switches and pay channel; amounts are not considered here.
    fun isResumptionEnabled(balance: UserWalletBalanceResp?, config: UserWalletConfigResp?): Boolean =
        balance != null &&
            balance.canWithdraw != false &&
            config?.switchesConfig?.withdrawTabOn != false &&
            config?.cashoutConfig?.payChannelType == "WECHAT_TRANSFER"
}
