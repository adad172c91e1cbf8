/*
 * Pairs a user id with a last check time in milliseconds and an optional opt-out order, all
 * mutable.
 */
package oncc.packages.epaper.model

data class EPaperUserCheckOrderPlanInfo (
    var userId: String,
    var lastCheckTimeMilis: Long,
    var optOutOrder: EPaperOptOutOrder? = null
)
