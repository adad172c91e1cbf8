/*
 * Plan data whose name and durationDay feed EPaperOrderPlan's display name and duration text.
 */
package oncc.packages.epaper.model

data class EPaperOrderPlanPayPlan(
        val id: String? = "",
        val name: String? = "",
        val durationDay: String? = "",
        val payPack: EPaperOrderPlanPayPack? = null
)
