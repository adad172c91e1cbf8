/*
 * Loads the user's e-paper payment history for the record screen, but first asks the repository
 * whether a purchase is still unconsumed. If one is, it shows a dialog and aborts loading by
 * throwing, so the screen ends in the init-error stage. Dismissing that dialog asks the server to
 * consume the purchase, and the outcome is emitted as a navigation event to a result screen.
 * Callback-style repository calls are bridged into coroutines on the IO dispatcher. Two flags
 * shared by the loading path and the dialog path guard against repeated checks and overlapping
 * consume requests.
 */
package oncc.packages.compose.viewModel

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import oncc.packages.R
import oncc.packages.compose.model.CommonScreenStage
import oncc.packages.compose.model.RecordScreenUiEvent
import oncc.packages.compose.model.RecordScreenUiState
import oncc.packages.compose.model.customExcepion.DataFetchException
import oncc.packages.compose.model.customExcepion.NonConsumePurchaseExitsException
import oncc.packages.compose.model.epaper.DialogEventBundle
import oncc.packages.compose.model.epaper.DismissAction
import oncc.packages.compose.model.epaper.EPaperPaymentMethod
import oncc.packages.compose.model.epaper.EPaperPaymentRecordItem
import oncc.packages.compose.model.epaper.PurchaseState
import oncc.packages.compose.model.epaper.mapToPurchaseErrorState
import oncc.packages.compose.util.ComposeScreenUtil.Companion.asStringResources
import oncc.packages.epaper.error.ReLoginDialogErrorHandler
import oncc.packages.epaper.model.EPaperPurchaseHistory
import oncc.packages.epaper.model.NonConsumeResult
import oncc.packages.epaper.repo.EPaperPaymentRepo

