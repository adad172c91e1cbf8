/*
 * Renders an e-paper purchase screen: a title above a scrolling list of product cards, with a
 * return button after the last card. The public composable hands the products, both callbacks and
 * the scroll state down to the list. The list emits one card per product, keyed by name and price,
 * and then the footer. Each card keeps its own saveable expanded flag, which its arrow button
 * toggles to reveal the description in an animated panel. Selection is reported only through the
 * card's purchase button, and a translucent white layer covers a card that is not enabled.
 */
package oncc.packages.compose.ui.screen.epaper.purchase

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import oncc.packages.R
import oncc.packages.compose.ui.component.EPaperPurchaseScreenTitle
import oncc.packages.compose.ui.component.OnccAutoTranslateText
import oncc.packages.compose.ui.component.OnccStyleButton
import oncc.packages.compose.util.ComposeScreenUtil
import oncc.packages.epaper.model.EPaperProductDetails

/**
 * The default scroll state is remembered inside this composition. Passing one in lets the caller
 * read or drive the scroll position from outside.
 */
@Composable
fun EPaperPurchaseSelectScreen(
    modifier: Modifier = Modifier,
    list: List<EPaperProductDetails> = emptyList(),
    onItemSelect: (EPaperProductDetails) -> Unit = {},
    onFooterClick: () -> Unit = {},
    state: LazyListState = rememberLazyListState(),
) {
    Box(modifier.fillMaxSize(), Alignment.TopStart) {
        // The title takes its natural height and the list gets weight 1f, so the list fills the
        // remaining height and scrolls inside it rather than pushing the title off screen.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            EPaperPurchaseScreenTitle(
                text = stringResource(R.string.epaper_purchase_title),
            )

            //list=============

            PurchaseItemList(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                state = state,
                list = list,
                onItemSelect = onItemSelect,
                onFooterClick = onFooterClick,
            )
        }
    }
}

@Composable
private fun PurchaseItemList(
    modifier: Modifier = Modifier,
    state: LazyListState,
    list: List<EPaperProductDetails>,
    onItemSelect: (EPaperProductDetails) -> Unit,
    onFooterClick: () -> Unit,
) {
    // Items are centred horizontally, which matters for the footer because it is only 95% of the
    // list width.
    LazyColumn(
        modifier = modifier,
        state = state,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Lazy list keys must be unique, so the list must not hold two products with the same name
        // and price; for example, name "A" with price "$10" gives the key "A/$10". The key also
        // ties each card's saved expanded flag to its product, so the flag moves with that product
        // when the list reorders.
        itemsIndexed(
            items = list,
            key = { _, item -> item.name + "/" + item.price },
        ) { _, item ->
            PurchaseItem(
                modifier = Modifier,
                item = item,
                onItemClick = onItemSelect,
                enabled = true,
            )
        }

        // The footer is a list item placed after every product, so it scrolls with them. With an
        // empty list, only the footer is shown.
        item {
            PurchaseItemListFooter(
                onClick = onFooterClick,
            )
        }
    }
}

/**
 * `enabled` defaults to false, which disables the purchase button and shows the dim layer; the
 * list always passes true. `expanded` only seeds the initial open state.
 */
