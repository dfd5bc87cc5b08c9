/*
 * Tracks whether the default network is Wi-Fi with internet and validated capabilities. Each
 * reading goes to a notifier built with onChanged. The notifier is seeded at construction, and
 * every network callback re-reads the active network instead of using its arguments. start()
 * registers the default-network callback and refreshes the state; stop() unregisters it.
 * callbackRegistered makes repeated calls no-ops, and failures are published at ERROR level only
 * when writers are selected.
 */
package com.brivelix.community.impl.domain.community

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.brivelix.quill.QuillWriter

/**
 * Android ConnectivityManager 社区 Wi-Fi 状态提供器。
 */
class AndroidCommunityWifiStateProvider(
    context: Context,
    onChanged: (Boolean) -> Unit,
) : CommunityWifiStateProvider {
    private val appContext = context.applicationContext
    private val connectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Property initializers run in declaration order, so this must stay below connectivityManager,
     * which readIsValidatedWifi() reads.
     */
    private val notifier = CommunityWifiStateNotifier(readIsValidatedWifi(), onChanged)
    /**
     * All three overrides ignore the given network and re-query the current default network.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            notifier.update(readIsValidatedWifi())
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities,
        ) {
            notifier.update(readIsValidatedWifi())
        }

        override fun onLost(network: Network) {
            notifier.update(readIsValidatedWifi())
        }
    }
    private var callbackRegistered = false

    /**
     * Returns the notifier's cached state without querying ConnectivityManager.
     */
    override fun isValidatedWifi(): Boolean =
        notifier.currentState

    @SuppressLint("MissingPermission")
    override fun start() {
        if (callbackRegistered) return
        runCatching {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
            // The flag is set only after registration succeeds, so a failed start() leaves it
            // false and a later start() retries.
            callbackRegistered = true
            // Refreshes the state so changes between construction and registration are not missed.
            notifier.update(readIsValidatedWifi())
        }.onFailure { error ->
            val level = QuillLevel.ERROR
            val writers: List<QuillWriter> = Quill.selectWriters(level, TAG)
            // With no selected writers, the failure is dropped without publishing.
            if (writers.isNotEmpty()) {
                // 构建消息失败时仍保留原始异常
                val message = try {
                    "Community wifi callback registration failed: error=${error.message}"
                } catch (messageError: Throwable) {
                    // If building the message throws, the message error is published with the
                    // original error attached, under a fallback message.
                    Quill.publish(
                        writers,
                        level,
                        TAG,
                        Quill.preserveOriginalThrowable(messageError, error),
                        Quill.messageSupplierFailureMessage(error),
                    )
                    return@onFailure
                }
                Quill.publish(writers, level, TAG, error, message)
            }
        }
    }

    override fun stop() {
        if (!callbackRegistered) return
        runCatching {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }.onFailure { error ->
            val level = QuillLevel.ERROR
            val writers: List<QuillWriter> = Quill.selectWriters(level, TAG)
            if (writers.isNotEmpty()) {
                // 构建消息失败时仍保留原始异常
                val message = try {
                    "Community wifi callback unregistration failed: error=${error.message}"
                } catch (messageError: Throwable) {
                    Quill.publish(
                        writers,
                        level,
                        TAG,
                        Quill.preserveOriginalThrowable(messageError, error),
                        Quill.messageSupplierFailureMessage(error),
                    )
                    return@onFailure
                }
                Quill.publish(writers, level, TAG, error, message)
            }
        }
        // Cleared even when unregistration failed, so the next start() registers again.
        callbackRegistered = false
    }

    @SuppressLint("MissingPermission")
    private fun readIsValidatedWifi(): Boolean {
        // With no active network the result is false.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // Missing capabilities reach the evaluator as a null snapshot.
        return CommunityWifiStateEvaluator.isValidatedWifi(capabilities?.toSnapshot())
    }

    /**
     * Copies the three checked flags into a plain snapshot for the evaluator.
     */
    private fun NetworkCapabilities.toSnapshot(): CommunityNetworkCapabilitiesSnapshot {
        return CommunityNetworkCapabilitiesSnapshot(
            hasWifiTransport = hasTransport(NetworkCapabilities.TRANSPORT_WIFI),
            hasInternetCapability = hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
            hasValidatedCapability = hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
        )
    }

    private companion object {
        const val TAG = "CommunityWifiState"
    }
}
