/*
 * Holds the shared helpers for the e-paper payment flow. checkIfShowNonPaidMemberPopUp decides
 * whether the registration/payment pop-up is shown, using network state, login, the cached
 * signature and downloaded issues. isFreePeriod compares server time with a configured cut-off,
 * and checkAndProcessFreePlan uses it to ask the repository to apply a free plan.
 * createEPaperProductDetailList joins backend plans with Google Play product details into display
 * items. The remaining helpers map error codes to config-driven dialogs or read config values with
 * fallbacks. Most results arrive through callbacks because server time, signatures and database
 * reads are asynchronous.
 */
package oncc.packages.epaper

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context

import androidx.core.view.isVisible

import com.android.billingclient.api.ProductDetails

import java.util.Date
import java.util.Locale

import oncc.packages.core.App
import oncc.packages.custom_view.EPaperRegPaymentPopUp
import oncc.packages.epaper.dialog.AlertDialogManager
import oncc.packages.epaper.database.DatabaseManager
import oncc.packages.epaper.error.ErrorCode
import oncc.packages.epaper.model.EPaperDialogMessage
import oncc.packages.epaper.model.EPaperPlan
import oncc.packages.epaper.model.EPaperProductDetails
import oncc.packages.epaper.model.EPaperRegMemberPopUpResult
import oncc.packages.epaper.model.FreePlanResult
import oncc.packages.epaper.repo.EPaperPaymentObservable
import oncc.packages.epaper.repo.EPaperPaymentRepo
import oncc.packages.instance.BasicConfigIns
import oncc.packages.log.CLog
import oncc.packages.util.AppUtils
import oncc.packages.util.formatDate
import oncc.packages.util.tryCatchFunction
import oncc.packages.util.NavigationUtil

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Turns the internal result into one of three actions: Success runs successFreePlanAction, ReLogin
 * runs reLogin, and any other result, including null, runs nonFreePlanAction.
 */
fun checkAndProcessFreePlan(isOdn: Boolean, nonFreePlanAction: () -> Unit, successFreePlanAction: () -> Unit, reLogin: (FreePlanResult.ReLogin) -> Unit, ePaperRegPaymentPopUp: EPaperRegPaymentPopUp?) {
    checkAndProcessFreePlanInternal(isOdn = isOdn, ePaperRegPaymentPopUp = ePaperRegPaymentPopUp) {
        if (it is FreePlanResult.Success) {
            successFreePlanAction()
        } else if (it is FreePlanResult.ReLogin) {
            reLogin(it)
        } else {
            nonFreePlanAction()
        }
    }
}

/**
 * Reports null straight away when offline or when isOdn is false. Otherwise it waits for
 * isFreePeriod and passes that answer to the pop-up's cut-off flag. Only then does it query the
 * server, and the repository's result goes back through onResult.
 */
fun checkAndProcessFreePlanInternal(isOdn: Boolean, ePaperRegPaymentPopUp: EPaperRegPaymentPopUp?, onResult: (FreePlanResult?) -> Unit) {
    if (AppUtils.isNetworkAvailable(App.instance) && isOdn) {
        isFreePeriod { isFreePeriod ->
            ePaperRegPaymentPopUp?.setBeforeCutOffDate(isFreePeriod)
            // The server call needs both the free period and a logged-in user. In every other case
            // the result is null, which the caller treats as the non-free path.
            if (isFreePeriod && AppUtils.isLogin()) {
                CLog.d("testJ", "isFreePeriod checkAndFreePlanOnServer")
                EPaperPaymentRepo.getInstance().checkAndFreePlanOnServer({
                    onResult(it)
                }, true)
            } else {
                CLog.d(
                    "testJ",
                    "isFreePeriod $isFreePeriod no" + " checkAndFreePlanOnServer"
                            + "isBeforeCutOffDate $isFreePeriod login ${AppUtils.isLogin()} onResult(null)"
                )
                onResult(null)
            }
        }
    } else {
        CLog.d("testJ", "!isNetworkAvailable || isOdn call onResult(null)")
        // A null result here makes checkAndProcessFreePlan run nonFreePlanAction.
        onResult(null)
    }
}

