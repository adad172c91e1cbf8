/*
 * Keeps one shared list of activities and, on notifyActivityRefresh, calls onLoginRefresh on each
 * listed activity that is not destroyed and implements LoginRefreshInterface; callers add and
 * remove entries themselves.
 */
package oncc.packages.drawerfragment_bkn.memberShip.helper

import android.app.Activity

import java.util.ArrayList

import oncc.packages.drawerfragment_bkn.memberShip.interfaces.LoginRefreshInterface

class LoginRefreshActivityHolder {
    companion object {
        val activityList = ArrayList<Activity>()

        /**
         * Null is ignored, and adding the same activity twice stores it twice, so it would be
         * notified twice.
         */
        fun add(activity: Activity?) {
            activity?.let {
                activityList.add(it)
            }
        }

        fun removeAll() {
            activityList.clear()
        }

        fun remove(activity: Activity?) {
            activity?.let {
                activityList.remove(it)
            }
        }

        fun notifyActivityRefresh() {
            activityList?.forEach { activity ->
                if (activity != null && !activity.isDestroyed) {
                    if (activity is LoginRefreshInterface) {
                        activity.onLoginRefresh()
                    }
                }
            }
        }
    }
}
