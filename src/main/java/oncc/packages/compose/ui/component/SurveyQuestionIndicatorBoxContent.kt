/*
 * Draws one survey indicator bar that fills its box except for a bottom inset that grows with the
 * bar's index. It crossfades its colour whenever the pager's current page moves onto or off this
 * index.
 */
package oncc.packages.compose.ui.component

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import oncc.packages.R

@Composable
internal fun BoxWithConstraintsScope.SurveyQuestionIndicatorBox(
    index: Int,
    pagerState: PagerState,
) {
    // The target state is the colour resource id, so the fade runs only when this bar switches
    // between current and not current. For example, a move from page 1 to page 2 leaves bar 0
    // still, and bar 0 gets no bottom inset while bar 2 loses 72dp.
    AnimatedContent(
        targetState = if (index == pagerState.currentPage)
            R.color.general_white_txt
        else R.color.survey_orange,
        transitionSpec = {
            fadeIn() togetherWith fadeOut()
        }
    ) { targetCount ->
        // The current page is drawn in white, the others in orange
        Box(
            modifier = Modifier
                .padding(bottom = 36.dp * index)
                .fillMaxSize()
                .background(
                    colorResource(id = targetCount),
                ),
        )
    }
}
