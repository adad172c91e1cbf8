/*
 * Shared Compose building blocks for screens: a white scaffold with a gradient strip along its
 * bottom and an optional loading overlay, an outlined tappable button, a text that passes its
 * string through the app's translate call, and a text that shrinks its font until it is narrower
 * than its container. The shrinking text keeps container width, text width and font size in state;
 * onSizeChanged callbacks and a LaunchedEffect feed these into compare, which lowers the size one
 * step at a time and clears a scaling flag once the text fits, while a box in the background color
 * covers the text until then.
 */
package oncc.packages.compose.ui.component

import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import oncc.packages.R
import oncc.packages.compose.util.ComposeScreenUtil
import oncc.packages.core.App

@Composable
fun BaseBackgroundContainer(modifier: Modifier = Modifier, showProgressBar: Boolean = false, content: @Composable () -> Unit) {
    // Children are drawn in order inside the padded Box: the gradient strip first, then the
    // caller's content over it, and the loading overlay last so it covers everything when
    // showProgressBar is true.
    Scaffold(
        modifier = modifier,
        containerColor = Color.White,
    ) { innerPadding ->
        Box (modifier = Modifier
            .padding(innerPadding)
            .fillMaxSize()
        ) {
            // Bottom-aligned strip whose height comes from a dimension resource; the infinite end
            // offset stretches the vertical gradient to the strip's full height.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.member_bottom_bg_height))
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(Color(0xFFC285), Color(0xFFFFC285)),
                            start = Offset(0f, 0f),
                            end = Offset(0f, Float.POSITIVE_INFINITY)
                        )
                    )
            )
            content()
            if (showProgressBar) {
                BaseScreenLoadingIndicator(Modifier.fillMaxSize())
            }
        }
    }
}

@Composable
fun OnccStyleButton(modifier: Modifier = Modifier, text: String, onClick: () -> Unit = {}) {
    // The aspect ratio sets the height from the width, so a 400 px wide button is about 50 px
    // tall; clip comes before border and background so both follow the 12 dp rounded corners.
    Box (modifier = modifier
        .fillMaxWidth()
        .aspectRatio(8.016394f)
        .clip(shape = RoundedCornerShape(12.dp))
        .border(1.dp, colorResource(R.color.hkTheme), shape = RoundedCornerShape(12.dp))
        .background(Color.White)
        .pointerInput(Unit) { detectTapGestures (onTap = { onClick() }) }
    ) {
        // The label goes through OnccAutoTranslateText, so the passed text is translated before it
        // is shown.
        OnccAutoTranslateText(text = text, modifier = Modifier.align(Alignment.Center), color = colorResource(R.color.hkTheme), fontSize = ComposeScreenUtil.asAdaptiveFontSize(18.dp), fontWeight = FontWeight.Bold)
    }
}

@Composable
fun BaseScreenLoadingIndicator(modifier: Modifier = Modifier) {
    // The empty tap detector gives the dimmed overlay a pointer handler of its own, so taps
    // landing on it are taken here and do nothing.
    Box(modifier = modifier
        .fillMaxSize()
        .background(color = Color.LightGray.copy(0.35f))
        .pointerInput(Unit) { detectTapGestures() }
    ) {
        // The spinner is an inflated view layout hosted in a FrameLayout, since it is not built in
        // Compose.
        AndroidView(factory = {
            val baseWidget = FrameLayout(it)
            View.inflate(it, R.layout.progress_bar, baseWidget)
            baseWidget
        }, modifier = Modifier.align(Alignment.Center))
    }
}

@Composable
fun OnccAutoTranslateText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current
) {
    // Every parameter is forwarded to Text unchanged except text, which is translated on each
    // recomposition.
    Text(
        text = App.getInstance().translate(text),
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        onTextLayout = onTextLayout,
        style = style
    )
}

@Composable
fun AutoScaleDownText(modifier: Modifier = Modifier, fontSize: Int = 16, text: String = "", alignment: Alignment = Alignment.CenterStart, color: Color = Color.Black, decreaseOffset: Int = 1, backgroundColor: Color = Color.White) {
    // Stays true until compare finds the text narrower than the container; while true the text is
    // masked.
    val isScaling = remember { mutableStateOf(true) }
    val rootWidth = remember { mutableIntStateOf(0) }
    val textWidth = remember { mutableIntStateOf(0) }
    // Shadows the fontSize parameter and is seeded from it once; remember has no key, so a later
    // change to the parameter does not restart the shrinking.
    val fontSize = remember { mutableIntStateOf(fontSize) }
    // Each new font size relaunches this effect, so compare runs again after every reduction.
    LaunchedEffect(fontSize.intValue) { compare(decreaseOffset, rootWidth, textWidth, fontSize, isScaling) }
    Box(modifier = modifier
        .onSizeChanged { rootWidth.intValue = it.width }
    ) {
        OnccAutoTranslateText(
            text = text,
            modifier = Modifier
                .align(alignment)
                .onSizeChanged {
                    // Recording the new width before compare lets the check use the text's size at
                    // the current font size.
                    textWidth.intValue = it.width
                    compare(decreaseOffset, rootWidth, textWidth, fontSize, isScaling)
                },
            color = color,
            fontSize = ComposeScreenUtil.asAdaptiveFontSize(fontSize.intValue.dp),
            maxLines = Int.MAX_VALUE
        )
        // Hides the text while the font size is still being reduced to fit
        if (isScaling.value) {
            // matchParentSize covers the Box bounds without adding to the Box's own measured size.
            Box(modifier = Modifier
                .matchParentSize()
                .background(backgroundColor)
            )
        }
    }
}

/**
 * Does nothing until both widths are positive. With the defaults, a 320 px text in a 300 px
 * container drops the size from 16 to 15; the next pass repeats the check until the text is
 * narrower.
 */
private fun compare(decreaseOffset: Int, rootWidth: MutableIntState, textWidth: MutableIntState, fontSize: MutableIntState, isScaling: MutableState<Boolean>) {
    if (rootWidth.intValue > 0 && textWidth.intValue > 0) {
        // Equal widths also shrink, since text wrapped to the container's width can measure
        // exactly as wide as it.
        if (textWidth.intValue >= rootWidth.intValue) {
            fontSize.intValue -= decreaseOffset
        } else {
            // Reached only when the text is strictly narrower, which ends scaling and removes the
            // mask.
            isScaling.value = false
        }
    }
}
