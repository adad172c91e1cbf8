/*
 * Fetches and edits the member's e-paper profile through Rx observables and reports each outcome
 * to success or error callbacks. The overloads without isAllowRefreshToken pass true. On failure,
 * EPaperErrorFlow gets a task that reruns the same call with refreshing turned off. getMemberInfo
 * chains the profile, server-time and order-plan requests in sequence. It keeps the parsed profile
 * and the server date in captured locals that the final onNext reads. editMemberInfo sends the
 * profile, and on failure handleMatchMsCodeError may turn a server message code into a configured
 * dialog error.
 */
package oncc.packages.epaper.repo

import android.app.Activity

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import oncc.packages.drawerfragment_bkn.memberShip.bean.MemUserInfo
import oncc.packages.epaper.EPaperErrorFlow
import oncc.packages.epaper.ServerErrorType
import oncc.packages.epaper.error.ErrorCode
import oncc.packages.epaper.error.ErrorHandler
import oncc.packages.epaper.error.MSCodeDialogErrorHandler
import oncc.packages.epaper.error.ReLoginDialogErrorHandler
import oncc.packages.epaper.model.EPaperMemberInfo
import oncc.packages.epaper.model.EPaperOrderPlan
import oncc.packages.instance.MSCodeIns
import oncc.packages.jsondata.config.MSCodeRevamp
import oncc.packages.util.toRequestBodyJson
import oncc.packages.util.tryCatchFunction

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers

class EPaperMemberRepo {

