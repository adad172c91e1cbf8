/*
 * Shared state with a processing flag and screen stage; the default setters return this unchanged.
 */
package oncc.packages.compose.model

open class BaseUiState constructor(
    open val isProcessing: Boolean,
    open val screenStage: ScreenStage,
) {
    open fun setIsProcessing(processing: Boolean): BaseUiState {
        return this
    }

    open fun setScreenStage(stage: ScreenStage): BaseUiState {
        return this
    }
}
