/*
 * Exposes the repository's current user info request context as a no-argument function, reading it
 * afresh each time it is invoked.
 */
package com.brivelix.user.impl.repository

import com.brivelix.user.impl.manager.UserInfoManager

/**
 * refreshCustomerService 使用的 currentUserInfoRequestContext 函数引用。
 */
private class UserMineRemoteRepositoryRefreshCustomerServiceRequestContext(
    private val receiver: UserMineRemoteRepository,
) : () -> UserInfoManager.RequestContext {
    override fun invoke(): UserInfoManager.RequestContext = with(receiver) {
        currentUserInfoRequestContext()
    }
}