    companion object {
        /**
         * Created lazily and shared; getInstance checks it once outside the lock and again inside
         * it, so later calls skip synchronization.
         */
        private var instance: EPaperMemberRepo? = null
        fun getInstance(): EPaperMemberRepo {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = EPaperMemberRepo()
                    }
                }
            }
            return instance!!
        }
    }

    fun getMemberInfo(
        activity: Activity?,
        onSuccess: (EPaperMemberInfo) -> Unit,
        onError: (ErrorHandler) -> Unit
    ) {
        // Public entry point that starts with token refresh allowed.
        getMemberInfo(
            activity = activity,
            onSuccess = onSuccess,
            onError = onError,
            isAllowRefreshToken = true
        )
    }

    fun editMemberInfo(
        activity: Activity?,
        userInfo: MemUserInfo,
        onSuccess: () -> Unit,
        onError: (ErrorHandler) -> Unit,
    ) {
        // Public entry point that starts with token refresh allowed, as getMemberInfo does.
        editMemberInfo(
            activity = activity,
            userInfo = userInfo,
            onSuccess = onSuccess,
            onError = onError,
            isAllowRefreshToken = true
        )
    }

    fun getMemberInfo(
        activity: Activity?,
        onSuccess: (EPaperMemberInfo) -> Unit,
        onError: (ErrorHandler) -> Unit,
        isAllowRefreshToken: Boolean
    ) {
        val userProfileObservable = EPaperPaymentObservable.getUserProfileObservable()
        // These locals are written by earlier steps of the chain rather than passed down it, so
        // onNext sees them only after those steps have emitted.
        var userInfo: MemUserInfo? = null
        var tmpServerDate: Date? = null
        userProfileObservable
            .flatMap { jsonString ->
                userInfo = Gson().fromJson(jsonString, MemUserInfo::class.java)
                // The !! holds only if Gson produced an object; a null parse result throws inside
                // flatMap, and Rx delivers that to onError.
                userInfo!!.privacyFilter()
                Observable.just(userInfo)
            }
            .flatMap { EPaperPaymentObservable.getServerTimeObservable() }
            .flatMap { serverDate ->
                tmpServerDate = serverDate
                // The server date is kept so plans are judged against server time rather than
                // device time; only the plan list string reaches the observer.
                EPaperPaymentObservable.getEPaperOrderPlanObservable()
            }
            .observeOn(AndroidSchedulers.mainThread()) // 觀察者
            .subscribe(object : Observer<String> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    // A failure in any request or in the profile parse lands here, and the refresh
                    // task reruns the whole chain with isAllowRefreshToken false.
                    val errorFlow = EPaperErrorFlow(activity)
                    errorFlow.handleError(
                        throwable = e,
                        refreshTokenSuccessTask = {
                            getMemberInfo(
                                activity = activity,
                                onSuccess = onSuccess,
                                onError = onError,
                                isAllowRefreshToken = false
                            )
                        },
                        onError = onError,
                        isAllowRefreshToken = isAllowRefreshToken
                    )
                }

                override fun onNext(planListString: String) {
                    // These stay null or empty unless a plan or the server date sets them inside
                    // the block below.
                    var maxEndEffectiveDate: Date? = null
                    var endEffectiveDateString = ""
                    var startYear: Int? = null
                    var endYear: Int? = null
                    tryCatchFunction {
                        val planList =
                            Gson().fromJson(planListString, Array<EPaperOrderPlan>::class.java)
                        if (planList != null) {
                            for (plan in planList) {
                                val effectiveDate =
                                    plan.getActiveEffectiveEndDateOverServerTime(tmpServerDate)
                                // Keeps the latest end date. For example, plans with end times of
                                // 1000 ms, null and 2000 ms leave 2000 ms, and null results are
                                // skipped.
                                if (effectiveDate != null && (maxEndEffectiveDate == null || maxEndEffectiveDate!!.time < effectiveDate.time)) {
                                    maxEndEffectiveDate = effectiveDate
                                }
                            }
                        }
                        if (maxEndEffectiveDate != null) {
                            // The date is formatted in the Hong Kong zone, so the expiry string
                            // does not depend on the device's zone.
                            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
                            dateFormat.timeZone = TimeZone.getTimeZone("Asia/Hong_Kong")
                            endEffectiveDateString = dateFormat.format(maxEndEffectiveDate!!)
                        }
                        if (tmpServerDate != null) {
                            // The birth-year range runs from 1900 to five years before the
                            // server's Hong Kong year, so a server year of Y gives a maximum of Y
                            // - 5.
                            startYear = 1900
                            val endCalendar = Calendar.getInstance()
                            endCalendar.timeZone = TimeZone.getTimeZone("Asia/Hong_Kong")
                            endCalendar.time = tmpServerDate!!
                            endYear = endCalendar.get(Calendar.YEAR) - 5
                        }
                    }
                    val tmpUserInfo1 = userInfo
                    // A missing profile or a missing server date ends as ERROR_DATA_ERROR. Having
                    // no plans is not an error; it only makes isPaidMember false and expiryDate
                    // empty.
                    if (tmpUserInfo1 == null || startYear == null || endYear == null
                    ) {
                        onError(
                            ErrorHandler(
                                code = ErrorCode.ERROR_DATA_ERROR,
                                message = "memUserInfo is null"
                            )
                        )
                    } else {
                        // isPaidMember is true exactly when at least one plan yielded an end date.
                        onSuccess(
                            EPaperMemberInfo(
                                isPaidMember = maxEndEffectiveDate != null,
                                expiryDate = endEffectiveDateString,
                                memUserInfo = tmpUserInfo1,
                                minDoBYear = startYear!!,
                                maxDoBYear = endYear!!
                            )
                        )
                    }
                }
            })
    }

    fun editMemberInfo(
        activity: Activity?,
        userInfo: MemUserInfo,
        onSuccess: () -> Unit,
        onError: (ErrorHandler) -> Unit,
        isAllowRefreshToken: Boolean
    ) {
        // There is no observeOn here, so the callbacks run on whatever thread
        // editUserProfileObservable delivers on.
        EPaperPaymentObservable.editUserProfileObservable(userInfo.toRequestBodyJson()).subscribe(
            object : Observer<String> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    // The error body is read and parsed for a message code before the error flow
                    // starts, because the onError lambda below needs msError.
                    val errorBody = ServerErrorType.getErrorBodyString(e)
                    val msError = ServerErrorType.getMsCodeRevamp(errorBody)
                    val errorFlow = EPaperErrorFlow(activity)
                    errorFlow.handleError(
                        errorString = errorBody,
                        refreshTokenSuccessTask = {
                            editMemberInfo(
                                activity = activity,
                                userInfo = userInfo,
                                onSuccess = onSuccess,
                                onError = onError,
                                isAllowRefreshToken = false
                            )
                        },
                        onError = { errorHandler ->
                            if (msError == null) {
                                // Without a server message code, the error from the flow passes
                                // through unchanged.
                                onError.invoke(errorHandler)
                            } else if (errorHandler is ReLoginDialogErrorHandler ||
                                !handleMatchMsCodeError(
                                    msCodeRevamp = msError,
                                    onError = onError
                                )
                            ) {
                                // A re-login error is always forwarded. Any other error is
                                // forwarded only when no config entry matched, since a match has
                                // already reported its own dialog error.
                                onError.invoke(errorHandler)
                            }
                        },
                        isAllowRefreshToken = isAllowRefreshToken
                    )
                }

                override fun onNext(responseBody: String) {
                    // The response body is ignored, so any emission counts as success.
                    onSuccess()
                }
            }
        )
    }

    /**
     * Scans the MS code config for an entry whose non-empty code equals msgCode and whose
     * isShowAlert is true. On a match it reports a dialog error and returns true. It returns
     * false, without calling onError, when the config is null or nothing matches.
     */
    fun handleMatchMsCodeError(
        msCodeRevamp: MSCodeRevamp,
        onError: (ErrorHandler) -> Unit
    ): Boolean {
        var isMatchMsCodeError = false
        MSCodeIns.getConfig()?.let { msConfigList ->
            for (msConfig in msConfigList) {
                if (msConfig?.code.isNullOrEmpty().not()) {
                    if (msConfig?.code.equals(msCodeRevamp.msgCode) && msConfig?.isShowAlert == true) {
                        isMatchMsCodeError = true
                        onError.invoke(
                            MSCodeDialogErrorHandler(
                                code = ErrorCode.ERROR_GENERAL_ERROR,
                                message = msConfig?.message ?: "",
                                title = msConfig?.title ?: "",
                                msCodeRevamp = msCodeRevamp
                            )
                        )
                        // The break stops the scan at the first match, so a code listed twice in
                        // the config still reports only one dialog.
                        break
                    }
                }
            }
        }
        return isMatchMsCodeError
    }
}
