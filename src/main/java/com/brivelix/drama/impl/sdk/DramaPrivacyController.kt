/*
 * Turns off every device identifier the content SDK asks about, so each permission check returns
 * false. The only exception is the ICP-number-only mode, which follows a remote feature switch.
 */
package com.brivelix.drama.impl.sdk

import com.brivelix.common.config.AppConfigManager
import com.bytedance.sdk.djx.IDJXPrivacyController

internal class DramaPrivacyController : IDJXPrivacyController() {
    override fun isCanUseGAID(): Boolean = false

    override fun isCanUseOAID(): Boolean = false

    override fun isCanUsePhoneState(): Boolean = false

    override fun isCanUseMac(): Boolean = false

    override fun isCanUseAndroidId(): Boolean = false

    override fun isCanUseSerialNumber(): Boolean = false

    override fun isCanUseICCID(): Boolean = false

    override fun isCanUseOperatorInfo(): Boolean = false

    override fun isOnlyICPNumber(): Boolean {
        // The switch is nullable, and comparing it with == true turns both a null and a false
        // value into false.
        return AppConfigManager.currentConfig().featureSwitches.showDramaLimitIcp == true
    }
}
