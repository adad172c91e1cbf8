package oncc.packages.epaper

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import oncc.packages.drawerfragment_bkn.memberShip.helper.RefreshTokenHandlerRevamp
import oncc.packages.epaper.dialog.AlertDialogManager
import oncc.packages.epaper.dialog.AlertDialogUtil
import oncc.packages.epaper.error.ErrorCode
import oncc.packages.epaper.error.ErrorHandler
import oncc.packages.epaper.error.ReLoginDialogErrorHandler
import oncc.packages.epaper.error.RefreshTokenNonServerErrorHandler
import oncc.packages.log.CLog
import oncc.packages.util.AppUtils
import oncc.packages.util.NavigationUtil

class EPaperErrorFlow @JvmOverloads constructor(
    // Activity ref for showing dialog and navigation
    var activity: Activity? = null,
    // If true, Epaper will handle refresh token non server error
    var isHandleTokenNonServerError: Boolean = true
) {
    /**
     * Handle error from input error string
     * @param  errorString error string
     * @param  refreshTokenSuccessTask: task after refresh token succeed
     * @param  isAllowRefreshToken If token expire error, true: refresh token
     * will be done, false: token expire will be reported as general error
     * @param onError error call back after go through process specified in this class
     */
    fun handleError(
        errorString: String?, isAllowRefreshToken: Boolean,
        refreshTokenSuccessTask: () -> Unit,
        onError: (ErrorHandler) -> Unit
    ) {
        CLog.d("testJ", "handleError errorbodystring $errorString")
        // Handle error base on server error code
        if (ServerErrorType.isUserAlreadyLogoutError(errorString) || ServerErrorType.isInvalidToken(errorString)) {
            handleInvalidTokenError(onError)
        } else if (ServerErrorType.isTokenExpire(errorString)) {
            handleTokenExpireError(isAllowRefreshToken, refreshTokenSuccessTask, onError)
        } else {
            // Any body that matches no token error, including null, is reported as a general error
            // with an empty message.
            onError.invoke(ErrorHandler(ErrorCode.ERROR_GENERAL_ERROR, ""))
        }
    }

    /**
     * Handle error from input throwable
     * @param  throwable Throwable object
     * @param  refreshTokenSuccessTask: task after refresh token succeed
     * @param  isAllowRefreshToken If token expire error, true: refresh token
     * will be done, false: token expire will be reported as general error
     * @param onError error call back after go through process specified in this class
     */
    fun handleError(
        throwable: Throwable?,
        isAllowRefreshToken: Boolean,
        refreshTokenSuccessTask: () -> Unit,
        onError: (ErrorHandler) -> Unit
    ) {
        handleError(
            ServerErrorType.getErrorBodyString(throwable),
            isAllowRefreshToken,
            refreshTokenSuccessTask,
            onError
        )
    }

    /**
     * The caller gets the re-login error first; the login request to RefreshTokenHandlerRevamp
     * follows it.
     */
    fun handleInvalidTokenError(onError: (ErrorHandler) -> Unit) {
        // Show config message
        onError.invoke(ReLoginDialogErrorHandler(ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR))

        // Request from EPaper to Open login activity
        RefreshTokenHandlerRevamp.getInstance().onTokenInvalid(ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR)
    }

    fun handleTokenExpireError(
        isAllowRefreshToken: Boolean,
        onSuccess: () -> Unit, onError: (ErrorHandler) -> Unit
    ) {
        // If allow refresh then request refresh token from EPaper
        if (isAllowRefreshToken) {
            refreshToken(onSuccess, onError)
        } else {
            // Set error code to ERROR_GENERAL_ERROR and let the page handle display message and close button
            onError.invoke(ErrorHandler(ErrorCode.ERROR_GENERAL_ERROR, ""))
        }
    }

    fun refreshToken(onSuccess: () -> Unit, onError: (ErrorHandler) -> Unit) {
        // Request from EPaper to refresh token
        RefreshTokenHandlerRevamp.getInstance().refreshToken(
            onSuccess, { errorHandler ->
            // Re-login errors go straight to onError
            // Non server errors are handled by the retry dialog
            if (errorHandler is ReLoginDialogErrorHandler) {
                // Handler types other than these two get no callback at all: neither onSuccess nor
                // onError runs.
                onError.invoke(errorHandler)
            } else if (errorHandler is RefreshTokenNonServerErrorHandler) {
                // Retrying from the dialog calls refreshToken again, which can lead back here. The
                // loop ends only on success, a re-login error or the negative button.
                handleRefreshTokenNonServerError(onSuccess, onError)
            }
        })
    }

    fun handleRefreshTokenNonServerError(onSuccess: () -> Unit,
                                         onError: (ErrorHandler) -> Unit) {
        // Return immediately if isHandleTokenNonServerError is false
        if (!isHandleTokenNonServerError) {
            // With handling disabled, a non-server refresh failure is reported as a general error
            // with an empty message.
            onError.invoke(ErrorHandler(ErrorCode.ERROR_GENERAL_ERROR, ""))
            return
        }
        val dialogMessage = EPaperConfigDialogMessageManager.getInstance().getEPaperDialogMessage(
            EPaperConfigDialogMessageManager.ID_REFRESH_TOKEN_RETRY
        )
        // Return immediately if there is no corresponding dialog message for refresh token retry
        if (dialogMessage == null) {
            // With no configured retry message there is nothing to show, so this falls back to a
            // general error.
            onError.invoke(ErrorHandler(ErrorCode.ERROR_GENERAL_ERROR, ""))
            return
        }
        (activity as? AppCompatActivity)?.lifecycleScope?.launch {
            // If activity is null or not an AppCompatActivity, no dialog is launched and neither
            // callback is ever invoked.
            try {
                val alertDialog = AlertDialogManager.createAlertDialogActionWithCustomBtn(context = activity!!,
                    message = dialogMessage.translatedMessage,
                    firstBtnTitle = dialogMessage.translatedButtonText,
                    secondBtnTitle = dialogMessage.translatedButtonText2 ?: "",
                    enableDismissButton = false,
                    firstBtnActionWithDialog = { dialog ->
                        dialog.cancel()
                        // Call refresh token
                        refreshToken(onSuccess, onError)
                    }, secondActionWithDialog = { dialog ->
                        dialog.cancel()
                        NavigationUtil.navigateToHKNews(activity = activity)
                        activity = null
                    }
                )
                // Count down on the positive button before retry
                AlertDialogUtil.launchRetryCountDownFlow(alertDialog,
                    "${dialogMessage.translatedButtonText}%s",
                    AppUtils.getRefreshTokenRetryDelayMilis())
            } catch (e: Exception) {
                // A countdown cancelled because the screen is gone reports nothing.
                if (e !is CancellationException) onError.invoke(ErrorHandler(ErrorCode.ERROR_GENERAL_ERROR, ""))
            }
        }
    }
}
