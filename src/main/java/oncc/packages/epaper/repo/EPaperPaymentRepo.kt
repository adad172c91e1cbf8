/*
 * Runs the e-paper purchase flow: fetching a signature, reading plans from the server and joining
 * them with Google Play product details, launching a Google Play purchase and confirming it on the
 * server, retrying a purchase that was never confirmed, building order history, and claiming a
 * free plan. Each public method subscribes to an observable from EPaperPaymentObservable and
 * reports only through callbacks. Server failures go to EPaperErrorFlow or EPaperPurchaseErrorFlow
 * together with a retry lambda that calls the same method again with isAllowRefreshToken false, so
 * the repeated call does not ask for another token refresh. The free-plan path calls the server in
 * order: checkAndFreePlanOnServer first asks whether a plan is already held, and only then calls
 * freePlanOnServer.
 */
package oncc.packages.epaper.repo

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import java.util.Date
import oncc.packages.core.App
import oncc.packages.drawerfragment_bkn.memberShip.helper.RefreshTokenHandlerRevamp
import oncc.packages.epaper.BillingClientWrapper
import oncc.packages.epaper.EPaperConfigDialogMessageManager
import oncc.packages.epaper.EPaperConfigPurchaseMessageManager
import oncc.packages.epaper.EPaperErrorFlow
import oncc.packages.epaper.EPaperPurchaseErrorFlow
import oncc.packages.epaper.ServerErrorType
import oncc.packages.epaper.createEPaperProductDetailList
import oncc.packages.epaper.createGoogleProductIds
import oncc.packages.epaper.getConfigDialogMessage
import oncc.packages.epaper.getFreePlanId
import oncc.packages.epaper.error.BuyLimitErrorHandler
import oncc.packages.epaper.error.ErrorCode
import oncc.packages.epaper.error.ErrorHandler
import oncc.packages.epaper.error.NoPurchaseErrorHandler
import oncc.packages.epaper.error.ReLoginDialogErrorHandler
import oncc.packages.epaper.error.RetryPurchaseErrorHandler
import oncc.packages.epaper.model.EPaperFreeRequest
import oncc.packages.epaper.model.EPaperFreeResponse
import oncc.packages.epaper.model.EPaperOrderPlan
import oncc.packages.epaper.model.EPaperPlan
import oncc.packages.epaper.model.EPaperProductDetails
import oncc.packages.epaper.model.EPaperPurchase
import oncc.packages.epaper.model.EPaperPurchaseHistory
import oncc.packages.epaper.model.EPaperResult
import oncc.packages.epaper.model.EPaperSignature
import oncc.packages.epaper.model.EPaperSignatureNoPayment
import oncc.packages.epaper.model.EPaperSignatureRefresh
import oncc.packages.epaper.model.FreePlanResult
import oncc.packages.epaper.model.NonConsumeResult
import oncc.packages.epaper.model.PurchasedPlan
import oncc.packages.log.CLog
import oncc.packages.util.billingErrorMessage
import oncc.packages.util.purchaseJson
import oncc.packages.util.isPlayServiceAvailable
import oncc.packages.util.runOnUiThread
import oncc.packages.util.toRequestBodyJson
import oncc.packages.util.tryCatchFunction
import org.greenrobot.eventbus.EventBus
import rx.Observer
import rx.android.schedulers.AndroidSchedulers

class EPaperPaymentRepo {

    companion object {
        private var instance: EPaperPaymentRepo? = null

        /**
         * Returns the one shared repo, building it under a lock on the companion the first time;
         * the second null check inside the lock stops two threads that both saw null from each
         * creating an instance.
         */
        fun getInstance(): EPaperPaymentRepo {
            return instance ?: synchronized(this) {
                instance ?: EPaperPaymentRepo().also { instance = it }
            }
        }
    }

    /**
     * Set only while a request started by getProductSignatureDefaultAction is running;
     * getProductSignature itself does not read it, so direct calls are never blocked.
     */
    private var isProcessing = false
    var ePaperSignature: EPaperSignature? = null

