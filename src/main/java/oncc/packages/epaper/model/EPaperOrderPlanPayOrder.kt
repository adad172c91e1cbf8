/*
 * Holds payment order fields; EPaperOrderPlan shows paymentMethod and parses transactionDate for
 * display.
 */
package oncc.packages.epaper.model

data class EPaperOrderPlanPayOrder(
        val orderNo: String? = "",
        val transactionDate: String? = "",
        val paymentMethod: String? = "",
        val status: String? = "",
        val paymentSource: String? = ""
)
