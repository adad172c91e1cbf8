/*
 * Renders the e-paper payment record screen from the view model's UI state. Depending on the
 * stage, it shows a title alone while initializing, a title with a back button on error, or a
 * scrollable list of record cards once loaded. EPaperPaymentRecordScreen passes a single return
 * callback down through MainContent and RecordList, so every back button emits the same Return
 * event. RecordItem lays out each record as key/value rows beside an optional payment-method
 * badge. Its key labels share a width state so that the values in one card start in a common
 * column.
 */
package oncc.packages.compose.ui.screen.epaper.payment_record

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import oncc.packages.R
import oncc.packages.compose.model.CommonScreenStage
import oncc.packages.compose.model.RecordScreenUiEvent
import oncc.packages.compose.model.epaper.EPaperPaymentRecordItem
import oncc.packages.compose.ui.component.EPaperBackgroundContainer
import oncc.packages.compose.ui.component.EPaperPurchaseScreenTitle
import oncc.packages.compose.ui.component.OnccAutoTranslateText
import oncc.packages.compose.ui.component.OnccStyleButton
import oncc.packages.compose.util.ComposeScreenUtil
import oncc.packages.compose.viewModel.EPaperPaymentRecordScreenViewModel

@Composable
fun EPaperPaymentRecordScreen(
    viewModel: EPaperPaymentRecordScreenViewModel
) {
    // The state is collected only while the lifecycle is at least STARTED, and each new emission
    // recomposes the whole screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The processing flag is passed as the container's second positional argument, and every stage
    // below is drawn inside the container.
    EPaperBackgroundContainer(
        modifier = Modifier.fillMaxSize(),
        uiState.isProcessing
    ) {
        // Both back buttons use this lambda, so the Return event is defined in one place.
        val onReturn = { viewModel.emitEvent(RecordScreenUiEvent.Return) }

        // Only the error and loaded stages offer a back button, so the initializing stage gives no
        // way out from this screen.
        when (uiState.screenStage) {
            CommonScreenStage.INITIALIZING -> {
                EPaperPurchaseScreenTitle(
                    text = stringResource(R.string.epaper_payment_record_title)
                )
            }
            CommonScreenStage.INIT_ERROR -> {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    EPaperPurchaseScreenTitle(
                        text = stringResource(R.string.epaper_payment_record_title)
                    )

                    OnccStyleButton(
                        modifier = Modifier
                            .fillMaxWidth(0.95f)
                            .padding(vertical = ComposeScreenUtil.asAdaptiveDp(24.dp)),
                        text = stringResource(R.string.epaper_payment_record_btn_back)
                    ) {
                        onReturn()
                    }
                }
            }
            CommonScreenStage.FINISH_LOADING -> {
                // An empty list is valid here, and RecordList then shows only the back button.
                val itemList = uiState.itemList
                MainContent(
                    list = itemList,
                    function = onReturn
                )
            }
        }
    }
}

/**
 * The title sits above the list and stays fixed while only the list scrolls. The default list
 * state is remembered, so the scroll position is kept across recompositions.
 */
@Composable
private fun MainContent(
    modifier: Modifier = Modifier,
    list: List<EPaperPaymentRecordItem> = emptyList(),
    state: LazyListState = rememberLazyListState(),
    function: () -> Unit
) {
    Box(
        modifier = modifier.fillMaxSize()
    ) {
        Column {
            EPaperPurchaseScreenTitle(
                text = stringResource(R.string.epaper_payment_record_title)
            )

            // weight(1f) gives the list exactly the height left under the title, so the LazyColumn
            // gets a bounded height to scroll within.
            RecordList(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                list = list,
                state = state,
                function = function
            )
        }
    }
}