    /**
     * The result is handled as one else-if chain: success posts EPaperSignatureRefresh, a server
     * member-token or already-logged-out error hands ERROR_MEMBER_TOKEN_SERVER_ERROR to
     * RefreshTokenHandlerRevamp, and a no-payment error posts EPaperSignatureNoPayment. A null
     * result only clears the flag. The callback runs on the main thread because
     * getProductSignature observes there.
     */
    fun getProductSignatureDefaultAction(memberTokenErrorAction: (() -> Unit)? = null) {
        // A call made while a request is in flight returns at once and never gets a callback, so
        // the caller must not wait on it.
        if (isProcessing) {
            return
        }
        isProcessing = true
        getProductSignature { result ->
            isProcessing = false
            result?.apply {
                if (isSucess) {
                    EventBus.getDefault().post(EPaperSignatureRefresh())
                } else if (isServerMemberTokenError() || isAlreadyLogoutError())
                    RefreshTokenHandlerRevamp.getInstance()
                        .onTokenInvalid(ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR)
                else if (isSignatureNoPaymentError())
                    EventBus.getDefault().post(EPaperSignatureNoPayment())
                // Deliberately outside the chain above: a server member-token error both triggers
                // the token handler and runs memberTokenErrorAction, while a non-server token
                // error only runs the action.
                if (isServerMemberTokenError() || isNonServerMemberTokenError()) {
                    memberTokenErrorAction?.invoke()
                }
            }
        }
    }

    /**
     * A call with no argument resolves to this overload, which passes null so no token-error
     * action runs.
     */
    fun getProductSignatureDefaultAction() {
        getProductSignatureDefaultAction(null)
    }

