/*
 * Runs a member API request and turns its failures into recovery steps. A token-expiry code
 * triggers one token refresh and a replay of the request, two other codes log the member out, and
 * any other code goes back to the caller. handle starts the flow, and refreshToken, retry and
 * logout form the recovery path. When a refresh fails for a non-server reason, retry shows a
 * countdown dialog whose buttons refresh again or go home, so refresh and dialog can alternate
 * until one succeeds or the user leaves.
 */
package oncc.packages.drawerfragment_bkn.memberShip

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper
import oncc.packages.drawerfragment_bkn.memberShip.helper.MemberManager
import oncc.packages.drawerfragment_bkn.memberShip.helper.RefreshTokenHandlerRevamp
import oncc.packages.epaper.EPaperConfigDialogMessageManager
import oncc.packages.epaper.showConfigDialog
import oncc.packages.epaper.dialog.AlertDialogManager
import oncc.packages.epaper.dialog.AlertDialogUtil
import oncc.packages.epaper.error.ErrorCode
import oncc.packages.epaper.error.ReLoginDialogErrorHandler
import oncc.packages.epaper.error.RefreshTokenNonServerErrorHandler
import oncc.packages.jsondata.config.MSCodeItem
import oncc.packages.util.AppUtils
import oncc.packages.util.NavigationUtil

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * When isAllowRetryAction is false, retry reports onError(null) at once instead of showing the
 * retry dialog.
 */
class MemberApiFlow @JvmOverloads constructor(var activity: Activity?, var isAllowRetryAction: Boolean = true) {

    @JvmOverloads
    fun handle(
        observable: () -> Observable<String>,
        isSuccessRefreshTokenBefore: Boolean = false,
        onSuccess: (String) -> Unit,
        onError: (msCodeItem: MSCodeItem?) -> Unit
    ) {

        // observable is a factory, so each replay builds a fresh request; the work runs on the io
        // scheduler and the callbacks arrive on the main thread.
        observable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<String>() {

                override fun onCompleted() {}
                override fun onError(e: Throwable) {
                    // The replay passes true, so a second M0306 on the replayed request reports
                    // onError(null) instead of refreshing again.
                    val retry = {
                        handle(
                            observable,
                            true,
                            onSuccess = onSuccess,
                            onError = onError
                        )
                    }

                    val msCodeItem = MEM_Helper.getMsCodeItem(e)

                    // Errors with no parsed code reach the caller as null.
                    if (msCodeItem == null) {
                        onError.invoke(null)
                        return
                    }

                    // For M0305 and M0313 the caller's onError is not invoked, because logout
                    // takes over.
                    when (msCodeItem.code) {
                        "M0305" -> {
                            logout()
                            return
                        }
                        "M0306"  -> {
                            if(!isSuccessRefreshTokenBefore)  refreshToken(onSuccess = retry, onError = onError) else  onError.invoke(null)
                            return
                        }
                        "M0313" -> {
                            logout()
                            return
                        }
                    }
                    // Any code not listed above, for example a validation code, is passed to the
                    // caller unchanged.
                    onError.invoke(msCodeItem)
                }

                override fun onNext(t: String) {
                    onSuccess.invoke(t)
                }

            })
    }

    /**
     * Nothing is shown or reported when activity is not an AppCompatActivity, since the launch
     * then never runs.
     */
    fun retry(onSuccess: () -> Unit, onError: (msCodeItem: MSCodeItem?) -> Unit) {

        if (!isAllowRetryAction) {
            onError.invoke(null)
            return
        }

        val msgData = EPaperConfigDialogMessageManager.getInstance()
            .getEPaperDialogMessage(EPaperConfigDialogMessageManager.ID_REFRESH_TOKEN_RETRY)

        // If no message is configured for the retry dialog, the flow ends with onError(null).
        if (msgData == null) {
            onError.invoke(null)
            return
        }
        (activity as? AppCompatActivity)?.lifecycleScope?.launch {
            try {
                // The first button refreshes again, which can lead back here. The second goes home
                // and clears activity, so a later logout shows no dialog and goHome receives null.
                val alertDialog = AlertDialogManager.createAlertDialogActionWithCustomBtn(
                    activity!!,
                    msgData.translatedMessage,
                    msgData.translatedButtonText,
                    msgData.translatedButtonText2 ?: "",
                    firstBtnActionWithDialog = {
                        it.cancel()
                        refreshToken(onSuccess, onError)
                    },
                    secondActionWithDialog = {
                        it.cancel()
                        goHome()
                        activity = null
                    },
                    enableDismissButton = false
                )
                // A %s placeholder is appended to the button text for the countdown flow to
                // format.
                AlertDialogUtil.launchRetryCountDownFlow(
                    dialog = alertDialog,
                    btnText = msgData.translatedButtonText + "%s",
                    retryMillis = AppUtils.getRefreshTokenRetryDelayMilis()
                )
            } catch (e: Exception) {
                // dialog failures are ignored
            }
        }
    }

    fun refreshToken(onSuccess: () -> Unit, onError: (msCodeItem: MSCodeItem?) -> Unit) {
        RefreshTokenHandlerRevamp.getInstance().refreshToken(onSuccess, {
            // Only these two error types are handled, so any other refresh error leaves both
            // callbacks uncalled.
            if (it is ReLoginDialogErrorHandler) {
                logout()
            } else if (it is RefreshTokenNonServerErrorHandler) {
                retry(onSuccess, onError)
            }
        })
    }

    /**
     * Clears member state first, then, only if an activity is still held, shows the server-error
     * config dialog, whose action goes home.
     */
    fun logout() {
        MemberManager.logout()
        activity?.let { activity ->
            showConfigDialog(
                activity,
                {
                    goHome()
                },
                ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR
            )
        }
    }

    fun goHome() {
        NavigationUtil.navigateToHKNews(activity)
    }
}
