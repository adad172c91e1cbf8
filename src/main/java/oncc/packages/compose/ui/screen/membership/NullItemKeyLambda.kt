/*
 * A key function that returns null for every item it is given.
 */
package oncc.packages.compose.ui.screen.membership

internal object NullItemKeyLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
