/*
 * Models a purchase's outcome as a sealed hierarchy: one success and two error kinds, each with an
 * optional message. Callers resolve the message by passing a fallback to getMessage.
 */
package oncc.packages.compose.model.epaper

import androidx.compose.runtime.Stable
import com.android.billingclient.api.Purchase

sealed class PurchaseState {
    @Stable
    data class Success(
        val message: String? = null,
    ) : PurchaseState() {
        fun getMessage(defaultValue: String): String {
            return if (!message.isNullOrEmpty()) message else defaultValue
        }
    }

    sealed class Error(
        val message: String? = null,
    ) : PurchaseState() {
        /**
         * A null or empty message both fall back, so an Error with message "" and
         * getMessage("Failed") gives "Failed".
         */
        fun getMessage(defaultValue: String): String {
            return if (!message.isNullOrEmpty()) message else defaultValue
        }

        class RetryNotAllowedError(
            message: String? = null
        ) : Error(message)

        /**
         * This error kind alone keeps the Purchase it refers to.
         */
        class CommonServerError(
            message: String? = null,
            val purchase: Purchase,
        ) : Error(message)
    }
}
