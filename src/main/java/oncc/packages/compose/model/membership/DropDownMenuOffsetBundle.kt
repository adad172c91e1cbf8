/*
 * Bundles a drop-down menu's X and Y offsets with its maximum width and available height.
 */
package oncc.packages.compose.model.membership

import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Dp

@Stable
data class DropDownMenuOffsetBundle(
    val offSetX: Float,
    val offsetY: Float,
    val maxWidth: Dp,
    val availableHeight: Dp,
)
