/*
 * Turns an error handler into a purchase error state. Four handler types become
 * RetryNotAllowedError. A RetryPurchaseErrorHandler becomes a CommonServerError that keeps its
 * purchase. Every other handler gives null.
 */
@file:JvmName("PurchaseStateKt")

package oncc.packages.compose.model.epaper

import oncc.packages.epaper.error.BuyLimitErrorHandler
import oncc.packages.epaper.error.CancelPurchaseErrorHandler
import oncc.packages.epaper.error.ConsumedAlreadyPurchaseErrorHandler
import oncc.packages.epaper.error.ErrorHandler
import oncc.packages.epaper.error.NoPurchaseErrorHandler
import oncc.packages.epaper.error.RetryPurchaseErrorHandler

fun ErrorHandler.mapToPurchaseErrorState(): PurchaseState.Error? {
    // The first matching is-check wins, so the branch order matters if one handler type extends
    // another.
    when (this) {
        is NoPurchaseErrorHandler -> {
            return PurchaseState.Error.RetryNotAllowedError(message)
        }
        is BuyLimitErrorHandler -> {
            return PurchaseState.Error.RetryNotAllowedError(message)
        }
        is CancelPurchaseErrorHandler -> {
            return PurchaseState.Error.RetryNotAllowedError(message)
        }
        is ConsumedAlreadyPurchaseErrorHandler -> {
            return PurchaseState.Error.RetryNotAllowedError(message)
        }
        is RetryPurchaseErrorHandler -> {
            // Only this branch passes on the handler's purchase, so later code can reach the
            // purchase tied to the failure.
            return PurchaseState.Error.CommonServerError(message, purchase)
        }
        else -> {
            // Null tells the caller there is no purchase error state for this handler.
            return null
        }
    }
}
