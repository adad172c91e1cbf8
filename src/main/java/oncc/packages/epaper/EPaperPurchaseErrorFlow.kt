/*
 * Turns a failed e-paper purchase submission into an ErrorHandler for the caller. handleError
 * reads the server error body through ServerErrorType and picks one handler method by message
 * code. Most paths end by passing a handler to onError. A successful token refresh instead calls
 * refreshTokenSuccessTask. The consumed and cancel paths also record the purchase token in
 * InvalidPurchaseTokenHolder. isForceLogout is shared by the invalid-token and refresh paths and
 * is passed to RefreshTokenHandlerRevamp to decide whether the member is logged out.
 */
package oncc.packages.epaper

import com.android.billingclient.api.Purchase
import oncc.packages.drawerfragment_bkn.memberShip.helper.RefreshTokenHandlerRevamp
import oncc.packages.epaper.error.CancelPurchaseErrorHandler
import oncc.packages.epaper.error.ConsumedAlreadyPurchaseErrorHandler
import oncc.packages.epaper.error.ErrorCode
import oncc.packages.epaper.error.ErrorHandler
import oncc.packages.epaper.error.ReLoginDialogErrorHandler
import oncc.packages.epaper.error.RefreshTokenNonServerErrorHandler
import oncc.packages.epaper.error.RetryPurchaseErrorHandler

class EPaperPurchaseErrorFlow(var isForceLogout: Boolean = true) {
    fun handleError(
        e: Throwable?, purchase: Purchase,
        isAllowRefreshToken: Boolean,
        refreshTokenSuccessTask: () -> Unit,
        onError: (errorHandler: ErrorHandler) -> Unit
    ) {
        val bodyString = ServerErrorType.getErrorBodyString(e)

        // The checks run in this order and stop at the first match. A body that yields no message
        // code matches none of them and falls through to the generic retry error.
        if (ServerErrorType.isUserAlreadyLogoutError(bodyString) || ServerErrorType.isInvalidToken(
                bodyString)
        ) {
            handleInvalidTokenError(onError)
        } else if (ServerErrorType.isTokenExpire(bodyString)) {
            handleTokenExpireError(purchase,
                isAllowRefreshToken,
                refreshTokenSuccessTask,
                onError)
        } else if (ServerErrorType.isPurchaseAlreadyConsumed(bodyString)) {
            handlePurchaseAlreadyConsumedError(purchase, onError)
        } else if (ServerErrorType.isPurchaseCancel(bodyString)) {
            handlePurchaseCancelError(purchase, onError)
        } else {
            // The enum ordinal becomes the message key, so an ordinal of 5 would look up the
            // message for "5".
            throwRetryPurchaseError(purchase,
                onError,
                ErrorCode.ERROR_SERVER_PURCHASE_HTTP_ERROR.ordinal.toString())
        }
    }

    fun handleInvalidTokenError(onError: (errorHandler: ErrorHandler) -> Unit) {
        // onError runs before any forced logout, so the caller receives the re-login handler
        // first.
        onError(ReLoginDialogErrorHandler(ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR))

        if (isForceLogout) {
            RefreshTokenHandlerRevamp.getInstance()
                .onTokenInvalid(ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR)
        }
    }

    fun handleTokenExpireError(
        purchase: Purchase, isAllowRefreshToken: Boolean,
        onSuccess: () -> Unit,
        onError: (errorHandler: ErrorHandler) -> Unit
    ) {

        // When refresh is not allowed, an expired token is reported as a retryable purchase error
        // instead of triggering a refresh.
        if (isAllowRefreshToken) {
            refreshToken(purchase, onSuccess, onError)
        } else {
            throwRetryPurchaseError(purchase, onError, "8")
        }
    }

    fun refreshToken(
        purchase: Purchase,
        onSuccess: () -> Unit,
        onError: (errorHandler: ErrorHandler) -> Unit
    ) {
        RefreshTokenHandlerRevamp.getInstance().refreshToken({
            onSuccess()
        }, { errorHandler ->
            when (errorHandler) {
                is ReLoginDialogErrorHandler -> onError(errorHandler)
                is RefreshTokenNonServerErrorHandler -> throwRetryPurchaseError(purchase,
                    onError,
                    "8")
            }
        }, isForceLogout)
    }

    fun throwRetryPurchaseError(
        purchase: Purchase,
        onError: (errorHandler: ErrorHandler) -> Unit, code: String
    ) {
        // The handler carries the failed purchase together with the message looked up by code.
        onError(
            RetryPurchaseErrorHandler(
                ErrorCode.ERROR_SERVER_PURCHASE_HTTP_ERROR,
                EPaperConfigPurchaseMessageManager.getPurchaseMessage(code),
                purchase
            )
        )
    }

    fun handlePurchaseAlreadyConsumedError(
        purchase: Purchase,
        onError: (errorHandler: ErrorHandler) -> Unit
    ) {
        // Remember the token so the same purchase is not submitted again
        InvalidPurchaseTokenHolder.add(purchase.purchaseToken)

        onError(ConsumedAlreadyPurchaseErrorHandler(ErrorCode.ERROR_SERVER_PURCHASE_HTTP_ERROR,
            EPaperConfigPurchaseMessageManager.getPurchaseMessage(ServerErrorType.PURCHASE_ALREADY_CONSUMED)))
    }

    fun handlePurchaseCancelError(
        purchase: Purchase,
        onError: (errorHandler: ErrorHandler) -> Unit
    ) {
        // The token is stored before onError runs, so code reacting to the error already sees it
        // through containsToken.
        InvalidPurchaseTokenHolder.add(purchase.purchaseToken)

        onError(CancelPurchaseErrorHandler(ErrorCode.ERROR_SERVER_PURCHASE_HTTP_ERROR,
            EPaperConfigPurchaseMessageManager.getPurchaseMessage(ServerErrorType.PURCHASE_CANCEL)))
    }
}
