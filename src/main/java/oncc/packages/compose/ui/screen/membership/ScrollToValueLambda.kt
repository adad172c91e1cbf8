/*
 * Scrolls the list state to the first element equal to value and does nothing when value is not in
 * the list.
 */
package oncc.packages.compose.ui.screen.membership

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToValueLambda(
    private val itemList: List<Any?>,
    private val value: Any?,
    private val listState: LazyListState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val index = itemList.indexOf(value)
        // indexOf returns -1 when value is absent, and this check skips that case.
        if (index >= 0 && index < itemList.size) {
            listState.scrollToItem(index)
        }
    }
}
