package com.brivelix.architecture.business.function

import com.brivelix.architecture.business.model.ArchitectureBusiness
import com.brivelix.architecture.ui.message.UiMessage
import com.brivelix.architecture.ui.message.UiMessageTone
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

/** What shows a business call's loading and errors: a view model. */
interface BusinessUiHost {
    fun setLoading(loading: Boolean)

    fun showUiMessage(message: UiMessage)
}

/** Shows loading on [host] while the call runs and drops the loading step. */
fun <T> Flow<ArchitectureBusiness<T>>.consumeLoading(host: BusinessUiHost): Flow<ArchitectureBusiness<T>> =
    onEach { host.setLoading(it is ArchitectureBusiness.Loading) }
        .filter { it !is ArchitectureBusiness.Loading }

/**
 * Drops the error step; its message is shown on [host] unless [errorCodeHandler] returns true
 * for its code (handled).
 */
fun <T> Flow<ArchitectureBusiness<T>>.consumeError(
    host: BusinessUiHost? = null,
    errorCodeHandler: (Int?) -> Boolean = { false },
): Flow<ArchitectureBusiness<T>> =
    onEach { business ->
        if (business is ArchitectureBusiness.Error && !errorCodeHandler(business.metadata?.code)) {
            val text = business.metadata?.message?.takeIf { it.isNotBlank() }
                ?: business.throwable?.message
            if (!text.isNullOrBlank()) host?.showUiMessage(UiMessage(text = text, tone = UiMessageTone.ERROR))
        }
    }.filter { it !is ArchitectureBusiness.Error }

/** The successes, each with its data and metadata. */
@Suppress("UNCHECKED_CAST")
fun <T> Flow<ArchitectureBusiness<T>>.consumeSuccessMeta(): Flow<ArchitectureBusiness.Success<T>> =
    mapNotNull { it as? ArchitectureBusiness.Success<T> }
