/*
 * Describes a drop-down menu as either closed or open. The open state carries the options and the
 * callbacks for selecting one and for dismissing the menu.
 */
package oncc.packages.compose.model.membership

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable

sealed class DropDownMenuState {
    @Stable
    @Immutable
    data object Close : DropDownMenuState()

    data class Open(
        val list: List<String>,
        val onSelect: (String) -> Unit,
        val onDismissRequest: () -> Unit,
    ) : DropDownMenuState()
}
