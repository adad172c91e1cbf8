/*
 * Events from the result screen: a return, split into success and error cases, or a retry.
 */
package oncc.packages.compose.model

sealed class ResultScreenUiEvent {
    /**
     * Nesting both returns under Navigate lets a handler match them with one is-check.
     */
    sealed class Navigate: ResultScreenUiEvent() {
        data object SuccessReturn: Navigate()
        data object ErrorReturn: Navigate()
    }
    data object Retry: ResultScreenUiEvent()
}
