/*
 * Refreshes the member token through EPaperPaymentObservable and reports the outcome through
 * callbacks on the main thread, with one shared handler obtained from getInstance. A success calls
 * onSuccess. A server member-token error can force a logout through onTokenInvalid, and then
 * reports a re-login error. Every other result, and any failure of the stream itself, reports a
 * general non-server error with an empty message.
 */
package oncc.packages.drawerfragment_bkn.memberShip.helper

import oncc.packages.drawerfragment_bkn.memberShip.model.RefreshTokenInvalid
import oncc.packages.epaper.error.ErrorCode
import oncc.packages.epaper.error.ErrorHandler
import oncc.packages.epaper.error.ReLoginDialogErrorHandler
import oncc.packages.epaper.error.RefreshTokenNonServerErrorHandler
import oncc.packages.epaper.model.EPaperResult
import oncc.packages.epaper.repo.EPaperPaymentObservable

import org.greenrobot.eventbus.EventBus

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class RefreshTokenHandlerRevamp {
    companion object {
        private var instance: RefreshTokenHandlerRevamp? = null

        fun getInstance(): RefreshTokenHandlerRevamp {
            return instance ?: synchronized(this) {
                instance ?: RefreshTokenHandlerRevamp().also { instance = it }
            }
        }
    }

    fun refreshToken(
        onSuccess: () -> Unit,
        onError: (ErrorHandler) -> Unit,
        isForceLogoutAction: Boolean = true
    ) {
        EPaperPaymentObservable.refreskTokenObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<EPaperResult>() {
                override fun onCompleted() {}

                // A failure of the observable is reported the same way as a non-token failed
                // result, so callers cannot tell the two apart.
                override fun onError(e: Throwable?) {
                    onError.invoke(
                        RefreshTokenNonServerErrorHandler(
                            code = ErrorCode.ERROR_GENERAL_ERROR,
                            message = ""
                        )
                    )
                }

                override fun onNext(result: EPaperResult) {
                    if (result.isSucess) {
                        onSuccess.invoke()
                    } else if (result.isServerMemberTokenError()) {
                        // With isForceLogoutAction false the member stays logged in and no
                        // RefreshTokenInvalid event is posted, but the caller still receives the
                        // re-login handler; the !! throws if errorCode is null.
                        if (isForceLogoutAction) onTokenInvalid(result.errorCode!!)
                        onError.invoke(ReLoginDialogErrorHandler(result.errorCode!!))
                    } else {
                        onError.invoke(
                            RefreshTokenNonServerErrorHandler(
                                code = ErrorCode.ERROR_GENERAL_ERROR,
                                message = ""
                            )
                        )
                    }
                }

            })
    }

    /**
     * The logout runs first, then the event carrying the error code is posted on the default
     * EventBus.
     */
    fun onTokenInvalid(errorCode: ErrorCode) {
        MemberManager.logout()
        EventBus.getDefault().post(RefreshTokenInvalid(errorCode))
    }
}
