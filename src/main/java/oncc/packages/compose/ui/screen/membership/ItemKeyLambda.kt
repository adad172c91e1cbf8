/*
 * Maps a list index to the key computed from the item at that index.
 */
package oncc.packages.compose.ui.screen.membership

internal class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
