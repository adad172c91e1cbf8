/*
 * Turns a SurveyContent into SurveyScreenData by decoding HTML to plain text and numbering
 * answers, then drives a ComposeView-hosted survey screen from an activity. handleViewModelEvent
 * collects the view model's event stream and maps each event to an action: finishing the activity,
 * showing an info AlertDialog, or showing or hiding the compose view. displaySurveyScreen reads
 * the view model's current state, so question bundles must already be there when
 * DisplaySurveyScreen arrives or nothing appears. closeSurveyScreen disposes the composition, so
 * the next display rebuilds the content.
 */
package oncc.packages.survey

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import oncc.packages.R
import oncc.packages.compose.model.SurveyScreenUiEvent
import oncc.packages.compose.model.survey.SurveyQuestionAnswerBundle
import oncc.packages.compose.model.survey.SurveyScreenData
import oncc.packages.compose.ui.screen.SurveyScreen
import oncc.packages.compose.util.EventHelper.Companion.startCollectEvent
import oncc.packages.compose.viewModel.SurveyScreenViewModel
import oncc.packages.core.App
import oncc.packages.jsondata.survey.Answers
import oncc.packages.jsondata.survey.SurveyContent

import kotlin.text.RegexOption

class SurveyScreenHelper {
    companion object {
        @JvmStatic
        fun createSurveyScreenData(
            content: SurveyContent,
            isSelectedSimplifiedChinese: Boolean
        ): SurveyScreenData {
            // The title and description go through the same HTML decoding as questions and
            // answers, so entities and tags become plain text with line breaks.
            val surveyId = content.surveyId
            val title = content.title.decodeHtmlWithBreaks()
            val description = content.description.decodeHtmlWithBreaks()

            // Each question becomes one bundle in the same order; an empty question list gives no
            // bundles, which displaySurveyScreen treats as nothing to show.
            val bundles = content.question.map { question ->
                val translatedTitle = question.title.decodeHtmlWithBreaks()
                // Answers are numbered in copies, starting from 1
                val translatedAnswers = question.answers.mapIndexed { index, answers ->
                    // A copy is returned, so content keeps "Yes" and a second call on the same
                    // content gives "1. Yes" again.
                    Answers().apply {
                        // Example: the second answer "Yes &amp; No" at index 1 becomes "2. Yes &
                        // No".
                        answer = "${index + 1}. ${answers.answer.decodeHtmlWithBreaks()}"
                        priority = answers.priority
                    }
                }
                SurveyQuestionAnswerBundle(
                    question = translatedTitle,
                    answerList = translatedAnswers
                )
            }

            // The language flag is stored in the data so the ShowDialog handler can read it later
            // from the view model state.
            return SurveyScreenData(
                surveyId, title, description, bundles, isSelectedSimplifiedChinese
            )
        }

        /**
         * Defaults come from the context's string resources with an empty message; the dialog is
         * only created, so the caller must call show().
         */
        @JvmStatic
        @JvmOverloads
        fun createSurveyDialog(
            context: Context,
            title: String = context.getString(R.string.survey_dialog_title),
            message: String = "",
            positiveButtonActionPair: Pair<String, () -> Unit> = Pair(
                context.getString(R.string.survey_dialog_button_ok),
                {})
        ): AlertDialog {
            return AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonActionPair.first) { _, _ ->
                    positiveButtonActionPair.second()
                }
                .setIcon(android.R.drawable.ic_dialog_info)
                .create()
        }

        // Initiate screen every time its called
        fun displaySurveyScreen(composeView: ComposeView?, viewModel: SurveyScreenViewModel) {
            // With no question bundles the method returns early and leaves the view's visibility
            // unchanged.
            if (viewModel.uiState.value.data.surveyQuestionAnswerBundle.isEmpty()) return

            // A null composeView makes this a no-op.
            composeView?.apply {
                visibility = View.VISIBLE
                // setContent replaces whatever content the view held before.
                setContent {
                    SurveyScreen(
                        Modifier.fillMaxSize(),
                        viewModel
                    )
                }
            }
        }

        fun closeSurveyScreen(composeView: ComposeView?) = composeView?.apply {
            // The composition is released before hiding, and the view or null is returned.
            disposeComposition()
            visibility = View.GONE
        }

        @JvmStatic
        fun handleViewModelEvent(
            activity: AppCompatActivity,
            viewModel: SurveyScreenViewModel,
            composeView: ComposeView?
        ) {
            // Events are handled here in the order they arrive; event types not matched below are
            // ignored.
            activity.startCollectEvent(viewModel.uiEvent, onEvent = { event ->
                when (event) {
                    is SurveyScreenUiEvent.Finish -> {
                        activity.finish()
                    }

                    is SurveyScreenUiEvent.ShowDialog -> {
                        // The language flag is read from the state when the event arrives, not
                        // when it was emitted.
                        val state = viewModel.uiState.value.data
                        val isSimplChi = state.isSelectedSimplifiedChinese
                        // The title, message and button label are each translated only when
                        // simplified Chinese is selected; the empty action means a click only
                        // closes the dialog.
                        val dialog = createSurveyDialog(
                            context = activity,
                            title = activity.getString(event.titleRes).translateIfNeeded(isSimplChi),
                            message = activity.getString(event.messageRes)
                                .translateIfNeeded(isSimplChi),
                            positiveButtonActionPair = activity.getString(R.string.survey_dialog_button_ok)
                                .translateIfNeeded(isSimplChi) to {}
                        )
                        // Shown here because createSurveyDialog returns an unshown dialog.
                        dialog.show()
                    }

                    is SurveyScreenUiEvent.DisplaySurveyScreen -> {
                        displaySurveyScreen(composeView, viewModel)
                    }

                    is SurveyScreenUiEvent.CloseSurveyScreen -> {
                        closeSurveyScreen(composeView)
                    }

                    else -> {}
                }
            })
        }

        /**
         * When needTranslate is false the receiver is returned unchanged; otherwise the text is
         * passed to the App instance's forceTranslate.
         */
        fun String.translateIfNeeded(needTranslate: Boolean): String {
            return if (needTranslate) App.getInstance().forceTranslate(this) else this
        }

        fun String.decodeHtmlWithBreaks(): String {
            return try {
                // API 24 and later need an explicit mode flag; older versions use the one-argument
                // overload.
                val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(this)
                }
                // toString keeps only the text and drops spans such as bold or links.
                val plainText = spanned.toString()
                // fromHtml already turns real br tags into newlines. This catches escaped ones
                // that survive as text, e.g. "A&lt;br/&gt;B" becomes "A\nB".
                plainText.replace("<br\\s*/?>|</br>".toRegex(RegexOption.IGNORE_CASE), "\n")
            } catch (_: Exception) {
                // On any exception the original, undecoded string is returned so callers still get
                // text.
                this
            }
        }
    }
}
