/*
 * Immutable purchase screen state holding a stage, a busy flag, the product list and dialog state;
 * each setter returns a changed copy and leaves this instance as it is.
 */
package oncc.packages.compose.model

import oncc.packages.compose.model.epaper.DialogEventBundle
import oncc.packages.epaper.model.EPaperProductDetails

data class PurchaseScreenUiState(
    override val screenStage: CommonScreenStage = CommonScreenStage.INITIALIZING,
    override val isProcessing: Boolean = false,
    val itemList: List<EPaperProductDetails> = listOf(),
    val dialogState: DialogEventBundle = DialogEventBundle()
): BaseUiState(isProcessing, screenStage) {
    override fun setIsProcessing(processing: Boolean): PurchaseScreenUiState = this.copy(isProcessing = processing)
    /**
     * The cast throws ClassCastException for any stage that is not a CommonScreenStage.
     */
    override fun setScreenStage(stage: ScreenStage): PurchaseScreenUiState =
        this.copy(screenStage = stage as CommonScreenStage)
}
