/*
 * Wraps one shared Play Billing client so that other code can query in-app products, find an owned
 * purchase and start a purchase flow. Every public call runs its work through
 * startBillingConnection, which waits for a connection and a Play services version check. It
 * retries failed setups up to MAX_TRIES, and its tries and isProcessing state is shared by all
 * callers. Results come back as callbacks inside runOnUiThread. Purchase outcomes reach the
 * listener stored by launchPurchase through the client listener set in init, and failures become
 * ErrorHandler types, using configured dialog text where a billing code has some.
 */
package oncc.packages.epaper

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList

import oncc.packages.R
import oncc.packages.core.App
import oncc.packages.epaper.error.ErrorCode
import oncc.packages.epaper.error.ErrorHandler
import oncc.packages.epaper.error.GoHomeDialogErrorHandler
import oncc.packages.epaper.error.MessageDialogErrorHandler
import oncc.packages.epaper.model.EPaperDialogMessage
import oncc.packages.log.CLog
import oncc.packages.util.AppUtils
import oncc.packages.util.billingErrorMessage
import oncc.packages.util.isPlayServiceVersionSupport
import oncc.packages.util.runOnUiThread
import oncc.packages.util.tryCatchFunction

class BillingClientWrapper() {
    var billingClient: BillingClient

    companion object {
        private var instance: BillingClientWrapper? = null
        fun getInstance(): BillingClientWrapper {
            return instance ?: synchronized(this) {
                instance ?: BillingClientWrapper().also { instance = it }
            }
        }

        /**
         * This is read once, when the companion is first used; onBillingConnectionRetry shows how
         * many connection attempts it allows.
         */
        val MAX_TRIES = AppUtils.getBillingClientMaxConnectionTries()
    }

    /**
     * Counts connection failures across all callers and is reset to 0 only when a setup succeeds,
     * so failures from different calls add up.
     */
    var tries = 0
    var purchasedUpdateListener: PurchasesUpdatedListener? = null
    /**
     * Stops queryNonConsumePurchase from handling more than one callback for the same query.
     */
    var isListenedPurchasesResponseListener = false
    /**
     * True while a startConnection call is waiting for its result, so a second caller is rejected
     * instead of starting a parallel connection.
     */
    var isProcessing = false

    init {
        billingClient = BillingClient.newBuilder(App.getInstance())
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .setListener { billingResult, purchases ->
                CLog.d(
                    "testJ",
                    "BillingClientWrapper purchaseUpdateListener ${purchasedUpdateListener != null}"
                )
                // The client has one purchase listener, which forwards each update to the listener
                // that launchPurchase stored most recently; if none is stored, the update is
                // dropped.
                purchasedUpdateListener?.onPurchasesUpdated(billingResult, purchases)
            }
            .build()
    }

