/*
 * Keeps one record per member holding the last order-plan check time and any opt-out order. The
 * records live in memory and are saved to preferences as JSON under PREF_KEY. The shared instance
 * loads the stored list when it is built. saveUserInfo updates or appends a record and rewrites
 * the whole list each time.
 */
package oncc.packages.epaper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date
import oncc.packages.epaper.model.EPaperOptOutOrder
import oncc.packages.epaper.model.EPaperUserCheckOrderPlanInfo
import oncc.packages.storage.PrefManager_apply
import oncc.packages.util.AppUtils
import oncc.packages.util.tryCatchFunction

class EPaperUserCheckOrderPlanManager {
    val PREF_KEY = "EPaperExpireInfoList"
    var list: ArrayList<EPaperUserCheckOrderPlanInfo>? = null

    init {
        createList()
    }

    fun saveUserInfo(
        userId: String? = AppUtils.getMemberUserId(),
        serverDate: Date,
        optOutOrder: EPaperOptOutOrder? = null
    ) {
        tryCatchFunction {
            // A null or empty user id saves nothing and leaves the stored JSON unchanged.
            if (!userId.isNullOrEmpty()) {
                val userInfo = getUserInfo(userId)
                val info = EPaperUserCheckOrderPlanInfo(
                    userId = userId, lastCheckTimeMilis = serverDate.time, optOutOrder = optOutOrder
                )
                if (userInfo == null) {
                    list?.add(info)
                } else {
                    // Keep the stored opt-out order unless a new one is given
                    userInfo.lastCheckTimeMilis = info.lastCheckTimeMilis
                    // For example, a stored order X with a null optOutOrder argument keeps X,
                    // while lastCheckTimeMilis moves to serverDate.time.
                    info.optOutOrder?.let {
                        userInfo.optOutOrder = it
                    }
                }
                PrefManager_apply.putString(PREF_KEY, Gson().toJson(list))
            }
        }
    }

    fun getUserInfo(userId: String): EPaperUserCheckOrderPlanInfo? {
        // Elements can be null after JSON parsing, hence the safe call. The first record with a
        // matching id wins.
        return list?.find { it?.userId == userId }
    }

    fun createList() {
        tryCatchFunction {
            // The list is set to an empty one before parsing, so it is already non-null if the
            // stored JSON cannot be read.
            list = ArrayList()
            var pref = PrefManager_apply.getString(PREF_KEY, "")
            var temp: ArrayList<EPaperUserCheckOrderPlanInfo> =
                Gson().fromJson(pref, object : TypeToken<List<EPaperUserCheckOrderPlanInfo?>?>() {}.type)

            list?.addAll(temp)
        }
    }

    companion object {
        private var instance: EPaperUserCheckOrderPlanManager? = null
        /**
         * The instance is built on the first call, and its init loads the stored list.
         */
        fun getInstance(): EPaperUserCheckOrderPlanManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = EPaperUserCheckOrderPlanManager()
                    }
                }
            }
            return instance!!
        }
    }
}
