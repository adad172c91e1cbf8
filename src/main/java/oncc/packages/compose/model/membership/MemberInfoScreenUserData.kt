/*
 * Holds the member details shown on a member-info screen. expireDate is nullable, so it may be
 * absent.
 */
package oncc.packages.compose.model.membership

import androidx.compose.runtime.Stable

@Stable
data class MemberInfoScreenUserData(
    val userEmail: String,
    val userBirthYear: String,
    val gender: UserGender,
    val membershipPlan: MembershipPlan,
    val expireDate: String?,
)
