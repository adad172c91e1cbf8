/*
 * Animates the indicator list to each collected page index, clamped to the pager's range, so 7
 * with five pages scrolls to item 4.
 */
package oncc.packages.compose.ui.component

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.flow.FlowCollector

private class IndicatorScrollCollector<T>(
    private val listState: LazyListState,
    private val pagerState: PagerState
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        listState.animateScrollToItem(index = value.coerceIn(0, pagerState.pageCount - 1))
    }
}
