/*
 * Lists server error codes that need a prominent message. requiresHighImportanceMessage returns
 * true only for these three, and false for null or any other code.
 */
package com.brivelix.auth.impl.model.domain

internal object AuthErrorCode {
    const val APP_IDENTITY_CONFLICT: Int = 1002000008
    const val APP_ACCOUNT_DEACTIVATING: Int = 1002000009
    const val APP_ACCOUNT_COOLING_OFF: Int = 1002000010

    fun requiresHighImportanceMessage(code: Int?): Boolean {
        return code == APP_IDENTITY_CONFLICT ||
            code == APP_ACCOUNT_DEACTIVATING ||
            code == APP_ACCOUNT_COOLING_OFF
    }
}
