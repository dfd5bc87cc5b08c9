/*
 * Process-wide, replaceable providers for the identity repository and current user id, plus one
 * shared rebind attempt counter.
 */
package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.domain.community.CommunityRebindAttemptCounter
import com.brivelix.community.impl.repository.CommunityIdentityRepository
import com.brivelix.community.impl.repository.DefaultCommunityIdentityRepository
import com.brivelix.community.impl.support.CommunitySession

internal object CommunityIdentityDependencies {
    @Volatile
    var repositoryFactory: () -> CommunityIdentityRepository = {
        DefaultCommunityIdentityRepository()
    }
    /**
     * resetRepositoryFactory leaves this counter alone, so counts survive a reset.
     */
    val attemptCounter: CommunityRebindAttemptCounter = CommunityRebindAttemptCounter()
    /**
     * Prefers the id from userInfo and falls back to userId, and is null only when both are null.
     */
    @Volatile
    var currentUserIdProvider: () -> Long? = {
        CommunitySession.user.userInfo?.id ?: CommunitySession.user.userId
    }

    fun resetRepositoryFactory() {
        repositoryFactory = { DefaultCommunityIdentityRepository() }
        currentUserIdProvider = {
            CommunitySession.user.userInfo?.id ?: CommunitySession.user.userId
        }
    }
}