@Composable
private fun PurchaseItem(
    modifier: Modifier = Modifier,
    item: EPaperProductDetails,
    expanded: Boolean = false,
    onItemClick: (item: EPaperProductDetails) -> Unit = {},
    enabled: Boolean = false,
) {
    // The flag survives recomposition and configuration changes, and a card that scrolls off
    // screen keeps it. Because remember has no key, a later change to `expanded` does not reset
    // it.
    val expandedState = rememberSaveable { mutableStateOf(expanded) }

    // This value serves only as the Crossfade target, so flipping the flag fades the arrow between
    // its two images.
    val arrowIcon = if (expandedState.value) {
        R.drawable.icon_purchase_item_arrow_up
    } else {
        R.drawable.icon_purchase_item_arrow_down
    }


    // Clipping before the background keeps the white fill and the dim layer inside the 12 dp
    // rounded corners, and the 1 dp grey border is drawn with the same shape.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .border(
                width = 1.dp,
                color = Color(0xFFCCCCCC),
                shape = RoundedCornerShape(12.dp),
            )
            .background(Color.White),
    ) {
        Column {
            // The header row has a minimum height of 48 adaptive dp. IntrinsicSize.Max makes both
            // halves as tall as the tallest child, so the grey price panel can fill the whole row
            // height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = ComposeScreenUtil.asAdaptiveDp(48.dp))
                    .height(IntrinsicSize.Max),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The name and arrow take 65% of the row width and the price panel takes 35%.
                Row(
                    modifier = Modifier
                        .weight(0.65f)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                ) {
                    // With weight 1f, the name takes whatever width the arrow leaves, so a long
                    // name wraps instead of pushing the arrow out.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically)
                            .padding(start = 12.dp)
                            .padding(vertical = ComposeScreenUtil.asAdaptiveDp(4.dp)),
                    ) {
                        // Trimming line height on both ends removes extra space above and below
                        // the bold name, so it centres on the arrow.
                        OnccAutoTranslateText(
                            text = item.name,
                            color = colorResource(R.color.hkTheme),
                            fontSize = ComposeScreenUtil.asAdaptiveFontSize(22.dp),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Visible,
                            style = TextStyle(lineHeightStyle = LineHeightStyle(alignment = LineHeightStyle.Alignment.Center, trim = LineHeightStyle.Trim.Both)),
                        )
                    }
                    // The content lambda ignores the value Crossfade passes in. PurchaseItemArrow
                    // picks its image from the same flag, which it can also write.
                    Crossfade(targetState = arrowIcon, modifier = Modifier.align(Alignment.CenterVertically), label = "") {
                        PurchaseItemArrow(
                            isExpanded = expandedState,
                        )
                    }
                }
                // The price panel sits on a light grey background.
                Box(
                    modifier = Modifier
                        .weight(0.35f)
                        .fillMaxSize()
                        .background(Color(0xFFF1F1F1)),
                ) {
                    // The price sits above the purchase button. That button is the only place that
                    // calls onItemClick with this card's product, and taps do nothing while
                    // `enabled` is false.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                            .padding(vertical = 7.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Box(modifier = Modifier.padding(horizontal = 7.dp, vertical = 4.dp)) {
                            OnccAutoTranslateText(
                                modifier = Modifier.align(Alignment.CenterEnd),
                                text = item.price,
                                color = colorResource(R.color.hkTheme),
                                fontSize = ComposeScreenUtil.asAdaptiveFontSize(22.dp),
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Visible,
                            )
                        }

                        //button area==============================
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(7.dp))
                                .background(colorResource(R.color.hkTheme))
                                .clickable(
                                    enabled = enabled,
                                    onClick = { onItemClick(item) },
                                ),
                        ) {
                            OnccAutoTranslateText(
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .padding(horizontal = 16.dp, vertical = 2.dp),
                                text = stringResource(R.string.epaper_purchase_btn_select_purchase),
                                color = Color.White,
                                fontSize = ComposeScreenUtil.asAdaptiveFontSize(14.dp),
                            )
                        }
                    }
                }
            }

            // Both enter and exit run for 350 ms, combining a fade with a vertical size change
            // anchored at the top, so the panel grows and shrinks below the header row.
            AnimatedVisibility(
                visible = expandedState.value,
                enter = fadeIn(tween(350)).plus(
                    expandVertically(
                        tween(350), Alignment.Top,
                    ),
                ),
                exit = fadeOut(tween(350)).plus(
                    shrinkVertically(
                        tween(350), Alignment.Top,
                    ),
                ),
            ) {
                // A minimum height of 35 adaptive dp keeps the panel visible even when the
                // description is short or empty.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = ComposeScreenUtil.asAdaptiveDp(35.dp)),
                ) {
                    // The divider separates the description from the header row.
                    HorizontalDivider(
                    )
                    OnccAutoTranslateText(
                        modifier = Modifier.padding(
                            horizontal = 12.dp,
                            vertical = 12.dp,
                        ),
                        text = item.description,
                        color = Color.Black,
                        fontSize = ComposeScreenUtil.asAdaptiveFontSize(16.dp),
                    )
                }
            }
        }

        // This is drawn last so it covers the whole card, and matchParentSize sizes it to the card
        // without affecting the card's measurement.
        DimLayerBox(
            modifier = Modifier.matchParentSize(),
            visible = !enabled,
        )
    }
}


/**
 * Nothing is emitted when `visible` is false. The default colour is white at 65% alpha.
 */
@Composable
private fun DimLayerBox(modifier: Modifier = Modifier, visible: Boolean = false, color: Color = Color.White.copy(alpha = 0.65f)) {
    if (visible) {
        Box(modifier = modifier.background(color))
    }
}

/**
 * The button spans 95% of the list width and is padded 24 adaptive dp above and below.
 */
@Composable
private fun PurchaseItemListFooter(onClick: () -> Unit) {
    OnccStyleButton(
        modifier = Modifier.fillMaxWidth(0.95f).padding(vertical = ComposeScreenUtil.asAdaptiveDp(24.dp)),
        text = stringResource(R.string.epaper_purchase_btn_select_return),
        onClick = onClick,
    )
}

/**
 * The flag is received as MutableState so this button can toggle the card's own expanded state
 * directly. The empty content description gives screen readers no label for the icon.
 */
@Composable
private fun PurchaseItemArrow(isExpanded: MutableState<Boolean>) {
    IconButton(modifier = Modifier.size(32.dp), onClick = { isExpanded.value = !isExpanded.value }) {
        Image(
            modifier = Modifier.fillMaxSize().padding(6.dp),
            contentScale = ContentScale.FillWidth,
            painter = painterResource(if (isExpanded.value) R.drawable.icon_purchase_item_arrow_up else R.drawable.icon_purchase_item_arrow_down),
            contentDescription = "",
        )
    }
}
