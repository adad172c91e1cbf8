/*
 * Error that holds the billing Purchase and turns itself into a short code string for display.
 */
package oncc.packages.epaper.error

import com.android.billingclient.api.Purchase
import oncc.packages.jsondata.config.MSCodeRevamp

class RetryPurchaseErrorHandler(
    code: ErrorCode,
    message: String,
    val purchase: Purchase,
    msCodeRevamp: MSCodeRevamp? = null
): ErrorHandler(code = code, message = message, msCodeRevamp = msCodeRevamp)
{
    fun getDisplayErrorCode(): String {
        when {
            msCodeRevamp != null -> {
                // A server MSCodeRevamp takes precedence; if its msgCode is null the result is an
                // empty string, not a local code.
                return msCodeRevamp.msgCode ?: ""
            }
            else -> {
                // Otherwise each listed local error maps to a fixed negative string, for example
                // ERROR_DATA_ERROR gives "-3"; unlisted codes give an empty string.
                return when(code) {
                    ErrorCode.ERROR_SERVER_PURCHASE_HTTP_ERROR -> "-1"
                    ErrorCode.ERROR_SERVER_PURCHASE_NOT_OK -> "-2"
                    ErrorCode.ERROR_DATA_ERROR -> "-3"
                    ErrorCode.ERROR_GOOGLE_PLAY_NO_PURCHASE_ERROR -> "-4"
                    else -> {""}
                }
            }
        }
    }
}
