/*
 * Turns a UserMineRemoteRepository into a no-argument function whose every call returns that
 * repository's current user info request context.
 */
package com.brivelix.user.impl.repository

import com.brivelix.user.impl.manager.UserInfoManager

/**
 * restoreCachedOverview 使用的 currentUserInfoRequestContext 函数引用。
 */
private class UserMineRemoteRepositoryRestoreCachedOverviewRequestContext(
    private val receiver: UserMineRemoteRepository,
) : () -> UserInfoManager.RequestContext {
    override fun invoke(): UserInfoManager.RequestContext = with(receiver) {
        currentUserInfoRequestContext()
    }
}
