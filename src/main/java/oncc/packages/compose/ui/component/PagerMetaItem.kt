/*
 * Shows the survey meta pair at full width as a lazy list item, but only on the first page; on
 * every other page index it emits nothing.
 */
package oncc.packages.compose.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class PagerMetaItem(
    private val pageIndex: Int,
    private val meta: Pair<String, String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        if (pageIndex == 0) {
            SurveyMeta(modifier = Modifier.fillMaxWidth(), meta = meta)
        }
    }
}
