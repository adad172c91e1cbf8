/*
 * Implemented by activities that LoginRefreshActivityHolder notifies through onLoginRefresh.
 */
package oncc.packages.drawerfragment_bkn.memberShip.interfaces

interface LoginRefreshInterface {
    fun onLoginRefresh()
}
