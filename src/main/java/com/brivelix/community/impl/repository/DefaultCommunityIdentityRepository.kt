/*
 * Wraps a network data source for the community mobile-binding and deactivated-asset flows,
 * turning each API response into a typed result so that failures other than coroutine cancellation
 * come back as values rather than exceptions. Most calls run through execute, which applies the
 * request timeout, maps timeouts and other throwables to typed errors, and writes one structured
 * log line per call. verifyMobile adds the shared bind-response checks on top of execute.
 * confirmAsset and rebindAsset repeat the same timeout-and-catch pattern inline because they
 * return their own result types, and rebindAsset uses its own, longer timeout.
 */
package com.brivelix.community.impl.repository

import com.brivelix.community.impl.bean.response.CommunityDeactivateAssetDetailResp
import com.brivelix.community.impl.bean.response.CommunityDeactivateAssetResp
import com.brivelix.community.impl.bean.response.CommunityMobileBindResp
import com.brivelix.community.impl.domain.community.CommunityAssetDisplay
import com.brivelix.community.impl.domain.community.CommunityConfirmOutcome
import com.brivelix.community.impl.domain.community.CommunityConfirmResult
import com.brivelix.community.impl.domain.community.CommunityIdentityError
import com.brivelix.community.impl.domain.community.CommunityIdentityErrorKind
import com.brivelix.community.impl.domain.community.CommunityIdentityResult
import com.brivelix.community.impl.domain.community.CommunityMobileBinding
import com.brivelix.community.impl.domain.community.CommunityMobileVerification
import com.brivelix.community.impl.domain.community.CommunityRebindResult
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * The defaults give a real data source and timeouts of 15 s for ordinary requests and 30 s for
 * rebind; tests or callers can pass other values.
 */
