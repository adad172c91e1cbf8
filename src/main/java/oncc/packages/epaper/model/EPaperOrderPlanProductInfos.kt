/*
 * Links an optional pay product to its effective start and end date strings, which default to
 * empty.
 */
package oncc.packages.epaper.model

data class EPaperOrderPlanProductInfos(val payProduct: EPaperOrderPlanProduct? = null,
                                  val effectiveStartDate: String? = "",
                                  val effectiveEndDate: String? = "")
