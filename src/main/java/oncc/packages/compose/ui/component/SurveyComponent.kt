/*
 * Builds the Compose screens of a survey: a background, a horizontal pager with one scrolling page
 * per question, a dot row that follows the pager, answer rows with animated tick boxes, a bottom
 * button bar and a finish message. SurveyContent owns the pager and a showIndicator flag that the
 * page on screen sets, depending on whether its list has reached the last item, and that flag
 * drives SurveyScrollableIndicator. A tap on an answer sends the answer's priority up from
 * SurveyContentAnswer, SurveyContent adds the page index, and the pair leaves through
 * onAnswerSelected. The tick comes back only through bundle.userAnswer, so the caller must update
 * the data before a selection shows.
 */
package oncc.packages.compose.ui.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.compose.runtime.snapshotFlow
import oncc.packages.R
import oncc.packages.compose.model.survey.SurveyQuestionAnswerBundle
import oncc.packages.compose.model.survey.SurveyScreenData
import oncc.packages.compose.util.ComposeScreenUtil.Companion.asFontSize
import oncc.packages.compose.util.ComposeScreenUtil.Companion.clickableWithoutRipper
import oncc.packages.jsondata.survey.Answers

@Composable
fun SurveyScreenBackgroundContainer(
    modifier: Modifier,
    content: @Composable () -> Unit = {},
) {
    Box(
        modifier = modifier
    ) {
        // Box draws children in order, so the image is drawn first and sits under content;
        // FillBounds stretches it to the box without keeping its aspect ratio.
        Image(
            painter = painterResource(R.drawable.survey_bg),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        content()
    }
}

@Composable
fun SurveyQuestionIndicator(
    modifier: Modifier = Modifier,
    pagerState: PagerState,
    listState: LazyListState = rememberLazyListState(),
) {

    // Keyed on pagerState, so the collector restarts only when a different state object is passed.
    // snapshotFlow emits whenever currentPage changes, and distinctUntilChanged drops repeats.
    // Each new page scrolls the dot row so that the dot for that page is brought into view, e.g.
    // swiping to page 12 of 30 animates toward item 12.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect { page ->
                listState.animateScrollToItem(page)
            }
    }

    LazyRow(
        modifier = modifier
            .background(colorResource(R.color.survey_transparent_brown)),
        state = listState,
        horizontalArrangement = Arrangement.Center,
    ) {
        // There is one dot per pager page and only the current one is white.
        // RoundedCornerShape(50) is a 50 percent corner, so each 8dp dot is a circle.
        items(pagerState.pageCount) { index ->
            Box(
                modifier = Modifier
                    .padding(4.dp)
                    .size(8.dp)
                    .background(
                        if (pagerState.currentPage == index) Color.White else Color.Gray,
                        RoundedCornerShape(50)
                    )
            )
        }
    }
}

@Composable
fun SurveyContent(
    modifier: Modifier = Modifier,
    data: SurveyScreenData,
    pagerState: PagerState,
    onAnswerSelected: (Int, String) -> Unit = { _, _ -> },
) {
    // The flag is shared by all pages but written only by the page that is current, through
    // PagerContent's effect.
    var showIndicator by remember { mutableStateOf(false) }

    Box(
        modifier = modifier
    ) {
        // The page number indexes data.surveyQuestionAnswerBundle directly, so
        // pagerState.pageCount must not exceed that list's size or the lookup throws
        // IndexOutOfBoundsException. The per-page callback adds the page index to the answer
        // before passing it up.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            PagerContent(
                modifier = Modifier.fillMaxSize(),
                bundle = data.surveyQuestionAnswerBundle[page],
                onAnswerSelected = { onAnswerSelected(page, it) },
                pair = Pair(data.title, data.description),
                onShowIndicator = { showIndicator = it },
                pageIndex = page,
                pagerState = pagerState
            )
        }

        // This is declared after the pager so it is drawn on top, centred at the bottom and 10
        // percent of the width.
        SurveyScrollableIndicator(
            Modifier
                .fillMaxWidth(0.1f)
                .padding(bottom = 7.dp)
                .align(Alignment.BottomCenter),
            showIndicator
        )

    }
}

@Composable
private fun SurveyScrollableIndicator(
    modifier: Modifier = Modifier,
    visible: Boolean,
    durationMillis: Int = 350
) {
    // Fade and vertical expand or shrink, both anchored at the top, share one durationMillis, 350
    // by default, so they run together.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = androidx.compose.animation.core.tween(
                durationMillis = durationMillis,
            )
        ) + expandVertically(
            animationSpec = androidx.compose.animation.core.tween(
                durationMillis = durationMillis,
            ),
            expandFrom = Alignment.Top,
        ),
        exit = fadeOut(
            animationSpec = androidx.compose.animation.core.tween(
                durationMillis = durationMillis,
            ),
        ) + shrinkVertically(
            animationSpec = androidx.compose.animation.core.tween(
                durationMillis = durationMillis,
            ),
            shrinkTowards = Alignment.Top,
        )
    ) {

    }
}

