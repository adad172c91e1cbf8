/*
 * Drives the e-paper purchase screen: it loads purchasable plans into UI state, starts Google Play
 * purchases, and reports outcomes as navigation events or dialogs. On creation it first asks the
 * repo whether an unconsumed purchase exists; if one does, it shows a dialog whose dismissal
 * consumes that purchase on the server, and it stops loading the plan list. Each repo callback API
 * is wrapped in suspendCancellableCoroutine on Dispatchers.IO, so the callers in init and
 * startPurchaseFlow can run the steps in order and catch failures. The isConsuming flag is the
 * state shared between the dialog action and requestConsumeOnServer.
 */
package oncc.packages.compose.viewModel

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import oncc.packages.R
import oncc.packages.compose.model.CommonScreenStage
import oncc.packages.compose.model.PurchaseScreenUiEvent
import oncc.packages.compose.model.PurchaseScreenUiState
import oncc.packages.compose.model.customExcepion.DataFetchException
import oncc.packages.compose.model.customExcepion.NonConsumePurchaseExitsException
import oncc.packages.compose.model.epaper.DialogEventBundle
import oncc.packages.compose.model.epaper.DismissAction
import oncc.packages.compose.model.epaper.PurchaseState
import oncc.packages.compose.model.epaper.mapToPurchaseErrorState
import oncc.packages.compose.util.ComposeScreenUtil.Companion.asStringResources
import oncc.packages.core.App
import oncc.packages.epaper.error.MessageDialogErrorHandler
import oncc.packages.epaper.error.ReLoginDialogErrorHandler
import oncc.packages.epaper.model.EPaperProductDetails
import oncc.packages.epaper.model.NonConsumeResult
import oncc.packages.epaper.repo.EPaperPaymentRepo
import oncc.packages.google_analytics.GaHandler

