/*
 * Builds Compose pieces for the e-paper purchase screens: a background container, a page title, an
 * animated scroll-hint strip and a private modal message dialog. EPaperBackgroundContainer wraps
 * BaseBackgroundContainer and draws the caller's content on top of a fixed-ratio themed image
 * band. None of these functions keep state of their own: the indicator's visibility and the
 * dialog's dismissal come entirely from their parameters. All text goes through
 * OnccAutoTranslateText, with sizes converted by ComposeScreenUtil.asAdaptiveFontSize.
 */
package oncc.packages.compose.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import oncc.packages.R
import oncc.packages.compose.util.ComposeScreenUtil

/**
 * Lays out a full-size screen with a themed image band pinned to the top and the caller's content
 * drawn on top of it. The showProgressBar flag is passed straight through to BaseBackgroundContainer.
 */
@Composable
fun EPaperBackgroundContainer(
    modifier: Modifier = Modifier,
    showProgressBar: Boolean = false,
    content: @Composable () -> Unit
) {
    // modifier and showProgressBar are forwarded unchanged, and this container adds no behaviour
    // of its own around them.
    BaseBackgroundContainer(modifier, showProgressBar) {
        // Box draws its children in declaration order, so the image band is painted first and
        // content() lands above it, starting at the same top-left corner and overlapping the band.
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // Layer 1: 上半部背景
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .aspectRatio(1.4044213f)
                    .background(colorResource(R.color.hkTheme))
            ) {
                // 背景圖片
                Image(
                    painter = painterResource(R.drawable.epaper_payment_bg),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillWidth
                )
            }

            // Layer 2: 內容層
            content()
        }
    }
}

/**
 * Shows a bold white heading centred across the full width, with more space above it than below.
 */
@Composable
fun EPaperPurchaseScreenTitle(modifier: Modifier = Modifier, text: String) {
    // The two padding calls add up, giving 38dp above the text (30 + 8) and 30dp below it, while
    // horizontal = 0.dp adds nothing.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = 0.dp,
                vertical = 30.dp
            )
            .padding(top = 8.dp)
    ) {
        // The text fills the Box's width, so TextAlign.Center centres each line within the whole
        // screen width.
        OnccAutoTranslateText(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            fontSize = ComposeScreenUtil.asAdaptiveFontSize(28.dp),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Shows a thin translucent strip with an indicator image only while visible is true, and animates
 * it in and out over durationMillis, which defaults to 350 ms.
 */
@Composable
fun EPaperPurchaseScrollableIndicator(
    modifier: Modifier = Modifier,
    visible: Boolean,
    durationMillis: Int = 350,
) {
    // All four transitions use the same duration durationMillis, so the fade and the size change finish
    // together. Expanding from Top and shrinking toward Top keeps the strip's upper edge fixed
    // while its height changes.
    AnimatedVisibility(
        modifier = modifier,
        visible = visible,
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = durationMillis
            )
        ) + expandVertically(
            animationSpec = tween(
                durationMillis = durationMillis
            ),
            expandFrom = Alignment.Top
        ),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = durationMillis
            )
        ) + shrinkVertically(
            animationSpec = tween(
                durationMillis = durationMillis
            ),
            shrinkTowards = Alignment.Top
        )
    ) {
        // The strip is 10dp tall, and white at 12% alpha only lightens whatever is drawn beneath
        // it.
        Box(
            Modifier
                .fillMaxWidth()
                .height(10.dp)
                .background(color = Color.White.copy(alpha = 0.12f))
            ,
            contentAlignment = Alignment.TopCenter
        ) {
            // The indicator is pinned to the top centre of the strip, and ContentScale.FillWidth
            // scales the drawable to match the image's measured width.
            Image(
                modifier = Modifier
                    .aspectRatio(180f / 88f)
                    .size(width = 180.dp, height = 19.dp)
                    .align(Alignment.TopCenter),
                painter = painterResource(R.drawable.epaper_scrollable_indicator),
                contentDescription = "",
                contentScale = ContentScale.FillWidth,
            )
        }
    }
}

/**
 * Covers the whole screen with a grey card that is 80% of the width, holding a title and, 30dp
 * below it, a bordered message box. Only a tap on the message box calls onDismissRequest.
 */
@Composable
private fun CustomMessageDialog(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    onDismissRequest : () -> Unit = {},
) {
// 自定义弹窗内容
    Box(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // The empty onTap handler consumes taps on the full-screen layer, so views beneath
                // the dialog get no clicks, and a tap outside the card does not dismiss it.
                detectTapGestures(
                    onTap = { /* 消耗点击事件 */ }
                )
            }
    ) {
        // 弹窗内容区域
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.8f) // 弹窗宽度为屏幕的80%
                .clip(RoundedCornerShape(12.dp))
                .background(Color(0xFFBBBBBB))
        ) {
            // The 24dp padding insets the title and the message from the card's rounded edges.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp)
            ) {
                // The full-width wrapper lets Alignment.Center centre the title horizontally even
                // when the text is narrower than the card.
                Box(modifier = Modifier.fillMaxWidth()) {
                    // 弹窗标题
                    OnccAutoTranslateText(
                        text = title,
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        fontSize = ComposeScreenUtil.asAdaptiveFontSize(24.dp),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
                // Fixed 30dp gap between the title and the message box.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp))
// 弹窗内容
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(7.dp))
                        .border(
                            width = 1.dp,
                            color = Color.White,
                            shape = RoundedCornerShape(7.dp)
                        )
                        .pointerInput(Unit) {
                            // The default onDismissRequest does nothing, so unless the caller
                            // supplies one, tapping the message box has no visible effect.
                            detectTapGestures(
                                onTap = { onDismissRequest() }, // Dismiss on tap
                            )
                        }
                ) {
                    // clip and border use the same 7dp corner radius, so the white outline follows
                    // the clipped corners. The 22dp and 4dp padding keeps the text away from the
                    // outline.
                    OnccAutoTranslateText(
                        text = message,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(
                                horizontal = 22.dp,
                                vertical = 4.dp
                            ),
                        color = Color.White,
                        fontSize = ComposeScreenUtil.asAdaptiveFontSize(18.dp),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
