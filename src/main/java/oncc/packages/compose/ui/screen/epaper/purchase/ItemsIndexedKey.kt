/*
 * Yields a lazy-list key from an index and the entry at it.
 */
package oncc.packages.compose.ui.screen.epaper.purchase

private class ItemsIndexedKey(private val key: (Int, Any) -> Any, private val items: List<Any>) :
  (Int) -> Any {
  override fun invoke(index: Int) = key(index, items[index])
}
