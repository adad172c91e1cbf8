/*
 * Turns errors into dialog requests. handle() only logs NonConsumePurchaseExitsException and
 * anything that is not a DataFetchException. A DataFetchException is dispatched on the type of its
 * errorHandler to a builder that packs the handler's text and style into a DialogEventBundle. That
 * bundle goes to the dialogRequest callback, so showing the dialog is left to the owner of this
 * object. Dismiss actions that navigate run only when the context they receive is an Activity; any
 * other context does nothing.
 */
package oncc.packages.compose.util

import android.app.Activity
import oncc.packages.compose.model.customExcepion.DataFetchException
import oncc.packages.compose.model.customExcepion.NonConsumePurchaseExitsException
import oncc.packages.compose.model.epaper.DialogEventBundle
import oncc.packages.compose.model.epaper.DialogStyle
import oncc.packages.compose.model.epaper.DismissAction
import oncc.packages.epaper.error.GoHomeDialogErrorHandler
import oncc.packages.epaper.error.MSCodeDialogErrorHandler
import oncc.packages.epaper.error.MessageDialogErrorHandler
import oncc.packages.epaper.error.ReLoginDialogErrorHandler
import oncc.packages.log.CLog
import oncc.packages.util.NavigationUtil

/**
 * Called once for each dialog this handler wants shown.
 */
class ExceptionHandler(
    val dialogRequest: (DialogEventBundle) -> Unit
) {

    fun handle(throwable: Throwable) {
        // Checked before the generic log line, so a pending purchase is logged with its purchase
        // and produces no dialog.
        if (throwable is NonConsumePurchaseExitsException) {
            CLog.d(TAG, "NonConsumePurchaseExitsException() -> ${throwable.purchase}")
            return
        }

        if (throwable is DataFetchException) {
            handleDataFetchException(throwable)
            return
        }

        CLog.d(TAG, "handleException() -> ${throwable.localizedMessage}")
    }

    private fun handleDataFetchException(e: DataFetchException) {
        CLog.d(
            TAG,
            "DataFetchException() -> ${e.errorHandler?.javaClass}/${e.errorHandler?.code}/${e.errorHandler?.message}"
        )
        // The when has no else branch, so a null handler or any other handler type is only logged
        // and shows no dialog.
        when (val handler = e.errorHandler) {
            is ReLoginDialogErrorHandler -> showReLoginDialog(handler)
            is MSCodeDialogErrorHandler -> showMsCodeErrorDialog(handler)
            is GoHomeDialogErrorHandler -> showGoHomeDialog(handler)
            is MessageDialogErrorHandler -> showMessageDialog(handler)
        }
    }

    /**
     * On dismiss, the user is sent to the HK news screen if the context is an Activity.
     */
    private fun showGoHomeDialog(handler: GoHomeDialogErrorHandler) =
        dialogRequest(
            DialogEventBundle(
                message = handler.message,
                btnText = handler.buttonText,
                onDismissAction =
                DismissAction.ContextRequire {
                    (it as? Activity)?.let { activity -> NavigationUtil.navigateToHKNews(activity) }
                },
                style = DialogStyle.EPaper
            )
        )

    /**
     * Title and message are passed by position, with no button text or dismiss action and the
     * native style.
     */
    private fun showMsCodeErrorDialog(handler: MSCodeDialogErrorHandler) =
        dialogRequest(
            DialogEventBundle(
                handler.title,
                handler.message,
                style = DialogStyle.Native
            )
        )

    private fun showReLoginDialog(handler: ReLoginDialogErrorHandler) =
        dialogRequest(
            DialogEventBundle(
                message = handler.message,
                btnText = handler.buttonText,
                onDismissAction = DismissAction.ContextRequire {
                    (it as? Activity)?.run {
                        // Passes the back-to-HK-news action and true along with the activity when
                        // opening login.
                        NavigationUtil.navigateToLogin(
                            this,
                            "ACTION_BACK_TO_HK_NEWS",
                            true
                        )
                    }
                },
                style = DialogStyle.EPaper
            )
        )

    private fun showMessageDialog(handler: MessageDialogErrorHandler) =
        dialogRequest(
            DialogEventBundle(
                message = handler.message,
                btnText = handler.buttonText,
                onDismissAction = DismissAction.Normal {},
                style = DialogStyle.EPaper
            )
        )

    companion object {
        private const val TAG = "ExceptionHandler"
    }
}