internal class DefaultCommunityIdentityRepository(
    private val dataSource: CommunityIdentityNetworkDataSource = CenterPubCommunityIdentityDataSource(),
    private val requestTimeoutMs: Long = DEFAULT_REQUEST_TIMEOUT_MS,
    private val rebindTimeoutMs: Long = REBIND_TIMEOUT_MS
) : CommunityIdentityRepository {
    override suspend fun checkMobileBinding(): CommunityIdentityResult<CommunityMobileBinding> =
        execute("check_mobile_binding") {
            val response = dataSource.checkMobileBinding()
            // Any response code other than SUCCESS_CODE stops here as a BUSINESS failure, before
            // data is read; return@execute leaves only the lambda, so execute still logs the
            // result.
            response.businessError()?.let { return@execute CommunityIdentityResult.Failure(it) }
            val data = response.data ?: return@execute CommunityIdentityResult.Failure(parseError("missing_data"))
            // A missing bound flag is a parse failure rather than being read as false, so an
            // incomplete reply is never shown as "not bound".
            val bound = data.bound ?: return@execute CommunityIdentityResult.Failure(parseError("missing_bound"))
            CommunityIdentityResult.Success(CommunityMobileBinding(bound, data.maskedMobile))
        }

    override suspend fun sendSmsCode(mobile: String): CommunityIdentityResult<Unit> = execute("send_sms_code") {
        val response = dataSource.sendSmsCode(mobile)
        response.businessError()?.let { return@execute CommunityIdentityResult.Failure(it) }
        // Only an explicit true counts as sent; a null or false payload both become the same parse
        // failure.
        if (response.data == true) {
            CommunityIdentityResult.Success(Unit)
        } else {
            CommunityIdentityResult.Failure(parseError("missing_or_false_data"))
        }
    }

    override suspend fun bindWithJVerify(token: String): CommunityIdentityResult<CommunityMobileVerification> =
        verifyMobile("jg_bind_mobile") { dataSource.jVerifyBind(token) }

    override suspend fun bindWithSms(mobile: String, code: String): CommunityIdentityResult<CommunityMobileVerification> =
        verifyMobile("sms_bind_mobile") { dataSource.smsBind(mobile, code) }

    override suspend fun loadAsset(recordId: Long): CommunityIdentityResult<CommunityAssetDisplay> =
        execute("get_deactivate_asset", recordId) {
            val response = dataSource.getDeactivateAsset(recordId)
            response.businessError()?.let { return@execute CommunityIdentityResult.Failure(it) }
            val data = response.data ?: return@execute CommunityIdentityResult.Failure(parseError("missing_data"))
            CommunityIdentityResult.Success(data.toDisplayModel())
        }

    override suspend fun confirmAsset(recordId: Long): CommunityConfirmResult {
        // The start time is taken before the timeout begins, so the logged elapsed time also
        // covers calls that time out or throw.
        val startedAtNanos = System.nanoTime()
        return try {
            withTimeout(requestTimeoutMs) {
                val response = dataSource.confirmAsset(recordId)
                // Errors here do not fail the call: they go into ignoredError with no outcome, and
                // logConfirmResult records whether an outcome was present.
                response.businessError()?.let { return@withTimeout CommunityConfirmResult(ignoredError = it) }
                val data = response.data ?: return@withTimeout CommunityConfirmResult(ignoredError = parseError("missing_data"))
                CommunityConfirmResult(
                    outcome = CommunityConfirmOutcome(
                        recordIdMatches = data.recordId == recordId,
                        status = data.status,
                        hasConfirmTime = !data.confirmTime.isNullOrBlank(),
                        hasExpireTime = !data.expireTime.isNullOrBlank()
                    )
                )
            }
        } catch (cancellation: CancellationException) {
            // TimeoutCancellationException is a subclass of CancellationException, so it has to be
            // picked out inside this clause; any other cancellation is rethrown so the coroutine
            // still stops, and it is never caught by the Throwable clause below.
            if (cancellation is TimeoutCancellationException) {
                CommunityConfirmResult(ignoredError = timeoutError())
            } else {
                throw cancellation
            }
        } catch (error: Throwable) {
            // Any other throwable becomes an ignored error, so confirmAsset returns a result
            // whenever the coroutine is not cancelled.
            CommunityConfirmResult(ignoredError = throwableError(error))
        }.also { result -> logConfirmResult(recordId, result, startedAtNanos) }
    }

    override suspend fun rebindAsset(recordId: Long): CommunityRebindResult {
        return try {
            withTimeout(rebindTimeoutMs) {
                val response = dataSource.rebindAsset(recordId)
                // Rebind reads the code directly instead of using businessError, so a non-zero
                // code becomes Failed(code) rather than an error value.
                if (response.code != SUCCESS_CODE) {
                    return@withTimeout CommunityRebindResult.Failed(response.code)
                }
                val data = response.data ?: return@withTimeout CommunityRebindResult.Unknown(
                    parseError("missing_data")
                )
                when (data.success) {
                    // If the server omits the record id, the requested id is used instead.
                    true -> CommunityRebindResult.Success(data.recordId ?: recordId)
                    // The non-zero codes have already returned above, so this Failed always
                    // carries SUCCESS_CODE, which is 0.
                    false -> CommunityRebindResult.Failed(response.code)
                    null -> CommunityRebindResult.Unknown(parseError("missing_success"))
                }
            }
        } catch (cancellation: CancellationException) {
            if (cancellation is TimeoutCancellationException) {
                CommunityRebindResult.Unknown(timeoutError())
            } else {
                throw cancellation
            }
        } catch (error: Throwable) {
            // Transport and parse throwables map to Unknown, not Failed, so callers can tell
            // "server refused" apart from "result not known".
            CommunityRebindResult.Unknown(throwableError(error))
        }.also { result ->
            CommunityLog.i(
                TAG,
                "feature=community_identity api=asset_rebind record=${safeLogId(recordId)} " +
                    "result=${result::class.simpleName}"
            )
        }
    }

    /**
     * Returns whatever the session refresh returns; a timeout or a thrown error is logged with
     * only the exception type and becomes false.
     */
    override suspend fun refreshCurrentUser(): Boolean = try {
        withTimeout(requestTimeoutMs) { CommunitySession.refresh(true) }
    } catch (cancellation: CancellationException) {
        if (cancellation is TimeoutCancellationException) {
            CommunityLog.w(TAG, "Community identity user refresh timed out")
            false
        } else {
            throw cancellation
        }
    } catch (error: Throwable) {
        CommunityLog.w(TAG, "Community identity user refresh failed: type=${error::class.simpleName}")
        false
    }

    /**
     * Both bind methods share this: conflict=false means verified, and conflict=true must also
     * carry the account details that are in conflict.
     */
    private suspend fun verifyMobile(
        apiName: String,
        request: suspend () -> CommunityApiResponse<CommunityMobileBindResp?>
    ): CommunityIdentityResult<CommunityMobileVerification> = execute(apiName) {
        val response = request()
        response.businessError()?.let { return@execute CommunityIdentityResult.Failure(it) }
        val data = response.data ?: return@execute CommunityIdentityResult.Failure(parseError("missing_data"))
        val conflict = data.conflict ?: return@execute CommunityIdentityResult.Failure(parseError("missing_conflict"))
        if (!conflict) {
            CommunityIdentityResult.Success(CommunityMobileVerification.Verified)
        } else {
            // A blank masked mobile counts as missing, and the record id must be positive, so
            // conflict=true with conflictRecordId=0 gives an incomplete_conflict parse failure.
            val maskedMobile = data.conflictMaskedMobile.takeIf { !it.isNullOrBlank() }
            val conflictRecordId = data.conflictRecordId?.takeIf { it > 0L }
            if (maskedMobile == null || conflictRecordId == null) {
                CommunityIdentityResult.Failure(parseError("incomplete_conflict"))
            } else {
                CommunityIdentityResult.Success(
                    CommunityMobileVerification.Conflict(maskedMobile, conflictRecordId)
                )
            }
        }
    }

    /**
     * recordId is used only in the log line; calls made without one log "none".
     */
    private suspend fun <T> execute(
        apiName: String,
        recordId: Long? = null,
        block: suspend () -> CommunityIdentityResult<T>
    ): CommunityIdentityResult<T> {
        val result = try {
            withTimeout(requestTimeoutMs) { block() }
        } catch (cancellation: CancellationException) {
            if (cancellation is TimeoutCancellationException) {
                CommunityIdentityResult.Failure(timeoutError())
            } else {
                throw cancellation
            }
        } catch (error: Throwable) {
            CommunityIdentityResult.Failure(throwableError(error))
        }
        // Failures log their error kind in lower case, so TIMEOUT becomes "timeout"; successes log
        // "success".
        val outcome = when (result) {
            is CommunityIdentityResult.Success -> "success"
            is CommunityIdentityResult.Failure -> result.error.kind.name.lowercase()
        }
        CommunityLog.i(
            TAG,
            "feature=community_identity api=$apiName record=${recordId?.let(::safeLogId) ?: "none"} " +
                "result=$outcome"
        )
        return result
    }

    /**
     * Maps any code other than 0 to a BUSINESS error that keeps the server code; a blank msg
     * becomes a null diagnostic message.
     */
    private fun CommunityApiResponse<*>.businessError(): CommunityIdentityError? {
        return if (code == SUCCESS_CODE) {
            null
        } else {
            CommunityIdentityError(
                kind = CommunityIdentityErrorKind.BUSINESS,
                code = code,
                diagnosticMessage = msg.takeIf { it.isNotBlank() }
            )
        }
    }

    private fun CommunityDeactivateAssetResp.toDisplayModel(): CommunityAssetDisplay {
        // When the asset block is missing, a default detail object is used, so every total takes
        // that object's default value and the user fields can still be shown.
        val assetDetail = asset ?: CommunityDeactivateAssetDetailResp()
        return CommunityAssetDisplay(
            currentNickname = currentUserInfo?.nickname,
            originalNickname = bindMobileUserInfo?.nickname,
            originalLastLoginTime = bindMobileUserInfo?.lastLoginTime,
            maskedMobile = bindMobileUserInfo?.maskedMobile,
            coinTotal = assetDetail.coinTotal,
            beanTotal = assetDetail.beanTotal,
            welfareCourseTotal = assetDetail.welfareCourseTotal,
            publishedContentTotal = assetDetail.publishedContentTotal,
            auditingContentTotal = assetDetail.auditingContentTotal,
            rejectedContentTotal = assetDetail.rejectedContentTotal,
            communityDraftTotal = assetDetail.communityDraftTotal,
            likeTotal = assetDetail.likeTotal,
            likedTotal = assetDetail.likedTotal,
            followingTotal = assetDetail.followingTotal,
            followerTotal = assetDetail.followerTotal,
            orderTotal = assetDetail.orderTotal,
            afterSaleTotal = assetDetail.afterSaleTotal
        )
    }

    private fun logConfirmResult(
        recordId: Long,
        result: CommunityConfirmResult,
        startedAtNanos: Long
    ) {
        // Integer division truncates to whole milliseconds, so 1_999_999 ns is logged as 1.
        val elapsedMs = (System.nanoTime() - startedAtNanos) / 1_000_000L
        val ignored = result.ignoredError
        CommunityLog.i(
            TAG,
            "feature=community_identity api=asset_confirm record=${safeLogId(recordId)} " +
                "outcome=${result.outcome != null} ignoredError=${ignored?.kind?.name ?: "none"} " +
                "code=${ignored?.code ?: "none"} elapsedMs=$elapsedMs"
        )
    }

    /**
     * Only IOException counts as TRANSPORT, and every other throwable becomes PARSE; the
     * diagnostic keeps just the class name and never the exception message.
     */
    private fun throwableError(error: Throwable): CommunityIdentityError {
        val kind = when (error) {
            is IOException -> CommunityIdentityErrorKind.TRANSPORT
            else -> CommunityIdentityErrorKind.PARSE
        }
        return CommunityIdentityError(kind = kind, diagnosticMessage = error::class.simpleName)
    }

    private fun timeoutError(): CommunityIdentityError {
        // A timeout error carries only its kind, with no code or diagnostic message.
        return CommunityIdentityError(CommunityIdentityErrorKind.TIMEOUT)
    }

    /**
     * The reason string, such as "missing_data", identifies which field check failed.
     */
    private fun parseError(reason: String): CommunityIdentityError {
        return CommunityIdentityError(kind = CommunityIdentityErrorKind.PARSE, diagnosticMessage = reason)
    }

    // Logs a hex hash of the id instead of the raw value.
    private fun safeLogId(id: Long): String = id.hashCode().toUInt().toString(16)

    companion object {
        private const val TAG = "CommunityIdentityRepo"
        private const val SUCCESS_CODE = 0
        private const val DEFAULT_REQUEST_TIMEOUT_MS = 15_000L
        // Unlike the other constants, this one is not private, so it can be read from outside the
        // class.
        const val REBIND_TIMEOUT_MS = 30_000L
    }
}
