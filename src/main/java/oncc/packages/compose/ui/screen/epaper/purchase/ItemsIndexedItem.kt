/*
 * Renders one product row of a lazy list: the entry at the given index becomes a PurchaseItem at
 * 95% width, marked first only at index 0 and unavailable when it is EPaperProductDetails.Dim,
 * with taps passing that entry to onPurchaseItemClicked.
 */
package oncc.packages.compose.ui.screen.epaper.purchase

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import oncc.packages.compose.util.ComposeScreenUtil.Companion.asAdaptiveDp
import oncc.packages.epaper.model.EPaperProductDetails

private class ItemsIndexedItem(
  private val items: List<Any>,
  private val onPurchaseItemClicked: (EPaperProductDetails) -> Unit,
) : @Composable LazyItemScope.(index: Int) -> Unit {

  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    val item = items[index]
    // An entry of any other type throws ClassCastException here; otherwise the cast smart-casts
    // item for the lines below.
    item as EPaperProductDetails
    PurchaseItem(
      modifier =
        Modifier.fillMaxWidth(0.95f)
          .padding(vertical = 7.dp.asAdaptiveDp()),
      epaperProductDetails = item,
      isFirstItem = index == 0,
      onClick = { onPurchaseItemClicked(item) },
      isAvailable = item !is EPaperProductDetails.Dim,
    )
  }
}
