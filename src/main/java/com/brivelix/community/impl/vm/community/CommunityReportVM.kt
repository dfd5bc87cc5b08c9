/*
 * Runs the report form for a note. `submit` checks the input with the validator. An invalid result
 * goes straight out as a `ValidationFailed` effect. A valid one sets the submitting flag and calls
 * `dataSource.report` in `viewModelScope`, then sends `Submitted` or `Failed`. The lasting UI
 * state only carries that submitting flag, while one-off outcomes pass through a buffered channel
 * read as a flow. Popup-view tracking fires at most once per instance, and both the data source
 * and the tracker can be swapped through the constructor.
 */
package com.brivelix.community.impl.vm.community

import androidx.lifecycle.viewModelScope

import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.domain.community.CommunityReportEffect
import com.brivelix.community.impl.domain.community.CommunityReportFormValidator
import com.brivelix.community.impl.domain.community.CommunityReportUiState
import com.brivelix.community.impl.domain.community.CommunityReportValidationResult
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.CommunityTrackEvent
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.handleException
import com.brivelix.community.impl.repository.CommunityContentDataSource
import com.brivelix.community.impl.repository.CommunityContentRepository
import com.brivelix.community.impl.support.CommunityLog

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CommunityReportVM(
    private val dataSource: CommunityContentDataSource = CommunityContentRepository,
    private val trackEvent: (CommunityTrackEvent) -> Unit = { CommunityTrack.track(it) }
) : CommonViewModel() {

    companion object {
        private const val TAG = "CommunityReportVM"
    }

    private val _uiState = MutableStateFlow(CommunityReportUiState())
    val uiState: StateFlow<CommunityReportUiState> = _uiState.asStateFlow()

    // The buffer keeps effects sent while no collector is active, and `receiveAsFlow` hands each
    // effect to just one collector.
    private val _effects = Channel<CommunityReportEffect>(Channel.BUFFERED)
    val effects: Flow<CommunityReportEffect> = _effects.receiveAsFlow()
    private var submitJob: Job? = null
    // This guard stays set for the rest of this ViewModel's life, whatever `noteId` later calls
    // pass.
    private var hasTrackedPopup = false

    // Returns true only when it actually tracked. A non-positive `noteId` returns false without
    // setting the flag, so a later valid id can still be tracked.
    fun onPopupShown(noteId: Long): Boolean {
        if (noteId <= 0L || hasTrackedPopup) {
            return false
        }
        hasTrackedPopup = true
        trackEvent(CommunityTrack.reportPopupViewEvent(noteId))
        return true
    }

    fun submit(noteId: Long, reasonType: Int?, reason: String?) {
        // Ignores repeat calls while a request is in flight. The private overload sets
        // `isSubmitting` before it launches, so a second call sees the flag.
        if (_uiState.value.isSubmitting) {
            return
        }
        // On `Valid`, the request built by the validator is used instead of the raw arguments.
        val validation = CommunityReportFormValidator.validate(noteId, reasonType, reason)
        if (validation is CommunityReportValidationResult.Valid) {
            submit(validation)
            return
        }
        // Any result that is not `Valid` is forwarded unchanged to the UI.
        _effects.trySend(CommunityReportEffect.ValidationFailed(validation))
    }

    private fun submit(validation: CommunityReportValidationResult.Valid) {
        // The state is replaced with a fresh instance, not copied.
        _uiState.value = CommunityReportUiState(isSubmitting = true)
        submitJob = viewModelScope.launch {
            val request = validation.request
            try {
                dataSource.report(request)
                // Tracking runs only when `report` returns without throwing. The last argument
                // records whether the reason has non-blank text, so "  " gives false.
                trackEvent(
                    CommunityTrack.reportSubmitClickEvent(
                        request.noteId,
                        request.reasonType,
                        !request.reason.isNullOrBlank()
                    )
                )
                _effects.trySend(CommunityReportEffect.Submitted)
                CommunityLog.i(TAG, "社区举报提交成功: noteId=${request.noteId} reasonType=${request.reasonType}")
            } catch (throwable: CancellationException) {
                // Rethrown so that cancelling the coroutine is not reported as a failed report.
                throw throwable
            } catch (throwable: Throwable) {
                // Errors that are not `ApiException` are mapped by `handleException`, so `code`
                // and `msg` are available for the log and the effect.
                val exception = throwable as? ApiException ?: handleException(throwable)
                CommunityLog.e(
                    TAG,
                    "Community report failed: noteId=${request.noteId} code=${exception.code} msg=${exception.msg}"
                )
                _effects.trySend(CommunityReportEffect.Failed(exception.code))
            } finally {
                // Clears the flag after success, failure or cancellation, so `submit` works again.
                _uiState.value = CommunityReportUiState(isSubmitting = false)
            }
        }
    }
}
