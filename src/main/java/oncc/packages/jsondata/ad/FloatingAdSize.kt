/*
 * Nullable float width and height for a floating ad, each possibly absent.
 */
package oncc.packages.jsondata.ad

data class FloatingAdSize(
    val width: Float?,
    val height: Float?
)