fun checkIfShowNonPaidMemberPopUp(ePaperRegPaymentPopUp: EPaperRegPaymentPopUp?, isOdn: Boolean, callBack: ((EPaperRegMemberPopUpResult) -> Unit)?): Unit { // (Flag - isShowNonPaidMemberPopUp, isServerMemberTokenError, isUserAlreadyLogoutError, isNonServerMemberTokenError)
    // Real work happens only for ODN with no cached signature. Every other case hides the pop-up
    // and reports whether a signature exists.
    if (isOdn && EPaperPaymentRepo.getInstance().ePaperSignature == null) {
        if (!AppUtils.isNetworkAvailable(App.instance)) {
            // Offline: show the pop-up only when no ODN issue has been downloaded
            Observable.just<Void>(null)
                    .flatMap {
                        // Runs on the IO scheduler because it reads the database. It selects
                        // issues by download status 2 and then keeps only rows whose pubcode is
                        // "odn" in any letter case.
                        var hasDownload: List<ContentValues>? = DatabaseManager.DefaultDBManager(
                                App.instance).selectIssuesByDownloadStatus(2)

                        // A null list stays null, and isNullOrEmpty then yields false, so the
                        // pop-up is shown.
                        if (hasDownload != null) {
                            hasDownload = hasDownload
                                    .filter { it.getAsString("pubcode").equals("odn", ignoreCase = true) }
                        }

                        // For example, one downloaded row with pubcode "ODN" emits true, and the
                        // pop-up is hidden. With no matching rows it emits false, and the pop-up
                        // is shown.
                        Observable.just(!hasDownload.isNullOrEmpty())
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Boolean> {
                        override fun onCompleted() {

                        }

                        // A failed query is treated as having no download, so the pop-up is shown
                        // and the callback reports true.
                        override fun onError(e: Throwable) {
                            ePaperRegPaymentPopUp?.refresh()
                            ePaperRegPaymentPopUp?.isVisible = true
                            CLog.d("testJ", "no network no signaturecache no download ePaperRegPaymentPopUp true")
                            callBack?.invoke(EPaperRegMemberPopUpResult(true))
                        }

                        // Runs on the main thread because of observeOn, so changing the view's
                        // visibility here is allowed.
                        override fun onNext(hasDownload: Boolean) {
                            CLog.d("testJ", "no network no signaturecache download $hasDownload ePaperRegPaymentPopUp ${!hasDownload}")
                            ePaperRegPaymentPopUp?.refresh()
                            ePaperRegPaymentPopUp?.isVisible = !hasDownload
                            callBack?.invoke(EPaperRegMemberPopUpResult(!hasDownload))
                        }

                    })
            return
        }
        if (AppUtils.isLogin()) {
            EPaperPaymentRepo.getInstance().getProductSignature {
                // All flags start false. If the signature result is null, the callback receives
                // all false and the pop-up's visibility is left as it was.
                var isShowPopUp = false
                var isNonServerMemberTokenError = false
                var isUserAlreadyLogoutError = false
                var isServerMemberTokenError = false
                var isHasValidSignature = false

                if (it != null) {

                    // The checks run in order: success, already logged out, server token error,
                    // then non-server token error. Only a failure that matches none of them shows
                    // the pop-up.
                    if (it.isSucess) {
                        ePaperRegPaymentPopUp?.isVisible = false
                        isHasValidSignature = true
                    } else if (it.isAlreadyLogoutError()) {
                        ePaperRegPaymentPopUp?.isVisible = false
                        isUserAlreadyLogoutError = true
                    } else if (it.isServerMemberTokenError()) {
                        ePaperRegPaymentPopUp?.isVisible = false
                        isServerMemberTokenError = true
                    } else {
                        if (it.isNonServerMemberTokenError()) {
                            ePaperRegPaymentPopUp?.isVisible = false
                            isNonServerMemberTokenError = true
                        } else {
                            ePaperRegPaymentPopUp?.refresh()
                            ePaperRegPaymentPopUp?.isVisible = true
                            isShowPopUp = true
                        }
                        // In this branch the server-token flag is reported as false.
                        isServerMemberTokenError = false
                    }
                    CLog.d(
                        "testJ",
                        "has network has login getProductSignature isshowPopUp $isShowPopUp isServerMemberTokenError $isServerMemberTokenError isUserAlreadyLogoutError $isUserAlreadyLogoutError isNonServerMemberTokenError $isNonServerMemberTokenError"
                    )
                }


                // Invoked even when the signature result is null, so the caller always gets an
                // answer on the logged-in path.
                callBack?.invoke(EPaperRegMemberPopUpResult(isShowPopUp, isServerMemberTokenError, isUserAlreadyLogoutError, isNonServerMemberTokenError, isHasValidSignature))
            }

        } else {
            // Online but not logged in: the pop-up is shown without any server check.
            CLog.d("testJ", "has network no login ePaperRegPaymentPopUp VISIBLE")
            ePaperRegPaymentPopUp?.refresh()
            ePaperRegPaymentPopUp?.isVisible = true

            callBack?.invoke(EPaperRegMemberPopUpResult(true))
        }
    } else {
        CLog.d("testJ", "non Odn " + !isOdn + " signature " + (EPaperPaymentRepo.getInstance().ePaperSignature != null) + " GONE")
        ePaperRegPaymentPopUp?.isVisible = false
        // The last flag is true only when a signature is cached. That happens on ODN when the
        // cached signature skipped the checks above.
        callBack?.invoke(EPaperRegMemberPopUpResult(false, false, false, false, EPaperPaymentRepo.getInstance().ePaperSignature != null))
    }
}