@Composable
private fun RecordList(
    modifier: Modifier = Modifier,
    list: List<EPaperPaymentRecordItem>,
    state: LazyListState,
    function: () -> Unit
) {
    LazyColumn(
        modifier = modifier,
        state = state,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each record becomes one card at 95% of the list width, centred by the column's
        // horizontal alignment.
        items(list) { item ->
            RecordItem(
                modifier = Modifier.fillMaxWidth(0.95f),
                item = item
            )
        }

        // The back button is the last list item, so it is reached by scrolling to the end rather
        // than being pinned.
        item {
            OnccStyleButton(
                modifier = Modifier
                    .fillMaxWidth(0.95f)
                    .padding(vertical = ComposeScreenUtil.asAdaptiveDp(24.dp)),
                text = stringResource(R.string.epaper_payment_record_btn_back)
            ) {
                function()
            }
        }
    }
}

@Composable
internal fun RecordItem(
    modifier: Modifier = Modifier,
    item: EPaperPaymentRecordItem
) {
    val density = LocalDensity.current
    // The width is in pixels, starts at 0 and only grows. It is remembered per card, so keys line
    // up within one card but not across cards. For example, if the keys measure 120px and then
    // 180px, the state ends at 180 and both keys get a minimum width of 180px.
    val maxKeyWidthState = remember { mutableIntStateOf(0) }

    // The padding comes before clip and border, so the 12dp vertical gap between cards lies
    // outside the rounded outline. Each card is at least 20% of the screen height.
    Box(
        modifier = modifier
            .padding(vertical = ComposeScreenUtil.asAdaptiveDp(12.dp))
            .fillMaxWidth()
            .heightIn(min = ComposeScreenUtil.getScreenHeightWithPercent(0.2f))
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, Color(0xFFCCCCCC), RoundedCornerShape(12.dp))
            .background(Color.White)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The text column takes the row width left after the fixed badge box and the 12dp gap.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Each pair is destructured. The key is converted with toString, while the value
                // is passed through unchanged.
                item.displayPairList.forEach { (key, value) ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Baseline alignment keeps the first line of the key level with the first
                        // line of a value that wraps.
                        OnccAutoTranslateText(
                            text = key.toString(),
                            modifier = Modifier
                                .alignByBaseline()
                                // Widen every key label to the widest one measured so the values line up
                                .onSizeChanged { size ->
                                    if (size.width > maxKeyWidthState.intValue) {
                                        // Writing the state recomposes the card. widthIn then
                                        // makes every key at least this wide, so later
                                        // measurements do not exceed it and the loop settles after
                                        // one pass.
                                        maxKeyWidthState.intValue = size.width
                                    }
                                }
                                .widthIn(min = with(density) { maxKeyWidthState.intValue.toDp() }),
                            fontSize = ComposeScreenUtil.asAdaptiveFontSize(18.dp),
                            textAlign = TextAlign.Start
                        )

                        // The value takes the rest of the row and wraps within it, so long values
                        // grow the card downward rather than sideways.
                        OnccAutoTranslateText(
                            text = value,
                            modifier = Modifier
                                .alignByBaseline()
                                .weight(1f),
                            fontSize = ComposeScreenUtil.asAdaptiveFontSize(18.dp),
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Visible
                        )
                    }
                }
            }

            // The badge box takes 22.5% of the row width whether or not an image follows, so text
            // width stays the same across cards.
            Box(
                modifier = Modifier.fillMaxWidth(0.225f)
            ) {
                // A null resource id means the payment method has no image, and then no badge or
                // label is drawn at all.
                item.paymentMethod.imageResourceId()?.let {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .border(1.dp, colorResource(R.color.hkTheme), RoundedCornerShape(12.dp))
                            .padding(7.dp)
                            .align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        OnccAutoTranslateText(
                            text = stringResource(R.string.epaper_payment_record_payment_method),
                            color = Color.Black,
                            fontSize = ComposeScreenUtil.asAdaptiveFontSize(12.5.dp)
                        )

                        // The image is limited to 55% of the badge width. FillWidth then scales
                        // its height to keep the aspect ratio.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(0.55f)
                        ) {
                            Image(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 7.dp),
                                contentScale = ContentScale.FillWidth,
                                painter = painterResource(it),
                                contentDescription = ""
                            )
                        }
                    }
                }
            }
        }
    }
}