    /**
     * onError only reports connection or launch failures, and the purchase outcome arrives later
     * through listener. With a null activity the listener is still stored, but no flow is launched
     * and no callback runs.
     */
    fun launchPurchase(
        activity: Activity?,
        productDetails: ProductDetails,
        listener: PurchasesUpdatedListener,
        onError: (ErrorHandler) -> Unit
    ) {
        purchasedUpdateListener = listener
        startBillingConnection({
            activity?.let { host ->
                val result = billingClient.launchBillingFlow(
                    host,
                    BillingFlowParams.newBuilder()
                        .setObfuscatedAccountId(AppUtils.getMemberUserId())
                        .setProductDetailsParamsList(
                            ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams
                                    .newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                            )
                        )
                        .build()
                )

                // Only the immediate launch response is checked here; a non-OK code becomes a
                // purchase error carrying the billing message.
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    onError.invoke(
                        ErrorHandler(
                            code = ErrorCode.ERROR_GOOGLE_PLAY_PURCHASE_ERROR,
                            message = result.billingErrorMessage
                        )
                    )
                }
            }
        }, onError)
    }

    /**
     * All ids go into one request as in-app products, so ids "a" and "b" produce two INAPP
     * entries.
     */
    fun queryGooglePlayProducts(
        serverProductIds: ArrayList<String>,
        onSuccess: (List<ProductDetails>) -> Unit,
        onError: (ErrorHandler) -> Unit
    ) {
        startBillingConnection({
            val products = ArrayList<QueryProductDetailsParams.Product>()
            serverProductIds.forEach {
                val product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()

                products.add(product)
            }

            val queryProductParams = QueryProductDetailsParams.newBuilder().apply {
                setProductList(products)
            }
                .build()
            billingClient.queryProductDetailsAsync(queryProductParams) { result, queryProductDetailsResult ->

                runOnUiThread {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        // An OK response with an empty list is reported as
                        // ERROR_GOOGLE_PLAY_NO_PRODUCT, not as an empty success.
                        queryProductDetailsResult.productDetailsList.takeIf { it.isNotEmpty() }
                            ?.let {
                                onSuccess.invoke(it)
                            } ?: kotlin.run {
                            onError.invoke(
                                ErrorHandler(
                                    code = ErrorCode.ERROR_GOOGLE_PLAY_NO_PRODUCT,
                                    message = App.getInstance().translate("Google Play沒有任何產品")
                                )
                            )
                        }
                    } else {
                        // A non-OK code can be replaced by configured dialog text; see
                        // handleErrorShouldDisplay.
                        handleErrorShouldDisplay(
                            result.responseCode,
                            result.billingErrorMessage,
                            onError
                        )
                    }
                }
            }
        }, onError)
    }

    /**
     * Connection failures are reported as null, so the caller always gets a single
     * Purchase-or-null answer.
     */
    fun queryNonConsumePurchase(
        onResult: (Purchase?) -> Unit
    ) {
        startBillingConnection(
            {
                // The flag is cleared before each query, so the first callback is handled and any
                // later callback for the same query returns early.
                isListenedPurchasesResponseListener = false
                billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                ) { billingResult, purchases ->
                    if (isListenedPurchasesResponseListener) return@queryPurchasesAsync
                    isListenedPurchasesResponseListener = true
                    runOnUiThread {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            if (!purchases.isNullOrEmpty()) {
                                // First purchase whose token is not marked invalid, or null
                                onResult.invoke(
                                    purchases?.firstOrNull {
                                        !InvalidPurchaseTokenHolder.containsToken(it.purchaseToken)
                                    }
                                )
                            } else {
                                onResult.invoke(null)
                                // When nothing is owned, the tokens marked invalid are forgotten,
                                // so later checks start from an empty set.
                                InvalidPurchaseTokenHolder.clear()
                            }
                        } else {
                            onResult.invoke(null)
                        }
                    }
                }
            },
            {
                // The connection error itself is discarded here.
                onResult.invoke(null)
            }
        )
    }

    fun endBillingConnection() {
        tryCatchFunction {
            billingClient.endConnection()
        }
    }

    /**
     * There are three paths. A ready client goes straight to the version check; a connection
     * already in progress rejects this caller; otherwise a new connection starts, and its result
     * either proceeds or retries.
     */
    fun startBillingConnection(
        onReady: () -> Unit,
        onError: (ErrorHandler) -> Unit
    ) {
        if (billingClient.isReady) {
            onBillClientConnectionResult(onReady, onError)
            return
        }

        // The rejected caller is not queued and has to call again later, while the first caller's
        // connection carries on.
        if (isProcessing) {
            onError.invoke(
                ErrorHandler(
                    code = ErrorCode.ERROR_GOOGLE_PLAY_CONNECTION_ERROR,
                    message = "BillingClient connection is processing"
                )
            )
            return
        }

        isProcessing = true
        billingClient.startConnection(
            object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    isProcessing = false
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        tries = 0
                        onBillClientConnectionResult(onReady, onError)
                    } else {
                        onBillingConnectionRetry(
                            billingResultCode = result.responseCode,
                            message = result.billingErrorMessage,
                            onReady = onReady,
                            onError = onError
                        )
                    }
                }

                // A disconnect is retried like a failed setup, and uses -101 as the code for the
                // configured-message lookup once retries run out.
                override fun onBillingServiceDisconnected() {
                    isProcessing = false
                    onBillingConnectionRetry(
                        billingResultCode = -101,
                        message = "onBillingServiceDisconnected Retry Max",
                        onReady = onReady,
                        onError = onError
                    )
                }

            })
    }

    /**
     * The Play services version is checked before onReady runs; if the version is unsupported, the
     * caller gets a go-home dialog error instead.
     */
    private fun onBillClientConnectionResult(
        onReady: () -> Unit,
        onError: (ErrorHandler) -> Unit
    ) {
        runOnUiThread {
            if (billingClient.isPlayServiceVersionSupport) {
                onReady.invoke()
            } else {
                getConfigDialogMessage(
                    EPaperConfigDialogMessageManager.ID_GOOGLE_PLAY_SERVICE_NOT_SUPPORT
                ).run {
                    // check such config
                    if (!id.equals(
                            EPaperConfigDialogMessageManager.ID_GOOGLE_PLAY_SERVICE_NOT_SUPPORT
                        )
                    ) {
                        // When the returned message does not carry the requested id, local string
                        // resources replace its text before the translated values are passed on.
                        message = App.getInstance().getString(R.string.google_play_service_not_support_message)
                        buttonText = App.getInstance().getString(R.string.btn_confirm)
                    }
                    onError.invoke(
                        GoHomeDialogErrorHandler(
                            code = ErrorCode.ERROR_GOOGLE_PLAY_SERVICE_VERSION_NOT_SUPPORT,
                            message = translatedMessage,
                            buttonText = translatedButtonText
                        )
                    )
                }
            }
        }
    }

    private fun onBillingConnectionRetry(
        billingResultCode: Int,
        message: String,
        onReady: () -> Unit,
        onError: (ErrorHandler) -> Unit
    ) {
        // tries++ compares the old value. With MAX_TRIES 3, retries run while tries is 0, 1, 2 and
        // 3, so the fifth failed attempt reports the error and leaves tries at 5. A later call
        // that fails then reports at once, unless a setup has succeeded in between.
        if (tries++ <= MAX_TRIES) {
            startBillingConnection(onReady, onError)
        } else {
            runOnUiThread {
                handleErrorShouldDisplay(
                    billingResultCode = billingResultCode,
                    message = message,
                    onError = onError
                )
            }
        }
    }

    private fun handleErrorShouldDisplay(
        billingResultCode: Int,
        message: String,
        onError: (ErrorHandler) -> Unit
    ) {
        // A configured message for the billing code becomes a message dialog; without one, a plain
        // error carries the billing message. Both use the connection-error code, even when a
        // product query failed.
        getConfigBillingCodeMessage(billingResultCode)?.let {
            onError.invoke(
                MessageDialogErrorHandler(
                    code = ErrorCode.ERROR_GOOGLE_PLAY_CONNECTION_ERROR,
                    message = it.translatedMessage,
                    buttonText = it.translatedButtonText
                )
            )
        } ?: kotlin.run {
            onError.invoke(
                ErrorHandler(
                    code = ErrorCode.ERROR_GOOGLE_PLAY_CONNECTION_ERROR,
                    message = message
                )
            )
        }
    }

    private fun getConfigBillingCodeMessage(billingResultCode: Int): EPaperDialogMessage? {
        // For code 2 the key is BILLING_CODE_2, and a disconnect gives BILLING_CODE_-101.
        val messageId = "BILLING_CODE_$billingResultCode"
        return EPaperConfigDialogMessageManager.getInstance().run {
            if (isContain(messageId)) getEPaperDialogMessage(messageId)
            else null
        }
    }
}