    /**
     * Stream errors are turned into EPaperResult(false, ERROR_GENERAL_ERROR), so the callback
     * always gets a failure result instead of an exception; a null item from onNext is passed on
     * as null.
     */
    fun getProductSignature(callBack: ((EPaperResult?) -> Unit)?) {
        EPaperPaymentObservable.signatureWithTokenRefreshObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<EPaperResult> {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    callBack?.invoke(EPaperResult(false, ErrorCode.ERROR_GENERAL_ERROR))
                }

                override fun onNext(t: EPaperResult?) {
                    callBack?.invoke(t)
                }

            })
    }
    /**
     * Plans come from the server first; their Google product ids are then queried on Google Play,
     * and the two lists are merged. An empty plan array gives ERROR_SERVER_NO_PRODUCT with a
     * translated message, while a Google query error goes straight to onError.
     */
    fun getCombineGoogleEpaperPlan(
        activity: Activity?,
        onSuccess: (ArrayList<EPaperProductDetails>) -> Unit,
        onError: (ErrorHandler) -> Unit
    ) {
        getEPaperPlan(activity, {
            if (it.size > 0) {
                val productIds = createGoogleProductIds(it)
                BillingClientWrapper.getInstance().queryGooglePlayProducts(
                    productIds,
                    { googleProductList ->
                        var epaperProductDetailList: ArrayList<EPaperProductDetails>? = null
                        // If the merge does not assign a list, or assigns an empty one, the caller
                        // gets ERROR_DATA_ERROR with an empty message.
                        tryCatchFunction {
                            epaperProductDetailList =
                                createEPaperProductDetailList(it, googleProductList)
                        }
                        epaperProductDetailList?.let {
                            if (it.isNotEmpty()) {
                                onSuccess.invoke(it)
                            } else {
                                onError.invoke(
                                    ErrorHandler(
                                        ErrorCode.ERROR_DATA_ERROR,
                                        ""
                                    )
                                )
                            }
                        } ?: onError.invoke(ErrorHandler(ErrorCode.ERROR_DATA_ERROR, ""))
                    },
                    onError
                )
            } else {
                onError.invoke(
                    ErrorHandler(
                        ErrorCode.ERROR_SERVER_NO_PRODUCT,
                        App.getInstance().translate("沒有任何產品")
                    )
                )
            }
        }, onError)

    }

    /**
     * Three-argument calls from inside this class resolve here and always allow one token refresh.
     */
    private fun getEPaperPlan(
        activity: Activity?,
        onSuccess: (Array<EPaperPlan>) -> Unit,
        onError: (ErrorHandler) -> Unit
    ) {
        getEPaperPlan(activity,onSuccess, onError, true)
    }

    /**
     * No observeOn is applied here, so the callbacks run on whichever scheduler
     * getEPaperPlanObservable delivers on.
     */
    internal fun getEPaperPlan(
        activity: Activity?,
        onSuccess: (Array<EPaperPlan>) -> Unit,
        onError: (ErrorHandler) -> Unit,
        isAllowRefreshToken: Boolean = true
    ) {
        EPaperPaymentObservable.getEPaperPlanObservable()
            .subscribe(object : Observer<String?> {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    // The retry lambda repeats this request with isAllowRefreshToken false, so if
                    // the retried call fails again the error flow is told not to refresh the
                    // token.
                    EPaperErrorFlow(activity)
                        .handleError(e, isAllowRefreshToken,
                            { getEPaperPlan(activity, onSuccess, onError, false) }, onError)

                }

                override fun onNext(jsonString: String?) {
                    var plans: Array<EPaperPlan>? = null
                    // Gson returns null for a null string, so a missing body leaves plans null; a
                    // body of "[]" gives an empty array, which still counts as success here and is
                    // rejected only by getCombineGoogleEpaperPlan.
                    tryCatchFunction {
                        plans =
                            Gson().fromJson(jsonString, Array<EPaperPlan>::class.java)
                    }
                    plans?.let {
                        onSuccess.invoke(it)
                    } ?: onError.invoke(ErrorHandler(ErrorCode.ERROR_DATA_ERROR, jsonString ?: ""))
                }

            })
    }

    fun getEpaperOrderPlan(
        activity: Activity?,
        onSuccess: (ArrayList<EPaperPurchaseHistory>) -> Unit,
        onError: (ErrorHandler) -> Unit
    ){
        // Starts the history request with one token refresh allowed.
        getEpaperOrderPlan(activity, onSuccess, onError,true)
    }

    fun getEpaperOrderPlan(
        activity: Activity?,
        onSuccess: (ArrayList<EPaperPurchaseHistory>) -> Unit,
        onError: (ErrorHandler) -> Unit,
        isAllowRefreshToken: Boolean = true
    ) {
        //1. get server time
        //2. use server time to compute each order's display status
        var serverTime: Date? = null
        EPaperPaymentObservable.getServerTimeObservable().flatMap {
            serverTime = it
            EPaperPaymentObservable.getEPaperOrderPlanObservable("-payOrder.transactionDate")
        }
            .subscribe(object : Observer<String> {
                override fun onCompleted() {

                }

                // A failure in either the time request or the order request arrives here, and the
                // retry fetches both again.
                override fun onError(e: Throwable) {
                    EPaperErrorFlow(activity)
                        .handleError(e, isAllowRefreshToken,
                            { getEpaperOrderPlan(activity, onSuccess, onError, false) }, onError)
                }

                override fun onNext(jsonString: String?) {
                    val historyList = ArrayList<EPaperPurchaseHistory>()
                    tryCatchFunction {
                        // Each order becomes one history row in the order the server returned
                        // them; the display status is derived by comparing the order with
                        // serverTime.
                        val response = Gson().fromJson(jsonString, Array<EPaperOrderPlan>::class.java)
                        response.forEach { orderPlan ->
                            historyList.add(
                                EPaperPurchaseHistory(
                                    orderPlan.name,
                                    orderPlan.displayPrice,
                                    orderPlan.displayTransactionDate,
                                    orderPlan.getDisplayStatus(serverTime),
                                    orderPlan.paymentMethod
                                )
                            )
                        }
                    }
                    // onSuccess is called after the parse block however many rows were added, so
                    // an empty or unreadable body reaches the caller as an empty history, not as
                    // an error.
                    onSuccess.invoke(historyList)
                }

            })
    }

    fun purchaseAndConsumeOnServer(
        activity: Activity?,
        productDetails: ProductDetails,
        onSuccess: (String) -> Unit,
        onError: (ErrorHandler) -> Unit
    ) {
        CLog.d("testJ", "launchPurchase ")
        // The listener handles the purchase result; errors from starting the purchase flow go to
        // onError through the last argument.
        BillingClientWrapper.getInstance().launchPurchase(activity, productDetails, { billingResult, purchases ->
            CLog.d("testJ", "purchaseAndConsumeOnServer listener")

            // Clearing the wrapper's listener on the first callback stops later purchase updates
            // from being routed back into this flow.
            BillingClientWrapper.getInstance().purchasedUpdateListener = null
            runOnUiThread {
                // Only the first purchase in the list is sent to the server; an OK result with a
                // null or empty list is reported as ERROR_GOOGLE_PLAY_NO_PURCHASE_ERROR.
                if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                    purchases?.getOrNull(0)?.let {
                        CLog.d("testJ", "consumeOnServer ")
                        consumeOnServer(it, onSuccess, onError)
                    } ?: run {
                        CLog.d("testJ", "ERROR_GOOGLE_PLAY_NO_PURCHASE ")
                        // The message key is the enum ordinal as a string, for example "7" if the
                        // constant sits at ordinal 7, so reordering ErrorCode changes which
                        // configured message is looked up.
                        onError.invoke(
                            ErrorHandler(
                                ErrorCode.ERROR_GOOGLE_PLAY_NO_PURCHASE_ERROR,
                                EPaperConfigPurchaseMessageManager.getPurchaseMessage(ErrorCode.ERROR_GOOGLE_PLAY_NO_PURCHASE_ERROR.ordinal.toString())
                            )
                        )
                    }
                } else {
                    CLog.d("testJ", "ERROR_GOOGLE_PLAY_GENERAL_ERROR ")
                    // Any response code other than OK, including a null billingResult, is reported
                    // as ERROR_GOOGLE_PLAY_PURCHASE_ERROR with the billing error text.
                    onError.invoke(
                        ErrorHandler(
                            ErrorCode.ERROR_GOOGLE_PLAY_PURCHASE_ERROR, billingResult.billingErrorMessage
                        )
                    )
                }
            }
        }, onError)

    }

    /**
     * Normal entry point: one token refresh allowed and isForceLogout true.
     */
    fun consumeOnServer(
        purchase: Purchase,
        onSuccess: (String) -> Unit,
        onError: (ErrorHandler) -> Unit
    ) {
        consumeOnServer(purchase, onSuccess, onError, true, true)
    }

    /**
     * Lets a caller turn off the token refresh while keeping isForceLogout true.
     */
    fun consumeOnServer(
        purchase: Purchase,
        onSuccess: (String) -> Unit,
        onError: (ErrorHandler) -> Unit,
        isAllowRefreshToken: Boolean
    ) {
        consumeOnServer(purchase, onSuccess, onError, isAllowRefreshToken, true)
    }


    /**
     * Sends the purchase JSON to the server and maps the reply status, compared ignoring case:
     * "OK" gives the configured success message, "BUY_LIMIT_OVER" gives a BuyLimitErrorHandler,
     * and anything else gives a RetryPurchaseErrorHandler carrying the purchase so the caller can
     * try again.
     */
    fun consumeOnServer(
        purchase: Purchase,
        onSuccess: (String) -> Unit,
        onError: (ErrorHandler) -> Unit,
        isAllowRefreshToken: Boolean = true,
        isForceLogout: Boolean = true
    ) {
        EPaperPaymentObservable.consumeOnServerObservable(purchase.purchaseJson).subscribe(
            object : Observer<String> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    // isForceLogout is passed to the purchase error flow unchanged, and the retry
                    // keeps it while turning the token refresh off.
                    EPaperPurchaseErrorFlow(isForceLogout)
                        .handleError(e, purchase, isAllowRefreshToken,
                            {
                                consumeOnServer(purchase, onSuccess, onError, false, isForceLogout)
                            },
                            onError,
                        )
                }

                override fun onNext(purchaseResonse: String?) {
                    var response: EPaperPurchase? = null
                    tryCatchFunction {
                        response = Gson().fromJson(purchaseResonse, EPaperPurchase::class.java)
                    }
                    // A body that does not parse, or has no status, yields "" and falls to the
                    // retry error; for example "{}" ends as ERROR_SERVER_PURCHASE_NOT_OK.
                    val status = response?.status ?: ""
                    when {
                        status.equals("OK", true) -> onSuccess.invoke(
                            EPaperConfigPurchaseMessageManager.getPurchaseMessage(EPaperConfigPurchaseMessageManager.CODE_SUCCESS)
                        )

                        status.equals("BUY_LIMIT_OVER", true)->  onError.invoke(
                            BuyLimitErrorHandler(
                                ErrorCode.ERROR_SERVER_PURCHASE_BUY_LIMIT_OVER,
                                EPaperConfigPurchaseMessageManager.getPurchaseMessage(EPaperConfigPurchaseMessageManager.CODE_BUY_LIMIT_OVER)
                            )
                        )

                        else -> onError.invoke(
                            RetryPurchaseErrorHandler(
                                ErrorCode.ERROR_SERVER_PURCHASE_NOT_OK,
                                EPaperConfigPurchaseMessageManager.getPurchaseMessage(ErrorCode.ERROR_SERVER_PURCHASE_NOT_OK.ordinal.toString()),
                                purchase
                            )
                        )
                    }

                }

            })
    }

    fun retryConsumeOnServer(onSuccess: (String) -> Unit, onError: (ErrorHandler) -> Unit) {
        retryConsumeOnServer(onSuccess, onError, true)
    }

    /**
     * Looks up a purchase that Google Play still holds unconsumed and sends it to the server with
     * isForceLogout false, unlike the purchase flow.
     */
    fun retryConsumeOnServer(
        onSuccess: (String) -> Unit,
        onError: (ErrorHandler) -> Unit,
        isAllowRefreshToken: Boolean = true
    ) {
        CLog.d("testJ", "retryConsumeOnServer ")
        checkIfUserHasNonConsumePurchase {
            when(it) {
                is NonConsumeResult.hasNonConsume -> {
                    consumeOnServer(
                        it.purchase,
                        onSuccess,
                        onError,
                        isAllowRefreshToken,
                        false
                    )
                }
                else -> {
                    CLog.d("testJ", "retryConsumeOnServer no purchase")
                    // Also reached when Play services are unavailable, because the check below
                    // reports None in that case; the message is left empty.
                    onError.invoke(NoPurchaseErrorHandler(ErrorCode.ERROR_GOOGLE_PLAY_NO_PURCHASE_ERROR, ""))
                }
            }
        }

    }

    /**
     * Reports hasNonConsume with the configured dialog text and button text when the billing query
     * returns a purchase, and None when it returns null.
     */
    fun checkIfUserHasNonConsumePurchase(onResult: (NonConsumeResult) -> Unit) {
        // Without Play services the billing client is never queried and the result is None.
        if (!isPlayServiceAvailable) {
            onResult.invoke(NonConsumeResult.None())
            return
        }
        BillingClientWrapper.getInstance().queryNonConsumePurchase { purchase ->
            purchase?.let {
                val configDialogMessage = getConfigDialogMessage(EPaperConfigDialogMessageManager.ID_GOOGLE_PLAY_HAS_NON_CONSUME_PURCHASE)
                onResult.invoke(NonConsumeResult.hasNonConsume(
                    it,
                    configDialogMessage.translatedMessage,
                    configDialogMessage.translatedButtonText)
                )
            } ?: run {
                onResult.invoke(NonConsumeResult.None())
            }
        }
    }

    /**
     * First attempt: errors are skipped silently and a token refresh is allowed.
     */
    fun checkAndFreePlanOnServer(onResult: (FreePlanResult) -> Unit) {
        checkAndFreePlanOnServer(onResult,false, true)
    }

    fun checkAndFreePlanOnServer(onResult: (FreePlanResult) -> Unit, isRetry: Boolean) {
        checkAndFreePlanOnServer(onResult,isRetry, true)
    }


    /**
     * Asks the server whether a free plan is already held. If it is, the result is FreeAlready;
     * otherwise freePlanOnServer claims one.
     */
    fun checkAndFreePlanOnServer(onResult: (FreePlanResult) -> Unit, isRetry: Boolean, isAllowRefreshToken: Boolean = true) {
        EPaperPaymentObservable.checkPurchasedFreePlanObservable().subscribe(
            object : Observer<String> {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    // On a first attempt any error ends as Skip, with no error flow and no dialog;
                    // only retries show a failure.
                    if (!isRetry) {
                        onResult.invoke(FreePlanResult.Skip())
                        return
                    }
                    EPaperErrorFlow(null, false).handleError(e, isAllowRefreshToken,
                        { checkAndFreePlanOnServer(onResult, isRetry, false) }) {
                        val configDialogMessage = getConfigDialogMessage(
                            EPaperConfigDialogMessageManager.ID_FREE_PLAN_FAIL
                        )
                        // A ReLoginDialogErrorHandler from the error flow becomes ReLogin; any
                        // other error becomes Fail with the configured free-plan failure text.
                        onResult.invoke(
                            if (it is ReLoginDialogErrorHandler)
                                FreePlanResult.ReLogin(
                                    it
                                )
                            else
                                FreePlanResult.Fail(
                                    configDialogMessage.translatedMessage,
                                    configDialogMessage.translatedButtonText
                                )
                        )

                    }
                }

                override fun onNext(responseString: String?) {
                    var purchased = false
                    // purchased becomes true only when the body parses and its purchased field is
                    // true; when the field is false the code moves on to claim the plan.
                    tryCatchFunction {
                        val response =
                            Gson().fromJson(responseString, PurchasedPlan::class.java)
                        purchased = response.purchased!!
                    }

                    if (purchased) {
                        val configDialogMessage = getConfigDialogMessage(
                            EPaperConfigDialogMessageManager.ID_FREE_PLAN_SUCCESS
                        )
                        onResult.invoke(FreePlanResult.FreeAlready(configDialogMessage.translatedMessage, configDialogMessage.translatedButtonText))
                    } else {
                        freePlanOnServer(onResult)
                    }
                }
            }
        )
    }

    fun freePlanOnServer(onResult: (FreePlanResult) -> Unit) {
        freePlanOnServer(onResult,true)
    }

    /**
     * Posts the free plan id to the server. A success reply whose status is "OK", ignoring case,
     * gives Success; any other reply gives Fail.
     */
    fun freePlanOnServer(onResult: (FreePlanResult) -> Unit, isAllowRefreshToken: Boolean = true) {
        EPaperPaymentObservable.freePlanObservable(
            EPaperFreeRequest(getFreePlanId()).toRequestBodyJson())
            .subscribe(object : Observer<String> {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    val jsonString = ServerErrorType.getErrorBodyString(e)
                    // If no message code can be read, the safe call gives null, equals returns
                    // false, and the error goes to the error flow.
                    val revamp = ServerErrorType.getMsCodeRevamp(jsonString)
                    // Message code P0449, ignoring case, is mapped to FreeAlready with the success
                    // dialog text instead of a failure.
                    if (revamp?.msgCode.equals("P0449", true)) {
                        val configDialogMessage = getConfigDialogMessage(
                            EPaperConfigDialogMessageManager.ID_FREE_PLAN_SUCCESS
                        )
                        onResult.invoke(FreePlanResult.FreeAlready(configDialogMessage.translatedMessage, configDialogMessage.translatedButtonText))
                    } else {
                        // This overload of handleError takes the error body string rather than the
                        // throwable; its retry repeats the claim with the token refresh turned
                        // off.
                        EPaperErrorFlow(null, false)
                            .handleError(jsonString, isAllowRefreshToken,
                                { freePlanOnServer(onResult, false) }) {
                                val configDialogMessage = getConfigDialogMessage(
                                    EPaperConfigDialogMessageManager.ID_FREE_PLAN_FAIL
                                )
                                onResult.invoke(
                                    if (it is ReLoginDialogErrorHandler)
                                        FreePlanResult.ReLogin(
                                            it
                                        )
                                    else
                                        FreePlanResult.Fail(
                                            configDialogMessage.translatedMessage,
                                            configDialogMessage.translatedButtonText
                                        )
                                )

                            }
                    }

                }

                override fun onNext(t: String?) {
                    var success = false
                    tryCatchFunction {
                        val response = Gson().fromJson(t, EPaperFreeResponse::class.java)
                        success = response.status.equals("OK", true)
                    }

                    // Both dialog messages are looked up before the outcome is known, and the
                    // success flag picks which one is used.
                    val configDialogMessageSuccess = getConfigDialogMessage(
                        EPaperConfigDialogMessageManager.ID_FREE_PLAN_SUCCESS
                    )
                    val configDialogMessageFail = getConfigDialogMessage(
                        EPaperConfigDialogMessageManager.ID_FREE_PLAN_FAIL
                    )

                    onResult.invoke(
                        if (success)
                            FreePlanResult.Success(
                                configDialogMessageSuccess.translatedMessage,
                                configDialogMessageSuccess.translatedButtonText
                            )
                        else
                            FreePlanResult.Fail(
                                configDialogMessageFail.translatedMessage,
                                configDialogMessageFail.translatedButtonText
                            )
                    )
                }

            })
    }

}
