/*
 * Holds one nullable Boolean, so purchased can be true, false or unknown.
 */
package oncc.packages.epaper.model

data class PurchasedPlan(
    val purchased: Boolean?
)