class EPaperPurchaseScreenViewModel :
    BaseComposeScreenViewModel<PurchaseScreenUiState, PurchaseScreenUiEvent>(PurchaseScreenUiState()) {

    val repo: EPaperPaymentRepo = EPaperPaymentRepo.getInstance()

    /**
     * Is true while requestConsumeOnServer is running, so dismissing the unconsumed-purchase
     * dialog again does not start a second server consume.
     */
    private var isConsuming: Boolean = false

    init {
        // The inner catch marks the screen INIT_ERROR. The outer catch handles anything thrown by
        // that inner handling, and finally clears the processing flag in every case.
        executeScopedTask {
            try {
                setIsProcessing(true)
                try {
                    // This must run before the list loads. If it throws
                    // NonConsumePurchaseExitsException, the inner catch below runs, so no items
                    // are set and the stage becomes INIT_ERROR while the dialog stays shown.
                    checkAndHandlePendingPurchase()
                    seItemList(getPurchaseItemList())
                    setScreenStage(CommonScreenStage.FINISH_LOADING)
                } catch (exception: Exception) {
                    handleException(exception)
                    setScreenStage(CommonScreenStage.INIT_ERROR)
                }
            } catch (exception: Exception) {
                handleException(exception)
            } finally {
                setIsProcessing(false)
            }

        }
    }

    override fun handleEvent(event: PurchaseScreenUiEvent) {
        // Only PurchaseItem does any work. Navigate events reaching this method are ignored.
        when (event) {
            is PurchaseScreenUiEvent.PurchaseItem -> startPurchaseFlow(event.item, event.activity)
            is PurchaseScreenUiEvent.Navigate -> {

            }
        }
    }


    private fun seItemList(
        itemList : List<EPaperProductDetails>
    ) {
        updateUiState { copy(itemList = itemList) }
    }


    private suspend fun checkAndHandlePendingPurchase() {
        withContext(Dispatchers.IO) {
            // Suspends until the repo callback delivers its result. Any result other than
            // hasNonConsume lets the caller go on loading plans.
            val result = suspendCancellableCoroutine<NonConsumeResult> { continuation ->
                repo.checkIfUserHasNonConsumePurchase { response ->
                    continuation.resumeSuccessIfActive(response)
                }
            }
            when (result) {
                is NonConsumeResult.hasNonConsume -> {
                    showNonConsumePurchaseExistDialog(
                        message = result.message,
                        buttonText = result.buttonText,
                        purchase = result.purchase,
                    )
                    // 拋出 Exception 讓 executeScopedTask 捕捉，中斷往下走的流程
                    throw NonConsumePurchaseExitsException(result.purchase)
                }
                else -> {}
            }
        }

    }

    /**
     * Consumes a purchase that was left unconsumed, and turns the server reply into a result
     * navigation event or a thrown DataFetchException.
     */
    private suspend fun requestConsumeOnServer(purchase: Purchase) {
        withContext(Dispatchers.IO) {
            isConsuming = true
            suspendCancellableCoroutine<Unit> { continuation ->
                repo.consumeOnServer(
                    purchase,
                    onSuccess = {
                        continuation.resumeSuccessIfActive(Unit)
                        emitEvent(
                            PurchaseScreenUiEvent.Navigate.Result(
                                purchaseState = PurchaseState.Success(
                                    message = it
                                )
                            )
                        )
                    },
                    onError = {
                        it.mapToPurchaseErrorState()?.let {
                            // An error that maps to a purchase error state is shown as a result
                            // screen, and the coroutine resumes normally, so the caller sees no
                            // exception.
                            emitEvent(
                                PurchaseScreenUiEvent.Navigate.Result(
                                    purchaseState = it
                                )
                            )
                            continuation.resumeSuccessIfActive(Unit)
                        } ?: run {
                            // Only the re-login handler is rethrown, as a DataFetchException, so
                            // the dialog action's catch passes it to handleException.
                            if(it is ReLoginDialogErrorHandler) {
                                continuation.resumeFailureIfActive(DataFetchException(it))
                            }
                        }
                    }
                )
            }
            isConsuming = false
        }
    }

    /**
     * Fetches the plan list through the repo, passing the activity held by weakActivity when it is
     * still alive. A repo error becomes a DataFetchException, which init turns into INIT_ERROR.
     */
    private suspend fun getPurchaseItemList() : List<EPaperProductDetails> {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                repo.getCombineGoogleEpaperPlan(weakActivity?.get() ,onSuccess = {
                    continuation.resumeSuccessIfActive(it.toList())
                }, onError = {
                    continuation.resumeFailureIfActive(DataFetchException(it))
                })
            }
        }
    }

    /**
     * The same nested try layout as init keeps the processing indicator accurate across a dialog,
     * a billing flow or a failure, with no stage change on error.
     */
    private fun startPurchaseFlow(item: EPaperProductDetails, activity : Activity?) {
        executeScopedTask {
            try {
                setIsProcessing(true)
                try {
                    // Logged for every tapped plan, including DayOver plans that never reach
                    // billing.
                    logPurchase(item.planId)
                    // A DayOver plan only shows the limit dialog with its own message and button
                    // text. A Normal plan launches Google Play billing. Any other subtype does
                    // nothing.
                    when (item) {
                        is EPaperProductDetails.DayOver -> {
                            showReachLimitDialog(item.message, item.buttonText)
                        }
                        is EPaperProductDetails.Normal -> startNormalProductPurchase(item.productDetails, activity)
                        else -> {}
                    }
                } catch (exception: Exception) {
                    handleException(exception)
                }
            } catch (exception: Exception) {
                handleException(exception)
            } finally {
                setIsProcessing(false)
            }

        }
    }

    /**
     * Launches billing and then the server consume through the repo, and suspends until one of its
     * callbacks resumes this coroutine.
     */
    private suspend fun startNormalProductPurchase(productDetails: ProductDetails, activity: Activity?) {
        withContext(Dispatchers.IO) {
            // With no activity the billing flow cannot be launched, so the method returns without
            // calling the repo or emitting anything.
            if(activity==null) return@withContext
            suspendCancellableCoroutine<Unit> { continuation ->
                repo.purchaseAndConsumeOnServer(activity, productDetails, onSuccess = {
                    continuation.resumeSuccessIfActive(Unit)
                    emitEvent(
                        PurchaseScreenUiEvent.Navigate.Result(
                            purchaseState = PurchaseState.Success(
                                message = it
                            )
                        )
                    )
                }, onError = {
                    it.mapToPurchaseErrorState()?.let {
                        // A mappable error goes to the result screen and resumes normally, the
                        // same way as success.
                        emitEvent(
                            PurchaseScreenUiEvent.Navigate.Result(
                                purchaseState = it
                            )
                        )
                        continuation.resumeSuccessIfActive(Unit)
                    } ?: run {
                        // Re-login and message-dialog handlers are thrown as DataFetchException to
                        // startPurchaseFlow's catch. Other unmapped errors resume quietly with no
                        // event.
                        if(it is ReLoginDialogErrorHandler || it is MessageDialogErrorHandler) {
                            continuation.resumeFailureIfActive(DataFetchException(it))
                        } else  {
                            continuation.resumeSuccessIfActive(Unit)
                        }
                    }

                })
            }
        }
    }

    /**
     * The defaults are string resources used when no text is passed. startPurchaseFlow always
     * passes the plan's own message and button text.
     */
    private fun showReachLimitDialog(
        message : String = R.string.epaper_purchase_reach_limit_dialog_title.asStringResources(),
        btnText : String = R.string.epaper_purchase_reach_limit_dialog_btn.asStringResources(),

        ) {
        // The dismiss action is empty, so closing this dialog changes no state.
        emitDialogRequest(
            DialogEventBundle(
                message = message,
                btnText = btnText,
                onDismissAction = DismissAction.Normal {

                },
            )
        )
    }

    /**
     * The purchase is captured in the dismiss action, so dismissing the dialog is what triggers
     * its server consume.
     */
    private fun showNonConsumePurchaseExistDialog(
        message : String = R.string.epaper_purchase_non_consume_dialog_title.asStringResources(),
        buttonText : String = R.string.epaper_purchase_non_consume_dialog_btn.asStringResources(),
        purchase: Purchase,
    ) {
        emitDialogRequest(
            DialogEventBundle(
                message = message,
                btnText = buttonText,
                onDismissAction = DismissAction.Normal {
                    // Dismissing while a consume is already running does nothing, and no second
                    // request is sent.
                    if(!isConsuming) {
                        try {
                            setIsProcessing(true)
                            try {
                                // On success or a mapped error this emits a result navigation. A
                                // re-login error reaches handleException through the catch below.
                                requestConsumeOnServer(purchase)
                            } catch (e : Exception) {
                                handleException(e)
                            }
                        } catch (e : Exception) {
                            handleException(e)
                        } finally {
                            setIsProcessing(false)
                        }
                    }
                },
            )
        )
    }


    /**
     * Sends a fixed screen-view event to Google Analytics with the plan id as its last value.
     */
    private fun logPurchase(planId: String) {
        // Exceptions from analytics are caught and dropped, so a logging failure never interrupts
        // the purchase flow that called this.
        try {
            GaHandler.gaLogWithScreenName(
                App.getInstance(),
                "Premium Member Program Content",
                "/member_setting/premiummemberprogram",
                "會員設定_電子報尊貴會員計劃_付費計劃",
                "主頁",
                "Finish loading",
                planId,
                null,
            )
        } catch (_ : Exception) {

        }
    }




}
