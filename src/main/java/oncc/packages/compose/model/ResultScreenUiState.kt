/*
 * Immutable result screen state; purchaseState has no default, so every caller must supply it,
 * while stage and busy flag start as initializing and false.
 */
package oncc.packages.compose.model

import oncc.packages.compose.model.epaper.PurchaseState

data class ResultScreenUiState(
    val purchaseState: PurchaseState,
    override val screenStage: CommonScreenStage = CommonScreenStage.INITIALIZING,
    override val isProcessing: Boolean = false
): BaseUiState(isProcessing, screenStage) {
    override fun setIsProcessing(processing: Boolean): ResultScreenUiState = this.copy(isProcessing = processing)
    /**
     * A stage that is not a CommonScreenStage makes this cast throw ClassCastException.
     */
    override fun setScreenStage(stage: ScreenStage): ResultScreenUiState =
        this.copy(screenStage = stage as CommonScreenStage)
}
