/*
 * Renders one answer of a survey question as a lazy list item. The entry at the index is shown
 * checked when its priority equals the bundle's userAnswer, and a click hands that answer to
 * onAnswerSelected.
 */
package oncc.packages.compose.ui.component

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import oncc.packages.compose.model.survey.SurveyQuestionAnswerBundle
import oncc.packages.jsondata.survey.Answers

public class PagerAnswerItem(
    private val items: List<Any?>,
    private val item: SurveyQuestionAnswerBundle,
    private val onAnswerSelected: (Answers) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws unless the entry at this index is an Answers.
        val answer = items[index] as Answers
        SurveyContentAnswer(
            modifier = Modifier,
            checked = item.userAnswer == answer.priority,
            answers = answer,
            onAnswerSelected = { onAnswerSelected(answer) }
        )
    }
}
