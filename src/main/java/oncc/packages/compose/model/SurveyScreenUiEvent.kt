/*
 * Defines the closed set of survey screen events, so a `when` over them can be exhaustive. They
 * cover loading data, showing or closing the screen, moving between questions, submitting or
 * saving answers, finishing, and dialogs.
 */
package oncc.packages.compose.model

import androidx.annotation.StringRes
import oncc.packages.compose.model.survey.SurveyScreenData

sealed class SurveyScreenUiEvent {
    data class SetSurveyScreenData(val data: SurveyScreenData) : SurveyScreenUiEvent()
    data object DisplaySurveyScreen : SurveyScreenUiEvent()
    data object CloseSurveyScreen : SurveyScreenUiEvent()
    data object ToNextQuestion : SurveyScreenUiEvent()
    data object ToPreviousQuestion : SurveyScreenUiEvent()
    data class SubmitAnswer(val answer: String) : SurveyScreenUiEvent()
    data class SaveUserAnswer(val index: Int, val answer: String) : SurveyScreenUiEvent()
    data object Finish : SurveyScreenUiEvent()
    /**
     * Carries string resource ids rather than text, so the receiver resolves the title and message
     * itself.
     */
    data class ShowDialog(
        @StringRes val titleRes: Int,
        @StringRes val messageRes: Int
    ) : SurveyScreenUiEvent()
}
