/*
 * Unchecked exception that can carry a billing Purchase, which defaults to null.
 */
package oncc.packages.compose.model.customExcepion

import com.android.billingclient.api.Purchase

class NonConsumePurchaseExitsException(val purchase: Purchase? = null) : RuntimeException()
