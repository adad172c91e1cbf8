/*
 * Groups member data, where isPaidMember defaults to false, so the other four values must always
 * be passed.
 */
package oncc.packages.epaper.model

import oncc.packages.drawerfragment_bkn.memberShip.bean.MemUserInfo

data class EPaperMemberInfo(
        val isPaidMember: Boolean = false,
        val expiryDate: String,
        var memUserInfo: MemUserInfo,
        var minDoBYear: Int,
        var maxDoBYear: Int)
