/*
 * Wraps a UserMineRemoteRepository as a no-argument function that returns its current user info
 * request context, evaluated again on every call.
 */
package com.brivelix.user.impl.repository

import com.brivelix.user.impl.manager.UserInfoManager

/**
 * loadTenantUserInfo 使用的 currentUserInfoRequestContext 函数引用。
 */
private class UserMineRemoteRepositoryLoadTenantUserInfoRequestContext(
    private val receiver: UserMineRemoteRepository,
) : () -> UserInfoManager.RequestContext {
    override fun invoke(): UserInfoManager.RequestContext = with(receiver) {
        currentUserInfoRequestContext()
    }
}
