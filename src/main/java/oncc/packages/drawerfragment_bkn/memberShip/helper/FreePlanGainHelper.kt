/*
 * Runs a one-shot flow on the main thread: it checks the free period, asks the payment repository
 * for the free plan, and shows one dialog for each kind of result. startGainFreePlan drives the
 * flow. Two suspend bridges turn the callback APIs isFreePeriod and checkAndFreePlanOnServer into
 * suspending calls on the IO dispatcher. Each dialog's button either calls onFinish or, on the
 * error dialog, starts the flow again with isRetry set. Every coroutine here runs under one shared
 * SupervisorJob, so after release, createCoroutineIfCancelled must run before startGainFreePlan
 * does anything other than call onFinish.
 */
package oncc.packages.drawerfragment_bkn.memberShip.helper

import android.app.AlertDialog
import android.content.Context

import androidx.annotation.StringRes

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import oncc.packages.core.App
import oncc.packages.epaper.dialog.AlertDialogManager
import oncc.packages.epaper.dialog.AlertDialogUtil
import oncc.packages.epaper.error.ReLoginDialogErrorHandler
import oncc.packages.epaper.isFreePeriod
import oncc.packages.epaper.model.FreePlanResult
import oncc.packages.epaper.repo.EPaperPaymentRepo
import oncc.packages.instance.BasicConfigIns

/**
 * The class is its own CoroutineScope, so each launch below reads the current coroutineContext at
 * call time and attaches to whichever job is live then.
 */
class FreePlanGainHelper: CoroutineScope {
    /**
     * A SupervisorJob, so a failing child such as the retry countdown does not cancel the scope or
     * its siblings; it is a var so createCoroutineIfCancelled can replace it.
     */
    private var job: CompletableJob = SupervisorJob()
    override var coroutineContext: CoroutineContext = Dispatchers.Main + job
    private val repo: EPaperPaymentRepo by lazy { EPaperPaymentRepo.getInstance() }

    /**
     * All three calls cancel the same job, so the running flow and any dialog countdown stop
     * together. From then on, startGainFreePlan only calls onFinish.
     */
    fun release(): Unit {
        job.cancel()
        coroutineContext.cancel()
        cancel()
    }

    /**
     * A new job is built only when the old one is cancelled, so calling this on a live scope keeps
     * running coroutines attached.
     */
    fun createCoroutineIfCancelled(): Unit {
        if (isCoroutineNotActive()) {
            job = SupervisorJob()
            coroutineContext = Dispatchers.Main + job
        }
    }

