/*
 * Builds a lazy list key by passing both the index and its item to key.
 */
package oncc.packages.compose.ui.component

public class PagerItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
