/*
 * Carries a survey screen's id, texts and question bundles; every field defaults to empty or
 * false, so it can be built with no arguments.
 */
package oncc.packages.compose.model.survey

data class SurveyScreenData(
    val surveyId: String = "",
    val title: String = "",
    val description: String = "",
    var surveyQuestionAnswerBundle: List<SurveyQuestionAnswerBundle> = emptyList(),
    val isSelectedSimplifiedChinese: Boolean = false
)