    @JvmOverloads
    fun startGainFreePlan(
        context: Context,
        onFinish: () -> Unit,
        onProgressing: (Boolean) -> Unit,
        isRetry: Boolean = false
    ): Unit {
        // A coroutine launched on a cancelled job never runs its block, so onFinish is called
        // directly here to avoid leaving the caller waiting.
        if (isCoroutineNotActive()) {
            onFinish()
            return
        }
        launch {
            supervisorScope {
                try {
                    // The matching onProgressing(false) in finally fires as soon as a dialog is
                    // shown, not when it closes. A retry sets progress to true again in its own
                    // run.
                    onProgressing(true)
                    // Outside the free period the server is never contacted and the flow just
                    // finishes.
                    if (checkIsBetweenCutOffDate()) {
                        when (val result = getGainFreePlanResponse(isRetry = isRetry)) {
                            is FreePlanResult.Success -> {
                                showSuccessDialog(
                                    context = context,
                                    onFinish = onFinish,
                                    message = result.message,
                                    btnText = result.text
                                )
                            }

                            is FreePlanResult.Fail -> {
                                showErrorDialog(
                                    context = context,
                                    onFinish = onFinish,
                                    onProgressing = onProgressing,
                                    message = result.message,
                                    btnText = result.text
                                )
                            }

                            is FreePlanResult.FreeAlready -> {
                                // On a first attempt, an existing free plan finishes silently.
                                // Only a retry, which follows the error dialog, reports it with
                                // the success dialog.
                                if (isRetry) {
                                    showSuccessDialog(
                                        context = context,
                                        onFinish = onFinish,
                                        message = result.message,
                                        btnText = result.text
                                    )
                                } else {
                                    onFinish()
                                }
                            }

                            is FreePlanResult.ReLogin -> {
                                showReLoginDialog(context, onFinish, result.errorHandler)
                            }

                            is FreePlanResult.Skip -> {
                                onFinish()
                            }
                        }
                    } else {
                        onFinish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onFinish()
                } finally {
                    onProgressing(false)
                }
            }
        }
    }

    /**
     * The isActive checks turn a repeated callback, or one arriving after cancellation, into a
     * no-op. If isFreePeriod never calls back, this waits until the scope is cancelled.
     */
    private suspend fun checkIsBetweenCutOffDate(): Boolean {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { cancellableContinuation ->
                try {
                    isFreePeriod {
                        if (cancellableContinuation.isActive) {
                            cancellableContinuation.resume(it)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (cancellableContinuation.isActive) {
                        cancellableContinuation.resumeWithException(e)
                    }
                }
            }
        }
    }

    /**
     * Works like checkIsBetweenCutOffDate, but forwards isRetry to the repository and resumes with
     * its FreePlanResult.
     */
    private suspend fun getGainFreePlanResponse(isRetry: Boolean): FreePlanResult {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { cancellableContinuation ->
                try {
                    repo.checkAndFreePlanOnServer(
                        onResult = {
                            if (cancellableContinuation.isActive) {
                                cancellableContinuation.resume(it)
                            }
                        },
                        isRetry = isRetry
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (cancellableContinuation.isActive) {
                        cancellableContinuation.resumeWithException(e)
                    }
                }
            }
        }
    }

    /**
     * A single button with no dismiss button, so the only way out is pressing it, which closes the
     * dialog and calls onFinish.
     */
    private fun showSuccessDialog(
        context: Context,
        onFinish: () -> Unit,
        message: String = asTranslatedResource(oncc.packages.R.string.epaper_free_plan_dialog_success_message),
        btnText: String = asTranslatedResource(oncc.packages.R.string.epaper_free_plan_dialog_success_btn)
    ): Unit {
        AlertDialogManager.createAlertDialogActionWithDialog(
            context = context,
            message = message,
            buttonTitle = btnText,
            actionWithDialog = {
                it.cancel()
                onFinish()
            },
            enableDismissButton = false
        )
    }

    private fun showErrorDialog(
        context: Context,
        onFinish: () -> Unit,
        onProgressing: (Boolean) -> Unit,
        message: String = asTranslatedResource(oncc.packages.R.string.epaper_free_plan_dialog_error_message),
        btnText: String = asTranslatedResource(oncc.packages.R.string.epaper_free_plan_dialog_error_btn)
    ): Unit {
        // The button title is empty here. btnText and the dialog are passed to
        // launchRetryCountDownFlow instead. Retry starts a fresh startGainFreePlan coroutine with
        // isRetry true, while dismiss calls onFinish.
        val alertDialog: AlertDialog = AlertDialogManager.createAlertDialogActionWithDialog(
            context,
            message,
            "",
            actionWithDialog = {
                it.cancel()
                startGainFreePlan(
                    context = context,
                    onFinish = onFinish,
                    onProgressing = onProgressing,
                    isRetry = true,
                )
            },
            enableDismissButton = true,
            dismissButtonAction = {
                it.cancel()
                onFinish()
            }
        )
        // The countdown runs in this scope, so release also stops it.
        launch {
            AlertDialogUtil.launchRetryCountDownFlow(
                dialog = alertDialog,
                btnText = btnText,
                retryMillis = getConfigRetryMillis()
            )
        }
    }

    private fun showReLoginDialog(
        context: Context,
        onFinish: () -> Unit,
        reLoginDialogErrorHandler: ReLoginDialogErrorHandler
    ): Unit {
        AlertDialogManager.createAlertDialogActionWithDialog(
            context = context,
            message = reLoginDialogErrorHandler.message,
            buttonTitle = reLoginDialogErrorHandler.buttonText,
            actionWithDialog = {
                it.cancel()
                onFinish()
            },
            enableDismissButton = false
        )
    }

    /**
     * If the config is absent, the !! throws and the catch returns the default. A null field falls
     * back through the elvis, so both cases give 15_000 ms.
     */
    private fun getConfigRetryMillis(defaultRetryMillis: Long = 15_000): Long {
        return try {
            BasicConfigIns.getConfig()!!.epaperConfig.freePlanDialogErrorRetryMillis
                ?: defaultRetryMillis
        } catch (e: Exception) {
            defaultRetryMillis
        }
    }

    private fun isCoroutineNotActive(): Boolean {
        // Checks both the stored job and the scope's isActive, which reads the job inside
        // coroutineContext.
        return job.isCancelled || !isActive
    }

    /**
     * The resource text is passed through the app's translate. Any failure, such as the App
     * instance being unavailable, yields an empty string.
     */
    private fun asTranslatedResource(@StringRes resource: Int): String {
        return try {
            App.getInstance().let {
                it.translate(it.getString(resource))
            }
        } catch (e: Exception) {
            ""
        }
    }
}
