/*
 * Draws a 32 dp icon button showing the given drawable resource; each tap flips a Boolean
 * MutableState owned by the caller, so any composable reading that same state recomposes.
 */
package oncc.packages.compose.ui.screen.epaper.purchase

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

private class PurchaseItemIconButton(isOpen: MutableState<Boolean>) : @Composable (Int) -> Unit {

  /**
   * Delegates to the passed MutableState, so reads and writes go straight to the caller's state
   * object rather than a local copy.
   */
  private var isOpen by isOpen

  @Composable
  override fun invoke(iconRes: Int) {
    IconButton(
      modifier = Modifier.size(32.dp),
      onClick = { isOpen = !isOpen },
    ) {
      Image(
        modifier = Modifier.fillMaxSize().padding(6.dp),
        contentScale = ContentScale.FillWidth,
        painter = painterResource(iconRes),
        contentDescription = "",
      )
    }
  }
}