/**
 * Emits true only when the server date is strictly before the configured cut-off. An error or a
 * null server date gives false. No scheduler is applied here, so the listener runs on whatever
 * thread the server-time observable emits on.
 */
fun isFreePeriod(resultListener: ((Boolean) -> Unit)) {
    EPaperPaymentObservable.getServerTimeObservable().subscribe(object : Observer<Date> {
        override fun onCompleted() {

        }

        override fun onError(e: Throwable) {
            resultListener(false)
        }

        override fun onNext(serverDate: Date?) {
            val cutOffDateString: String = BasicConfigIns.getConfig()!!.epaperConfig.freePlanCutOffDate
            // The cut-off string is parsed with the pattern yyyyMMddHHmmss: a four-digit year
            // through seconds, with no separators.
            val cutOffDate: Date = cutOffDateString.formatDate("yyyyMMddHHmmss")!!

            if (serverDate?.before(cutOffDate) == true) {
                resultListener(true)
            } else {
                resultListener(false)
            }
        }

    })
}

/**
 * Output order follows epaperPlans. A plan is dropped if it is hidden or has no Google product
 * with a one-time offer. Null inputs give an empty list.
 */
fun createEPaperProductDetailList(
    epaperPlans: Array<EPaperPlan>?,
    googleProductList: List<ProductDetails>?
): ArrayList<EPaperProductDetails> {

    val googleProductDetailsMap = HashMap<String, ProductDetails>()

    googleProductList?.forEach {
        // Keys are lowercased with Locale.ROOT so matching ignores case. For example, plan id
        // "EP_Month" finds product "ep_month". If two products share an id, the later one wins.
        googleProductDetailsMap[it.productId.lowercase(Locale.ROOT)] =
            it
    }

    val ePaperProductDetails = ArrayList<EPaperProductDetails>()

    epaperPlans?.forEach {
        // A null visible flag counts as visible.
        if (it.visible == null || it.visible) {
            val idInGooglePlay = it.idInGooglePlay.lowercase(Locale.ROOT)
            if (googleProductDetailsMap.containsKey(idInGooglePlay)) {
                val googlePlanDetail = googleProductDetailsMap[idInGooglePlay]
                // Products without a one-time purchase offer are skipped, so only one-time
                // products become items.
                if (googlePlanDetail?.oneTimePurchaseOfferDetails != null) {
                    when {
                        // isDaysOver takes precedence: a plan with isDaysOver true becomes DayOver
                        // whatever isBuyLimitOver is. Otherwise isBuyLimitOver true gives Dim, and
                        // anything else gives Normal.
                        it.isDaysOver == null || it.isDaysOver != true -> {
                            if (it.isBuyLimitOver == true) {
                                ePaperProductDetails.add(
                                    EPaperProductDetails.Dim(
                                        name = if (it.name != null) it.name!! else "",
                                        description = if (it.description != null) it.description!! else "",
                                        price = googlePlanDetail.oneTimePurchaseOfferDetails!!.formattedPrice,
                                        productDetails = googlePlanDetail,
                                        planId = it.id!!
                                    )
                                )
                            } else {
                                ePaperProductDetails.add(
                                    EPaperProductDetails.Normal(
                                        name = if (it.name != null) it.name!! else "",
                                        description = if (it.description != null) it.description!! else "",
                                        price = googlePlanDetail.oneTimePurchaseOfferDetails!!.formattedPrice,
                                        productDetails = googlePlanDetail,
                                        planId = it.id!!
                                    )
                                )
                            }
                        }
                        else -> {
                            // DayOver items carry the configured day-over message and button text,
                            // so the message is looked up once for each such plan.
                            val dayOverMessage = EPaperConfigDialogMessageManager.getInstance().getEPaperDialogMessage(
                                EPaperConfigDialogMessageManager.ID_DAY_OVER
                            )
                            ePaperProductDetails.add(
                                EPaperProductDetails.DayOver(
                                    name = if (it.name != null) it.name!! else "",
                                    description = if (it.description != null) it.description!! else "",
                                    price = googlePlanDetail.oneTimePurchaseOfferDetails!!.formattedPrice,
                                    productDetails = googlePlanDetail,
                                    message = dayOverMessage.translatedMessage,
                                    buttonText = dayOverMessage.translatedButtonText,
                                    planId = it.id!!
                                )
                            )
                        }
                    }
                }
            }

        }
    }

    return ePaperProductDetails
}

