/*
 * Shows an item through toString, so a null item shows the text null.
 */
package oncc.packages.compose.ui.screen.membership

import androidx.compose.runtime.Composable

internal class ItemTextLambda(private val item: Any?) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ScreenText(text = item.toString())
    }
}
