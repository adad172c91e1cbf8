/*
 * Draws a survey screen from the view model's UI state: while the stage is PROCESSING it shows a
 * header, a question indicator, the question pager and previous/next buttons, and when FINISHED it
 * shows a finish message with one button. User actions never change what is shown directly. Every
 * button, answer selection and system back press is sent to the model as an event, and the next
 * emitted state decides what is drawn. The indicator and content share one pager state, and only
 * the effect that follows currentPage moves it. Every visible string passes through
 * translateIfNeeded with the Simplified Chinese flag.
 */
package oncc.packages.compose.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import oncc.packages.R
import oncc.packages.compose.model.SurveyScreenStage
import oncc.packages.compose.model.SurveyScreenUiEvent
import oncc.packages.compose.ui.component.SurveyButtonGroup
import oncc.packages.compose.ui.component.SurveyContent
import oncc.packages.compose.ui.component.SurveyFinishMessage
import oncc.packages.compose.ui.component.SurveyHeader
import oncc.packages.compose.ui.component.SurveyQuestionIndicator
import oncc.packages.compose.ui.component.SurveyScreenBackgroundContainer
import oncc.packages.compose.util.ComposeScreenUtil
import oncc.packages.compose.viewModel.SurveyScreenViewModel
import oncc.packages.survey.SurveyScreenHelper.Companion.translateIfNeeded

/**
 * 问卷主屏幕
 */
@Composable
fun SurveyScreen(modifier: Modifier = Modifier, model: SurveyScreenViewModel = viewModel()) {
    // Recomposes whenever the model emits a new state, and stops collecting while the lifecycle is
    // below STARTED.
    val uiState = model.uiState.collectAsStateWithLifecycle()

    // The page count lambda reads the current bundle, so the pager's page count follows the number
    // of questions in the latest state.
    val pagerState = rememberPagerState {
        uiState.value.data.surveyQuestionAnswerBundle.size
    }

    val isZhcn = uiState.value.data.isSelectedSimplifiedChinese

    // Only one of the two back handlers is enabled at a time because the stage is either
    // PROCESSING or FINISHED. In any other stage neither is enabled, so back falls through to the
    // default handling.
    BackHandler(uiState.value.screenStage is SurveyScreenStage.PROCESSING) {
        model.emitEvent(SurveyScreenUiEvent.ToPreviousQuestion)
    }

    BackHandler(uiState.value.screenStage is SurveyScreenStage.FINISHED) {
        model.emitEvent(SurveyScreenUiEvent.Finish)
    }

    // Keyed on currentPage, so each page change cancels a running scroll animation and starts a
    // new one toward the new target.
    LaunchedEffect(uiState.value.currentPage) {
        // The target page is clamped to the question range, so currentPage 7 with 5 questions
        // scrolls to page 4. With no questions there is no page to scroll to, so nothing happens.
        val questionCount = uiState.value.data.surveyQuestionAnswerBundle.size
        if (questionCount == 0) return@LaunchedEffect
        pagerState.animateScrollToPage(
            uiState.value.currentPage.coerceIn(0, questionCount - 1),
            pageOffsetFraction = 0f,
            animationSpec = tween(500)
        )
    }

    SurveyScreenBackgroundContainer(
        modifier = with(ComposeScreenUtil) {
            modifier.clickableWithoutRipper()
        }
    ) {
        // Any stage other than these two draws nothing inside the background container.
        when (val stage = uiState.value.screenStage) {
            is SurveyScreenStage.PROCESSING -> {

                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    SurveyHeader(modifier = Modifier.fillMaxWidth())

                    SurveyQuestionIndicator(
                        modifier = Modifier.fillMaxWidth().fillMaxHeight(0.08f),
                        pagerState = pagerState
                    )

                    // The two values from the answer callback are forwarded unchanged into
                    // SaveUserAnswer. The model stores the answer, and the content redraws from
                    // the resulting state.
                    SurveyContent(
                        modifier = Modifier.weight(1f).fillMaxSize(),
                        data = uiState.value.data,
                        pagerState = pagerState,
                        onAnswerSelected = { i, e -> model.emitEvent(SurveyScreenUiEvent.SaveUserAnswer(i, e)) }
                    )

                    val actionPrevious = stringResource(R.string.survey_button_to_previous_question).translateIfNeeded(
                        isZhcn
                    )
                    val actionNext = stringResource(R.string.survey_button_to_next_question).translateIfNeeded(
                        isZhcn
                    )

                    // Each pair maps a button label to the event it emits. Previous and Next only
                    // ask the model to change currentPage, and the page effect then scrolls the
                    // pager.
                    SurveyButtonGroup(
                        modifier = Modifier.fillMaxWidth().fillMaxHeight(0.075f),
                        list = listOf(
                            actionPrevious to { model.emitEvent(SurveyScreenUiEvent.ToPreviousQuestion) },
                            actionNext to { model.emitEvent(SurveyScreenUiEvent.ToNextQuestion) }
                        )
                    )
                }
            }
            is SurveyScreenStage.FINISHED -> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Leaves the top 15 percent of the height empty so the finish message starts
                    // lower on the screen.
                    Spacer(modifier = Modifier.fillMaxHeight(0.15f))

                    SurveyFinishMessage(
                        modifier = Modifier.weight(1f).fillMaxSize(),
                        message = stringResource(stage.msgRes).translateIfNeeded(
                            isZhcn
                        )
                    )

                    val actionFinish = stringResource(R.string.survey_button_back_to_main).translateIfNeeded(
                        isZhcn
                    )

                    // The only button on this page emits Finish, the same event the back handler
                    // sends in this stage.
                    SurveyButtonGroup(
                        modifier = Modifier.fillMaxWidth().fillMaxHeight(0.075f),
                        list = listOf(
                            actionFinish to { model.emitEvent(SurveyScreenUiEvent.Finish) }
                        )
                    )
                }
            }
            else -> {}
        }
    }
}
