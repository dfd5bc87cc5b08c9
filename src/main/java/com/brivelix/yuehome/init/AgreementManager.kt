package com.brivelix.yuehome.init

import com.brivelix.common.storage.LocalStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Whether the user accepted the user agreement and privacy policy, kept across starts. */
internal object AgreementManager {

    private const val SPACE = "app.agreement"
    private const val KEY_AGREED = "agreed"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    var isAccepted: Boolean = false
        private set

    /** Reads the saved answer; true also sets [isAccepted]. */
    suspend fun isAcceptedSnapshot(): Boolean =
        runCatching { LocalStore.space(SPACE).readBoolean(KEY_AGREED, false) }.getOrDefault(false)
            .also { if (it) isAccepted = true }

    /** The user accepted: remembered now and saved for the next starts. */
    fun accept() {
        if (isAccepted) return
        isAccepted = true
        scope.launch { LocalStore.space(SPACE).writeBoolean(KEY_AGREED, true) }
    }
}
