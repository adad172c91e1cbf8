/*
 * Survey screen stages: processing, or finished carrying an Int msgRes.
 */
package oncc.packages.compose.model

sealed class SurveyScreenStage: ScreenStage {
    data object PROCESSING: SurveyScreenStage()
    data class FINISHED(val msgRes: Int): SurveyScreenStage()
}
