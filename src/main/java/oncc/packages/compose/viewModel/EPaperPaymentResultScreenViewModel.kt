/*
 * Drives the e-paper payment result screen and lets the user retry consuming a purchase that ended
 * in a common server error. A Retry event starts a scoped task that turns the processing flag on.
 * It then suspends until a repository callback resumes it. On success the UI state becomes Success
 * with the returned token. On error it first waits until a configured minimum delay has passed,
 * then maps the error to a new purchase state or fails with a DataFetchException. Navigate events
 * do nothing here.
 */
package oncc.packages.compose.viewModel

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import oncc.packages.compose.model.ResultScreenUiEvent
import oncc.packages.compose.model.ResultScreenUiState
import oncc.packages.compose.model.customExcepion.DataFetchException
import oncc.packages.compose.model.epaper.PurchaseState
import oncc.packages.compose.model.epaper.mapToPurchaseErrorState
import oncc.packages.epaper.error.ReLoginDialogErrorHandler
import oncc.packages.epaper.repo.EPaperPaymentRepo
import oncc.packages.instance.BasicConfigIns

class EPaperPaymentResultScreenViewModel(private val purchaseState: PurchaseState) : BaseComposeScreenViewModel<ResultScreenUiState, ResultScreenUiEvent>(ResultScreenUiState(purchaseState = purchaseState)) {
    private val repo = EPaperPaymentRepo.getInstance()

    override fun handleEvent(event: ResultScreenUiEvent) {
        when (event) {
            is ResultScreenUiEvent.Retry -> handleRetryRequest()
            is ResultScreenUiEvent.Navigate -> Unit
        }
    }

    private fun handleRetryRequest() {
        // Only a CommonServerError state carries a purchase to retry, so Retry does nothing in any
        // other state.
        if (purchaseState is PurchaseState.Error.CommonServerError) {
            executeScopedTask {
                try {
                    setIsProcessing(true)
                    try {
                        requestConsumeOnServer(getConfigConsumeRetryDelayMillis(), purchaseState.purchase)
                    } catch (e: Exception) {
                        handleException(e)
                    }
                } catch (e: Exception) {
                    handleException(e)
                } finally {
                    // Runs whether consuming succeeded or threw, so the processing flag is cleared
                    // whenever the task finishes.
                    setIsProcessing(false)
                }
            }
        }
    }

    /**
     * Returns 5000 ms when the config is null (the !! throws and is caught) or when the configured
     * delay is null.
     */
    private fun getConfigConsumeRetryDelayMillis(fallback: Long = 5 * 1000): Long = try {
        BasicConfigIns.getConfig()!!.epaperConfig.consumeRetryDelayMillis ?: fallback
    } catch (e: Exception) {
        fallback
    }

    private suspend fun requestConsumeOnServer(consumeRetryDelayMillis: Long, purchase: Purchase) = withContext(Dispatchers.IO) {
        // Deadline before which errors are not applied; e.g. a start at 10000 with a 5000 delay
        // gives 15000, so an error arriving at 11000 waits 4000 ms.
        val exceptEndTime = System.currentTimeMillis() + consumeRetryDelayMillis
        // Turns the callback-based repository call into a suspension that ends only when one of
        // the callbacks resumes it.
        suspendCancellableCoroutine<Unit> { continuation ->
            repo.consumeOnServer(
                purchase = purchase,
                onSuccess = { token ->
                    continuation.resumeSuccessIfActive(Unit)
                    updateUiState { copy(purchaseState = PurchaseState.Success(token)) } // 更新已完成购买
                },
                onError = {
                    launch {
                        // Runs in a child coroutine of the IO scope because the callback itself
                        // cannot call the suspending delay.
                        val currentTime = System.currentTimeMillis()
                        if (currentTime < exceptEndTime) {
                            delay(exceptEndTime - currentTime) // 至少延遲到预期结束时间再处理错误
                        }
                        val updatedPurchaseState = it.mapToPurchaseErrorState()
                        // A non-null mapping is a business error shown through the UI state, so
                        // the wait completes normally.
                        if (updatedPurchaseState != null) {
                            updateUiState { copy(purchaseState = updatedPurchaseState) } // 业务错误
                            continuation.resumeSuccessIfActive(Unit) // 自动处理了 errorState，这里无需抛出异常
                        } else if (it is ReLoginDialogErrorHandler) {
                            // The exception is thrown out of requestConsumeOnServer and reaches
                            // handleException in handleRetryRequest.
                            continuation.resumeFailureIfActive(DataFetchException(it)) // 可处理异常
                        }
                    }
                }
            )
        }
    }
}
