/*
 * Runs a wallet withdrawal flow against a remote API and keeps at most one unresolved withdrawal
 * per user and environment in local storage as JSON. snapshot gathers balance, configuration,
 * qualification and WeChat authorization state for display. submit checks eligibility and the
 * agreement, persists a request with a fresh idempotency key, sends it and stores the returned
 * order. resume re-sends a stored request that has no withdrawal number, or queries its order
 * otherwise; refreshPending and acknowledge update the record or clear it once terminal. Those
 * four entry points run under one companion Mutex shared by every instance, and the isCurrent
 * callback is rechecked between remote calls so that a changed account aborts the flow.
 */
package com.brivelix.user.impl.wallet

import com.brivelix.architecture.network.ApiFactory
import com.brivelix.auth.api.network.CentralRequestIdentity
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.storage.LocalStore
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class UserWalletRepository {

    /**
     * The getter calls LocalStore.space on every access instead of caching the result.
     */
    private val store get() = LocalStore.space("user_wallet")

    private val gson = Gson()

    data class Context(
        val userId: Long,
        val environment: String
    ) {
        fun identity() = CentralRequestIdentity(userId)

        // Each user and environment pair gets its own storage slot. For example, userId 42 gives
        // "pending_42_" followed by the 64 lowercase hex characters of the environment's SHA-256
        // digest.
        fun key(): String {
            require(userId > 0 && environment.isNotBlank()) { "Missing wallet identity" }
            val digest = MessageDigest.getInstance("SHA-256")
                .digest(environment.toByteArray())
                .joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xFF) }
            return "pending_${userId}_$digest"
        }
    }

    /**
     * A record with only request means the send outcome is unknown; withdrawalNo and order are set
     * once the server accepts a matching order.
     */
    data class Pending(
        @SerializedName("request") val request: UserWalletPendingRequest,
        @SerializedName("withdrawalNo") val withdrawalNo: String? = null,
        @SerializedName("order") val order: UserWalletOrderResp? = null
    )

    data class Snapshot(
        val balance: UserWalletBalanceResp,
        val config: UserWalletConfigResp,
        val miniProgram: UserWalletAuthorizationResp.MiniProgram,
        val authorized: Boolean,
        val qualification: UserWalletFeatureConfigResp.Qualification? = null
    )

    /**
     * code stays nullable, and the exception message carries only the code, not serverMessage.
     */
    class Failure(val code: Int?, val serverMessage: String?) :
        Exception("Wallet request failed: code=$code")

    /** When [requireQualification] is false, a failed qualification lookup yields a null qualification. */
    suspend fun snapshot(
        context: Context,
        requireQualification: Boolean = true
    ): Snapshot {
        /**
         * Balance and config must both succeed; required throws Failure on a nonzero code or a
         * null payload.
         */
        val balance = getApi().wallet(context.identity()).required()
        val config = getApi().config(context.identity()).required()
        val qualification = try {
            getApi().featureConfig(context.identity()).required().cashoutQualification
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (requireQualification) throw error
            null
        }
        /**
         * The mini program is fetched only for the WeChat transfer channel when the withdraw tab
         * is not explicitly off; a null switch counts as on.
         */
        val miniProgram = if (
            config.cashoutConfig?.payChannelType == "WECHAT_TRANSFER" &&
            config.switchesConfig?.withdrawTabOn != false
        ) {
            getApi().miniProgram(context.identity()).required()
        } else {
            UserWalletAuthorizationResp.MiniProgram()
        }
        /**
         * A null or blank openId, a null authorized flag or any failed lookup gives false instead
         * of failing the snapshot.
         */
        val authorized = miniProgram.openId
            ?.takeIf { it.isNotBlank() }
            ?.let { openId ->
                try {
                    getApi().wechatAuthorization(
                        context.identity(),
                        mapOf("openId" to openId)
                    ).required().authorized == true
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    false
                }
            } ?: false
        return Snapshot(
            balance = balance,
            config = config,
            miniProgram = miniProgram,
            authorized = authorized,
            qualification = qualification
        )
    }

    suspend fun intercept(context: Context): UserWalletConfigResp.Intercept =
        getApi().intercept(context.identity()).required()

    suspend fun agreement(
        context: Context,
        version: String
    ): UserWalletAgreementResp {
        require(version.isNotBlank()) { "Missing withdrawal agreement version" }
        return getApi().agreement(context.identity(), version).required()
    }

    suspend fun confirmAgreement(
        context: Context,
        version: String,
        isCurrent: () -> Boolean
    ) {
        // The config is re-read so that a version that changed since it was displayed is not
        // confirmed.
        val latest = getApi().config(context.identity()).required().agreementConfig
        check(isCurrent() && latest?.currentVersion == version && version.isNotBlank()) {
            "Withdrawal agreement changed"
        }
        getApi().confirmAgreement(context.identity(), version).required()
    }

    private suspend fun requireSubmission(
        context: Context,
        amountCent: Long,
        channel: String,
        isCurrent: () -> Boolean
    ) {
        check(channel == "WECHAT_TRANSFER" && isCurrent()) {
            "Unsupported withdrawal channel or changed account"
        }
        val identity = context.identity()
        // Config, balance and qualification are fetched fresh instead of reusing snapshot data,
        // because the eligibility decision rests on them.
        val config = getApi().config(identity).required()
        val balance = getApi().wallet(identity).required()
        val qualification = getApi().featureConfig(identity).required().cashoutQualification
        check(
            UserWalletRules.isEligible(
                UserWalletRules.Option(amountCent), balance, config, qualification
            ) && isCurrent()
        ) { "Withdrawal configuration is unavailable" }
        // A blank current version makes agreement fail its require with IllegalArgumentException.
        val agreement = agreement(context, config.agreementConfig?.currentVersion.orEmpty())
        check(agreement.isAgreed && isCurrent()) { "Withdrawal agreement is required" }
    }

    /** Checks that a stored request may still be sent under the current configuration. */
    private suspend fun requireResumption(
        context: Context,
        channel: String,
        isCurrent: () -> Boolean
    ) {
        check(channel == "WECHAT_TRANSFER" && isCurrent()) {
            "Unsupported withdrawal channel or changed account"
        }
        val identity = context.identity()
        val config = getApi().config(identity).required()
        val balance = getApi().wallet(identity).required()
        // Unlike submission, no amount or qualification check applies here; only
        // UserWalletRules.isResumptionEnabled decides.
        check(UserWalletRules.isResumptionEnabled(balance, config) && isCurrent()) {
            "Withdrawal recovery is unavailable"
        }
        val agreement = agreement(
            context,
            config.agreementConfig?.currentVersion.orEmpty()
        )
        check(agreement.isAgreed && isCurrent()) { "Withdrawal agreement is required" }
    }

    suspend fun pending(context: Context): Pending? {
        // Nothing stored returns null. A value that fails to parse or fails the identity checks
        // throws instead, so submit refuses to overwrite it.
        val raw = store.readString(context.key()) ?: return null
        return checkNotNull(gson.fromJson(raw, Pending::class.java)) {
            "Invalid persisted wallet request"
        }.also {
            require(
                it.request.userId == context.userId &&
                    it.request.idempotencyKey.isNotBlank() &&
                    it.request.amountCent > 0 &&
                    it.request.payChannelType in setOf("DAJING", "WECHAT_TRANSFER", "YUNZHONGBAO")
            ) { "Invalid persisted wallet identity" }
        }
    }

    suspend fun submit(
        context: Context,
        amountCent: Long,
        channel: String,
        isCurrent: () -> Boolean
    ): Pending {
        // The lock spans the check, persistence and send, so two concurrent submits cannot both
        // pass the empty-slot check.
        return submissionMutex.withLock {
            require(amountCent > 0 && isCurrent()) { "Wallet context changed" }
            check(pending(context) == null) { "An unresolved withdrawal already exists" }
            requireSubmission(context, amountCent, channel, isCurrent)
            val request = UserWalletPendingRequest(
                idempotencyKey = UUID.randomUUID().toString(),
                userId = context.userId,
                amountCent = amountCent,
                payChannelType = channel
            )
            val pending = Pending(request)
            // The request is stored before sending, so if the outcome is lost after it reaches the
            // server, resume re-sends it with the same idempotency key.
            save(context, pending)
            if (!isCurrent()) {
                // NonCancellable lets the clearing write finish even when the caller is being
                // cancelled.
                withContext(NonCancellable) { store.writeString(context.key(), null) }
                error("Wallet context changed before submission")
            }
            send(context, pending)
        }
    }

    suspend fun resume(
        context: Context,
        isCurrent: () -> Boolean
    ): Pending? = submissionMutex.withLock {
        check(isCurrent()) { "Wallet context changed" }
        val pending = pending(context) ?: return@withLock null
        // With no withdrawal number, the order may not exist yet, so the stored request is re-sent
        // after the resumption checks; otherwise the known order is only queried.
        if (pending.withdrawalNo.isNullOrBlank()) {
            requireResumption(context, pending.request.payChannelType, isCurrent)
            send(context, pending)
        } else {
            queryPending(context, pending)
        }
    }

    /**
     * Success needs code 0, a non-null order and a match with the request. If create itself
     * throws, the stored request is kept for resume.
     */
    private suspend fun send(context: Context, pending: Pending): Pending {
        val request = pending.request
        val response = getApi().create(context.identity(), request)
        val order = response.data
        if (response.code == 0 && order != null && matches(request, order)) {
            val updated = pending.copy(withdrawalNo = order.withdrawalNo, order = order)
            // NonCancellable ensures the withdrawal number is recorded even if the caller is
            // cancelled after the server accepted.
            withContext(NonCancellable) { save(context, updated) }
            return updated
        }
        // A definite rejection discards the stored request.
        if (response.code in DEFINITE_REJECTIONS) {
            withContext(NonCancellable) { store.writeString(context.key(), null) }
        }
        // Codes outside DEFINITE_REJECTIONS leave the stored request in place, so resume can retry
        // it.
        throw Failure(response.code, response.message)
    }

    /** Refreshes the stored request's order once a withdrawal number is known. */
    suspend fun refreshPending(context: Context): Pending? = submissionMutex.withLock {
        val pending = pending(context) ?: return@withLock null
        // A record without a withdrawal number is returned unchanged with no network call.
        if (pending.withdrawalNo.isNullOrBlank()) pending else queryPending(context, pending)
    }

    private suspend fun queryPending(context: Context, pending: Pending): Pending {
        val number = requireNotNull(pending.withdrawalNo)
        val order = getApi().order(context.identity(), number).required()
        check(order.withdrawalNo == number && matches(pending.request, order)) {
            "Withdrawal identity mismatch"
        }
        // The refreshed order replaces the stored one, unlike send, without NonCancellable.
        return pending.copy(order = order).also { save(context, it) }
    }

    suspend fun acknowledge(context: Context) {
        submissionMutex.withLock {
            val order = pending(context)?.order
            // A missing record or order fails this check the same way as a non-terminal order.
            check(order?.isTerminal() == true) { "Withdrawal is not terminal" }
            store.writeString(context.key(), null)
        }
    }

    suspend fun order(context: Context, number: String): UserWalletOrderResp =
        getApi().order(context.identity(), number).required().also {
            // An order without userId is accepted; only a differing userId or number is rejected.
            check(it.withdrawalNo == number && (it.userId == null || it.userId == context.userId)) {
                "Withdrawal identity mismatch"
            }
        }

    suspend fun income(context: Context, page: Int): UserWalletIncomeResp.Page =
        getApi().income(context.identity(), pageNo = page, pageSize = PAGE_SIZE).required()

    suspend fun orders(context: Context, page: Int): UserWalletOrderResp.Page =
        getApi().orders(
            context.identity(),
            userId = context.userId,
            pageNo = page,
            pageSize = PAGE_SIZE
        ).required()

    private suspend fun save(context: Context, pending: Pending) {
        store.writeString(context.key(), gson.toJson(pending))
    }

    private fun matches(
        request: UserWalletPendingRequest,
        order: UserWalletOrderResp
    ): Boolean {
        // Null order fields count as compatible; only a differing value or a blank withdrawal
        // number rejects.
        if (order.userId != null && order.userId != request.userId) return false
        // compareTo ignores scale, so an order amount of 1500.00 matches a request of 1500 cents,
        // whereas BigDecimal.equals would not.
        return order.amountCent.let { it == null || it.compareTo(BigDecimal.valueOf(request.amountCent)) == 0 } &&
            (order.channel == null || order.channel == request.payChannelType) &&
            !order.withdrawalNo.isNullOrBlank()
    }

    private fun <T> ApiResponse<T>.required(): T {
        val payload = data
        // Code 0 with null data still throws, because callers need a payload.
        if (code != 0 || payload == null) throw Failure(code, message)
        return payload
    }

    /**
     * ApiFactory.create is called again on every API call.
     */
    private fun getApi(): UserWalletApi = ApiFactory.create(UserWalletApi::class)

    companion object {

        // Used as pageSize for both income and order history pages.
        const val PAGE_SIZE = 20

        /** Response codes after which the stored request is discarded. */
        private val DEFINITE_REJECTIONS = setOf(
            1012005001,
            1090005000,
            1090005001,
            1090005002,
            1090005003,
            1012005005,
            1012005007,
            1012005008,
            1012001001
        )

        /** Serializes access to the stored pending request. */
        private val submissionMutex = Mutex()
    }

}
