/*
 * Decides whether to remind a logged-in member that their e-paper plan is about to expire, and
 * shows that reminder. handleExpireFlow gets the server time, then reads the saved check record
 * for the member. If there is no record, or shouldCheckOrderPlan allows a new check,
 * checkMaxOrderPlan loads the plan with the latest end date. isShowExpireDialog sorts that plan
 * into Show, OptOut or NotInExpirePeriod. The check time is then saved, and onFinish is called.
 * The dialog's buttons save the record again, adding an opt-out order when the hint is selected.
 */
package oncc.packages.epaper

import android.app.Activity
import java.util.Calendar
import java.util.Date
import oncc.packages.core.App
import oncc.packages.epaper.dialog.AlertDialogManager
import oncc.packages.epaper.model.CheckMaxOrderPlanResult
import oncc.packages.epaper.model.EPaperOptOutOrder
import oncc.packages.epaper.model.EPaperOrderPlan
import oncc.packages.epaper.model.EPaperUserCheckOrderPlanInfo
import oncc.packages.epaper.repo.EPaperPaymentObservable
import oncc.packages.instance.BasicConfigIns
import oncc.packages.util.AppUtils
import oncc.packages.util.format
import oncc.packages.util.toCalendar
import oncc.packages.util.toCalendarStartOfTheDay
import oncc.packages.util.tryCatchFunction
import rx.Observer

class EPaperExpireFlow(var activity: Activity?) {

