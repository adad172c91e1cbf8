/*
 * Renders one row of a lazy list as a dropdown menu item that shows the item's text and, when
 * clicked, selects the item and then dismisses the menu.
 */
package oncc.packages.compose.ui.screen.membership

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

internal class ItemContentLambda(
    private val items: List<Any?>,
    private val onSelected: (Any?) -> Unit,
    private val onDismissRequest: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // List.get throws for an index outside items, so items must be the same list the lazy list
        // takes its size from.
        val item = items[index]
        DropdownMenuItem(
            text = { ItemTextLambda(item)() },
            onClick = remember(onSelected, item, onDismissRequest) {
                SelectAndDismissLambda(onSelected, item, onDismissRequest)
            },
            contentPadding = PaddingValues(12.dp),
        )
    }
}
