package com.brivelix.auth.impl.session

import com.brivelix.auth.api.model.TenantInviteBinding
import com.brivelix.common.model.transmit.ApiResponse
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.runBlocking

suspend fun TenantSessionManager.bindTenantByInviteCodeResult(
    failure: ApiResponse<TenantInviteBinding>,
    inviteCode: String
): ApiResponse<TenantInviteBinding> {
    // Blocks on the caller's context without its dispatcher so remote binds run one at a time.
    val context = coroutineContext.minusKey(ContinuationInterceptor)
    // Suspend calls can't run inside synchronized, so runBlocking keeps the whole remote bind on
    // this thread while it holds the monitor.
    return synchronized(TenantSessionManager.remoteLock) {
        runBlocking(context) {
            TenantSessionManager.bindTenantByInviteCodeRemote(failure, inviteCode)
        }
    }
}
