/*
 * Holds the survey screen's data, current page and stage; each setter returns a modified copy
 * instead of changing this instance.
 */
package oncc.packages.compose.model

import oncc.packages.compose.model.survey.SurveyScreenData

data class SurveyScreenUiState(
    var data: SurveyScreenData = SurveyScreenData(),
    var currentPage: Int = 0,
    override val screenStage: ScreenStage = SurveyScreenStage.PROCESSING,
    override val isProcessing: Boolean = false
) : BaseUiState(isProcessing, screenStage) {
    override fun setIsProcessing(processing: Boolean) = copy(isProcessing = processing)
    /**
     * The cast requires a SurveyScreenStage; any other ScreenStage throws ClassCastException.
     */
    override fun setScreenStage(stage: ScreenStage) = copy(screenStage = stage as SurveyScreenStage)
}
