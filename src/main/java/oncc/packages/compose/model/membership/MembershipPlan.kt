/*
 * Lists the two membership tiers a user can hold: FREE or VIP.
 */
package oncc.packages.compose.model.membership

enum class MembershipPlan {
    FREE,
    VIP,
}
