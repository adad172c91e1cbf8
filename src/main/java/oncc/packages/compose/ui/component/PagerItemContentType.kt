package oncc.packages.compose.ui.component

public class PagerItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Always returns null, so every item shares one content type.
     */
    override fun invoke(index: Int): Any? {
        // Items carry no content type; the lookup still checks the index
        items[index]
        return null
    }
}