class EPaperPaymentRecordScreenViewModel :
    BaseComposeScreenViewModel<RecordScreenUiState, RecordScreenUiEvent>(RecordScreenUiState()) {
    /**
     * Set when an unconsumed purchase is found and not reset anywhere in this class, so any later
     * call to checkAndHandlePendingPurchase throws at once without asking the repository again.
     */
    private var isNonConsumedPurchaseExist = false
    /**
     * True only while requestConsumeOnServer runs; the dialog's dismiss action reads it so a
     * second dismissal does not start another consume request.
     */
    private var isConsuming = false
    private val repo = EPaperPaymentRepo.getInstance()

    init {
        // The order matters: the pending-purchase check runs first, and when it throws, the record
        // list is never fetched and the stage becomes INIT_ERROR instead of FINISH_LOADING.
        executeScopedTask {
            try {
                setIsProcessing(true)
                try {
                    checkAndHandlePendingPurchase()
                    setItemList(getRecordItem())

                    setScreenStage(CommonScreenStage.FINISH_LOADING)
                } catch (e: Exception) {
                    handleException(e)
                    setScreenStage(CommonScreenStage.INIT_ERROR)
                }
            } catch (e: Exception) {
                // Reached only if the inner error handling itself throws; the processing indicator
                // is cleared in finally either way.
                handleException(e)
            } finally {
                setIsProcessing(false)
            }
        }
    }

    /**
     * Both branches are empty, so events routed here change no state.
     */
    override fun handleEvent(event: RecordScreenUiEvent) {
        when (event) {
            is RecordScreenUiEvent.ToResultScreen -> {
            }

            is RecordScreenUiEvent.Return -> {
            }
        }
    }

    private fun setItemList(item: List<EPaperPaymentRecordItem>) {
        updateUiState { copy(itemList = item) }
    }

    private suspend fun checkAndHandlePendingPurchase() = withContext(Dispatchers.IO) {
        if (isNonConsumedPurchaseExist) {
            throw NonConsumePurchaseExitsException()
        }

        // check if there's a non-consume purchase exists
        val result = suspendCancellableCoroutine<NonConsumeResult> { continuation ->
            repo.checkIfUserHasNonConsumePurchase { result ->
                continuation.resumeSuccessIfActive(result)
            }
        }

        // On None the method returns normally and init goes on to load the list. On hasNonConsume
        // it sets the flag, requests the dialog, then throws so the caller stops loading.
        when (result) {
            is NonConsumeResult.None -> {}
            is NonConsumeResult.hasNonConsume -> {
                isNonConsumedPurchaseExist = true
                val purchase = result.purchase
                val message = result.message
                val buttonText = result.buttonText
                showNonConsumePurchaseExistDialog(
                    message = message,
                    buttonText = buttonText,
                    purchase = purchase
                )
                throw NonConsumePurchaseExitsException(result.purchase) // make this the last call
            }
        }
    }

    private suspend fun requestConsumeOnServer(purchase: Purchase) =
        withContext(Dispatchers.IO) {
            isConsuming = true
            try {
            // Success and any error that maps to a purchase error state both resume with Unit, so
            // they reach the caller as a normal return. A ReLoginDialogErrorHandler instead
            // resumes with a DataFetchException, which the dismiss action passes to
            // handleException.
            suspendCancellableCoroutine<Unit> { continuation ->
                repo.consumeOnServer(
                    purchase = purchase,
                    onSuccess = { info ->
                        continuation.resumeSuccessIfActive(Unit) // make this first
                        emitEvent(
                            RecordScreenUiEvent.ToResultScreen(PurchaseState.Success(info))
                        )
                    },
                    onError = { errorHandler ->
                        errorHandler.mapToPurchaseErrorState()?.let {
                            // In this branch the event is emitted before resuming, the reverse of
                            // the success branch.
                            emitEvent(RecordScreenUiEvent.ToResultScreen(it))
                            continuation.resumeSuccessIfActive(Unit)
                        } ?: (errorHandler as? ReLoginDialogErrorHandler)
                            ?.let { continuation.resumeFailureIfActive(DataFetchException(it)) }
                    }
                )
            }
            } finally { isConsuming = false }
        }

    /**
     * The defaults come from string resources, but the one caller here passes the repository's
     * message and button text explicitly.
     */
    private fun showNonConsumePurchaseExistDialog(
        message: String =
            R.string.epaper_purchase_non_consume_dialog_title.asStringResources(),
        buttonText: String =
            R.string.epaper_purchase_non_consume_dialog_btn.asStringResources(),
        purchase: Purchase
    ) {
        emitDialogRequest(
            DialogEventBundle(
                message = message,
                btnText = buttonText,
                onDismissAction = DismissAction.Normal(
                    invoke = {
                        if (!isConsuming) {
                            // The processing indicator covers the whole consume request, and any
                            // failure goes to handleException rather than propagating out of the
                            // dismiss action.
                            try {
                                setIsProcessing(true)
                                try {
                                    requestConsumeOnServer(purchase)
                                } catch (e: Exception) {
                                    handleException(e)
                                }
                            } catch (e: Exception) {
                                handleException(e)
                            } finally {
                                setIsProcessing(false)
                            }
                        }
                    }
                )
            )
        )
    }

    private suspend fun getRecordItem(): List<EPaperPaymentRecordItem> =
        withContext(Dispatchers.IO) {
            // weakActivity may be empty or already cleared, in which case null is passed to the
            // repository. An error resumes with DataFetchException, which init catches and turns
            // into INIT_ERROR.
            suspendCancellableCoroutine { continuation ->
                repo.getEpaperOrderPlan(
                    activity = weakActivity?.get(),
                    onSuccess = { history ->
                        continuation.resumeSuccessIfActive(mapToScreenRecordItemList(history))
                    },
                    onError = { errorHandler ->
                        continuation.resumeFailureIfActive(DataFetchException(errorHandler))
                    }
                )
            }
        }

    /**
     * Each history entry becomes one item with four label and value pairs in fixed order:
     * duration, price, date, status. The raw payment method string is converted by
     * EPaperPaymentMethod.fromString. An empty history gives an empty item list.
     */
    private fun mapToScreenRecordItemList(
        histories: ArrayList<EPaperPurchaseHistory>
    ): List<EPaperPaymentRecordItem> =
        histories.map { history ->
            EPaperPaymentRecordItem(
                displayPairList = listOf(
                    R.string.epaper_payment_record_column_key_1.asStringResources() to history.duration,
                    R.string.epaper_payment_record_column_key_2.asStringResources() to history.price,
                    R.string.epaper_payment_record_column_key_3.asStringResources() to history.date,
                    R.string.epaper_payment_record_column_key_4.asStringResources() to history.status,
                ),
                paymentMethod = EPaperPaymentMethod.fromString(history.paymentMethod)
            )
        }
}
