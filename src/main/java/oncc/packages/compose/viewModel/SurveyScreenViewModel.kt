/*
 * Drives a paged survey screen. Events from the screen reach handleEvent, which routes them to
 * private handlers; these read the current state and replace it through updateUiState. Answers are
 * stored per question in the data's bundle list. Moving forward first checks that the current
 * question has an answer and treats question 0 as an age gate. On the last page, or after an
 * under-18 answer, the answers are sent as a GET request to a templated URL and the stage switches
 * to a finish page. Page changes are throttled so the pager animation can finish first.
 */
package oncc.packages.compose.viewModel

import java.net.URLEncoder

import androidx.annotation.StringRes

import oncc.packages.R
import oncc.packages.compose.model.SurveyScreenStage
import oncc.packages.compose.model.SurveyScreenUiEvent
import oncc.packages.compose.model.SurveyScreenUiState
import oncc.packages.compose.model.survey.SurveyQuestionAnswerBundle
import oncc.packages.compose.model.survey.SurveyScreenData
import oncc.packages.core.App
import oncc.packages.core.AppConstant
import oncc.packages.http_request.CusSubscriber
import oncc.packages.http_request.RetrofitManager
import oncc.packages.http_request.RxSubHandler
import oncc.packages.instance.IpConfigIns
import oncc.packages.retrofit_api.ApiCommon

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SurveyScreenViewModel : BaseComposeScreenViewModel<SurveyScreenUiState, SurveyScreenUiEvent>(
    SurveyScreenUiState()
) {
    companion object {
        /**
         * Stored answer value for question 0 that ends the survey early in checkUserAge.
         */
        private const val ANSWER_UNDER_18 = "2"
        /**
         * Minimum gap between two page changes; a request that arrives sooner is dropped, not
         * queued.
         */
        private const val PAGER_ANIMATE_AWAIT_MS = 515L
    }

    private var subscription: Subscription? = null
    /**
     * Time of the last page change that was accepted, so it only advances when updateCurrentPage
     * applies a page.
     */
    private var lastUpdatePageTime: Long = 0L

    override fun release() {
        super.release()
        // postData overwrites this field, so release cancels only the request postData started
        // most recently.
        subscription?.unsubscribe()
    }

    override fun handleEvent(event: SurveyScreenUiEvent) {
        // Events not listed here, such as ShowDialog, are ignored by this view model.
        when (event) {
            is SurveyScreenUiEvent.CloseSurveyScreen -> resetUserSelection()
            is SurveyScreenUiEvent.SubmitAnswer -> submitSurveyAnswer()
            is SurveyScreenUiEvent.ToPreviousQuestion -> toPreviousQuestion()
            is SurveyScreenUiEvent.ToNextQuestion -> toNextQuestion()
            is SurveyScreenUiEvent.SaveUserAnswer -> saveUserAnswer(event.index, event.answer)
            is SurveyScreenUiEvent.SetSurveyScreenData -> setSurveyData(event.data)
            else -> {}
        }
    }

    private fun setSurveyData(data: SurveyScreenData) {
        updateUiState { copy(data = data) }
    }

    private fun hasAnswerQuestion(questionIndex: Int): Boolean {
        // An out-of-range index and an empty string both count as unanswered.
        return _uiState.value.data.surveyQuestionAnswerBundle.getOrNull(questionIndex)?.userAnswer?.isNotEmpty() == true
    }

    private fun switchToFinishPage(@StringRes msgRes: Int) {
        updateUiState { copy(screenStage = SurveyScreenStage.FINISHED(msgRes)) }
    }

    private fun updateCurrentPage(page: Int) {
        val now = System.currentTimeMillis()
        val duration = now - lastUpdatePageTime
        // Example: last accepted change at 1000 ms and a request at 1400 ms gives 400 < 515, so
        // the page stays unchanged.
        if (duration >= PAGER_ANIMATE_AWAIT_MS) {
            updateUiState { copy(currentPage = page) }
            lastUpdatePageTime = now
        }
    }

    private fun toPreviousQuestion() {
        val cPage = _uiState.value.currentPage
        // Going back from the first page closes the screen instead of paging to -1.
        if (cPage == 0) {
            emitEvent(SurveyScreenUiEvent.CloseSurveyScreen)
            return
        }
        updateCurrentPage(cPage.dec())
    }

    private fun toNextQuestion() {
        val cPage = uiState.value.currentPage
        // Index of the last question; with 5 questions this is 4, and with none it is -1.
        val bounds = uiState.value.data.surveyQuestionAnswerBundle.size.dec()

        // An empty bundle also stops here, because hasAnswerQuestion(0) is false.
        if (!hasAnswerQuestion(cPage)) {
            emitEvent(
                SurveyScreenUiEvent.ShowDialog(
                    titleRes = R.string.survey_dialog_title,
                    messageRes = when (cPage) {
                        0 -> R.string.survey_dialog_message_not_answered_age
                        else -> R.string.survey_dialog_message_not_answered
                    }
                )
            )
            return
        }

        // The age question goes through checkUserAge, which may finish the survey instead of
        // advancing.
        if (cPage == 0) {
            checkUserAge()
            return
        }
        if (cPage == bounds) {
            submitSurveyAnswer()
            return
        }
        updateCurrentPage(cPage.inc())
    }

    private fun saveUserAnswer(index: Int, answer: String) {
        updateUiState {
            val bundle = data.surveyQuestionAnswerBundle.toMutableList()
            // The index must be inside the bundle list, or the set throws.
            bundle[index] = bundle[index].copy(userAnswer = answer)
            copy(data = data.copy(surveyQuestionAnswerBundle = bundle))
        }
    }

    private fun resetUserSelection() {
        updateUiState {
            val clearData = data
                .surveyQuestionAnswerBundle
                .map { it.copy(userAnswer = "") }
            copy(data = data.copy(surveyQuestionAnswerBundle = clearData))
        }
    }

    private fun checkUserAge() {
        val age = _uiState.value.data.surveyQuestionAnswerBundle.getOrNull(0)?.userAnswer
        val cPage = _uiState.value.currentPage
        if (age == ANSWER_UNDER_18) {
            // Only the age answer is sent, for example "(Q1=2)".
            postData(uiState.value.data.surveyQuestionAnswerBundle.take(1).toSubmitFormat())
            switchToFinishPage(R.string.survey_finish_page_message_age_belows)
            return
        }
        updateCurrentPage(cPage.inc())
    }

    private fun submitSurveyAnswer() {
        postData(uiState.value.data.surveyQuestionAnswerBundle.toSubmitFormat())
        switchToFinishPage(R.string.survey_finish_page_message_normal)
    }

    /**
     * Numbers the questions from 1 and joins them with commas. Answers "1" and "3" become
     * "(Q1=1,Q2=3)"; an empty list gives "()".
     */
    private fun List<SurveyQuestionAnswerBundle>.toSubmitFormat(): String {
        var answerFormat = ""
        forEachIndexed { index, item ->
            val nextPunctuation = if (index == lastIndex) "" else ","
            answerFormat += "Q${index.inc()}=${item.userAnswer}$nextPunctuation"
        }
        return "($answerFormat)"
    }

    private fun createPostUrl(answer: String): String? {
        return try {
            // Encoding the title suffix can throw, which the catch turns into null.
            val baseTitle = URLEncoder.encode("_示例問卷調查測試", "UTF-8")
            val title = "${uiState.value.data.surveyId}$baseTitle"
            val tel = IpConfigIns.getConfig().surveyTelFormDomain
            val path = "img/__utm.gif?userid={userid}&os={os}&soical={soical}&surveyid={surveyid}&ans={ans}"
            val updd = App.getInstance().getUPDD()
            (tel + path).replace("{userid}", updd)
                .replace("{os}", "android")
                .replace("{soical}", "push")
                .replace("{surveyid}", title)
                .replace("{ans}", answer)
        } catch (e: Exception) {
            // A null result makes postData skip the request.
            null
        }
    }

    private fun postData(answer: String) {
        val url = createPostUrl(answer) ?: return
        val obs = RetrofitManager
            .getRetrofit(AppConstant.CommonDomain.DOMAIN_DUMMY)
            .create(ApiCommon::class.java)
            .downloadString(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // The response and any error are not used; the request is made only for its side effect on
        // the server.
        subscription = RxSubHandler().subscribe(obs, object : CusSubscriber<String>() {
            override fun onCompleted() {
            }

            override fun onNext(s: String?) {
            }

            override fun tryOnError(e: Throwable) {
            }
        })
    }
}
