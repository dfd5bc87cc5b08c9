/*
 * Lists identity errors for display, including network, response, input, verification, asset
 * loading, rebinding and attempt-limit errors.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityIdentityUiError {
    NONE,
    ACCOUNT_CHANGED,
    NETWORK,
    INVALID_RESPONSE,
    INVALID_INPUT,
    VERIFY_FAILED,
    ASSET_LOAD_FAILED,
    REBIND_FAILED,
    REBIND_UNKNOWN,
    ATTEMPT_LIMIT,
}