fun showSuccesssFreePlanDialog(context: Context?, clickAction: () -> Unit) {
    // Nothing is shown when context is null. The button runs clickAction before dismissing the
    // dialog.
    context?.let {
        val message = EPaperConfigDialogMessageManager.getInstance().getEPaperDialogMessage(
            EPaperConfigDialogMessageManager.ID_FREE_PLAN_SUCCESS)

        AlertDialogManager.createAlertDialogActionWithDialog(
            it, message.translatedMessage,
            message.translatedButtonText, false, { dialog ->
                clickAction()
                dialog.dismiss()
            }, false
        )
    }
}

fun geErrorCodeToConfigMapping(errorCode: ErrorCode?): EPaperDialogMessage {
    // Both member-token errors share the token-expired message. A null or any other code falls
    // back to the default message.
    val msgId = when (errorCode) {
        ErrorCode.ERROR_MEMBER_ALREADY_LOGOUT -> {
            EPaperConfigDialogMessageManager.ID_MEMBER_ALREADY_LOGOUT
        }
        ErrorCode.ERROR_SIGNATURE_NO_PAYMENT_ERROR -> {
            EPaperConfigDialogMessageManager.ID_SIGNATURE_NO_PAYMENT
        }
        ErrorCode.ERROR_MEMBER_TOKEN_GENERAL_ERROR, ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR -> {
            EPaperConfigDialogMessageManager.ID_MEMBER_TOKEN_EXPIRED
        }
        else -> {
            EPaperConfigDialogMessageManager.ID_DEFAULT
        }
    }

    return getConfigDialogMessage(msgId)
}

@JvmOverloads
fun showConfigDialog(activity: Activity, action: () -> Unit, errorCode: ErrorCode? = null): AlertDialog? {
    val message = geErrorCodeToConfigMapping(errorCode)
    var alertDialog: AlertDialog? = null
    tryCatchFunction {

        alertDialog = AlertDialogManager.createAlertDialogActionWithDialog(
            activity, message.translatedMessage,
            message.translatedButtonText, false, { _ ->
                action()
            }, false
        )
    }

    return alertDialog
}

@JvmOverloads
fun showConfigDialogActionToEpaper(activity: Activity, errorCode: ErrorCode? = null): AlertDialog? =
    showConfigDialog(activity, action = {
        NavigationUtil.navigateToEPaper(activity)
    },  errorCode)


@JvmOverloads
fun showConfigDialogActionToLoginBackToEpaper(activity: Activity, errorCode: ErrorCode? = null): AlertDialog? =
    showConfigDialog(activity, action = {
        NavigationUtil.navigateToLogin(activity, "ACTION_BACK_TO_EPAPER")
    }, errorCode)


/**
 * Keeps plan order, duplicates and the original letter case. The matching in
 * createEPaperProductDetailList is done separately on lowercased ids.
 */
fun createGoogleProductIds(list: Array<EPaperPlan>): ArrayList<String> {
    val googleProductIds = arrayListOf<String>()
    for (plan in list) {
        googleProductIds.add(plan.idInGooglePlay)
    }

    return googleProductIds
}

fun getEPaperPaymentProductId(): String {
    // "ep_odn" is returned unless the config read completes. For example, a null config makes the
    // !! throw before the assignment, which leaves the default.
    var productId: String = "ep_odn"
    tryCatchFunction {
        productId = BasicConfigIns.getConfig()!!.epaperConfig.ePaperPaymentProductId
    }
    return productId
}

fun getEPaperServiceProviderId(): String {
    // Same fallback pattern as the payment product id, with "ep" as the default.
    var serviceProviderId: String = "ep"

    tryCatchFunction {
        serviceProviderId = BasicConfigIns.getConfig()!!.epaperConfig.ePaperServiceProviderId
    }
    return serviceProviderId
}

fun getFreePlanId(): String {
    val appConfig = BasicConfigIns.getConfig()
    // Returns an empty string when the config, its e-paper section or the free plan id is null.
    return if (appConfig != null && appConfig.epaperConfig != null && appConfig.epaperConfig.freePlanId != null) {
        appConfig.epaperConfig.freePlanId
    } else {
        ""
    }
}

fun openBrowserHuaweiPaymentFlow() {
    val appConfig = BasicConfigIns.getConfig()
    // A missing config passes null to openChromeBrowser.
    val huaweiUrl = if (appConfig != null && appConfig.epaperConfig != null) {
        appConfig.epaperConfig.huaweiPaymentUrl
    } else {
        null
    }
    AppUtils.openChromeBrowser(huaweiUrl)
}

/**
 * Used by geErrorCodeToConfigMapping, so every error dialog text comes from the message manager.
 */
fun getConfigDialogMessage(id: String): EPaperDialogMessage {
    return EPaperConfigDialogMessageManager.getInstance().getEPaperDialogMessage(id)
}
