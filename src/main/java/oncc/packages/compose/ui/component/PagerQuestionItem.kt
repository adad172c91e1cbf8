/*
 * Draws the bundle's question title as a full-width lazy list item with 12 dp of padding above and
 * below. The LazyItemScope argument is received but not used.
 */
package oncc.packages.compose.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import oncc.packages.compose.model.survey.SurveyQuestionAnswerBundle

private class PagerQuestionItem(
    private val item: SurveyQuestionAnswerBundle
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SurveyQuestion(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp), title = item.question)
    }
}