    /**
     * onFinish is called when there is no network, no member ID, a skipped check or a server-time
     * error, and after the plan check. It is not called from onCompleted.
     */
    fun handleExpireFlow(onFinish: () -> Unit) {
        if (!AppUtils.isNetworkAvailable(activity)) {
            onFinish()
            return
        }

        EPaperPaymentObservable.getServerTimeObservable().subscribe(object : Observer<Date> {
            override fun onNext(serverDate: Date) {

                val memberUserId = AppUtils.getMemberUserId()

                if (memberUserId.isNullOrEmpty()) {
                    onFinish()
                } else {
                    val prefUserInfo =
                        EPaperUserCheckOrderPlanManager.getInstance().getUserInfo(memberUserId)

                    // A member with no saved record is checked without an opt-out record, so
                    // isShowExpireDialog cannot return OptOut for them.
                    if (prefUserInfo == null) {
                        checkMaxOrderPlan(serverDate, onFinish)

                    } else {

                        if (shouldCheckOrderPlan(serverDate, prefUserInfo)) {
                            checkMaxOrderPlan(serverDate, onFinish, prefUserInfo)

                        } else {
                            onFinish()
                        }
                    }
                }
            }

            override fun onError(e: Throwable?) {
                onFinish()
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * Returns true only on a different calendar day than the last check, and only if the server
     * clock went backwards or more than the configured delay has passed. With the default 480
     * minutes (28,800,000 ms), a check at 23:00 followed by 02:00 the next day returns false. A
     * check at 20:00 followed by 05:00 the next day returns true.
     */
    fun shouldCheckOrderPlan(
        serverDate: Date,
        userInfo: EPaperUserCheckOrderPlanInfo
    ): Boolean {

        val savedDate = userInfo.lastCheckTimeMilis.toCalendar()
        val serverDateCal = serverDate.toCalendar()

        //whether same year | same month | same day
        val beqYear = savedDate[Calendar.YEAR] == serverDateCal[Calendar.YEAR]
        val beqMonth = savedDate[Calendar.MONTH] == serverDateCal[Calendar.MONTH]
        val beqDay = savedDate[Calendar.DAY_OF_MONTH] == serverDateCal[Calendar.DAY_OF_MONTH]

        if (beqYear && beqMonth && beqDay) {
            return false
        }

        // server date not after saved date, or more than N minutes after it
        return !serverDateCal.after(savedDate)
                || serverDateCal.timeInMillis - savedDate.timeInMillis > minsDelayToShowNextPurchaseExpireDialog * 60 * 1000
    }

    fun checkMaxOrderPlan(
        serverDate: Date,
        onFinish: () -> Unit,
        userInfo: EPaperUserCheckOrderPlanInfo? = null
    ) {

        // The record is saved after every result, including OptOut and NotInExpirePeriod, so the
        // next check waits for the next day and the delay.
        EPaperMaxOrderPlanRepo(activity).getMaxOrderPlan({ maxOrderPlan: EPaperOrderPlan? ->
            val isShowExpireDialog = isShowExpireDialog(serverDate, maxOrderPlan, userInfo)
            when (isShowExpireDialog) {
                is CheckMaxOrderPlanResult.NotInExpirePeriod -> {

                }
                is CheckMaxOrderPlanResult.OptOut -> {

                }
                is CheckMaxOrderPlanResult.Show -> showDialog(serverDate, maxOrderPlan)
            }

            //save user info
            saveUserInfo(serverDate)
            onFinish()
        }, {
            onFinish()
        })
    }

    /**
     * The expire period is tested first, so a plan outside the period never reaches the opt-out
     * comparison.
     */
    fun isShowExpireDialog(
        serverDate: Date,
        maxOrderPlan: EPaperOrderPlan?,
        userInfo: EPaperUserCheckOrderPlanInfo? = null
    ): CheckMaxOrderPlanResult {

        //in expire period
        if (!isWithinExpirePeriod(serverDate, maxOrderPlan?.activeEffectiveEndDate)) {

            return CheckMaxOrderPlanResult.NotInExpirePeriod()
        }

        //user opted out for this plan and end date
        if (userInfo?.optOutOrder?.orderId == maxOrderPlan?.id

            && userInfo?.optOutOrder?.endDate == maxOrderPlan?.activeEffectiveEndDateString
        ) {
            return CheckMaxOrderPlanResult.OptOut()
        }

        return CheckMaxOrderPlanResult.Show()
    }

    /**
     * False when either date is null or the end date is not after the server time. Otherwise the
     * server time is moved forward by the configured days (default 7), and the result is true if
     * that falls after the end date's calendar. For example, server time Jan 1 10:00 plus 7 days
     * gives Jan 8 10:00.
     */
    fun isWithinExpirePeriod(serverDate: Date?, maxEndDate: Date?): Boolean {

        if (serverDate != null && maxEndDate != null && maxEndDate.after(serverDate)) {
            val serverCal = serverDate.toCalendar()
            serverCal.add(
                Calendar.DAY_OF_YEAR,
                BasicConfigIns.getConfig()?.epaperConfig?.daysBeforePurchaseExpire ?: 7
            )
            val endDateCal = maxEndDate.toCalendarStartOfTheDay()

            if (serverCal != null && endDateCal != null && serverCal.after(endDateCal)) {
                return true
            }
        }

        return false
    }

    /**
     * Nothing is shown without an activity or a formatted end date. The message template gets the
     * end date as its single format argument.
     */
    fun showDialog(serverDate: Date, maxOrderPlan: EPaperOrderPlan?) {
        tryCatchFunction {

            val curActivity = activity ?: return@tryCatchFunction

            val maxActiveEndDateString =
                maxOrderPlan?.activeEffectiveEndDate?.format("yyyy年M月d日\nHH:mm")

            val dialogMessage =
                getConfigDialogMessage(EPaperConfigDialogMessageManager.ID_PURCHASE_EXPIRE_DIALOG)

            if (maxActiveEndDateString.isNullOrEmpty()) {
                return@tryCatchFunction
            }

            val dialogMsgString = String.format(
                dialogMessage.translatedMessage,
                maxActiveEndDateString
            )
            val dialogBottomHintBundle = AlertDialogManager.DialogBottomHintBundle.default()
            AlertDialogManager.createExpireRemindDialog(curActivity,
                dialogMsgString,
                dialogMessage.translatedButtonText,
                dialogMessage.translatedButtonText2 ?: App.instance.translate("離開"),
                0,
                {
                    // Both buttons save the record, with the opt-out order from the hint checkbox.
                    // Only this button also opens the purchase page.
                    AppUtils.goEPaperPurchasePage(activity)
                    saveUserInfo(
                        serverDate,
                        createOptOutOrder(maxOrderPlan!!, dialogBottomHintBundle.isSelected)
                    )
                    it.cancel()
                },
                {
                    saveUserInfo(
                        serverDate,
                        createOptOutOrder(maxOrderPlan!!, dialogBottomHintBundle.isSelected)
                    )
                    it.cancel()
                }, dialogBottomHintBundle)
        }
    }

    /**
     * Null when the hint is unchecked or the plan ID is empty, so the record is then saved without
     * an opt-out.
     */
    fun createOptOutOrder(
        maxOrderPlan: EPaperOrderPlan,
        isSelected: Boolean
    ): EPaperOptOutOrder? {
        return if (isSelected && !maxOrderPlan.id.isNullOrEmpty()) {
            EPaperOptOutOrder(
                maxOrderPlan.id,
                maxOrderPlan.activeEffectiveEndDateString
            )
        } else {
            null
        }
    }

    fun saveUserInfo(
        serverDate: Date,
        optOutOrder: EPaperOptOutOrder? = null
    ) {
        EPaperUserCheckOrderPlanManager.getInstance().saveUserInfo(
            serverDate = serverDate,
            optOutOrder = optOutOrder
        )
    }

    /**
     * Minutes to wait between reminders, read from the config on each access. The default is 480.
     */
    val minsDelayToShowNextPurchaseExpireDialog: Long
        get() {
            return BasicConfigIns.getConfig()?.epaperConfig?.minsDelayToShowNextPurchaseExpireDialog
                ?: 480L
        }
}
