/*
 * Supplies the lazy-list entry for a return button: an OnccStyleButton at 95% width, the same
 * fraction the product rows use so it lines up with them, padded vertically by the adaptive form
 * of 24 dp, and calling onBackClicked on tap.
 */
package oncc.packages.compose.ui.screen.epaper.purchase

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import oncc.packages.R
import oncc.packages.compose.ui.component.OnccStyleButton
import oncc.packages.compose.util.ComposeScreenUtil

private class PurchaseItemListReturnButton(private val onBackClicked: () -> Unit) :
  @Composable
  (LazyItemScope) -> Unit {

  @Composable
  override fun invoke(scope: LazyItemScope) {
    OnccStyleButton(
      modifier =
        Modifier.fillMaxWidth(0.95f)
          .padding(vertical = ComposeScreenUtil.asAdaptiveDp(24.dp)),
      text = stringResource(R.string.epaper_purchase_btn_select_return),
      onClick = onBackClicked,
    )
  }
}
