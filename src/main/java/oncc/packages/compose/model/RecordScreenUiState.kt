/*
 * Immutable record screen state listing payment records, which starts empty and initializing;
 * setters return copies instead of changing this instance.
 */
package oncc.packages.compose.model

import oncc.packages.compose.model.epaper.EPaperPaymentRecordItem

data class RecordScreenUiState(
    override val screenStage: CommonScreenStage = CommonScreenStage.INITIALIZING,
    override val isProcessing: Boolean = false,
    val itemList: List<EPaperPaymentRecordItem> = listOf()
): BaseUiState(isProcessing, screenStage) {
    override fun setIsProcessing(processing: Boolean): RecordScreenUiState = this.copy(isProcessing = processing)
    /**
     * Passing any stage other than a CommonScreenStage makes this cast throw ClassCastException.
     */
    override fun setScreenStage(stage: ScreenStage): RecordScreenUiState =
        this.copy(screenStage = stage as CommonScreenStage)
}
