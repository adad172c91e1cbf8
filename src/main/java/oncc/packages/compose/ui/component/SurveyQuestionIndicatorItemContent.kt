/*
 * Wraps one survey indicator bar in a lazy-list item whose width is 8/9 of its height, so the
 * constraints given to the bar have a fixed shape.
 */
package oncc.packages.compose.ui.component

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.SurveyQuestionIndicatorItem(
    index: Int,
    pagerState: PagerState,
) {
    // 8:9 width to height
    BoxWithConstraints(
        modifier = Modifier.aspectRatio(0.8888889f)
            .fillMaxSize()
    ) {
        // Index and pager state pass through unchanged, and the bar decides its own colour and
        // inset.
        SurveyQuestionIndicatorBox(index, pagerState)
    }
}
