/*
 * Closed UI state set: success, error, or loading.
 */
package app.model2

sealed class UiState {
    class SuccessState(val data: Any?) : UiState()
    class ErrorState(val message: String, val code: Int? = 0) : UiState()
    data object LoadingState : UiState()
}
