/*
 * Draws a one-based page number inside a rounded outline for an animated indicator cell. The Int
 * state handed in by AnimatedContent is used as a color resource id for both the border and the
 * text, so changing state recolours the label. All sizes come from the enclosing
 * BoxWithConstraints.
 */
package oncc.packages.compose.ui.component

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import oncc.packages.compose.util.ComposeScreenUtil.Companion.asFontSize

private class IndicatorPageLabel(
    private val boxWithConstraintsScope: BoxWithConstraintsScope,
    private val index: Int
) : @Composable (AnimatedContentScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, state: Int) {
        Box(
            modifier = boxWithConstraintsScope
                .let {
                    // Running inside the constraints scope lets align, maxWidth and maxHeight
                    // refer to the enclosing box. With maxWidth 50.dp and maxHeight 40.dp, the
                    // border sits 5.dp in from every side.
                    it.run {
                        Modifier
                            .align(Alignment.Center)
                            .padding(
                                horizontal = maxWidth * 0.1f,
                                vertical = maxHeight * 0.125f
                            )
                            .fillMaxSize()
                            .border(1.5.dp, colorResource(state), RoundedCornerShape(7.dp))
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            val index = index
            val borderMultiplier = boxWithConstraintsScope.maxHeight
            // The text shows index plus one, so index 0 reads "1". Its padding is a tenth of
            // maxHeight, so 40.dp gives 4.dp. Step-based auto sizing picks the largest size that
            // fits between 12.dp and 28.dp, each converted with asFontSize.
            BasicText(
                text = "${index + 1}",
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(borderMultiplier * 0.1f),
                style = TextStyle.Default.copy(
                    color = colorResource(state),
                    fontWeight = FontWeight.Bold,
                ),
                autoSize = TextAutoSize.StepBased(
                    minFontSize = 12.dp.asFontSize(),
                    maxFontSize = 28.dp.asFontSize()
                ),
            )
        }
    }
}
