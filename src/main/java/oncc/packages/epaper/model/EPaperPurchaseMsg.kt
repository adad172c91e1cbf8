/*
 * Holds a code and message pair, both nullable and defaulting to empty, with attachCode defaulting
 * to true.
 */
package oncc.packages.epaper.model

data class EPaperPurchaseMsg (
    val code: String? = "",
    val message: String? = "",
    val attachCode: Boolean? = true
)
