/*
 * Names each screen of the identity flow, including checking, SMS verification, conflict and the
 * rebind steps.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityIdentityPage {
    CHECKING,
    IDENTITY_REQUIRED,
    SMS_VERIFY,
    CONFLICT,
    ASSET_IMPACT,
    REBIND_CONFIRM,
    REBIND_WAITING,
    REBIND_RESULT,
    RESUME_RESULT,
}
