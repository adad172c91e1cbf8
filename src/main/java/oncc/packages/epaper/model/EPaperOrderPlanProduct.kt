/*
 * Nullable string fields describing a pay product, each defaulting to empty.
 */
package oncc.packages.epaper.model

data class EPaperOrderPlanProduct(val id: String? = "", val priority: String? = "", val name: String? = "", val status: String? = "")
