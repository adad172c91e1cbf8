/*
 * Ignores null and shows the indicator only before the list's last item: with five items, index 3
 * shows it and index 4 hides it.
 */
package oncc.packages.compose.ui.component

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

private class PagerIndicatorCollector<T>(
    private val showIndicator: (Boolean) -> Unit,
    private val listState: LazyListState
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        value?.let {
            showIndicator(it < listState.layoutInfo.totalItemsCount - 1)
        }
    }
}