@Composable
private fun PagerContent(
    modifier: Modifier = Modifier,
    bundle: SurveyQuestionAnswerBundle,
    onAnswerSelected: (String) -> Unit,
    pair: Pair<String, String>,
    onShowIndicator: (Boolean) -> Unit = {},
    listState: LazyListState = rememberLazyListState(),
    pageIndex: Int,
    pagerState: PagerState,
) {

    // Only the page on screen tracks how far its list is scrolled.
    LaunchedEffect(pagerState.currentPage, pageIndex) {
        // The effect is cancelled and relaunched whenever the pager's current page changes. Pages
        // that are off screen return at once, so only one page writes showIndicator at a time.
        if (pagerState.currentPage != pageIndex) return@LaunchedEffect
        // With no items laid out yet, the effect ends without collecting, and it runs again only
        // when a key changes.
        if (listState.layoutInfo.totalItemsCount == 0) return@LaunchedEffect
        // This emits the index of the last visible item. Example: header, meta, question, four
        // answers and the trailing item make 8 items; last index 7 hides the indicator, while last
        // index 5 shows it.
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
        }
            .distinctUntilChanged()
            .collect { lastIndex ->
                if (lastIndex == listState.layoutInfo.totalItemsCount - 1) {
                    onShowIndicator(false)
                } else
                    onShowIndicator(true)

            }
    }

    LazyColumn(
        modifier = modifier,
        state = listState
    ) {
        item {
            SurveyHeader(modifier = modifier)
        }

        item {
            // The meta item exists on every page, so each list has the same count of leading
            // items, but it draws the survey title and description only on the first page.
            if (pageIndex == 0) {
                SurveyMeta(meta = pair)
            }
        }

        item {
            SurveyQuestion(title = bundle.question)
        }

        val answerList = bundle.answerList

        // An answer is ticked when its priority equals the bundle's userAnswer, so selection lives
        // in the data and not in local state.
        itemsIndexed(answerList) { _, item ->
            SurveyContentAnswer(
                checked = bundle.userAnswer == item.priority,
                answers = item,
                onAnswerSelected = onAnswerSelected
            )
        }

        item {
        }

    }
}

@Composable
fun SurveyHeader(modifier: Modifier = Modifier) {
    // The factory runs once for this view instance. It inflates survey_header into a new
    // FrameLayout, attaching it to that root, and hides close_btn; if the layout has no such view,
    // the lookup returns null and nothing is hidden.
    AndroidView(
        factory = { ctx ->
            val root = FrameLayout(ctx)
            LayoutInflater.from(ctx).inflate(
                R.layout.survey_header,
                root,
                true
            )
            root.apply { findViewById<ImageView>(R.id.close_btn)?.visibility = View.GONE }
        },
        modifier = modifier
    )
}

@Composable
fun SurveyButtonGroup(
    modifier: Modifier = Modifier,
    list: List<Pair<String, () -> Unit>> = listOf()
) {
    Row(
        modifier = modifier
            .background(colorResource(R.color.hkTheme)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The first button gets no divider before it and each later one gets a 1dp white divider,
        // so n buttons have n-1 dividers. weight(1f) splits the row width equally among the
        // buttons.
        list.forEachIndexed { ind, it ->
            when (ind) {
                0 -> {

                }

                else -> {
                    VerticalDivider(
                        modifier = Modifier
                            .padding(vertical = 7.dp)
                            .fillMaxHeight()
                            .align(Alignment.CenterVertically),
                        thickness = 1.dp,
                        color = Color.White
                    )
                }
            }
            // Each pair gives the button's label as first and its click handler as second.
            SurveyBottomButton(
                modifier = Modifier
                    .weight(1f)
                    .padding(7.dp)
                    .fillMaxSize(),
                text = it.first,
                onClick = it.second
            )
        }


    }

}

@Composable
fun SurveyBottomButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit = {},
) {
    // The click handler is passed to clickableWithoutRipper. The label uses step-based auto size,
    // taking the largest size between 6 and 22, given in dp through asFontSize, that fits the box.
    Box(
        modifier = modifier
            .background(color = colorResource(R.color.hkTheme))
            .clickableWithoutRipper(onClick 
        )
    ) {
        BasicText(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            style = TextStyle.Default.copy(
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            ),
            autoSize = TextAutoSize.StepBased(
                minFontSize = 6.dp.asFontSize(),
                maxFontSize = 22.dp.asFontSize()
            )
        )
    }
}

@Composable
private fun SurveyTextPaddingBox(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // In a Row, the unweighted spacers are measured first: this one takes 15 percent of the
        // row width and the right one takes 10 percent. The weighted box gets the remaining 75
        // percent.
        Spacer(Modifier.fillMaxWidth(0.15f))

        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            content()
        }

        Spacer(Modifier.fillMaxWidth(0.1f))

    }
}

