package oncc.packages.compose.ui.screen.epaper.purchase

private class ItemsIndexedContentType(private val items: List<Any>) : (Int) -> Any? {
  // Items share no content type; the lookup only checks the index.
  override fun invoke(index: Int): Any? {
    // An index outside the list throws here before null is returned.
    items[index]
    return null
  }
}
