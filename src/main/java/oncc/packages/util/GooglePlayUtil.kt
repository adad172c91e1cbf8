/*
 * Extension properties for Google Play billing: a Play services availability check, a
 * feature-support check on a possibly null BillingClient, a one-line error text and a hand-built
 * JSON string for a purchase.
 */
package oncc.packages.util

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

val isPlayServiceAvailable: Boolean
    get() = AppUtils.isGoogleApiAvailable()

val BillingClient?.isPlayServiceVersionSupport: Boolean
    get() = this?.isFeatureSupported("fff")?.responseCode == BillingClient.BillingResponseCode.OK

val BillingResult.billingErrorMessage: String
    get() {
        return "$responseCode $debugMessage"
    }

val Purchase.purchaseJson: String
    get() {
        var orderId = "\"orderId\":\"$orderId\""
        var packageName = "\"packageName\":\"$packageName\""
        var planId = "\"planId\":\"${products?.let {
            if (it.size > 0) {
                it[0]
            } else {

            }
        }}\""
        var purchaseTime = "\"purchaseTime\":\"$purchaseTime\""
        var purchaseToken = "\"purchaseToken\":\"$purchaseToken\""
        var quantity = "\"quantity\":$quantity"
        // Every field except quantity is written as a quoted string, and planId takes only the
        // first product.
        return "{$orderId,$packageName,$planId,$purchaseTime,$purchaseToken,$quantity}"
    }