@Composable
internal fun SurveyQuestion(
    modifier: Modifier = Modifier,
    title: String = ""
) {
    SurveyTextPaddingBox(modifier = modifier) {
        // The question is bold and white, aligned to the start, with its size given in dp through
        // asFontSize.
        Text(
            text = title,
            fontSize = 22.dp.asFontSize(),
            fontWeight = FontWeight.Bold,
            style = TextStyle.Default.copy(
                color = Color.White,
                textAlign = TextAlign.Start
            ),
        )
    }

}

@Composable
internal fun SurveyMeta(
    modifier: Modifier = Modifier,
    meta: Pair<String, String>
) {
    SurveyTextPaddingBox(modifier = modifier) {
        // The title is drawn at 26 and the description at 22, both bold and white, with 12dp
        // between them.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = meta.first,
                fontSize = 26.dp.asFontSize(),
                fontWeight = FontWeight.Bold,
                style = TextStyle.Default.copy(
                    color = Color.White,
                ),
            )

            Text(
                text = meta.second,
                fontSize = 22.dp.asFontSize(),
                fontWeight = FontWeight.Bold,
                style = TextStyle.Default.copy(
                    color = Color.White,
                ),
            )
        }
    }
}

@Composable
private fun TickBox(
    modifier: Modifier = Modifier,
    checked: Boolean = false,
    color: Color = colorResource(R.color.survey_answer),
    durationMillis: Int = 150,
) {
    // aspectRatio(1f) keeps the box square. Clipping with the same shape as the 1.5dp border keeps
    // the check icon inside the rounded corners.
    val shape = RoundedCornerShape(7.dp)
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .aspectRatio(1f)
            .clip(shape)
            .border(Dp(1.5f), color, shape)
    ) {
        // The check fades and scales in and out over durationMillis, 150 by default. It fills 85
        // percent of the box and uses the border colour.
        AnimatedVisibility(
            visible = checked,
            enter = fadeIn(
                animationSpec = tween(
                    durationMillis = durationMillis
                )
            ) + scaleIn(
                animationSpec = tween(
                    durationMillis = durationMillis
                ),
            ),

            exit = fadeOut(
                animationSpec = tween(
                    durationMillis = durationMillis,
                ),
            ) + scaleOut(
                animationSpec = tween(
                    durationMillis = durationMillis
                ),
            )
        ) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = "",
                modifier = Modifier.fillMaxSize(0.85f),
                tint = color,
            )
        }
    }
}

@Composable
internal fun SurveyContentAnswer(
    modifier: Modifier = Modifier,
    checked: Boolean = false,
    answers: Answers,
    onAnswerSelected: (String) -> Unit
) {

    // A tap anywhere on the row reports answers.priority, not the displayed text. The tick changes
    // only after the caller updates userAnswer and the row recomposes with a new checked value.
    Column(
        modifier = modifier
            .background(Color.White)
            .clickableWithoutRipper( {
                onAnswerSelected(answers.priority)
            }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // fillMaxSize(0.15f) takes 15 percent of the row's maximum width, matching the
            // question indent of SurveyTextPaddingBox, and the trailing spacer takes 10 percent.
            Spacer(Modifier.fillMaxSize(0.15f))
            TickBox(
                modifier = Modifier
                    .padding(end = 7.dp)
                    .size(32.dp),
                checked = checked
            )

            // The answer text auto-sizes between 12 and 20, given in dp through asFontSize, and
            // has padding on every side so short rows keep some height.
            BasicText(
                text = "${answers.answer}",
                modifier = Modifier.padding(horizontal = 5.dp, vertical = 10.dp),
                style = TextStyle.Default.copy(
                    color = colorResource(R.color.survey_answer),
                    fontWeight = FontWeight.Bold
                ),
                autoSize = TextAutoSize.StepBased(
                    minFontSize = 12.dp.asFontSize(),
                    maxFontSize = 20.dp.asFontSize(),
                )
            )
            Spacer(Modifier.fillMaxSize(0.1f))
        }

        // At 90 percent width and aligned to the end, the divider starts 10 percent in from the
        // left edge and runs to the right edge.
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .align(Alignment.End),
            thickness = 1.dp,
            color = colorResource(R.color.survey_divider)
        )
    }

}

@Composable
fun SurveyFinishMessage(
    modifier: Modifier = Modifier,
    message: String = "",
) {
    Box(modifier = modifier) {
        // The message is centred at the top with 24dp side padding. Auto size picks between 12 and
        // 22, and Visible overflow lets the text draw past its bounds if even the smallest size
        // does not fit.
        BasicText(
            text = message,
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .align(Alignment.TopCenter),
            style = TextStyle.Default.copy(
                color = Color.White,
                textAlign = TextAlign.Center
            ),
            overflow = TextOverflow.Visible,
            autoSize = TextAutoSize.StepBased(
                minFontSize = 12.dp.asFontSize(),
                maxFontSize = 22.dp.asFontSize(),
            )
        )
    }
}
