/*
 * Pairs an order id with its end date, both kept as plain strings.
 */
package oncc.packages.epaper.model

data class EPaperOptOutOrder(
        val orderId: String,
        val endDate: String)
