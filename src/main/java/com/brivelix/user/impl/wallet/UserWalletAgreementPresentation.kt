/*
 * Builds the plain-text withdrawal agreement shown to the user from the wallet config and an
 * optional qualification. It starts with the agreement version and the general requirements. Then
 * it adds one line per regular cash-out amount, followed by one of two sets of limit lines. It
 * ends with the server-validation notice, and the sections are joined with blank lines between
 * them.
 */
package com.brivelix.user.impl.wallet

import android.content.res.Resources
import com.brivelix.user.impl.R
import java.math.BigDecimal

object UserWalletAgreementPresentation {
    fun content(
        resources: Resources,
        config: UserWalletConfigResp,
        qualification: UserWalletFeatureConfigResp.Qualification? = null
    ): String {
        val sections = mutableListOf(
            resources.getString(
                R.string.user_wallet_agreement_version,
                config.agreementConfig?.currentVersion.orEmpty()
            ),
            resources.getString(R.string.user_wallet_agreement_requirements)
        )

        // Each option contributes one amount line, so two options yield two lines. An empty list
        // yields only the "unavailable" notice.
        val regularOptions = UserWalletRules.options(config.cashoutConfig, qualification)
        if (regularOptions.isEmpty()) {
            sections += resources.getString(R.string.user_wallet_unavailable)
        }
        regularOptions.forEach { option ->
            sections += resources.getString(
                R.string.user_wallet_rule_amount,
                UserWalletRules.displayCent(BigDecimal.valueOf(option.amountCent)),
                resources.getString(R.string.user_wallet_regular_amount)
            )
        }

        // When the qualification applies, only its daily limit is shown and the config's single
        // and daily limits are skipped entirely. If that daily limit is null, no limit line
        // appears at all.
        if (UserWalletRules.usesQualification(qualification)) {
            qualification?.dailyWithdrawLimit?.let { limit ->
                sections += resources.getString(R.string.user_wallet_rule_daily_limit, limit)
            }
        } else {
            // Each config limit is added only when present. BigDecimal values use toPlainString so
            // a limit stays in positional notation rather than exponent form.
            config.cashoutConfig?.singleMin?.let {
                sections += resources.getString(
                    R.string.user_wallet_rule_single_min,
                    it.toPlainString()
                )
            }
            config.cashoutConfig?.singleMax?.let {
                sections += resources.getString(
                    R.string.user_wallet_rule_single_max,
                    it.toPlainString()
                )
            }
            config.cashoutConfig?.dailyMax?.let {
                sections += resources.getString(
                    R.string.user_wallet_rule_daily_max,
                    it.toPlainString()
                )
            }
            config.cashoutConfig?.dailyCountLimit?.let {
                sections += resources.getString(R.string.user_wallet_rule_daily_limit, it)
            }
        }

        sections += resources.getString(R.string.user_wallet_agreement_server_validation)
        // The sections are separated by double newlines, so each renders as its own paragraph.
        return sections.joinToString("\n\n")
    }
}
