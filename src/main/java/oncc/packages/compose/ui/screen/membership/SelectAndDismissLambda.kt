/*
 * A click handler that passes the item to onSelected first and only then requests dismissal of the
 * menu.
 */
package oncc.packages.compose.ui.screen.membership

internal class SelectAndDismissLambda(
    private val onSelected: (Any?) -> Unit,
    private val item: Any?,
    private val onDismissRequest: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSelected(item)
        onDismissRequest()
    }
}
