/*
 * Adds a full-width 10 dp gap as a lazy list item. The caller's modifier comes first in the chain,
 * so its settings are applied before the width and height set here.
 */
package oncc.packages.compose.ui.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class PagerSpacerItem(
    private val modifier: Modifier
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Spacer(modifier = modifier.fillMaxWidth().height(10.dp))
    }
}
