/*
 * Turns each remote sign-in call into a flow of Loading followed by one Success or Error, chosen
 * by the envelope's code. The two login calls save a code-0 answer as the central session inside
 * the call, so Success is emitted only after that session is current, and a failure while saving
 * becomes an Error.
 */
package com.brivelix.auth.impl.repository

import com.brivelix.architecture.business.model.ArchitectureBusiness
import com.brivelix.architecture.business.model.BusinessMetadata
import com.brivelix.auth.impl.data.remote.AuthRemoteDataSource
import com.brivelix.auth.impl.domain.toCenterTokenSession
import com.brivelix.auth.impl.model.transmit.resp.CenterAuthTokenResp
import com.brivelix.auth.impl.session.CenterSessionManager
import com.brivelix.common.model.transmit.ApiResponse
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The central sign-in calls, as loading-then-result flows; a successful sign-in becomes the central session. */
internal class AuthRepository(
    private val remote: AuthRemoteDataSource = AuthRemoteDataSource(),
) {
    fun sendLoginSmsCode(mobile: String): Flow<ArchitectureBusiness<Any?>> =
        business { remote.sendLoginSmsCode(mobile) }

    fun loginWithSmsCode(mobile: String, code: String): Flow<ArchitectureBusiness<CenterAuthTokenResp>> =
        business { remote.loginWithSmsCode(mobile, code).also { signIn(it) } }

    fun loginWithWechatCode(code: String): Flow<ArchitectureBusiness<CenterAuthTokenResp>> =
        business { remote.loginWithWechatCode(code).also { signIn(it) } }

    private suspend fun signIn(response: ApiResponse<CenterAuthTokenResp>) {
        if (response.code != 0) return
        // Code 0 without data throws here; business() catches it, so the login flow emits
        // Error(null, cause) rather than a Success without a token.
        val session = response.data?.toCenterTokenSession() ?: throw IllegalStateException("Login answered without a token.")
        CenterSessionManager.saveSession(session)
    }

    private fun <T> business(call: suspend () -> ApiResponse<T>): Flow<ArchitectureBusiness<T>> = flow {
        emit(ArchitectureBusiness.Loading)
        val result = try {
            val response = call()
            val metadata = BusinessMetadata(response.code, response.message)
            // The cast is unchecked, so a code-0 answer with null data still yields Success(null).
            @Suppress("UNCHECKED_CAST")
            if (response.code == 0) ArchitectureBusiness.Success(response.data as T, metadata) else ArchitectureBusiness.Error(metadata)
        } catch (cause: CancellationException) {
            // Cancellation is rethrown so a cancelled collector stops rather than receiving an
            // Error.
            throw cause
        } catch (cause: Exception) {
            ArchitectureBusiness.Error(null, cause)
        }
        emit(result)
    }
}
