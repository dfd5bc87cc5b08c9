package com.brivelix.common.model.domain.config

/** The app's remote configuration; empty until the server answered once. */
data class AppConfig(
    /** Download address of the X5 web kernel. */
    val x5CoreLink: String? = null,
    val featureSwitches: FeatureSwitches = FeatureSwitches(),
    val customerServiceConfig: CustomerServiceConfig? = null,
) {
    data class FeatureSwitches(
        val showDramaLimitIcp: Boolean? = null,
        val showShortStoryTab: Boolean? = null,
    )

    data class CustomerServiceConfig(
        /** Platform complaint hotline. */
        val complaintPhone: String? = null,
    )
}
