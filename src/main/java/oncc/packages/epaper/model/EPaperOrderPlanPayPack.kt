/*
 * A pay pack reference with nullable id and name, both defaulting to empty.
 */
package oncc.packages.epaper.model

data class EPaperOrderPlanPayPack(
        val id: String? = "",
        val name: String? = ""
)
